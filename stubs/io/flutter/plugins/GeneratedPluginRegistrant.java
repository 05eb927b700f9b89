// Stand-in for the class Flutter's tool writes from the Dart app's plugins. No Dart plugin is part
// of this project, so it registers none.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
    }
}

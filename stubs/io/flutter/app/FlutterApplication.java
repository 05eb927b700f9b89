// Stand-in for Flutter's engine (a host program no registry here serves): the Application that
// a Flutter app extends. The engine's own start-up is out of scope, so it adds nothing.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}

/*
 * Prints a walk through the app instead of asserting anything. It resolves the launcher activity
 * and the link's handler from the manifest, the way Android would. The walk sends a push request
 * before opening a key link, so the link's key answers it. It then asks for the channel, the
 * download path and a 1014 event. Each reply is printed through a Result made per call, and
 * finally all analytics records are printed.
 */
package com.telmemex.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

import io.flutter.app.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test): Robolectric, as the Android host, starts the app from its manifest and
 * opens a link; this class plays the Dart side on the "com.manyji.reader" channel and prints what
 * comes back. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderStart {
    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity main = launch(pm.getLaunchIntentForPackage("com.telmemex.reader"));
        System.out.println("launcher: " + main.getClass().getName() + ", first run: " + Constants.isNew);

        // Sent first so that the key=42 link that follows can answer it, which prints "push ->
        // 42".
        send(main, "push", null);
        Activity link = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kkreader://open?key=42&channel=mine")));
        System.out.println("link opened " + link.getClass().getSimpleName() + ", finished: " + link.isFinishing());
        send(main, "getChannel", null);
        send(main, "getDownPath", null);
        send(main, "event", Map.of("eventID", "1014"));
        System.out.println("analytics recorded: " + MobclickAgent.records);
    }

    /**
     * Picks the activity class by resolving the intent against the manifest, as Android does. A
     * launcher intent gives the main screen and the kkreader link gives its handler. If nothing
     * matches, resolveActivity returns null and the field access throws.
     */
    private Activity launch(Intent intent) throws Exception {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Null arguments are sent as they are, unlike ReaderAppTest's call, which always sends a map.
     * Each call gets its own Result, so replies are printed labelled with their method.
     */
    private void send(Activity main, String method, Map<String, ?> arguments) {
        ((FlutterActivity) main).registrarFor("dart").messenger().send("com.manyji.reader", new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println(method + " -> " + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println(method + " -> error " + errorCode + ": " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println(method + " -> not implemented");
                    }
                });
    }
}

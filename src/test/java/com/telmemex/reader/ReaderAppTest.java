/*
 * Drives the app as Android and the Dart side would under Robolectric. Most tests start
 * MainActivity, some through EmptyActivity links or notifications. They send method calls on the
 * "com.manyji.reader" channel through the activity's messenger. They check the replies gathered by
 * one shared Result, plus window flags, started intents, dialogs and the MobclickAgent records.
 * MainActivity, ReadPlugins, Constants and the push agent keep static state, so clearStatics
 * resets it before each test. Replies pile up in call order across a whole test, so assertions
 * compare the full list.
 */
package com.telmemex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as Android and the Dart side drive it: activities started by Robolectric from the
 * manifest's app, channel calls sent through the Flutter host's messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderAppTest {
    /**
     * Holds every outcome of every channel call in the current test, in arrival order: success
     * values as they are (null included), errors as "error <code>", and "notImplemented". JUnit
     * makes a new test instance per test, so the list starts empty each time.
     */
    private final List<Object> replies = new ArrayList<>();
    private final MethodChannel.Result result = new MethodChannel.Result() {
        @Override
        public void success(Object reply) {
            replies.add(reply);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            replies.add("error " + errorCode);
        }

        @Override
        public void notImplemented() {
            replies.add("notImplemented");
        }
    };

    /**
     * These fields are static, so without this reset one test could leak into the next. That
     * covers a waiting push reply, volume listening, an earlier Weibo login or share handler,
     * recorded analytics, or the push agent's started flag. Constants.isNew is not reset here.
     */
    @Before
    public void clearStatics() {
        Constants.isPush = false;
        MainActivity.context = null;
        ReadPlugins.pushCallback = null;
        ReadPlugins.isVolumeListen = false;
        ReadPlugins.mSsoHandler = null;
        ReadPlugins.shareHandler = null;
        MobclickAgent.records.clear();
        MainApp.mPushAgent.started = false;
    }

    /**
     * setup runs the activity through create, start, resume and becoming visible. A null intent
     * makes Robolectric supply a default one, as a plain launch would.
     */
    private MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Arguments come as alternating key and value pairs, so call(a, "setStatus", "transparent",
     * true) sends the map {transparent=true}. With no pairs an empty map is sent, never null. An
     * odd count throws at arguments[i + 1].
     */
    private void call(MainActivity activity, String method, Object... arguments) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < arguments.length; i += 2) {
            map.put((String) arguments[i], arguments[i + 1]);
        }
        activity.registrarFor("dart").messenger().send("com.manyji.reader", new MethodCall(method, map), result);
    }

    /**
     * Opens the URI as an ACTION_VIEW link in EmptyActivity and requires that activity to finish
     * itself. It returns the intent that activity started next, or null if it started none.
     */
    private Intent link(String uri) {
        Activity empty = Robolectric.buildActivity(EmptyActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        assertTrue(empty.isFinishing());
        return shadowOf(empty).getNextStartedActivity();
    }

    /**
     * No activity is started here. The application's own start-up must already have set the
     * channel to "official" and logged the push device token under the tag "kkyd".
     */
    @Test
    public void appStartSetsUpAnalyticsAndPush() {
        assertEquals("official", UMConfigure.channel);
        String token = MainApp.mPushAgent.deviceToken;
        assertTrue(ShadowLog.getLogsForTag("kkyd").stream().anyMatch(log -> log.msg.equals(token)));
    }

    @Test
    public void mainScreenStartMarksOnlyTheFirstRunNewAndShowClearsTranslucentBars() {
        // Set before start so the property is already in place when the activity is created.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        MainActivity activity = start(null);
        assertTrue(Constants.isNew);
        assertTrue(MainApp.mPushAgent.started);
        // Masking with just these two bits keeps any other window flags from affecting the
        // comparisons.
        int translucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        assertEquals(translucent, activity.getWindow().getAttributes().flags & translucent);
        call(activity, "hide");
        call(activity, "show");
        // hide answers true and show answers with no value, so the list reads [true, null].
        assertEquals(Arrays.asList(true, null), replies);
        assertEquals(0, activity.getWindow().getAttributes().flags & translucent);

        // A second start within the same test must find isNew false, so the first-run mark lasts
        // beyond one activity.
        start(null);
        assertFalse(Constants.isNew);
    }

    /**
     * Trace: push waits without a reply until the key=42 link answers it with "42". The forwarded
     * intent reaches MainActivity without the key extra and sets Constants.isPush. The links with
     * keys record 1017 for channel mine and 1010 for weixin. The key-only link records no event.
     * After a fresh MainActivity, the key-less links record 1016 and 1018. The filter drops the
     * onResume and onPause entries that activity starts add.
     */
    @Test
    public void linksRecordTheirChannelAndHandTheIdToAWaitingPush() {
        MainActivity activity = start(null);
        call(activity, "push");
        Intent next = link("kkreader://open?key=42&channel=mine");
        assertEquals(Arrays.asList("42"), replies);
        assertNull(next.getStringExtra("key"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Constants.isPush);
        link("kkreader://open?key=43&channel=weixin");
        link("kkreader://open?key=44");
        start(null);
        link("kkreader://open?channel=mine");
        link("kkreader://open?channel=weixin");
        assertEquals(Arrays.asList("onEvent 1017 mine", "onEvent 1010 weixin", "onEvent 1016 mine", "onEvent 1018 weixin"),
                MobclickAgent.records.stream().filter(r -> r.startsWith("onEvent")).toList());
    }

    /**
     * A plain intent with a "key" extra, unlike a link, is forwarded with the key kept and records
     * no analytics at all. The waiting push is then answered only once MainActivity is started
     * with that forwarded intent.
     */
    @Test
    public void aNotificationIdIsForwardedToMainActivityAndAnswersTheWaitingPush() {
        Activity empty = Robolectric.buildActivity(EmptyActivity.class, new Intent().putExtra("key", "7")).setup().get();
        Intent forwarded = shadowOf(empty).getNextStartedActivity();
        assertEquals("7", forwarded.getStringExtra("key"));
        assertTrue(MobclickAgent.records.isEmpty());
        call(start(null), "push");
        start(forwarded);
        assertEquals(Arrays.asList("7"), replies);
    }

    @Test
    public void permissionsAnswerFromTheRequestResult() {
        // The request must list exactly these seven permissions in this order, since the assertion
        // compares the lists element by element.
        String[] all = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        MainActivity activity = start(null);
        call(activity, "requestPermission");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(all), Arrays.asList(request.requestedPermissions));
        int[] grants = new int[all.length];
        // A new int array is all zeros, which is PERMISSION_GRANTED, so only index 3,
        // WRITE_EXTERNAL_STORAGE, is denied.
        grants[3] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(request.requestCode, all, grants);
        // Idling the main looper runs the posted work, so the dialog is showing before it is
        // fetched, and the click's finish has happened before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = start(null);
        call(activity, "requestPermission");
        // An all-zero result grants everything. Across the two requests the replies read false
        // then true.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, all, new int[all.length]);
        assertEquals(Arrays.asList(false, true), replies);

        // With every permission granted beforehand, the request answers true straight away,
        // without any onRequestPermissionsResult call.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(all);
        call(start(null), "requestPermission");
        assertEquals(Arrays.asList(false, true, true), replies);
    }

    @Test
    public void weiboLoginAnswersTheTokenOrNull() {
        MainActivity activity = start(null);
        call(activity, "wbLogin");
        Intent sso = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult hands this to the activity's onActivityResult. expires_in is a count of
        // seconds given as a string, here 3600.
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK,
                new Intent().putExtra("uid", "u1").putExtra("access_token", "t1").putExtra("expires_in", "3600"));
        Map<String, String> expected = new HashMap<>();
        expected.put("uid", "u1");
        expected.put("token", "t1");
        assertEquals(Arrays.asList(expected), replies);
        assertEquals("t1", activity.getSharedPreferences(AccessTokenKeeper.PREFERENCES_NAME, 0).getString("access_token", null));

        call(activity, "wbLogin");
        // A cancelled sign-in answers null rather than an error.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(expected, null), replies);
    }

    @Test
    public void weiboShareSendsTheTextAndAnswersTheOutcome() {
        MainActivity activity = start(null);
        call(activity, "wbShare", "title", "A", "description", "B", "actionUrl", "https://example.com/a");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The title sits inside 《》 and the description follows the fixed text, so title "A" and
        // description "B" give this string.
        assertEquals("我正在\"阅读\"看《A》推荐给你。B", share.getStringExtra("text"));
        assertEquals("https://example.com/a", share.getStringExtra("actionUrl"));
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("share_result", 0));

        // Sent with no arguments, the share carries no text extra but still carries a web page
        // identify extra.
        call(activity, "wbShare");
        share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse(share.hasExtra("text"));
        assertTrue(share.hasExtra("identify"));
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra("share_result", 1));
        // share_result 0 answered true and share_result 1 answered false.
        assertEquals(Arrays.asList(true, false), replies);
    }

    @Test
    public void statusBarColourFollowsTransparent() {
        MainActivity activity = start(null);
        call(activity, "setStatus", "transparent", true);
        assertEquals(0x00000000, activity.getWindow().getStatusBarColor());
        call(activity, "setStatus", "transparent", false);
        assertEquals(0x42000000, activity.getWindow().getStatusBarColor());
        assertEquals(Arrays.asList(null, null), replies);
    }

    @Test
    public void volumeKeysAreConsumedOnlyWhileListening() {
        MainActivity activity = start(null);
        call(activity, "volumeListen", "isListen", true);
        // While listening, both volume keys are consumed (onKeyDown returns true). After listening
        // stops they are passed on.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        call(activity, "volumeListen", "isListen", false);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(Arrays.asList(true, false), replies);
    }

    @Test
    public void channelAndDownloadFolder() {
        MainActivity activity = start(null);
        call(activity, "getChannel");
        call(activity, "getDownPath");
        assertEquals("official", replies.get(0));
        File down = new File((String) replies.get(1));
        // The folder exists by the time its path is answered, and the path ends in kk/down.
        assertTrue(down.isDirectory());
        assertTrue(down.getPath().endsWith("kk/down"));
    }

    @Test
    public void installAppAsksForUnknownSourcesThenOpensTheInstaller() throws Exception {
        MainActivity activity = start(null);
        call(activity, "getDownPath");
        File apk = new File((String) replies.get(0), "update.apk");
        assertTrue(apk.createNewFile());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        call(activity, "installApp", "path", apk.getPath());
        assertEquals("安装应用需要打开未知来源权限，请去设置中开启权限", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes intents in the order they were started. So the installer
        // intent came first and the unknown-sources settings screen second, even though install
        // permission is missing.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("com.telmemex.reader.flutter.image_provider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pushSwitchesOffAndOn() {
        MainActivity activity = start(null);
        call(activity, "isPush", "isPush", false);
        assertFalse(MainApp.mPushAgent.enabled);
        call(activity, "isPush", "isPush", true);
        assertTrue(MainApp.mPushAgent.enabled);
        assertEquals(Arrays.asList(null, null), replies);
    }

    @Test
    public void event1014NeedsPushAndBecomes1015WhenNew() {
        MainActivity activity = start(null);
        // Trace: isPush is false after clearStatics, so the first 1014 records nothing, while 1020
        // records as is. With isPush true and isNew still true from the first start, 1014 becomes
        // 1015. With isNew false it stays 1014. All four calls reply, including the one that
        // recorded nothing.
        call(activity, "event", "eventID", "1014");
        call(activity, "event", "eventID", "1020");
        Constants.isPush = true;
        call(activity, "event", "eventID", "1014");
        Constants.isNew = false;
        call(activity, "event", "eventID", "1014");
        assertEquals(Arrays.asList("onEvent 1020", "onEvent 1015", "onEvent 1014"),
                MobclickAgent.records.stream().filter(r -> r.startsWith("onEvent")).toList());
        assertEquals(4, replies.size());
    }

    @Test
    public void sessionTimeFollowsResumeAndPause() {
        // After clearStatics the records hold exactly these two entries, so starting MainActivity
        // records no events of its own.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertEquals(Arrays.asList("onResume MainActivity", "onPause MainActivity"), MobclickAgent.records);
    }
}

/*
 * Native end of a Flutter method channel. registerWith builds one instance per registrar and
 * attaches it both as the channel's call handler and as a permission-result listener. onMethodCall
 * dispatches on the method name to permission requests, Weibo login and share, status and
 * navigation bar changes, volume-key listening, channel lookup, the download directory, APK
 * install, push on/off and analytics events. Several calls are answered later rather than at once:
 * their Result objects wait in static fields (pushCallback, wbCallback, volumeCallback) or in
 * permissionCallback until MainActivity, EmptyActivity or an SDK callback replies. The static
 * mSsoHandler and shareHandler are shared with MainActivity.onActivityResult.
 */
package com.telmemex.reader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReadPlugins implements MethodChannel.MethodCallHandler,
        PluginRegistry.RequestPermissionsResultListener {
    /**
     * Holds the token from the latest successful login on this instance.
     */
    private Oauth2AccessToken mAccessToken;
    private static final int PERMISSIONS_REQUEST_CODE = 1235;  //请求码，用于识别权限申请回调
    PluginRegistry.Registrar registrar;
    /**
     * Filled by the "push" call and answered with a notification key by EmptyActivity or
     * MainActivity.onCreate.
     */
    public static MethodChannel.Result pushCallback;
    /**
     * Set only when a permission dialog is actually shown; onRequestPermissionsResult replies
     * through it.
     */
    MethodChannel.Result permissionCallback;
    public static WbShareHandler shareHandler;
    public static SsoHandler mSsoHandler;
    public static MethodChannel.Result wbCallback;
    public static MethodChannel.Result volumeCallback;
    /**
     * Read by MainActivity.onKeyDown; while true, both volume keys are swallowed and reported
     * through volumeCallback.
     */
    public static boolean isVolumeListen = false;

    /**
     * These method names are compared with call.method exactly, so they must match the strings the
     * Dart side invokes.
     */
    private final String REQUEST_PERMISSION = "requestPermission";
    private final String WB_LOGIN = "wbLogin";
    private final String WB_SHARE = "wbShare";
    private final String SET_STATUS = "setStatus";
    private final String VOLUME_LISTEN = "volumeListen";
    private final String HIDE = "hide";
    private final String SHOW = "show";
    private final String GET_CHANNEL = "getChannel";
    private final String GET_DOWN_PATH = "getDownPath";
    private final String INSTALL_APP = "installApp";
    private final String PUSH = "push";
    private final String IS_PUSH = "isPush";
    private final String EVENT = "event";

    ReadPlugins(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "com.manyji.reader");
        ReadPlugins instance = new ReadPlugins(registrar);
        channel.setMethodCallHandler(instance);
        // Without this listener the answer to requestPermissions would never reach
        // permissionCallback.
        registrar.addRequestPermissionsResultListener(instance);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals(REQUEST_PERMISSION)) {
            requestPermission(result);
        } else if (call.method.equals(WB_LOGIN)) {
            wbLogin(result);
        } else if (call.method.equals(WB_SHARE)) {
            String title = call.<String>argument("title");
            String description = call.<String>argument("description");
            String actionUrl = call.<String>argument("actionUrl");
            String imageUrl = call.<String>argument("imageUrl");
            // Stored before sharing so that MainActivity's WbShareCallback methods, or the catch
            // block in wbShare, can answer the call later.
            ReadPlugins.wbCallback = result;
            wbShare(title, description, actionUrl, imageUrl);
        } else if (call.method.equals(SET_STATUS)) {
            Boolean isTransparent = call.<Boolean>argument("transparent");
            setStatus(isTransparent);
            // Answered at once with null once the colour has been applied.
            result.success(null);
        } else if (call.method.equals(VOLUME_LISTEN)) {
            isVolumeListen = call.<Boolean>argument("isListen");
            // No reply is sent here; the stored result is answered on each volume-up or
            // volume-down press while listening is on.
            volumeCallback = result;
        } else if (call.method.equals(HIDE)) {
            result.success(hide());
        } else if (call.method.equals(SHOW)) {
            show();
            result.success(null);
        } else if (call.method.equals(GET_CHANNEL)) {
            // Reports the same manifest channel that MainApp passes to the analytics SDK.
            result.success(getMeta(registrar.activity()));
        } else if (call.method.equals(GET_DOWN_PATH)) {
            result.success(getPath());
        } else if (call.method.equals(INSTALL_APP)) {
            String path = call.<String>argument("path");
            result.success(installApp(registrar.activity(), path));
        } else if (call.method.equals(PUSH)){
            // No reply is sent here; the result waits until a notification key arrives.
            pushCallback = result;
        }else if (call.method.equals(IS_PUSH)){
            Boolean isPush = call.<Boolean>argument("isPush");
            // true enables the push agent and false disables it; either way the call is answered
            // with null right after, before the agent's callbacks fire.
            if(isPush){
                openPush();
            }else{
                closePush();
            }
            result.success(null);
        }else if(call.method.equals(EVENT)){
            String id = call.<String>argument("eventID");
            // event may swap this id for another before logging, as traced there.
            event(id);
            result.success(null);
        }
    }

    private void requestPermission(MethodChannel.Result result) {
        // Below API 23 permissions are granted at install time, so the call skips straight to
        // replying true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android6.0以下没有动态权限问题
            // If any one of the seven permissions is missing, all seven are requested together.
            if (ContextCompat.checkSelfPermission(registrar.activity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||  //有未授权的权限
                    ContextCompat.checkSelfPermission(registrar.activity(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED ||  //有未授权的权限
                    ContextCompat.checkSelfPermission(registrar.activity(), Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED ||  //有未授权的权限
                    ContextCompat.checkSelfPermission(registrar.activity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||  //有未授权的权限
                    ContextCompat.checkSelfPermission(registrar.activity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||  //有未授权的权限
                    ContextCompat.checkSelfPermission(registrar.activity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||  //有未授权的权限
                    ContextCompat.checkSelfPermission(registrar.activity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {  //有未授权的权限

                permissionCallback = result;
                ActivityCompat.requestPermissions(registrar.activity(),
                        new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        PERMISSIONS_REQUEST_CODE
                );  //申请权限，PERMISSIONS_REQUEST_CODE 是请求码用于回调的识别

                // The reply is deferred to onRequestPermissionsResult.
                return;  //结束，等待申请权限回调
            }
        }
        result.success(true);
    }

    private void wbLogin(MethodChannel.Result callBack) {
        try {
            final Activity activity = registrar.activity();
            // Kept static so MainActivity.onActivityResult can pass the login result to
            // authorizeCallBack; the login flow finishes only through that forwarding.
            mSsoHandler = new SsoHandler(activity);
            mSsoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(Oauth2AccessToken token) {
                    mAccessToken = token;
                    // The token is saved only when its session is valid, but uid and token are
                    // returned to Flutter either way.
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
                    }
                    Map<String, String> result = new HashMap<String, String>();
                    result.put("uid", token.getUid());
                    result.put("token", token.getToken());
                    callBack.success(result);
                }

                @Override
                public void cancel() {
                    // Cancel, failure and any exception all answer null, so the Dart side can't
                    // tell them apart.
                    callBack.success(null);
                }

                @Override
                public void onFailure(WbConnectErrorMessage errorMessage) {
                    callBack.success(null);
                }
            });
        } catch (Exception e) {
            callBack.success(null);
        }
    }

    private void wbShare(String title, String description, String actionUrl, String imageUrl) {
        try {
            // Kept static so MainActivity.onActivityResult can pass results to doResultIntent,
            // which in turn triggers the onWbShare callbacks that answer wbCallback.
            shareHandler = new WbShareHandler(registrar.activity());
            shareHandler.registerApp();
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // With title, description and actionUrl all null, the message carries only a webpage
            // object; otherwise it carries text, webpage and image together. Example: a share with
            // just imageUrl sends a webpage object whose thumbnail comes from that file.
            if (title == null && description == null && actionUrl == null) {
                weiboMessage.mediaObject = getWebpageObj(title, description, actionUrl, imageUrl);
            } else {
                weiboMessage.textObject = getTextObj(title, description);
                weiboMessage.mediaObject = getWebpageObj(title, description, actionUrl, imageUrl);
                weiboMessage.imageObject = getImageObj(imageUrl);
            }
            shareHandler.shareMessage(weiboMessage, false);
        } catch (Exception e) {
            if (ReadPlugins.wbCallback != null) {
                ReadPlugins.wbCallback.success(false);
            }
        }

    }

    private TextObject getTextObj(String title, String description) {
        TextObject textObject = new TextObject();
        // Example: title X and description Y give 我正在"<app name>"看《X》推荐给你。Y; a null title or
        // description is written as the text null by Java string concatenation.
        textObject.text = "我正在\"" + registrar.activity().getString(R.string.app_name) + "\"看《" + title + "》推荐给你。" + description;
        return textObject;
    }

    private ImageObject getImageObj(String imageUrl) {
        ImageObject imageObject = new ImageObject();
        // imageUrl is read as a local file path; BitmapFactory.decodeFile returns null when the
        // file is missing or can't be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private WebpageObject getWebpageObj(String title, String description, String actionUrl, String imageUrl) {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is made for every share.
        mediaObject.identify = Utility.generateGUID();
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        mediaObject.setThumbImage(bitmap);
        // When actionUrl is null the object keeps its default actionUrl.
        if (actionUrl != null) {
            mediaObject.actionUrl = actionUrl;
        }
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    private void setStatus(boolean isTransparent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
            // 0x42000000 is ARGB black at alpha 0x42 = 66/255, about 26%. Below API 21 the call
            // does nothing.
            registrar.activity().getWindow().setStatusBarColor(isTransparent ? Color.TRANSPARENT : 0x42000000);
        }
    }

    private boolean hide() {
        return true;
    }

    private void show() {
        // Reverses the flags MainActivity.onCreate adds, under the same navigation-bar check.
        if (checkDeviceHasNavigationBar(registrar.activity())) {
            registrar.activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            registrar.activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void close() {
        // Only used after a permission is denied.
        CloseDialog dialog = new CloseDialog();
        dialog.show(registrar.activity().getFragmentManager(), "");
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // The first denied permission answers false, shows the close dialog and stops; true
            // goes back only when every entry was granted. Other request codes return false,
            // leaving them for other listeners.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //被禁止授权 申请未被允许
                    permissionCallback.success(false);
                    close();
                    return false;
                }
            }
            permissionCallback.success(true);
            return true;
        }
        return false;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Reads the framework's boolean resource; an id of 0 means it was not found, and the
        // result stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The hidden SystemProperties class is reached through reflection; "1" for
            // qemu.hw.mainkeys forces false and "0" forces true. Any other value, or a reflection
            // error, keeps the resource value.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    static public String getMeta(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Any exception, including absent meta-data, falls back to "test"; an absent key
            // inside existing meta-data makes Bundle.getString return null instead.
            return appInfo.metaData.getString("KK_CHANNEL_VALUE");
        } catch (Exception e) {
        }
        return "test";
    }

    private String getPath() {
        // The directory is created on first use and its absolute path is returned.
        File downDir = new File(SDCardUtils.getExternalSdCardPath() + "/kk/down");
        if(!downDir.exists()){
            downDir.mkdirs();
        }
        return downDir.getAbsolutePath();
    }

    /**
     * Returns true once the installer is started, and false if that throws.
     */
    private boolean installApp(Activity context, String path) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26, if this app may not request installs, a toast is shown and the
                // settings page for this package opens; execution does not wait for the user, and
                // the installer intent below is still started.
                boolean installAllowed = context.getPackageManager().canRequestPackageInstalls();
                if (!installAllowed) {
                    //跳转至“安装未知应用”权限界面，引导用户开启权限
                    try{
                        Toast.makeText(context, "安装应用需要打开未知来源权限，请去设置中开启权限", Toast.LENGTH_SHORT).show();
                        Uri selfPackageUri = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, selfPackageUri);
                        context.startActivity(intent);
                    }catch (Exception e){

                    }
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is added to the installer intent before it is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".flutter.image_provider", new File(path));
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
            return true;
        }catch(Exception e){
            return false;
        }
    }

    private void openPush(){
        Log.i("kkyd", "openpush");
        // The callbacks are empty, so whether enabling succeeds is never reported to Flutter.
        MainApp.mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    private void closePush(){
        Log.i("kkyd", "closepush");
        MainApp.mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    private void event(String id){
        // Only "1014" is rewritten: it is dropped unless the app was opened through the "mine"
        // channel, and becomes "1015" on a first run. Example: with isPush true and isNew true,
        // "1014" is logged as "1015"; with isPush false nothing is logged. Every other id passes
        // through unchanged.
        if("1014".equals(id)){
            if(!Constants.isPush){
                return;
            }
            if(Constants.isNew){
                id = "1015";
            }else{
                id = "1014";
            }
        }
        MobclickAgent.onEvent(registrar.activity(), id);
    }
}

/*
 * Flutter host activity that connects platform events to the ReadPlugins channel. onCreate makes
 * the bars translucent when a navigation bar is present, publishes itself in the static context
 * that EmptyActivity checks, records and then clears the first-run preference, registers the
 * plugins, installs the Weibo SDK, starts push and forwards any "key" extra to
 * ReadPlugins.pushCallback. Afterwards it routes activity results to the Weibo login and share
 * handlers, Weibo share outcomes to wbCallback and volume keys to volumeCallback, using the static
 * fields that ReadPlugins fills. Resume and pause are reported to analytics for session time.
 */
package com.telmemex.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.flutter.app.FlutterActivity;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity implements WbShareCallback {
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ReadPlugins.show clears these same two flags under the same check, so both sides agree
        // on when they apply.
        if (ReadPlugins.checkDeviceHasNavigationBar(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        context = MainActivity.this;
        // The read has to come before the write below: swapped, isNew would always be false. On a
        // first launch the preference defaults to true, so isNew becomes true and the stored value
        // turns false.
        Constants.isNew = SPUtil.getBoolean(this, Constants.IS_FIRST, true);
        SPUtil.putBoolean(this, Constants.IS_FIRST, false);
        GeneratedPluginRegistrant.registerWith(this);
        // ReadPlugins keeps this registrar and uses its activity() for every permission, dialog,
        // window and share call.
        ReadPlugins.registerWith(this.registrarFor("com.manyji.reader.ReadPlugins"));
        WbSdk.install(this,  new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", ""));
        PushAgent.getInstance(context).onAppStart();
        Intent intent = getIntent();
        String id = intent.getStringExtra("key");
        // The key reaches Flutter here only when a result is already stored in
        // ReadPlugins.pushCallback.
        if (id != null && ReadPlugins.pushCallback != null)
            ReadPlugins.pushCallback.success(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers are checked because the result may come from either flow; each static
        // field is set only by its own ReadPlugins method, wbLogin or wbShare.
        if (ReadPlugins.mSsoHandler != null) {
            ReadPlugins.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (ReadPlugins.shareHandler != null) {
            ReadPlugins.shareHandler.doResultIntent(data, this);
        }
    }

    @Override
    public void onWbShareSuccess() {
        // Success answers true; cancel and failure both answer false, so the Dart side sees only
        // two outcomes.
        if (ReadPlugins.wbCallback != null) {
            ReadPlugins.wbCallback.success(true);
        }
    }

    @Override
    public void onWbShareCancel() {
        if (ReadPlugins.wbCallback != null) {
            ReadPlugins.wbCallback.success(false);
        }
    }

    @Override
    public void onWbShareFail() {
        if (ReadPlugins.wbCallback != null) {
            ReadPlugins.wbCallback.success(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // While listening is on, both volume keys are consumed by returning true, so the
            // system volume does not change; up reports true and down reports false. With
            // listening off, the key falls through to super and behaves normally.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (ReadPlugins.isVolumeListen) {
                    if (ReadPlugins.volumeCallback != null) {
                        ReadPlugins.volumeCallback.success(true);
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (ReadPlugins.isVolumeListen) {
                    if (ReadPlugins.volumeCallback != null) {
                        ReadPlugins.volumeCallback.success(false);
                    }
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume above so the session duration is closed.
        MobclickAgent.onPause(this);
    }
}

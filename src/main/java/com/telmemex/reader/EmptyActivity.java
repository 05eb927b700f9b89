/*
 * Turns an incoming link or notification intent into a key for the Flutter side and always
 * finishes itself. The key comes from the URI query parameter "key" when the intent has data,
 * otherwise from the "key" extra. A non-empty "channel" logs one of four analytics events, picked
 * by whether the channel is "mine" and by the first-run flag. The key then goes straight to
 * ReadPlugins.pushCallback when MainActivity has been created and that callback is stored, or else
 * rides as an extra on the intent that starts MainActivity.
 */
package com.telmemex.reader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            Intent intent = getIntent();
            Uri uri = intent.getData();
            // Starts empty so an intent without a URI logs no channel event; getQueryParameter can
            // return null when the parameter is absent, which is why the check below also tests
            // for null.
            String channel = "";
            String id = null;
            if (uri != null) {
                id = uri.getQueryParameter("key");
                channel = uri.getQueryParameter("channel");
            } else {
                id = intent.getStringExtra("key");
            }

            // MainActivity may not have run yet in this process, so the first run is read here too.
            Constants.isNew = Constants.isNew || SPUtil.getBoolean(this, Constants.IS_FIRST, true);
            if (channel != null && !TextUtils.isEmpty(channel)) {
                if ("mine".equals(channel)) {
                    // Only the "mine" channel sets this flag; ReadPlugins.event reads it to decide
                    // whether event "1014" is sent at all.
                    Constants.isPush = true;
                    if (Constants.isNew) {
                        MobclickAgent.onEvent(this, "1017", channel);
                    } else {
                        MobclickAgent.onEvent(this, "1016", channel);
                    }
                } else {
                    if (Constants.isNew) {
                        MobclickAgent.onEvent(this, "1010", channel);
                    } else {
                        MobclickAgent.onEvent(this, "1018", channel);
                    }
                }
            }

            if (MainActivity.context != null) {
                // Once the key reaches the live callback it is cleared, so it is not also put on
                // the MainActivity intent, whose onCreate would hand the same key to the same
                // callback again.
                if (id != null && ReadPlugins.pushCallback != null) {
                    ReadPlugins.pushCallback.success(id);
                    id = null;
                }
            }
            Intent i = new Intent(EmptyActivity.this, MainActivity.class);
            if (id != null) {
                i.putExtra("key", id);
            }
            startActivity(i);
            finish();
        }catch (Exception e){
            // Any exception ends this activity without starting MainActivity.
            finish();
        }
    }
}

// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): single
// sign-on. authorize starts the Weibo app for a result; authorizeCallBack reads that result
// (uid, access_token, expires_in seconds, or error) and tells the listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE = 0x5701;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        Intent intent = new Intent(WEIBO_PACKAGE + ".action.SSO").setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", WbSdk.authInfo.appKey)
                .putExtra("redirectUri", WbSdk.authInfo.redirectUrl)
                .putExtra("scope", WbSdk.authInfo.scope)
                .putExtra("packageName", activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.cancel();
        } else if (data == null || data.getStringExtra("error") != null) {
            listener.onFailure(new WbConnectErrorMessage(data == null ? "no result" : data.getStringExtra("error")));
        } else {
            long expiresIn = Long.parseLong(data.getStringExtra("expires_in"));
            listener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"),
                    data.getStringExtra("access_token"), System.currentTimeMillis() + expiresIn * 1000));
        }
    }
}

// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): shareMessage
// starts the Weibo app's share screen for a result; doResultIntent reads its "share_result"
// (0 done, 1 cancelled, else failed) and tells the callback.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WbShareHandler {
    public static final int REQUEST_CODE = 0x5702;
    private final Activity activity;
    private String appKey;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        appKey = WbSdk.authInfo == null ? null : WbSdk.authInfo.appKey;
        return appKey != null;
    }

    /**
     * clientOnly is ignored in this stub, which always sends the share to the Weibo app; in the
     * Weibo SDK, false lets a share fall back to a web page when the app is not installed.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (appKey == null) {
            throw new IllegalStateException("registerApp first");
        }
        Intent intent = new Intent(SsoHandler.WEIBO_PACKAGE + ".action.SHARE").setPackage(SsoHandler.WEIBO_PACKAGE)
                .putExtra("appKey", appKey)
                .putExtra("packageName", activity.getPackageName());
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text);
        }
        if (message.mediaObject != null) {
            intent.putExtra("identify", message.mediaObject.identify)
                    .putExtra("actionUrl", message.mediaObject.actionUrl)
                    .putExtra("defaultText", message.mediaObject.defaultText)
                    .putExtra("thumb", message.mediaObject.thumbImage);
        }
        if (message.imageObject != null) {
            intent.putExtra("image", message.imageObject.image);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || !data.hasExtra("share_result")) {
            return;
        }
        int result = data.getIntExtra("share_result", -1);
        if (result == 0) {
            callback.onWbShareSuccess();
        } else if (result == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}

// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): the
// outcome of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}

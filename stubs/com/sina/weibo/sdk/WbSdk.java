// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): it keeps
// the app's AuthInfo for the login and share handlers.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}

// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): the
// outcome of a login.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}

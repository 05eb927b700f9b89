// Stand-in for the Weibo SDK (a sign-in and share service that no registry here serves): why a
// login failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    public final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

// Stand-in for Umeng's push SDK (a service whose servers can't be had here): the answer to register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}

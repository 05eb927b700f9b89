// Stand-in for Umeng's push SDK (a service whose servers can't be had here): the answer to enable
// and disable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}

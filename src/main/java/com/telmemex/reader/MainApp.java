/*
 * Application start-up for analytics and push. The common SDK is set up with the channel that
 * ReadPlugins.getMeta reads from manifest meta-data, logging is switched on and the normal
 * analytics scenario is selected. The push agent is then registered and kept in a static field,
 * which ReadPlugins uses to turn push on or off.
 */
package com.telmemex.reader;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import io.flutter.app.FlutterApplication;

public class MainApp extends FlutterApplication {

    /**
     * Set in onCreate, which runs before any activity; ReadPlugins.openPush and closePush
     * dereference it directly.
     */
    public static PushAgent mPushAgent;
    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 初始化common库
         * 参数1:上下文，必须的参数，不能为空
         * 参数2:【友盟+】 AppKey
         * 参数3:【友盟+】 Channel
         * 参数4:设备类型，UMConfigure.DEVICE_TYPE_PHONE为手机、UMConfigure.DEVICE_TYPE_BOX为盒子，默认为手机
         * 参数5:Push推送业务的secret
         */
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY", ReadPlugins.getMeta(this), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");

        UMConfigure.setLogEnabled(true);//设置 log 日志开关，在发布产品时需将 debug 设置为 false。

        MobclickAgent.setScenarioType (this, MobclickAgent.EScenarioType.E_UM_NORMAL);


        mPushAgent = PushAgent.getInstance(this);
        // The registration outcome is only logged; the device token is not stored anywhere.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i("kkyd", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i("kkyd", "注册失败" + s + s1);
            }
        });
    }
}

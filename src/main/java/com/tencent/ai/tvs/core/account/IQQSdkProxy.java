/*
 * Interface over a QQ login SDK. registerApp takes a LoginCallback that receives a QQLoginInfo or
 * an error code, and requestLogin starts login from an Activity. isRequestLogin and
 * handleQQOpenIntent let an activity pass its result back.
 */
package com.tencent.ai.tvs.core.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IQQSdkProxy {
    interface LoginCallback {
        void onSuccess(QQLoginInfo qqLoginInfo);
        void onError(int errorCode);
    }

    boolean registerApp(Context context, String openId, LoginCallback listener);

    void requestLogin(Activity activity);

    boolean handleQQOpenIntent(int requestCode, int resultCode, Intent data);

    boolean isRequestLogin(int requestCode);

    void clearToken(Context context);
}

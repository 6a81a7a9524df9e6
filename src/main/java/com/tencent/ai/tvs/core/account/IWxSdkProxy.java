/*
 * Interface over a WX login SDK. registerApp takes the app id and a callback that receives the
 * auth code or an error code, and sendLoginReq starts login. onResp and onReq accept SDK messages
 * typed as plain Object.
 */
package com.tencent.ai.tvs.core.account;

import android.content.Context;

public interface IWxSdkProxy {
    interface OnSendAuthCallback {
        void onSuccess(String code);
        void onError(int code);
    }

    boolean registerApp(Context context, String wxAppId, OnSendAuthCallback listener);

    void sendLoginReq();

    boolean onResp(Object resp);

    boolean onReq(Object req);

    boolean isWxAppInstalled();

    void clearToken();
}

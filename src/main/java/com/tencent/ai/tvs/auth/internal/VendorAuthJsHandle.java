/*
 * Answers the web page's refreshAccessToken call by asking the LoginProxy to refresh the login
 * token. The outcome is reported both to the WebControllerAgent and back to the page's JavaScript
 * callback. onJsFunc claims only that one function name and returns false for any other name.
 */
package com.tencent.ai.tvs.auth.internal;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.web.tms.JsHandle;
import com.tencent.ai.tvs.web.tms.WebControllerAgent;

import org.json.JSONObject;

public class VendorAuthJsHandle implements JsHandle {
    private final LoginProxy loginProxy;

    public VendorAuthJsHandle(LoginProxy loginProxy) {
        this.loginProxy = loginProxy;
    }

    @Override
    public boolean onJsFunc(String jsFunc, JSONObject params, WebControllerAgent agent) {
        DMLog.i("VendorAuthJsHandle", "onJsFunc: func = [" + jsFunc + "], param = [" + params + "]");

        if ("refreshAccessToken".equals(jsFunc)) {
            handleRefreshAccessToken(params, agent);
            return true;
        }

        return false;
    }

    private void handleRefreshAccessToken(JSONObject params, final WebControllerAgent agent) {
        // The callback name and id are captured before the asynchronous refresh, so the reply can
        // be routed to the page call that requested it.
        final String callback = params.optString("callback");
        final String callbackId = params.optString("id");

        loginProxy.refreshToken(new LoginProxy.RefreshTokenCallback() {
            @Override
            public void onSuccess() {
                // A result code of 0 marks success, and on failure the refresh error code is sent
                // instead. Both paths report the Vendor platform and send a literal "null"
                // payload.
                agent.onRefreshAccessTokenResult(ELoginPlatform.Vendor, 0);
                agent.sendCallback(callback, 0, "null", callbackId);
            }

            @Override
            public void onError(int code) {
                agent.onRefreshAccessTokenResult(ELoginPlatform.Vendor, code);
                agent.sendCallback(callback, code, "null", callbackId);
            }
        });
    }
}

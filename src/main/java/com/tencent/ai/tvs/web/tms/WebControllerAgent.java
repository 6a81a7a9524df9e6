/*
 * Declares what web control needs from its host: sending callback results, reporting token refresh
 * results and supplying the device.
 */
package com.tencent.ai.tvs.web.tms;

import com.tencent.ai.tvs.core.common.TVSDevice;
import com.tencent.ai.tvs.env.ELoginPlatform;

public interface WebControllerAgent {
    void sendCallback(String methodName, int errorCode, String errorMessage, String resultJson);

    void onRefreshAccessTokenResult(ELoginPlatform loginPlatform, int errorCode);

    TVSDevice getDevice();
}

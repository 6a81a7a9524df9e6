/*
 * Reads the AI speech options offered for a product, and reads or sets the speech choice stored
 * for one device, by sending one request per call through WupManager to the DobbyTVSOCMS service.
 * Each method builds a request object and passes it with a fresh response object and an anonymous
 * callback. The callback converts the reply into TVSAISpeechItem and TVSTTSConfig values for the
 * caller. A nonzero retCode in a reply, or a transport error, is logged and reported through the
 * caller's onError with that code. The two device calls first read the signed-in account from the
 * AuthDelegate and stop early when it has no platform.
 */
package com.tencent.ai.tvs.aispeech.api;

import SmartService.AISpeechItem;
import SmartService.GetBotAISpeechOptionReq;
import SmartService.GetBotAISpeechOptionResp;
import SmartService.GetDeviceAISpeechReq;
import SmartService.GetDeviceAISpeechResp;
import SmartService.SetDeviceAISpeechReq;
import SmartService.SetDeviceAISpeechResp;
import SmartService.TTSConfigs;
import SmartService.TVSOCMSAcctBaseInfo;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.util.TvsDeviceUtil;
import com.tencent.ai.tvs.base.util.WupEnumUtil;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AuthDelegate;
import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.core.common.TVSAISpeechItem;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.core.common.TVSTTSConfig;

import java.util.ArrayList;

public class WupAiSpeechApi
        implements AiSpeechApi {
    /**
     * Used by getBotAiSpeechOption and setDeviceAiSpeech; getDeviceAiSpeech creates its own
     * instance instead.
     */
    private WupManager wupManager = new WupManager();
    /**
     * Source of the current account, queried on each device call rather than cached here; the
     * option-list call does not use it.
     */
    private final AuthDelegate authDelegate;

    public WupAiSpeechApi(AuthDelegate authDelegate) {
        this.authDelegate = authDelegate;
    }

    /**
     * Lists the AI speech choices available for a product. The request carries only the app key
     * that TvsDeviceUtil derives from productId, so no account check is made.
     */
    @Override
    public void getBotAiSpeechOption(String productId, final TVSCallback1<ArrayList<TVSAISpeechItem>> callback) {
        GetBotAISpeechOptionReq request = new GetBotAISpeechOptionReq();
        request.strAppKey = TvsDeviceUtil.getAppKey(productId);

        wupManager.sendOneOneRequest("DobbyTVSOCMS", "getBotAISpeechOption", "request", request, "response", new GetBotAISpeechOptionResp(),
                new WupManager.WupOneOneCallback<GetBotAISpeechOptionResp>() {
                    @Override
                    public void onSuccess(GetBotAISpeechOptionResp response) {
                        // A delivered reply can still report a service failure. In that case
                        // retCode is forwarded as the error code and no list is built.
                        if (response.retCode != 0) {
                            DMLog.e("WupAiSpeechApi", "getBotAiSpeechOption: response.retCode = [" +
                                    response.retCode + "], response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                            return;
                        }

                        // Each AISpeechItem becomes one TVSAISpeechItem, in the same order, with
                        // speed and volume moved into a nested TVSTTSConfig. An empty
                        // aiSpeechLists yields an empty list passed to onSuccess, not an error.
                        ArrayList<TVSAISpeechItem> optionList = new ArrayList<>();
                        for (AISpeechItem wupAiSpeechItem : response.aiSpeechLists) {
                            TVSAISpeechItem aiSpeech = new TVSAISpeechItem();
                            aiSpeech.speechID = wupAiSpeechItem.strSpeechID;
                            aiSpeech.speechName = wupAiSpeechItem.strSpeechName;
                            aiSpeech.isDefaultOption = wupAiSpeechItem.strIsDefaultOption;
                            TVSTTSConfig ttsConfig = new TVSTTSConfig();
                            ttsConfig.speed = wupAiSpeechItem.iSpeed;
                            ttsConfig.volume = wupAiSpeechItem.iVolume;
                            aiSpeech.ttsConfig = ttsConfig;
                            optionList.add(aiSpeech);
                        }
                        DMLog.i("WupAiSpeechApi", "getBotAiSpeechOption: succeed");
                        callback.onSuccess(optionList);
                    }

                    // Transport-level failure: the code is passed on to the caller, while the
                    // message is only logged.
                    @Override
                    public void onError(int i, String errMsg) {
                        DMLog.e("WupAiSpeechApi", "getBotAiSpeechOption: code = [" + i + "], message = [" + errMsg + "]");
                        callback.onError(i);
                    }
                });
    }

    /**
     * Reads the speech choice stored for the device identified by productId and dsn, under the
     * current account.
     */
    @Override
    public void getDeviceAiSpeech(String productId, String dsn, final TVSCallback1<TVSAISpeechItem> callback) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();

        // The account type sent to the service is derived from the platform. When the platform is
        // missing, the call ends with -233004 and no request is sent.
        if (accountInfo.getPlatform() == null) {
            callback.onError(-233004);
            return;
        }

        GetDeviceAISpeechReq request = new GetDeviceAISpeechReq();
        request.strProductID = productId;
        request.strDSN = dsn;
        // The account's type, app id and openId identify the user whose device setting is read.
        TVSOCMSAcctBaseInfo userInfo = new TVSOCMSAcctBaseInfo();
        userInfo.eAcctType = WupEnumUtil.toEAcctType(accountInfo.getPlatform());
        userInfo.strAcctAppId = accountInfo.getAppId();
        userInfo.strAcctId = accountInfo.getOpenID();
        request.userAcctInfo = userInfo;

        // This local instance shadows the wupManager field for this call only.
        WupManager wupManager = new WupManager();
        wupManager.sendOneOneRequest("DobbyTVSOCMS", "getDeviceAISpeech", "request", request, "response", new GetDeviceAISpeechResp(),
                new WupManager.WupOneOneCallback<GetDeviceAISpeechResp>() {
                    @Override
                    public void onSuccess(GetDeviceAISpeechResp response) {
                        if (response.retCode != 0) {
                            DMLog.e("WupAiSpeechApi", "getDeviceAiSpeech: response.retCode = [" +
                                    response.retCode + "], response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                            return;
                        }

                        // Unlike the list call, a single item is read from response.aiSpeechItem,
                        // and it is converted the same way.
                        TVSAISpeechItem aiSpeech = new TVSAISpeechItem();
                        aiSpeech.speechID = response.aiSpeechItem.strSpeechID;
                        aiSpeech.speechName = response.aiSpeechItem.strSpeechName;
                        aiSpeech.isDefaultOption = response.aiSpeechItem.strIsDefaultOption;
                        TVSTTSConfig ttsConfig = new TVSTTSConfig();
                        ttsConfig.speed = response.aiSpeechItem.iSpeed;
                        ttsConfig.volume = response.aiSpeechItem.iVolume;
                        aiSpeech.ttsConfig = ttsConfig;
                        DMLog.i("WupAiSpeechApi", "getDeviceAiSpeech: succeed");
                        callback.onSuccess(aiSpeech);
                    }

                    @Override
                    public void onError(int i, String errMsg) {
                        DMLog.e("WupAiSpeechApi", "getDeviceAiSpeech: code = [" + i + "], message = [" + errMsg + "]");
                        callback.onError(i);
                    }
                });


    }

    /**
     * Stores speechId and optional TTS settings for the device under the current account. The same
     * platform check as in getDeviceAiSpeech applies before anything is sent.
     */
    @Override
    public void setDeviceAiSpeech(String productId, String dsn, String speechId, TVSTTSConfig ttsConfig, final TVSCallback callback) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();

        if (accountInfo.getPlatform() == null) {
            callback.onError(-233004);
            return;
        }

        SetDeviceAISpeechReq request = new SetDeviceAISpeechReq();
        request.strProductID = productId;
        request.strDSN = dsn;

        TVSOCMSAcctBaseInfo userInfo = new TVSOCMSAcctBaseInfo();
        userInfo.eAcctType = WupEnumUtil.toEAcctType(accountInfo.getPlatform());
        userInfo.strAcctAppId = accountInfo.getAppId();
        userInfo.strAcctId = accountInfo.getOpenID();
        request.userAcctInfo = userInfo;

        request.strSpeechID = speechId;

        // A null ttsConfig leaves request.ttsConfigs unset, so only the speech id is sent.
        // Otherwise the values are copied in order; for example, speed 50 and volume 80 become
        // TTSConfigs(50, 80).
        if (ttsConfig != null) {
            TTSConfigs ttsConfigs = new TTSConfigs(ttsConfig.speed, ttsConfig.volume);
            request.ttsConfigs = ttsConfigs;
        }

        wupManager.sendOneOneRequest("DobbyTVSOCMS", "setDeviceAISpeech", "request", request, "response", new SetDeviceAISpeechResp(),
                new WupManager.WupOneOneCallback<SetDeviceAISpeechResp>() {
                    @Override
                    public void onSuccess(SetDeviceAISpeechResp response) {
                        if (response.retCode != 0) {
                            DMLog.e("WupAiSpeechApi", "setDeviceAiSpeech: response.retCode = [" +
                                    response.retCode + "], response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                            return;
                        }
                        DMLog.i("WupAiSpeechApi", "setDeviceAiSpeech: succeed");
                        // onSuccess carries no payload, so the caller learns only that the service
                        // accepted the write.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int i, String errMsg) {
                        DMLog.e("WupAiSpeechApi", "setDeviceAiSpeech: code = [" + i + "], message = [" + errMsg + "]");
                        callback.onError(i);
                    }
                });
    }
}

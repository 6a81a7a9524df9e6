/*
 * Implements device binding over WUP one-to-one requests. Each public method builds a request from
 * a TVSDevice and/or the account that AuthDelegate currently reports. It sends that request
 * through the one shared WupManager, always to DobbyAcctMap with a function name per operation,
 * and turns the reply into TVSCallback or TVSCallback1 calls. A reply with retCode 0 becomes
 * onSuccess; a non-zero retCode, like any transport error code, is passed to onError unchanged.
 * Bind, unbind and account-based device queries first require the platform to be WX, QQOpen or
 * ThirdParty; otherwise they fail at once with -233004 and send nothing.
 */
package com.tencent.ai.tvs.core.binding.api;

import SmartService.AIAcctInfo;
import SmartService.AIDeviceInfo;
import SmartService.AIPushMapInfoReq;
import SmartService.AIPushMapInfoResp;
import SmartService.BoundItem;
import SmartService.DeviceIdentity;
import SmartService.DeviceInfo;
import SmartService.DeviceInfoReq;
import SmartService.DeviceInfoRsp;
import SmartService.GetBoundAcctByPushInfoResp;
import SmartService.KeyValue;
import SmartService.UpdateDeiveInfoReq;
import SmartService.UpdateDeviceInfoRsp;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.util.WupEnumUtil;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.AuthDelegate;
import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.core.common.TVSCallback;
import com.tencent.ai.tvs.core.common.TVSCallback1;
import com.tencent.ai.tvs.core.common.TVSDevice;
import com.tencent.ai.tvs.core.common.TVSDeviceBindType;
import com.tencent.ai.tvs.env.ELoginPlatform;

import java.util.ArrayList;

/**
 * client wup 绑定接口
 * <p>
 * 账号需要是 wxid、qqOpenid 或第三方账号
 */
public class WupBindingApi implements BindingApi {

    /**
     * Supplies the account for every request; nothing is cached here, so each request carries the
     * account as it is when that request is built.
     */
    private final AuthDelegate authDelegate;
    /**
     * A single sender shared by every operation of this instance; it is created with the object
     * and never replaced.
     */
    private final WupManager wupManager = new WupManager();

    /**
     * Methods read the platform, app id and open id from this delegate's account info, so it must
     * return an account whenever they run.
     */
    public WupBindingApi(AuthDelegate authDelegate) {

        this.authDelegate = authDelegate;
    }

    /**
     * Sends setPushMapInfoEx with eBindState 2 when stickBound is true and 1 when it is false; for
     * example, stickBound=false gives eBindState 1.
     */
    @Override
    public void preBindScreenDevice(TVSDevice device, boolean stickBound, TVSCallback callback) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();
        if (isSupportedPlatform()) {
            int bindState = stickBound ? 2 : 1;
            sendBindRequest(device, accountInfo, bindState, callback);
        } else {
            // On an unsupported platform the error reaches the callback synchronously, on the
            // caller's thread, before any network work.
            DMLog.e("WupBindingApi", "preBindScreenDevice: code = [-233004]");
            callback.onError(-233004);
        }
    }

    /**
     * Follows the same path as preBindScreenDevice but always uses bind state 0, so the two
     * operations differ only in eBindState.
     */
    @Override
    public void bindPushDevice(TVSDevice device, TVSCallback callback) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();
        if (isSupportedPlatform()) {
            int bindState = 0;
            sendBindRequest(device, accountInfo, bindState, callback);
        } else {
            DMLog.e("WupBindingApi", "bindPushDevice: code = [-233004]");
            callback.onError(-233004);
        }
    }

    /**
     * Both bind entry points send through here; the AIPushMapInfoResp passed as the reply template
     * must match the cast in onSuccess, so change the two together.
     */
    @SuppressWarnings("unchecked")
    private void sendBindRequest(TVSDevice device, TVSAccountInfo accountInfo, int bindState, TVSCallback callback) {

        AIPushMapInfoReq req = buildPushMapInfoReq(device, accountInfo, bindState);

        wupManager.sendOneOneRequest(
                "DobbyAcctMap",
                "setPushMapInfoEx",
                "request",
                req,
                "response",
                new AIPushMapInfoResp(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        handleBindResponse((AIPushMapInfoResp) response);
                    }

                    public void handleBindResponse(AIPushMapInfoResp response) {

                        // Only retCode 0 counts as success; any other value, positive or negative,
                        // goes to the caller as the error code, and errMsg is only logged.
                        if (response.retCode == 0) {
                            DMLog.i("WupBindingApi", "bindDevice: succeed");
                            callback.onSuccess();
                        }
                        else {
                            DMLog.e("WupBindingApi", "bindDevice: response.retCode = [" + response.retCode
                                    + "], response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                        // Transport or decoding failures arrive here; the message text is only
                        // logged, and just the numeric code reaches the caller.
                        DMLog.e("WupBindingApi", "bindDevice: code = [" + code + "], message = [" + error + "]");
                        callback.onError(code);
                    }
                }
        );
    }

    @Override
    public void unbindPushDevice(TVSDevice device, TVSCallback callback) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();
        if (isSupportedPlatform()) {
            // Unbinding reuses the bind request layout with bind state 0; only the function name
            // delPushMapInfo separates it from a bind.
            AIPushMapInfoReq req = buildPushMapInfoReq(device, accountInfo, 0);

            wupManager.sendOneOneRequest(
                    "DobbyAcctMap",
                    "delPushMapInfo",
                    "request",
                    req,
                    "response",
                    new AIPushMapInfoResp(),
                    new WupManager.WupOneOneCallback() {
                        @Override
                        public void onSuccess(Object response) {

                            handleUnbindResponse((AIPushMapInfoResp) response);
                        }

                        public void handleUnbindResponse(AIPushMapInfoResp response) {

                            // Uses the same success rule as binding: retCode 0 calls onSuccess
                            // with no data, and any other code is forwarded as is.
                            if (response.retCode == 0) {
                                DMLog.i("WupBindingApi", "unbindPushDevice: succeed");
                                callback.onSuccess();
                            }
                            else {
                                DMLog.e("WupBindingApi", "unbindPushDevice: response.retCode = [" + response.retCode
                                        + "], response.errMsg = [" + response.errMsg + "]");
                                callback.onError(response.retCode);
                            }
                        }

                        @Override
                        public void onError(int code, String error) {

                            DMLog.e("WupBindingApi", "unbindPushDevice: code = [" + code + "], message = [" + error + "]");
                            callback.onError(code);
                        }
                    }
            );
        } else {
            DMLog.e("WupBindingApi", "unbindPushDevice: code = [-233004]");
            callback.onError(-233004);
        }
    }

    @Override
    public void getDeviceInfoListByIdentity(TVSDeviceBindType bindType, String strGuid, String strIdExtra,
                                            TVSCallback1<ArrayList<TVSDevice>> callback) {

        // Identity lookup: queryType 2, with the guid and the extra id packed together into
        // devIdentity; strGuid on the request stays unset. No platform check is made here.
        DeviceInfoReq req = new DeviceInfoReq();
        req.queryType = 2;
        req.eIdType = WupEnumUtil.toEAIPushIdType(bindType);
        req.devIdentity = new DeviceIdentity(strGuid, strIdExtra);

        queryDeviceInfoList(req, callback);
    }

    @Override
    public void getDeviceInfoListByGuid(TVSDeviceBindType bindType, String strGuid,
                                        TVSCallback1<ArrayList<TVSDevice>> callback) {

        DeviceInfoReq req = new DeviceInfoReq();
        // Guid lookup: queryType 1, with strGuid set directly and neither devIdentity nor acctInfo
        // filled.
        req.queryType = 1;
        req.eIdType = WupEnumUtil.toEAIPushIdType(bindType);
        req.strGuid = strGuid;

        queryDeviceInfoList(req, callback);
    }

    @Override
    public void getDeviceInfoListByAccount(TVSDeviceBindType bindType, TVSCallback1<ArrayList<TVSDevice>> callback) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();
        if (isSupportedPlatform()) {
            // 根据 AccountInfo 来请求
            DeviceInfoReq req = new DeviceInfoReq();
            // Account lookup: queryType 0, with the current account's type, app id and open id
            // placed in acctInfo.
            req.queryType = 0;
            req.eIdType = WupEnumUtil.toEAIPushIdType(bindType);

            AIAcctInfo accountExtra = new AIAcctInfo();
            accountExtra.eAcctType = WupEnumUtil.toEAcctType(accountInfo.getPlatform());
            accountExtra.strAcctAppId = accountInfo.getAppId();
            accountExtra.strAcctId = accountInfo.getOpenID();

            req.acctInfo = accountExtra;

            queryDeviceInfoList(req, callback);
        } else {
            DMLog.e("WupBindingApi", "getDeviceInfoListByAccount: code = [-233004]");
            callback.onError(-233004);
        }
    }

    /**
     * Shared sender for the three device queries, which differ only in queryType and in which of
     * acctInfo, strGuid or devIdentity they fill. On success it turns each DeviceInfo, in reply
     * order, into a new TVSDevice.
     */
    @SuppressWarnings("unchecked")
    private void queryDeviceInfoList(DeviceInfoReq req, TVSCallback1<ArrayList<TVSDevice>> callback) {

        wupManager.sendOneOneRequest(
                "DobbyAcctMap",
                "getDeviceInfoList",
                "request",
                req,
                "response",
                new DeviceInfoRsp(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        handleDeviceInfoResponse((DeviceInfoRsp) response);
                    }

                    public void handleDeviceInfoResponse(DeviceInfoRsp response) {

                        if (response.retCode == 0) {
                            // A successful reply with an empty deviceInfoList yields an empty
                            // list, passed to onSuccess rather than treated as an error.
                            ArrayList<TVSDevice> result = new ArrayList<>();
                            for (DeviceInfo info : response.deviceInfoList) {
                                // Each device starts blank; when deviceExtra or bindInfo is null,
                                // the matching fields keep their defaults.
                                TVSDevice device = new TVSDevice();
                                // 拷贝 DeviceInfo 的信息
                                if (info.deviceExtra != null) {
                                    device.qua = info.deviceExtra.strQua;
                                    device.imei = info.deviceExtra.strIMEI;
                                    device.qimei = info.deviceExtra.strQIMEI;
                                    device.mac = info.deviceExtra.strMAC;
                                    device.lc = info.deviceExtra.strLC;
                                    device.enrollTime = info.deviceExtra.enrollTime;
                                    device.bindTime = info.deviceExtra.bindTime;
                                    device.deviceID = info.deviceExtra.strDeviceId;
                                    device.deviceName = info.deviceExtra.strDeviceName;
                                    device.deviceType = info.deviceExtra.strDeviceType;
                                    device.deviceSerial = info.deviceExtra.strDeviceSerial;
                                    // The reply field strDeviceMark maps to deviceRemark, the
                                    // reverse of the mapping in buildPushMapInfoReq.
                                    device.deviceRemark = info.deviceExtra.strDeviceMark;
                                    device.deviceOEM = info.deviceExtra.strDeviceOEM;
                                    device.deviceOEMToken = info.deviceExtra.strDeviceOEMToken;
                                    device.deviceOEMURL = info.deviceExtra.strDeviceOEMUrl;
                                    device.extra = info.deviceExtra.strDeviceExtra;
                                    device.businessExtra = info.deviceExtra.strDeviceBusinessExtra;
                                    device.deviceConfig = info.deviceExtra.strDeviceConfigInfo;
                                }

                                // 拷贝 BindInfo 的信息
                                if (info.bindInfo != null) {
                                    device.productID = info.bindInfo.strProductID;
                                    device.dsn = info.bindInfo.strDSN;
                                    device.guid = info.bindInfo.strGuid;
                                    device.pushID = info.bindInfo.strId;
                                    device.pushIDExtra = info.bindInfo.strIdExtra;
                                    // The bind type and account platform are converted back from
                                    // the wire enums, mirroring the to- conversions used when
                                    // requests are built.
                                    device.bindType = WupEnumUtil.fromEAIPushIdType(info.bindInfo.eIdType);
                                    // A fresh account object per device holds the account named in
                                    // that device's bind info, taken from the reply rather than
                                    // from authDelegate.
                                    device.accountInfo = new TVSAccountInfo();
                                    device.accountInfo.setAppId(info.bindInfo.strAcctAppId);
                                    device.accountInfo.setOpenID(info.bindInfo.strAcctId);
                                    device.accountInfo.setPlatform(WupEnumUtil.fromEAcctType(info.bindInfo.eAcctType));
                                }

                                result.add(device);
                            }
                            DMLog.i("WupBindingApi", "getDeviceInfoList: succeed");
                            callback.onSuccess(result);
                        } else {
                            DMLog.e("WupBindingApi", "getDeviceInfoList: response.retCode = [" + response.retCode
                                    + "], response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                        DMLog.e("WupBindingApi", "getDeviceInfoList: code = [" + code + "], message = [" + error + "]");
                        callback.onError(code);
                    }
                }
        );
    }

    /**
     * Asks getBoundAcctByPushInfo which account a device is bound to. The request still carries
     * the caller's own account and bind state 0, and no platform check is made.
     */
    @Override
    public void getBoundAccount(TVSDevice device, TVSCallback1<TVSAccountInfo> callback) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();
        AIPushMapInfoReq req = buildPushMapInfoReq(device, accountInfo, 0);

        wupManager.sendOneOneRequest(
                "DobbyAcctMap",
                "getBoundAcctByPushInfo",
                "request",
                req,
                "response",
                new GetBoundAcctByPushInfoResp(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        handleBoundAccountResponse((GetBoundAcctByPushInfoResp) response);
                    }

                    public void handleBoundAccountResponse(GetBoundAcctByPushInfoResp response) {

                        if (response.retCode == 0) {
                            TVSAccountInfo boundAccount = new TVSAccountInfo();
                            // The bound account is built only from the reply's acctInfo, with its
                            // platform converted back through fromEAcctType.
                            boundAccount.setPlatform(WupEnumUtil.fromEAcctType(response.acctInfo.eAcctType));
                            boundAccount.setAppId(response.acctInfo.strAcctAppId);
                            boundAccount.setOpenID(response.acctInfo.strAcctId);

                            DMLog.i("WupBindingApi", "getBoundAccount: succeed");
                            callback.onSuccess(boundAccount);
                        }
                        else {
                            DMLog.e("WupBindingApi", "getBoundAccount: response.retCode = [" + response.retCode
                                    + "], response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                        DMLog.e("WupBindingApi", "getBoundAccount: code = [" + code + "], message = [" + error + "]");
                        callback.onError(code);
                    }
                }
        );
    }

    /**
     * No platform check is made. The device is identified only by productID and DSN together with
     * the caller's account, while extraData and doAction pass through as businessExtra and event.
     */
    @Override
    public void updateDeviceInfo(TVSDevice device, ArrayList<KeyValue> extraData, int doAction,
                                 TVSCallback callback) {

        wupManager.sendOneOneRequest(
                "DobbyAcctMap",
                "updateDeviceInfo",
                "request",
                buildUpdateDeviceInfoReq(device, extraData, doAction),
                "response",
                new UpdateDeviceInfoRsp(),
                new WupManager.WupOneOneCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        handleUpdateResponse((UpdateDeviceInfoRsp) response);
                    }

                    public void handleUpdateResponse(UpdateDeviceInfoRsp response) {

                        if (response.retCode == 0) {
                            DMLog.i("WupBindingApi", "updateDeviceInfo: succeed");
                            callback.onSuccess();
                        } else {
                            DMLog.e("WupBindingApi", "updateDeviceInfo: response.retCode = [" + response.retCode
                                    + "], response.errMsg = [" + response.errMsg + "]");
                            callback.onError(response.retCode);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                        DMLog.e("WupBindingApi", "updateDeviceInfo: code = [" + code + "], message = [" + error + "]");
                        callback.onError(code);
                    }
                }
        );
    }

    // utils
    private AIPushMapInfoReq buildPushMapInfoReq(TVSDevice device, TVSAccountInfo accountInfo, int bindState) {

        // Account fields come from accountInfo and push fields come from the device; ePlatformType
        // is fixed at 1 for every request built here.
        AIPushMapInfoReq req = new AIPushMapInfoReq();
        req.eAcctType = WupEnumUtil.toEAcctType(accountInfo.getPlatform());
        req.strAcctId = accountInfo.getOpenID();
        req.strAcctAppId = accountInfo.getAppId();
        req.ePlatformType = 1;
        req.eBindState = bindState;
        req.eIdType = WupEnumUtil.toEAIPushIdType(device.bindType);
        req.strId = device.pushID;
        // strIdExtra is derived from the bind type, not from device.pushIDExtra, so a pushIDExtra
        // value on the device is not sent.
        req.strIdExtra = WupEnumUtil.toIdExtra(device.bindType);

        // Only the device's descriptive fields are copied; the device's guid, pushIDExtra and
        // accountInfo are not part of this request.
        AIDeviceInfo devInfo = new AIDeviceInfo();
        devInfo.strQua = device.qua;
        devInfo.strIMEI = device.imei;
        devInfo.strLC = device.lc;
        devInfo.strMAC = device.mac;
        devInfo.strQIMEI = device.qimei;
        devInfo.enrollTime = device.enrollTime;
        devInfo.bindTime = device.bindTime;

        devInfo.strDeviceName = device.deviceName;
        devInfo.strDeviceOEMUrl = device.deviceOEMURL;
        devInfo.strDeviceOEM = device.deviceOEM;
        devInfo.strDeviceType = device.deviceType;
        devInfo.strDeviceSerial = device.deviceSerial;
        devInfo.strDeviceId = device.deviceID;
        devInfo.strDeviceMark = device.deviceRemark;
        devInfo.strProductID = device.productID;
        devInfo.strDSN = device.dsn;
        devInfo.strDeviceOEMToken = device.deviceOEMToken;

        devInfo.strDeviceExtra = device.extra;
        devInfo.strDeviceBusinessExtra = device.businessExtra;
        devInfo.strDeviceConfigInfo = device.deviceConfig;
        req.devInfo = devInfo;
        return req;
    }

    /**
     * The account is read from authDelegate here, not passed in; only the bind info's account,
     * product and DSN fields are set on the DeviceInfo.
     */
    private UpdateDeiveInfoReq buildUpdateDeviceInfoReq(TVSDevice device, ArrayList<KeyValue> extraData,
                                                        int doAction) {

        TVSAccountInfo accountInfo = authDelegate.getAccountInfo();
        UpdateDeiveInfoReq req = new UpdateDeiveInfoReq();
        DeviceInfo deviceInfo = new DeviceInfo();
        BoundItem bindInfo = new BoundItem();
        bindInfo.eAcctType = WupEnumUtil.toEAcctType(accountInfo.getPlatform());
        // ThirdParty accounts send the literal app id TVS_VISITOR instead of their own; every
        // other platform sends the app id from accountInfo.
        bindInfo.strAcctAppId = accountInfo.getPlatform() == ELoginPlatform.ThirdParty
                ? "TVS_VISITOR" : accountInfo.getAppId();
        bindInfo.strAcctId = accountInfo.getOpenID();

        bindInfo.strProductID = device.productID;
        bindInfo.strDSN = device.dsn;
        deviceInfo.bindInfo = bindInfo;
        req.deviceInfo = deviceInfo;
        req.businessExtra = extraData;
        req.event = doAction;
        return req;
    }

    /**
     * Allows exactly WX, QQOpen and ThirdParty; any other ELoginPlatform value makes the gated
     * methods report -233004.
     */
    private boolean isSupportedPlatform() {

        ELoginPlatform platform = authDelegate.getAccountInfo().getPlatform();
        return platform == ELoginPlatform.WX || platform == ELoginPlatform.QQOpen || platform == ELoginPlatform.ThirdParty;
    }

}

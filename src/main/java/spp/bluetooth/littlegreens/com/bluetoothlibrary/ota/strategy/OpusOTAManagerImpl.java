package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy;

import android.content.Context;

import com.lorsarex.logger.LogManager;

import cn.meldator.callback.OtaCallback;
import cn.meldator.utils.SppOtaManager;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.constant.OTAErrorCode;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.OTAStategyImpl;

/**
 * OTA strategy of the Opus earphones. The whole upgrade runs in the cn.meldator SppOtaManager,
 * which opens its own SPP link to the given MAC address, so one instance serves one device.
 */
public class OpusOTAManagerImpl implements OTAStategyImpl {
    private static final String TAG = "OpusOTAManagerImpl";
    private final Context mContext;
    private final String mMacAddress;
    private String firewirePath;
    private IUpgradeOTACallback mCallback;

    public OpusOTAManagerImpl(Context context, String macAddress) {
        mContext = context;
        mMacAddress = macAddress;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void setFirewirePath(String path) {
        firewirePath = path;
    }

    @Override
    public void setOTACallback(IUpgradeOTACallback callback) {
        mCallback = callback;
    }

    @Override
    public void onStartOTA(IUpgradeOTACallback callback) {
        LogManager.i(TAG, "onStartOTA mac:" + mMacAddress + ", path:" + firewirePath);
        mCallback = callback;
        mCallback.onStartOTA();
        SppOtaManager.getInstance().startOtaNotBreakPoint(mContext, mMacAddress, firewirePath, new OtaCallback() {
            @Override
            public void otaLoadProgress(int progress) {
                mCallback.onProgress(progress);
            }

            @Override
            public void otaLoadState(int state) {
                switch (state) {
                    case SppOtaManager.OTA_FILE_SEND_SUCCESS:
                        mCallback.onStopOTA();
                        break;
                    case SppOtaManager.OTA_BT_NOT_CONNECT:
                        mCallback.onError(OTAErrorCode.DISCONNECT_CONNECT);
                        break;
                    case SppOtaManager.OTA_FILE_NOT_EXISTS:
                        mCallback.onError(OTAErrorCode.FILE_ERROR);
                        break;
                    case SppOtaManager.OTA_FILE_LOAD_FAILED:
                    case SppOtaManager.OTA_FILE_SEND_FAILED:
                        SppOtaManager.getInstance().resumeBreakPoint();
                        break;
                }
            }
        });
    }

    @Override
    public void onReleaseOTA() {
        SppOtaManager.getInstance().stopOta();
    }

    @Override
    public void onCancelOTA() {
        SppOtaManager.getInstance().stopOta();
    }

    @Override
    public String getUpdateTime() {
        return "升级大概需要4分钟";
    }
}

/*
 * Upgrades firmware through the shared BleServer, held as a single lazily built instance.
 * onStartOTA checks the path given to setFirewirePath, then hands the file to startFirmwareUpgrade
 * with a callback that logs each event and forwards it unchanged to the caller's callback.
 * Releasing and cancelling both abort the upgrade in BleServer, and getUpdateTime picks its
 * estimate from the device name.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy;

import android.text.TextUtils;

import com.lorsarex.logger.LogManager;

import java.io.File;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.ble.BleServer;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.OTAStategyImpl;

/**
 * OTA 升级
 */
public class CRPOTAManagerImpl implements OTAStategyImpl {
    private CRPOTAManagerImpl() {
    }
    /**
     * The JVM initializes the holder class on the first getInstance call, creating the single
     * instance then.
     */
    private static class SingieInner {
        private static CRPOTAManagerImpl instance = new CRPOTAManagerImpl();
    }

    public static CRPOTAManagerImpl getInstance() {
        return CRPOTAManagerImpl.SingieInner.instance;
    }

    public static final String TAG = "CRPOTAManagerImpl";
    String path;

    BleServer bleServer;

    {
        // Runs as part of construction, so the BleServer reference is fixed when the singleton is
        // created.
        bleServer = BleServer.getInstance();
    }

    @Override
    public void onStartOTA(IUpgradeOTACallback callback) {
        // A null, empty or nonexistent path reports error 9 and nothing is started.
        if (TextUtils.isEmpty(path)) {
            callback.onError(9);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            callback.onError(9);
            return;
        }
        // Every event and error code is passed through as received, with only logging added.
        boolean ret = bleServer.startFirmwareUpgrade(file, new IUpgradeOTACallback() {
            @Override
            public void onError(int errorCode) {
                LogManager.e(TAG, "IUpgradeCallback onError: errorCode = " + errorCode);
                callback.onError(errorCode);
            }

            @Override
            public void onStartOTA() {
                LogManager.w(TAG, "IUpgradeCallback onStartOTA: ");
                callback.onStartOTA();
            }

            @Override
            public void onProgress(float progress) {
                LogManager.i(TAG, "IUpgradeCallback onProgress: " + progress);
                callback.onProgress(progress);
            }

            @Override
            public void onStopOTA() {
                LogManager.w(TAG, "IUpgradeCallback onStopOTA: ");
                callback.onStopOTA();
            }

            @Override
            public void onCancelOTA() {
                LogManager.w(TAG, "IUpgradeCallback onCancelOTA");
                callback.onCancelOTA();
            }
        });
        // A false return means BleServer did not start the upgrade, reported as error 3.
        if (!ret){
            callback.onError(3);
        }
    }

    @Override
    public void onReleaseOTA() {
        bleServer.abortFirmwareUpgrade();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onCancelOTA() {
        bleServer.abortFirmwareUpgrade();
    }

    @Override
    public void setFirewirePath(String path) {
        this.path = path;
    }

    @Override
    public void setOTACallback(IUpgradeOTACallback callback) {

    }

    @Override
    public String getUpdateTime() {
        // Devices whose name matches the MW_W1 check get the one-minute estimate; all others get
        // four minutes.
        if (BluetoothConfigKt.isMW_W1(bleServer.getBluetoothDeviceName())){
            return "升级大概需要1分钟";
        }
        return "升级大概需要4分钟";
    }
}

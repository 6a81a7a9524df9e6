/*
 * Routes firmware over-the-air upgrades to one strategy chosen per device, and forwards every
 * OTAStategyImpl call to that strategy. setDeviceMode or setOtaStategyImpl must run first, because
 * otaStategy is lateinit and each forwarding method reads it. Choosing the SHANJING, JL or
 * EAR_PHONE strategy, or injecting one, also asks the download callback to fetch firmware; the
 * fallback branch does not. The device-operate callback must be set before setDeviceMode, or the
 * fallback strategy never receives it.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ota

import android.content.Context
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.callback.IUpgradeOTACallback
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.BluzOTAManagerImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.JLOTAManagerImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.MVOTAAIManagerImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.OpusOTAManagerImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.IBlueDeviceOperate
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.IDownLoadCallBack
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.OTAStategyImpl
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.constant.BtDeviceMode

/**
 *
 * 蓝牙OTA总控管理类
 */
class OTAManager private constructor(private var downloadCallback: IDownLoadCallBack) : OTAStategyImpl {
    companion object {
        @JvmStatic
        @Volatile
        private var mOTAManager: OTAManager? = null

        fun getInstance(downloadCallback: IDownLoadCallBack): OTAManager {
            if (mOTAManager == null) {
                synchronized(this) {
                    if (mOTAManager == null) {
                        return OTAManager(downloadCallback);
                    }
                }
            }
            return mOTAManager!!;
        }
    }


    /**
     * Read by every override below. Reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var otaStategy: OTAStategyImpl;

    @JvmField
    var btDeviceMode: BtDeviceMode = BtDeviceMode.NONE

    /**
     * Records the mode, then picks a strategy. SHANJING and JL use the objects returned by their
     * getInstance calls with the application context. EAR_PHONE builds a new strategy bound to
     * macAddress. Every other mode, NONE included, gets a fresh BluzOTAManagerImpl.
     */
    fun setDeviceMode(btDeviceMode: BtDeviceMode, context: Context, macAddress: String) {
        this.btDeviceMode = btDeviceMode;
        when (btDeviceMode) {
            BtDeviceMode.SHANJING -> {
                MVOTAAIManagerImpl.getInstance(context.applicationContext).apply {
                    otaStategy = this;
                    downloadCallback.downloadFireWare();
                }
            };
            BtDeviceMode.JL -> {
                JLOTAManagerImpl.getInstance(context.applicationContext).init().apply {
                    otaStategy = this;
                    downloadCallback.downloadFireWare();
                }
            };
            BtDeviceMode.EAR_PHONE -> {
                OpusOTAManagerImpl(context.applicationContext, macAddress).apply {
                    otaStategy = this;
                    downloadCallback.downloadFireWare();
                }
            }
            else -> {
                // The fallback starts at current version 0 with target version 1. It receives
                // whatever blueDeviceOperateCallback holds at this moment, which is null if the
                // setter was never called.
                BluzOTAManagerImpl(context.applicationContext).setCurrentFirmwareVersion(0).setUpgradeFirmwareVersion(1)
                    .apply {
                        this.setBlueDeviceOperateCallback(blueDeviceOperateCallback);
                        otaStategy = this;
                    }
            }

        }
    }

    private var blueDeviceOperateCallback: IBlueDeviceOperate? = null;
    fun setBlueDeviceOperateCallback(blueDeviceOperateCallback: IBlueDeviceOperate) {
        this.blueDeviceOperateCallback = blueDeviceOperateCallback;
    }

    /**
     * Lets a caller supply any strategy directly. As in the device-specific branches, it then
     * triggers the firmware download.
     */
    fun setOtaStategyImpl(otaStategy: OTAStategyImpl) {
        this.otaStategy = otaStategy
        downloadCallback.downloadFireWare();
    }

    override fun getUpdateTime(): String =
        otaStategy.getUpdateTime();

    override fun onStartOTA(callback: IUpgradeOTACallback) {
        otaStategy.onStartOTA(callback);
    }

    override fun setOTACallback(callback: IUpgradeOTACallback) {
        otaStategy.setOTACallback(callback);
    }

    override fun onReleaseOTA() {
        otaStategy.onReleaseOTA();
    }

    override fun onCancelOTA() {
        otaStategy.onCancelOTA();
    }

    override fun onReady() {
        otaStategy.onReady();
    }

    override fun setFirewirePath(path: String) {
        otaStategy.setFirewirePath(path);
    }
}

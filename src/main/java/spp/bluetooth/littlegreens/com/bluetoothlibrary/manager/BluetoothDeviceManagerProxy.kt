/*
 * Wraps one process-wide BluetoothDeviceManager behind a singleton proxy that connects devices,
 * tracks A2DP and SPP state, and passes manager callbacks on to app listeners. Construction calls
 * getBluetoothDeviceManager, which builds the shared manager once, makes this object its
 * connection-state listener, and registers a bond-state receiver. Connecting runs from
 * connectBTDevice through bonding when needed and the bond receiver to connectBluetoothDevice,
 * which picks HID, HFP or A2DP profiles by device model; connectSpp handles the SPP link on its
 * own. State callbacks update the A2DP fields, pick a speech mode on SPP connect, and reach the
 * single proxy listener before the listener list. An encryption check polls the device on a Timer
 * until the check-command listener reports success or the retries run out.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.manager

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

import com.lorsarex.logger.LogManager

import java.util.Timer
import java.util.TimerTask

import spp.bluetooth.jackwaiting.lib.extend.listeners.OnBluetoothDeviceCheckCommodListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceConnectionStateChangedListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceDiscoveryListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceGlobalUIChangedListener
import spp.bluetooth.jackwaiting.lib.listeners.OnBluetoothDeviceManagerReadyListener
import spp.bluetooth.jackwaiting.lib.managers.BluetoothDeviceManager
import spp.bluetooth.jackwaiting.lib.utils.ClsUtils
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBleWatches
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isBluetoothB612
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isEar_Phone
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isJieLi
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isLingXin
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMWHeadSet
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isMW_B2
import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.isShanjing
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.OTAManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.ota.strategy.impl.IDownLoadCallBack
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.SpeechManager
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.constant.BtDeviceMode
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.listener.VoiceStateListener

class BluetoothDeviceManagerProxy(context: Context) : OnBluetoothDeviceConnectionStateChangedListener {

    /**
     * Holds the application context rather than the one passed in, so this long-lived singleton
     * does not keep an Activity alive; it is used for the receiver, speech and OTA setup.
     */
    private var mContext: Context = context.applicationContext

    val context: Context
        get() = mContext

    private var currentDeviceMode: Int = 0

    private var bluetoothDeviceNameTypes: Int = 0
    private var sOnBluetoothDeviceManagerReadyListener: OnBluetoothDeviceManagerReadyListener? = null

    /**
     * Set false when the manager is built and true only when the manager's ready callback fires;
     * destory clears it again.
     */
    private var bluzManReady: Boolean = false
    /**
     * The device last given to setFocusBluetoothDevice; getConnectedDevice, checkSppConnectStatus
     * and initOta all read it, and initOta needs it to be non-null.
     */
    private var focusBluetoothDevice: BluetoothDevice? = null

    /**
     * True from a connectSpp call that starts a connection until the next connection-state
     * callback of any kind arrives.
     */
    private var connecting: Boolean = false
    private var discoverying: Boolean = false
    var targetDevice: BluetoothDevice? = null
        private set
    var targetDeviceName: String? = null
        private set
    /**
     * Assigned only when connectSpp finds the requested device already linked over SPP, so it must
     * be read through an isInitialized check.
     */
    private lateinit var connectedDevice: BluetoothDevice

    /**
     * Set by the A2DP connected state and cleared only when the manager reports no A2DP devices
     * left.
     */
    private var a2dpConnected: Boolean = false
    var a2dpDevice: BluetoothDevice? = null
        private set
    private var modifieds: Boolean = false
    private var mOnBluetoothDeviceCheckCommodListener: OnBluetoothDeviceCheckCommodListener? = null

    /**
     * Device whose bonding was started by connectBTDevice; the bond receiver matches addresses
     * against it to go on to connect. It is not cleared afterwards, so a later bond event for the
     * same device also starts a connection.
     */
    var createBondDevice: BluetoothDevice? = null

    //蓝牙耳机
    private var btDeviceMode = BtDeviceMode.NONE

    //startEncryptionCheck
    private var mEncryptionStatus = EncryptionStatus.INIT


    /**
     * INIT while a check is pending or none has run, SUCCESS once the device answers the success
     * command, FAIL once the timer has used up its retries.
     */
    enum class EncryptionStatus {
        INIT, SUCCESS, FAIL
    }


    /**
     * Its task runs on the Timer's own background thread, so endEncryptionCheck can be reached
     * from that thread as well as from the check-command callback.
     */
    private var encryptionCheckTimer: Timer? = null

    /**
     * Counts timer ticks of the running check; it goes back to 0 only when a check ends while a
     * timer is live.
     */
    private var encryptionCheckErrorCount = 0

    private val MAX_CheckErrorCount = 3


    private val MAC_ADDRESS_FILTER_PREFIX: String = ""

    /**
     * Duplicates are ignored on add; dispatch always iterates over a copy, so listeners may change
     * the list from inside a callback.
     */
    private val conStateListener = ArrayList<OnBluetoothDeviceConnectionStateChangedListener>()

    private val mDiscoveryListeners = ArrayList<OnBluetoothDeviceDiscoveryListener>()

    /**
     * One listener installed on the manager that forwards each discovery event to every registered
     * listener in list order. The list is iterated directly, so a callback must not add or remove
     * discovery listeners while it runs.
     */
    private val mDiscoveryListener = object : OnBluetoothDeviceDiscoveryListener {
        override fun onBluetoothDeviceDiscoveryFound(bluetoothDevice: BluetoothDevice) {
            for (onBluetoothDeviceDiscoveryListener in mDiscoveryListeners) {
                onBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFound(bluetoothDevice)
            }
        }

        override fun onBluetoothDeviceDiscoveryFinished() {
            for (onBluetoothDeviceDiscoveryListener in mDiscoveryListeners) {
                onBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryFinished()
            }
        }

        override fun onBluetoothDeviceDiscoveryStarted() {
            for (onBluetoothDeviceDiscoveryListener in mDiscoveryListeners) {
                onBluetoothDeviceDiscoveryListener.onBluetoothDeviceDiscoveryStarted()
            }
        }
    }

    /**
     * The manager is stored in the companion object, so it is built once per process and not once
     * per proxy; later calls return it unchanged. The connection, UI and ready listeners and the
     * check-command bridge are all attached before build() is called.
     */
    fun getBluetoothDeviceManager(): BluetoothDeviceManager {

        if (bluzDeviceMan == null) {

            Log.d("", "getBluetoothDeviceManager")
            bluzManReady = false
            bluzDeviceMan = BluetoothDeviceManager.getInstance(mContext)
            Log.d(TAG, "bluzDeviceMan = $bluzDeviceMan")
            bluzDeviceMan!!.setOnBluetoothDeviceConnectionStateChangedListener(this)
            bluzDeviceMan!!.setOnBluetoothDeviceGlobalUIChangedListener(globalUiChangedListener)
            bluzDeviceMan!!.setOnBluetoothDeviceManagerReadyListener(object : OnBluetoothDeviceManagerReadyListener {
                override fun onBluetoothDeviceManagerReady() {
                    Log.d("ManagerReady", "onBluetoothDeviceManagerReady")
                    sOnBluetoothDeviceManagerReadyListener?.onBluetoothDeviceManagerReady()
                    bluzManReady = true
                }
            })
            // Must come after bluzDeviceMan is assigned, because the bridge reaches the new
            // manager's button radio manager through it.
            setDeviceCheckCommodListener()
            bluzDeviceMan!!.build()

            // A failure to register the bond receiver is only logged; the manager is still
            // returned and bond-driven connecting simply does not happen.
            try {
                mContext.registerReceiver(mReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return bluzDeviceMan as BluetoothDeviceManager
    }

    fun setOnBluetoothDeviceManagerReadyListener(onBluetoothDeviceManagerReadyListener: OnBluetoothDeviceManagerReadyListener) {
        sOnBluetoothDeviceManagerReadyListener = onBluetoothDeviceManagerReadyListener
    }

    /**
     * Null is ignored. Only a listener not yet present causes the forwarding listener to be
     * installed and the discovery receiver registered, so each new listener registers the receiver
     * again. Needs the manager to exist, which the init block ensures.
     */
    fun addDiscoveryListener(onBluetoothDeviceDiscoveryListener: OnBluetoothDeviceDiscoveryListener?) {
        if (onBluetoothDeviceDiscoveryListener == null) {
            return
        }
        if (!mDiscoveryListeners.contains(onBluetoothDeviceDiscoveryListener)) {
            bluzDeviceMan!!.setOnBluetoothDeviceDiscoveryListener(mDiscoveryListener)
            bluzDeviceMan!!.registerDiscoveryReceiver()
            mDiscoveryListeners.add(onBluetoothDeviceDiscoveryListener)
        }
    }

    /**
     * The discovery receiver is unregistered as soon as the list is empty after a removal, even
     * when the removed listener had never been added.
     */
    fun removeDiscoveryListener(onBluetoothDeviceDiscoveryListener: OnBluetoothDeviceDiscoveryListener?) {
        if (onBluetoothDeviceDiscoveryListener == null) {
            return
        }
        mDiscoveryListeners.remove(onBluetoothDeviceDiscoveryListener)
        if (mDiscoveryListeners.isEmpty()) {
            bluzDeviceMan!!.unRegisterDiscoverReceiver()
        }
    }

    /**
     * Both SPP data listener calls do nothing while the manager is null.
     */
    fun registerOnSppDataReceiveListener(onSppDataReceiveListener: BluetoothDeviceManager.OnSppDataReceiveListener) {

        bluzDeviceMan?.addSppDataReceiveListener(onSppDataReceiveListener)

    }

    fun unregisterOnSppDataReceiveListener(onSppDataReceiveListener: BluetoothDeviceManager.OnSppDataReceiveListener) {
        bluzDeviceMan?.removeSppDataReceiveListener(onSppDataReceiveListener)

    }


    private val discoveryListener: OnBluetoothDeviceDiscoveryListener = object : OnBluetoothDeviceDiscoveryListener {
        override fun onBluetoothDeviceDiscoveryFinished() {
            discoverying = false
            if (targetDevice == null && !isConnected) {
                bluzDeviceMan!!.bluetoothDeviceConnectedA2dp
            }
            if (remoteDiscoveryListener != null) {
                remoteDiscoveryListener!!.onBluetoothDeviceDiscoveryFinished()
            }
        }

        override fun onBluetoothDeviceDiscoveryFound(device: BluetoothDevice) {
            Log.i("bluetooth", device.name + "," + device.address)

            targetDevice = device
            if (bluzDeviceMan!!.bluetoothDeviceConnectedA2dp == null) {
                targetDeviceName = device.name
            }
            if (remoteDiscoveryListener != null) {
                remoteDiscoveryListener!!.onBluetoothDeviceDiscoveryFound(device)
            }
        }

        override fun onBluetoothDeviceDiscoveryStarted() {
            discoverying = true
            targetDevice = null

            if (remoteDiscoveryListener != null) {
                remoteDiscoveryListener!!.onBluetoothDeviceDiscoveryStarted()
            }
        }
    }

    private var remoteDiscoveryListener: OnBluetoothDeviceDiscoveryListener? = null

    private val globalUIChangedListeners = ArrayList<OnBluetoothDeviceGlobalUIChangedListener>()

    /**
     * Registered with the manager in getBluetoothDeviceManager; every callback body is empty, so
     * button events for music, channel and seeking arrive here and are dropped.
     */
    private val globalUiChangedListener = object : OnBluetoothDeviceGlobalUIChangedListener {
        override fun onBluetoothDeviceOpenApplication() {
        }

        override fun onBluetoothDeviceMusicPre() {
        }

        override fun onBluetoothDeviceMusicNext() {
        }

        override fun onBluetoothDeviceChannelPre() {
        }

        override fun onBluetoothDeviceChannelNext() {
        }

        override fun onBluetoothDeviceSeekToStop() {
        }

        override fun onBluetoothDeviceSeekToStart() {
        }
    }
    var onConnectionStateChangedProxyListener: OnBluetoothDeviceConnectionStateChangedProxyListener? = null

    val isConnecting: Boolean
        get() = connecting


    /**
     * Continues the flow started by connectBTDevice. Example: connectBTDevice(X) with X unbonded
     * sets createBondDevice to X and calls createBond; when a broadcast later reports X as
     * BOND_BONDED with the same address, connectBluetoothDevice(X) runs. Bond events for other
     * devices are ignored.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                if (device != null) {
                    if (device.bondState == BluetoothDevice.BOND_BONDED && createBondDevice != null && createBondDevice?.address == device.address) {
                        connectBluetoothDevice(device)
                    }
                }

            }
        }
    }

    // 监听器和广播接收器都已创建后再初始化管理器
    init {
        getBluetoothDeviceManager()
    }

    /**
     * Single-slot listener set through setBluetoothOnConnectionStateChangedProxyListener; it
     * receives each state change and each once-callback before the registered listener list does.
     */
    interface OnBluetoothDeviceConnectionStateChangedProxyListener {
        fun onConnectionStateChangedOnce(bluetoothDevice: BluetoothDevice, state: Int)
        fun onStateChangedProxyListener(devices: List<BluetoothDevice>, state: Int)

    }


    val CONN_STATE_START = -1
    val NO_DISCOVERY_DEVICE = -2
    val REPLAY_CONTENT_DEVICE = -3


    /**
     * Both getters throw if the manager has not been built.
     */
    val isSPPConnect: Boolean
        get() = bluzDeviceMan!!.isSppConnected

    val sppDevice: BluetoothDevice
        get() = bluzDeviceMan!!.bluetoothDeviceConnected

    /**
     * Cancels discovery first, then bonds an unbonded device through ClsUtils or connects profiles
     * at once. Unlike connectBTDevice it does not set createBondDevice, so the bond receiver does
     * not follow up with a connection for a device bonded here.
     */
    fun connectDevice(device: BluetoothDevice) {
        bluzDeviceMan?.cancelDiscovery()
        if (device.bondState == BluetoothDevice.BOND_NONE) {
            try {
                Log.e("kiwi_log", "createBond " + device.name)
                ClsUtils.createBond(device.javaClass, device)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            connectBluetoothDevice(device)
        }
    }

    /**
     * Profiles are chosen by model checks, first match wins: watches get HID only, MW_B2 gets HID
     * and HFP, and every other device gets A2DP, with HFP added for MW headsets and B612 devices.
     * Every call is skipped while the manager is null.
     */
    fun connectBluetoothDevice(device: BluetoothDevice) {
        if (isBleWatches(device)) {
            bluzDeviceMan?.connectHid(device)
        } else if (isMW_B2(device)) {
            bluzDeviceMan?.connectHid(device)
            bluzDeviceMan?.connectHfp(device)
        } else {

            bluzDeviceMan?.connectA2dp(device)
            if (isMWHeadSet(device) || isBluetoothB612(device)) {
                bluzDeviceMan?.connectHfp(device)

            }
        }
    }


    /**
     * Null is ignored. An unbonded device is bonded with the platform createBond and remembered in
     * createBondDevice, and the bond receiver connects it later; a bonded or bonding device goes
     * straight to connectBluetoothDevice.
     */
    fun connectBTDevice(bluetoothDevice: BluetoothDevice?) {
        if (bluetoothDevice == null)
            return

        LogManager.i(TAG, "connectBTDevice bluetoothDevice.bondState = " + bluetoothDevice.bondState)
        if (bluetoothDevice.bondState == BluetoothDevice.BOND_NONE) {
            createBondDevice = bluetoothDevice
            bluetoothDevice.createBond()
        } else {
            connectBluetoothDevice(bluetoothDevice)
        }
    }

    @Deprecated("This function is deprecated, use === getBlueDeviceStateCallBack", replaceWith = ReplaceWith("getBlueDeviceStateCallBack"))
    fun getA2dpConnectState() {
        getBlueDeviceStateCallBack()
    }

    /**
     * Returns -1 when the manager has not been built, otherwise the manager's own value.
     */
    fun getHfpConnectState(): Int {
        return bluzDeviceMan?.hfpConnectState ?: -1


    }

    fun connectHfp(bluetoothDevice: BluetoothDevice) {
        bluzDeviceMan?.connectHfp(bluetoothDevice)
    }

    fun disconnectHfp(bluetoothDevice: BluetoothDevice) {
        bluzDeviceMan?.disconnectHfp(bluetoothDevice)
    }

    /**
     * Returns false for a null device or a missing manager, otherwise the manager's result.
     */
    fun disconnectHid(bluetoothDevice: BluetoothDevice?): Boolean {
        if (bluetoothDevice == null)
            return false
        return bluzDeviceMan?.disconnectHid(bluetoothDevice) ?: false
    }

    val isHfpConnect: Boolean
        get() = bluzDeviceMan?.isHfpConnect ?: false

    /**
     * Returns the focus device, not connectedDevice or a2dpDevice.
     */
    fun getConnectedDevice(): BluetoothDevice? {
        return focusBluetoothDevice
    }

    /**
     * 蓝牙耳机连接state
     * @return
     */
    val isConnected: Boolean
        get() {
            // True when A2DP is up, or when HID is connected and any HID device is an MW_B2; other
            // HID devices do not count. The HID branch needs a built manager.
            if (a2dpConnected) {
                return true
            } else if (bluzDeviceMan!!.isHidConnect) {
                for (bluetoothDevice in bluzDeviceMan!!.hidDevice) {
                    if (isMW_B2(bluetoothDevice)) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Asks the manager directly and returns false before the manager exists.
     */
    fun isDiscoverying(): Boolean {
        return bluzDeviceMan?.isDiscovering ?: false
    }

    private fun connect() {
        notifyConntectionStateChanged(ArrayList<BluetoothDevice>(), CONN_STATE_START)
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    fun addOnBluetoothDeviceConnectionStateChangedListener(listener: OnBluetoothDeviceConnectionStateChangedListener?) {
        if (listener == null) {
            return
        }
        if (!conStateListener.contains(listener)) {
            conStateListener.add(listener)
        }
    }

    fun removeOnBluetoothDeviceConnectionStateChangedListener(listener: OnBluetoothDeviceConnectionStateChangedListener?) {
        if (listener == null) {
            return
        }
        conStateListener.remove(listener)
    }

    fun setOnBluetoothDeviceCheckCommodListener(listener: OnBluetoothDeviceCheckCommodListener) {
        mOnBluetoothDeviceCheckCommodListener = listener

    }

    /**
     * Passes check-command events from the manager's button radio manager to the external listener
     * and drives the encryption check: a good decode is answered with checkCommondSuccess, and the
     * device's reply to that ends the check with SUCCESS.
     */
    private fun setDeviceCheckCommodListener() {
        bluzDeviceMan!!.bluetoothDeviceButtonRadioManager.setOnBluetoothDeviceCheckCommodListener(object : OnBluetoothDeviceCheckCommodListener {
            override fun decodeCommondException() {
                mOnBluetoothDeviceCheckCommodListener?.decodeCommondException()
            }

            override fun decodeCheckCommondResult(random: Int, decodeResult: Boolean) {
                // A failed decode is only reported onward; a running timer keeps retrying until it
                // gives up.
                if (decodeResult)
                    bluzDeviceMan!!.bluetoothDeviceButtonRadioManager.checkCommondSuccess()
                mOnBluetoothDeviceCheckCommodListener?.decodeCheckCommondResult(random, decodeResult)

            }

            override fun checkCommondSuccessResponse() {
                mOnBluetoothDeviceCheckCommodListener?.checkCommondSuccessResponse()
                endEncryptionCheck(EncryptionStatus.SUCCESS)

            }
        })
    }

    interface ConnectionListener {
        fun onConnectStateChanged(state: Int)
    }

    /**
     * The listeners are copied once. A listener added during dispatch is not called in this round.
     */
    private fun notifyConntectionStateChanged(devices: List<BluetoothDevice>, state: Int) {
        for (listener in ArrayList(conStateListener)) {
            listener.onBluetoothDeviceConnectionStateChanged(devices, state)
        }
    }

    /**
     * connectedDevice is assigned only by connectSpp's already-connected branch. Before that
     * branch has run, the A2DP device is disconnected instead, if there is one.
     */
    fun disconnected() {
        if (bluzDeviceMan != null && isConnected) {
            val device = if (::connectedDevice.isInitialized) connectedDevice else a2dpDevice
            if (device != null) {
                bluzDeviceMan!!.disconnect(device)
            }
        }
    }

    fun disconnectSpp() {
        // Guarded by isConnected, which reflects A2DP or an MW_B2 over HID rather than the SPP
        // link itself.
        if (bluzDeviceMan != null && isConnected) {
            bluzDeviceMan!!.disconnectSpp()
        }
    }

    fun disconnectAllConnected() {
        // Runs only while A2DP is marked connected, passing the current A2DP device to the
        // manager.
        if (bluzDeviceMan != null && a2dpConnected) {
            bluzDeviceMan!!.disconnectAllConnected(a2dpDevice)
        }
    }


    /**
     * Gets every state from the manager. It updates the A2DP fields or starts speech on SPP, then
     * informs the proxy listener, clears connecting for any state, and finally notifies the
     * registered listeners.
     */
    override fun onBluetoothDeviceConnectionStateChanged(devices: List<BluetoothDevice>, state: Int) {

        Log.i(TAG, "onStateChanged: $devices,$state")
        when (state) {
            // A2DP 断开
            BluetoothDeviceManager.A2DP_BASE_STATE + 2 -> {
                val connectA2dpDevices = bluzDeviceMan!!.connectA2dpDevices
                // Clears the flags only when the manager reports a non-null, empty list, so with
                // two headsets connected and one dropping, a2dpConnected stays true and a2dpDevice
                // keeps its value.
                if (connectA2dpDevices != null && connectA2dpDevices.size == 0) {
                    a2dpConnected = false
                    a2dpDevice = null
                }
            }
            // A2DP 已连接
            BluetoothDeviceManager.A2DP_BASE_STATE -> {
                a2dpConnected = true
                // Takes the first device, so this state needs a non-empty list.
                a2dpDevice = devices[0]
            }
            // 根据设备类型初始化语音
            BluetoothDeviceManager.SPP_BASE_STATE -> {
                // Model checks run in order and the first match sets the speech mode; a device
                // matching none gets BtDeviceMode.NONE. An SPP state with an empty list leaves
                // speech as it was.
                if (devices.size != 0) {
                    val device = devices[0]
                    when {
                        isShanjing(device) -> initSpeech(BtDeviceMode.SHANJING)
                        isJieLi(device) -> initSpeech(BtDeviceMode.JL)
                        isLingXin(device) -> initSpeech(BtDeviceMode.LX)
                        isEar_Phone(device) -> initSpeech(BtDeviceMode.EAR_PHONE)
                        else -> initSpeech(BtDeviceMode.NONE)
                    }
                }
            }
        }
        if (onConnectionStateChangedProxyListener != null) {
            onConnectionStateChangedProxyListener!!.onStateChangedProxyListener(devices, state)
        }
        // Reset for every state, including ones this method otherwise ignores.
        connecting = false
        notifyConntectionStateChanged(devices, state)
    }

    fun setBluetoothOnConnectionStateChangedProxyListener(bluetoothOnConnectionStateChangedProxyListener: OnBluetoothDeviceConnectionStateChangedProxyListener?) {
        onConnectionStateChangedProxyListener = bluetoothOnConnectionStateChangedProxyListener
    }

    /**
     * The proxy listener is called first, then a copy of the registered listeners.
     */
    override fun onConnectionStateChangedOnce(bluetoothDevice: BluetoothDevice, state: Int) {
        if (onConnectionStateChangedProxyListener != null) {
            onConnectionStateChangedProxyListener!!.onConnectionStateChangedOnce(bluetoothDevice, state)
        }
        for (listener in ArrayList(conStateListener)) {
            listener.onConnectionStateChangedOnce(bluetoothDevice, state)
        }
    }

    fun removeOnBluetoothDeviceConnectionStateChangedProxyListener() {
        onConnectionStateChangedProxyListener = null
    }

    fun addOnBluetoothDeviceGlobalUIChangedListener(listener: OnBluetoothDeviceGlobalUIChangedListener) {
        if (!globalUIChangedListeners.contains(listener)) {
            globalUIChangedListeners.add(listener)
        }
    }

    fun removeOnBluetoothDeviceGlobalUIChangeListener(listener: OnBluetoothDeviceGlobalUIChangedListener) {
        globalUIChangedListeners.remove(listener)
    }

    /**
     * Clears the listeners and the ready flag, stops discovery, unregisters the bond receiver,
     * releases the manager and then ends the process with System.exit(0), so no code after this
     * call runs.
     */
    fun destory() {
        conStateListener.clear()
        bluzManReady = false
        remoteDiscoveryListener = null

        if (bluzDeviceMan!!.isDiscovering) {
            bluzDeviceMan!!.cancelDiscovery()
        }
        Log.d("ManagerProxy", "bluzDeviceMan.release();")
        try {
            mContext.unregisterReceiver(mReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        bluzDeviceMan!!.release()
        System.exit(0)//结束进程
    }


    /**
     * Returns true only when the manager's SPP device already has the requested address;
     * connecting is then cleared and connectedDevice recorded. Otherwise it starts a connection
     * and returns false. Example: linked to device A, connectSpp(A) returns true at once, while
     * connectSpp(B) returns false and the outcome comes later through
     * onBluetoothDeviceConnectionStateChanged.
     */
    fun connectSpp(device: BluetoothDevice): Boolean {
        Log.d(TAG, "connectSpp :: isInit : $bluzManReady,connecting:$connecting, device : $device")
        connecting = true
        // Also builds the manager if it does not exist yet.
        bluzDeviceMan = getBluetoothDeviceManager()
        val bluetoothDevice = bluzDeviceMan!!.bluetoothDeviceConnected
        if (bluetoothDevice?.address != null && bluetoothDevice.address == device.address) {
            connecting = false
            connectedDevice = device
            return true
        } else {
            Log.i(TAG, "开始执行连接")
            bluzDeviceMan!!.connectSpp(device)
            return false
        }
    }

    /**
     * Stores the device here and hands it to the manager; needs a built manager.
     */
    fun setFocusBluetoothDevice(device: BluetoothDevice) {
        Log.d(TAG, "setFocusBluetoothDevice $device")
        focusBluetoothDevice = device
        bluzDeviceMan!!.setFocusBluetoothDevice(device)
    }

    /**
     * Sends the stored focus device to the manager again; with none stored it only logs.
     */
    fun checkSppConnectStatus() {

        if (focusBluetoothDevice != null) {
            setFocusBluetoothDevice(focusBluetoothDevice!!)
        } else {
            Log.e(TAG, "focusBluetoothDevice == null")
        }
    }


    fun getFocusBluetoothDevice() : BluetoothDevice?{
            return focusBluetoothDevice
    }

    /**
     * The deprecated getA2dpConnectState forwards here; needs a built manager.
     */
    fun getBlueDeviceStateCallBack() {
        bluzDeviceMan!!.getBlueDeviceStateCallBack()
    }


    /**
     *语音初始化
     */


    fun initSpeech(deviceMode: BtDeviceMode) {

        // The mode is stored before speech starts, so initOta later uses the mode of the last SPP
        // connection.
        btDeviceMode = deviceMode
        SpeechManager.initSpeech(deviceMode, mContext)
    }

    fun setVoiceStateListener(voiceStateListener: VoiceStateListener) {
        SpeechManager.setVoiceStateListener(voiceStateListener)
    }

    /**
     * 初始化ota，返回otamanager
     * @return otaMgr
     */
    fun initOta(callback: IDownLoadCallBack): OTAManager {
        // Throws when no focus device is set; the mode passed is BtDeviceMode.NONE until an SPP
        // connection has chosen one.
        val ota = OTAManager.getInstance(callback)
        ota.setDeviceMode(btDeviceMode, mContext, focusBluetoothDevice!!.address)

        return ota
    }

    /*****************启动加密检测------------------------------------------------ */
    fun startEncryptionCheck() {
        // Status goes back to INIT and the first inquiry is sent at once, before any timer tick.
        mEncryptionStatus = EncryptionStatus.INIT
        bluzDeviceMan!!.bluetoothDeviceButtonRadioManager.inquireCheckCommond()

        // Any earlier timer is cancelled so that only one check loop runs.
        if (encryptionCheckTimer != null) {
            encryptionCheckTimer?.cancel()

            encryptionCheckTimer = null

        }

        encryptionCheckTimer = Timer()
        encryptionCheckTimer!!.schedule(object : TimerTask() {
            override fun run() {
                encryptionCheckErrorCount++
                Log.d(TAG, "encryptionCheckErrorCount:$encryptionCheckErrorCount")

                // Timeline: ticks at 3 s, 6 s and 9 s raise the count to 1, 2 and 3 and each sends
                // the inquiry again; the tick at 12 s makes it 4, above MAX_CheckErrorCount, and
                // ends with FAIL. That is at most four inquiries unless success arrives first.
                if (encryptionCheckErrorCount <= MAX_CheckErrorCount) {
                    //发指令问蓝牙设备是否支持加密
                    bluzDeviceMan!!.bluetoothDeviceButtonRadioManager.inquireCheckCommond()
                } else {
                    //超过三次终端检测

                    endEncryptionCheck(EncryptionStatus.FAIL)
                }
            }
        }, 3000, 3000)

    }

    /**
     * Records the final status, then stops the timer and resets the counter; with no timer
     * running, as after startOldCheck, only the status changes.
     */
    private fun endEncryptionCheck(encryptionStatus: EncryptionStatus) {
        Log.d(TAG, "endEncryptionCheck encryptionStatus:$encryptionStatus")

        mEncryptionStatus = encryptionStatus
        if (encryptionCheckTimer != null) {
            encryptionCheckTimer?.cancel()
            encryptionCheckTimer = null
            encryptionCheckErrorCount = 0
        }

    }
    
    /**
     * Uses the manager's setDeviceCheck instead of the inquiry and starts no timer, so the status
     * stays INIT unless the success response arrives.
     */
    fun startOldCheck(){
        mEncryptionStatus = EncryptionStatus.INIT
        bluzDeviceMan!!.bluetoothDeviceButtonRadioManager.setDeviceCheck()
    }

    /**
     * INIT until a check has ended.
     */
    fun getEncryptionStatus() = mEncryptionStatus

    /**
     * Holds the process-wide proxy and the shared manager. getInstance creates the proxy with the
     * application context on its first call, and instance returns null until then.
     */
    companion object {
        private var proxy: BluetoothDeviceManagerProxy? = null
        private var bluzDeviceMan: BluetoothDeviceManager? = null
        val TAG: String = "BluetoothDeviceManager"
        fun getInstance(context: Context): BluetoothDeviceManagerProxy {
            if (proxy == null) {
                proxy = BluetoothDeviceManagerProxy(context.applicationContext)
            }
            return proxy as BluetoothDeviceManagerProxy
        }

        val instance: BluetoothDeviceManagerProxy?
            get() = proxy
    }
}

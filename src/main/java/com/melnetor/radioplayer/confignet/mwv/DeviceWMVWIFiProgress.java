/*
 * Runs the Wi-Fi network-setup screen for one device type. It passes the router name and password
 * from its arguments to ConfigNetManager, then maps that manager's progress and failure callbacks
 * onto a set of overlay layouts. When the manager reports a device URL, the fragment saves the
 * Wi-Fi password and searches for that URL on a background thread. DeviceCtrlManager's online
 * callback is matched against the name saved at Bluetooth connection; a match marks success and
 * starts a countdown that finishes the activity. The EventBus, ConfigNetManager and
 * DeviceCtrlManager listeners registered while the view is created are all removed in onDestroy.
 */
package com.melnetor.radioplayer.confignet.mwv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.confignet.ConfigNetManager;
import com.melnetor.radioplayer.confignet.ConfigType;
import com.melnetor.radioplayer.confignet.DeviceType;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.listener.IConfigNetListener;
import com.melnetor.radioplayer.confignet.widget.WifiListPopupWindow;
import com.eldavan.melnetor.device.DeviceManager;
import com.evdelix.listeners.OnDeviceCallBackListener;
import com.evdelix.manager.DeviceCtrlManager;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnDeviceCallBackListener so DeviceCtrlManager can deliver online and offline notices;
 * it registers itself in onViewCreated and unregisters in onDestroy.
 */
public class DeviceWMVWIFiProgress extends BaseLazyFragment implements OnDeviceCallBackListener {


    /*默认首页*/
    private TextView deviceConfigNext, deviceConfigReSet;
    /*配网进度*/
    private ProgressBar deviceConfigProgress;
    private TextView deviceConfigProgressText;


    private TextView deviceConfigTextInfo;


    private RelativeLayout layoutDeviceConfigProgress, layoutConfigConnectBTFailure;
    private TextView deviceConfigSet;
    private RelativeLayout layoutConfigConnectSuccess;
    private RelativeLayout layoutConfigSearchDeviceFailure;
    private TextView configSuccessCountDown;
    private TextView deviceConfigInfo;
    private ImageView deviceTypeView;


    private WifiListPopupWindow mListPopupWindow;
    private Dialog mWifiDialog;


    private EditText reConnectWiFiName, reConnectWiFiPWD;


    /**
     * These five codes are what showConfigViewType receives, but its switch tests the literal
     * numbers 1 to 5, so renumbering a constant means changing the matching case there too.
     */
    private final int connectBTFailure = 1;
    private final int connectReConnect = 2;
    private final int connectWiFi = 3;
    private final int connectWiFiSuccess = 4;
    private final int WiFiSearchDeviceFailure = 5;


    private TextView reConnectSet;

    /**
     * Filled from the fragment arguments, then replaced by whatever the user enters in the retry
     * dialog, so later saves and retries use the latest values.
     */
    private String wifiName;
    private String wifiPWD;
    /**
     * Raw Bluetooth device name from onConfigNetBtConnected; onDeviceOnLine only reports success
     * for an online UID that contains this text.
     */
    private String deviceUID;

    /**
     * True while the retry dialog's password field is masked; the eye button flips it together
     * with the transformation method.
     */
    private boolean isHide = false;

    /*连接成功后倒计时跳转*/
    private volatile int mJumpCount = 5;
    /**
     * Both the guard against starting a second timer and the loop condition of the running one; it
     * is cleared in onDestroy, in the stop dialog, when the count reaches 1, or when the fragment
     * is no longer added.
     */
    private volatile boolean isStartCountDown = false;


    /**
     * When true, back presses go straight to the base class handler and skip the stop-confirmation
     * logic.
     */
    private boolean isKeyBack = false;


    /*配网进度*/
    private int configProgress = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for the same fragment, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            // These keys must match the ones the caller puts in the arguments bundle; with no
            // bundle both values stay null.
            wifiName = getArguments().getString("net_config_wifi_name");
            wifiPWD = getArguments().getString("nnet_config_wifi_pwd");
        }
        return inflater.inflate(R.layout.layout_config_wifi_device_mwv_progress, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initViewClickListeners();
        // Registering here means online notices can arrive before any setup starts; onDeviceOnLine
        // ignores them until deviceUID has been set.
        DeviceCtrlManager.getInstance().setDeviceListener(this);
    }


    private void initViews(View view) {

        deviceConfigNext = view.findViewById(R.id.device_config_progress_next);
        deviceConfigReSet = view.findViewById(R.id.device_config_progress_reset);

        deviceConfigProgress = view.findViewById(R.id.device_config_progress);
        layoutDeviceConfigProgress = view.findViewById(R.id.layout_device_config_progress);
        deviceConfigProgressText = view.findViewById(R.id.device_config_progress_text);

        deviceConfigTextInfo = view.findViewById(R.id.device_config_progress_text_info);

        layoutConfigConnectBTFailure = view.findViewById(R.id.layout_config_connect_bt_failure);
        deviceConfigSet = view.findViewById(R.id.device_config_set);

        layoutConfigConnectSuccess = view.findViewById(R.id.layout_config_connect_success);
        layoutConfigSearchDeviceFailure = view.findViewById(R.id.layout_config_search_device_failure);

        configSuccessCountDown = view.findViewById(R.id.device_config_success_countdown);
        deviceTypeView = view.findViewById(R.id.device_progress_config_type_view);
        deviceConfigInfo = view.findViewById(R.id.device_config_info);
        // The selected state acts as the Next button's enabled flag: the click handler ignores
        // taps until it is true, and the delayed runnable below sets it after 2000 ms.
        deviceConfigNext.setSelected(false);

        /*初始化配网设备*/
        ConfigNetManager.getInstance(getContext()).initType(ConfigType.ConfigWifi, DeviceType.MW_X_4G);
        // Failure and progress callbacks hop to the UI thread through runOnUiThread, and only
        // while an activity is attached; the Bluetooth, URL and ICCID callbacks run on whatever
        // thread the manager calls them from.
        ConfigNetManager.getInstance(getContext()).setConfigNetListener(new IConfigNetListener() {
            @Override
            public void onConfigNetSuccess() {
                LogUtil.d("配网成功啦啦啦拉拉啦啦啦啦=======>");

            }

            @Override
            public void onConfigNetFailed(int index) {
                LogUtil.d("连接失败处理类型:" + index);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Index 0 or 1 shows the Bluetooth failure panel, 3 or 6 the search
                        // failure panel, and 5 opens the retry dialog; any other index, such as 2
                        // or 4, changes nothing on screen.
                        switch (index) {
                            case 0:
                            case 1:
                                /*蓝牙连接失败*/
                                showConfigViewType(connectBTFailure);
                                break;
                            case 3:
                            case 6:
                                showConfigViewType(WiFiSearchDeviceFailure);
                                break;

                            case 5:
                                // Setting Next selected here also leaves it usable if the user
                                // dismisses the retry dialog.
                                deviceConfigNext.setSelected(true);
                                showRetryDialog();
                                break;
                        }

                    });

                }


            }

            @Override
            public void onConfigNetProgress(int progress) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        LogUtil.d("配网进度progress:" + progress);
                        configProgress = progress;
                        deviceConfigProgress.setProgress(progress);
                        deviceConfigProgressText.setText(progress + "%");
                        // Only values strictly above 20 switch the status text to the Wi-Fi stage;
                        // for example 20 keeps the Bluetooth text and 21 switches it. Later
                        // updates reapply the same text.
                        if (progress > 20) {
                            showConfigViewType(connectWiFi);
                        }
                    });

                }


            }

            @Override
            public void onConfigNetBtConnected(String deviceName) {
                // Stored unchanged, before any prefix swap, because the online match compares
                // against the raw name.
                deviceUID = deviceName;
                // A name with "AS0" is saved with its "AS0_" prefix swapped for "LorsaRex_". A
                // name already holding "LorsaRex" is saved as it is. Any other name keeps the
                // subscribe ID unchanged, though a later ICCID callback may overwrite it.
                if (deviceName.contains("AS0")) {
                    String subScribeID = deviceName.replace("AS0_", "LorsaRex_");
                    LogUtil.d("连接设备的deviceID:" + subScribeID);
                    PreferenceUtils.getInstance(getContext()).set4GSubscribeID(subScribeID);
                } else if (deviceName.contains("LorsaRex")) {
                    PreferenceUtils.getInstance(getContext()).set4GSubscribeID(deviceName);
                }
                // Every Bluetooth connection report also tells DeviceManager to disconnect its
                // MQTT service, whatever the device name is.
                DeviceManager.getInstance().setMQTTServiceDisConnect();
            }

            /**
             * 按设备的deviceUrl搜索该设备
             */
            @Override
            public void onConfigNetDeviceUrl(String deviceUrl) {
                LogUtil.d("WMV-连接设备的deviceUrlBBBBB:" + deviceUrl);
                /*保存当前wifi密码*/
                PreferenceUtils.getInstance(getActivity()).putWiFiPwd(wifiName, wifiPWD);
                searchDevice(deviceUrl);
            }

            @Override
            public void onConfigNetIccid(String iccid) {
                LogUtil.d("连接设备的iccid======BBBB:" + iccid);
                // Runs after or instead of the name-based save in onConfigNetBtConnected, so the
                // ICCID replaces any subscribe ID taken from the name.
                PreferenceUtils.getInstance(getContext()).set4GSubscribeID(iccid);
            }
        });


        // The Handler binds to the main looper because initViews runs from onViewCreated on the UI
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                deviceConfigNext.setSelected(true);
            }
        }, 2000);


    }


    private void initViewClickListeners() {

        // Clearing the selection after starting stops a second tap from launching a parallel setup
        // run.
        deviceConfigNext.setOnClickListener(view -> {
            if (deviceConfigNext.isSelected()) {
                startToConnectNet();
                deviceConfigNext.setSelected(false);
            } else {
                LogUtil.d("处于不可点击的状态=================>");
            }
        });


        deviceConfigSet.setOnClickListener(view -> {
            // Opens the system location settings, offered from the Bluetooth failure panel.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
        });

        deviceConfigReSet.setOnClickListener(view -> {
            LogUtil.d("重新设置");
            // The same button does two jobs, chosen by its current text: the "connect again" label
            // restarts setup, and the confirm label, set by the success and search failure states,
            // posts the finish event and closes the activity.
            if (deviceConfigReSet.getText().equals(getString(R.string.device_config_progress_connect_again))) {
                showConfigViewType(connectReConnect);
                startToConnectNet();
            } else if (deviceConfigReSet.getText().equals(getString(R.string.confirm))) {
                LogUtil.d("确认啦啦啦啦啦");
                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });


    }


    /**
     * 开始连接网络
     */
    private void startToConnectNet() {
        LogUtil.d("配网路由器名称:" + wifiName);
        LogUtil.d("配网路由器密码:" + (TextUtils.isEmpty(wifiPWD) ? "" : "******"));
        // The progress layout is shown before config is called, so that early progress callbacks
        // update a visible bar.
        layoutDeviceConfigProgress.setVisibility(View.VISIBLE);
        ConfigNetManager.getInstance(getContext()).config(wifiName, wifiPWD);
    }


    /**
     * 显示配置结果
     */
    private void showConfigViewType(int type) {
        // Case 1 leaves Next selected so the user can start again. Case 2 reverses the failure
        // panel. Case 3 changes only the status text. Cases 4 and 5 hide Next and turn the reset
        // button into a confirm button.
        switch (type) {
            case 1:
                /*蓝牙连接失败*/
                deviceConfigTextInfo.setText(getString(R.string.device_config_progress_connect_failure));
                layoutConfigConnectBTFailure.setVisibility(View.VISIBLE);
                layoutDeviceConfigProgress.setVisibility(View.GONE);
                deviceConfigReSet.setVisibility(View.VISIBLE);
                deviceConfigNext.setSelected(true);
                break;
            case 2:
                /*重新配网*/
                layoutConfigConnectBTFailure.setVisibility(View.GONE);
                layoutDeviceConfigProgress.setVisibility(View.VISIBLE);
                deviceConfigNext.setSelected(false);
                deviceConfigReSet.setVisibility(View.GONE);
                deviceConfigTextInfo.setText(getString(R.string.device_config_progress_connect_bt));
                break;
            case 3:
                /*连接wifi*/
                deviceConfigTextInfo.setText(getString(R.string.device_config_progress_connect_wifi));
                break;
            case 4:
                /*连接成功*/
                layoutConfigConnectSuccess.setVisibility(View.VISIBLE);
                layoutDeviceConfigProgress.setVisibility(View.GONE);
                /*确认按钮*/
                deviceConfigReSet.setText(R.string.confirm);
                deviceConfigReSet.setVisibility(View.VISIBLE);
                deviceConfigNext.setVisibility(View.INVISIBLE);
                break;
            case 5:
                /*搜索设备失败*/
                layoutConfigSearchDeviceFailure.setVisibility(View.VISIBLE);
                deviceConfigNext.setVisibility(View.INVISIBLE);
                layoutDeviceConfigProgress.setVisibility(View.GONE);
                /*确认按钮*/
                deviceConfigReSet.setVisibility(View.VISIBLE);
                deviceConfigReSet.setText(R.string.confirm);

                deviceConfigNext.setSelected(true);


                break;

        }
    }


    /**
     * 配网失败重试接口
     */
    public void showRetryDialog() {
        // A new dialog is built on each call and replaces the one held in mWifiDialog, so every
        // retry starts from a fresh layout.
        View localView = View.inflate(getActivity(), R.layout.layout_device_config_progress_reconfig, null);

        mWifiDialog = new Dialog(getActivity(), R.style.detail_dialog);
        mWifiDialog.setContentView(localView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initReConnectViews(localView);
        WindowManager.LayoutParams localLayoutParams = mWifiDialog.getWindow().getAttributes();
        // The dialog takes 80% of the display width; for example, a 1080-pixel display gives a
        // width of 864, truncated to an int.
        localLayoutParams.width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        localLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The edited attributes are applied through onWindowAttributesChanged before the dialog is
        // shown.
        mWifiDialog.onWindowAttributesChanged(localLayoutParams);
        mWifiDialog.setCanceledOnTouchOutside(true);
        mWifiDialog.show();
    }


    private void initReConnectViews(View view) {


        reConnectWiFiName = view.findViewById(R.id.device_reconnect_name);
        reConnectWiFiPWD = view.findViewById(R.id.device_reconnect_pwd);
        reConnectSet = view.findViewById(R.id.device_config_progress_wifi_reset);

        // The field starts masked, so isHide is set to true to keep the eye toggle in step.
        reConnectWiFiPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHide = true;
        reConnectWiFiPWD.setFocusable(true);
        reConnectWiFiPWD.requestFocus();

        ImageView mWifiListDropDown = view.findViewById(R.id.device_reconnect_wifi_drop_down);
        ImageView mPwdEyes = view.findViewById(R.id.device_reconnect_pwd_eyes);


        WifiManager wifiManager = (WifiManager) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);
        // Uses the most recent cached scan results; no new scan is requested here, so the list may
        // be stale or empty.
        List<ScanResult> wifiList = wifiManager.getScanResults();
        // Picking an entry only fills the name field; the frequency is logged but not used.
        mListPopupWindow = new WifiListPopupWindow(getActivity(), wifiList, (item, frequency) -> {
            LogUtil.d("选中wifi名称:" + wifiName + " 类型freq:" + frequency);
            reConnectWiFiName.setText(item);

        }, 0);


        // Prefills the field with the current network name, so the user only needs to correct the
        // password.
        reConnectWiFiName.setText(wifiName);
        reConnectWiFiName.clearFocus();/*默认不聚焦*/


        reConnectSet.setOnClickListener(view1 -> {
            LogUtil.d("重新设置");
            String name = reConnectWiFiName.getText().toString();
            String pwd = reConnectWiFiPWD.getText().toString();
            LogUtil.d("重试之后路由器名称:" + name);
            LogUtil.d("重试之后路由器密码:" + (TextUtils.isEmpty(pwd) ? "" : "******"));
            // The fields are overwritten so that a later onConfigNetDeviceUrl stores the retried
            // credentials rather than the originals.
            wifiName = name;
            wifiPWD = pwd;
            // Retries through reConnectWiFI instead of config, reusing the session already under
            // way rather than starting setup from the beginning.
            ConfigNetManager.getInstance(getContext()).reConnectWiFI(name, pwd);
            mWifiDialog.dismiss();
        });


        mWifiListDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("打开wifi列表啦啦啦啦");
                // Shows the scan list anchored below the name field.
                mListPopupWindow.showAsDropDown(reConnectWiFiName);
            }
        });


        mPwdEyes.setOnClickListener(view12 -> {
            LogUtil.d("显示隐藏密码");
            // isHide is set true when the dialog is built, so the first tap reveals the password
            // and the second tap masks it again.
            if (isHide) {
                reConnectWiFiPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHide = false;
                mPwdEyes.setSelected(true);
            } else {
                reConnectWiFiPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHide = true;
                mPwdEyes.setSelected(false);
            }
        });


    }


    private void searchDevice(String deviceUrl) {
        // A plain thread is used because searchDeviceByURL is called synchronously and its return
        // code is only logged; the single URL is wrapped in the array the call expects.
        new Thread(() -> {
            String[] deviceUrls = {deviceUrl};
            LogUtil.d("快速搜索成功啦啦啦rc:" + DeviceCtrlManager.getInstance().searchDeviceByURL(1, deviceUrls));
        }).start();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("销毁啦啦啦啦===onDestroyView====>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("销毁啦啦啦啦===onDestroy====>");
        // Stopping the countdown loop and removing the listeners keeps callbacks and timer ticks
        // from reaching a destroyed fragment.
        isStartCountDown = false;
        ConfigNetManager.getInstance(getContext()).removeConfigNetListener();
        DeviceCtrlManager.getInstance().removeDeviceListener(this);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 连续倒计时
     */
    @SuppressLint("SetTextI18n")
    public void startJumpTimer() {
        // Repeated online notices each call this method, and the flag makes sure only the first
        // one starts a timer.
        if (!isStartCountDown) {
            isStartCountDown = true;
            ThreadPoolManager.executeThread(() -> {
                try {
                    // This one-second wait runs on the pool thread before the countdown starts,
                    // so the UI thread is not blocked.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Trace: after the initial 1 s wait, each pass sleeps 1 s and decrements, so the
                // screen shows 4, 3, 2 and then 1, and the activity finishes at 1, about five
                // seconds after the start.
                while (isStartCountDown) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mJumpCount--;
                    LogUtil.d("开始倒数计时啦啦啦啦:" + mJumpCount);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // Once the fragment is detached, the loop is stopped instead of
                            // touching views that are no longer valid.
                            if (isAdded()) {
                                configSuccessCountDown.setText(String.format(getString(R.string.device_config_wifi_success_2), mJumpCount + "S"));
                                if (mJumpCount <= 1) {
                                    EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH));
                                    getActivity().finish();
                                    isStartCountDown = false;
                                }
                            } else {
                                isStartCountDown = false;
                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    public void onDeviceOnLine(Object[] arg) {
        // The UID is read from the second element; arrays with fewer than two elements are
        // ignored.
        if (arg.length > 1) {
            String deviceUID = arg[1].toString();
            LogUtil.d("设备配网成功===设备上线UID===TTTTTT:" + deviceUID);
            LogUtil.d("设备上线deviceUID===TTTTT:" + this.deviceUID);
            LogUtil.d("设备上线configProgress====TTTTT:" + configProgress);
            // Online notices that arrive while the stored progress is above 95 are dropped without
            // showing success.
            if (configProgress > 95) {
                return;
            }
            if (!TextUtils.isEmpty(this.deviceUID)) {
                // Matching uses contains, so a saved name "AS0_12" matches an online UID
                // "AS0_12AB".
                if (deviceUID.contains(this.deviceUID)) {
                    if (getActivity() != null) {
                        Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                            /*保存deviceUID*/
                            PreferenceUtils.getInstance(getContext()).putSelectDeviceUID(this.deviceUID);

                            // Tells the manager that setup succeeded, switches to the success
                            // layout, then starts the countdown that closes the screen.
                            ConfigNetManager.getInstance(getContext()).configDeviceSuccess();
                            showConfigViewType(connectWiFiSuccess);
                            startJumpTimer();
                        });

                    }

                }
            }
        }
    }

    @Override
    public void onDeviceOffLine(String deviceType, String deviceURI) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Only the back event is handled; all other event types fall through.
        switch (event.getEventType()) {
            case EventTypeUtils.DEVICE_NET_CONFIG_BACK:
                // Follows the same rule as onBackPressedSupport: with setup under way the user
                // must confirm, otherwise the activity closes at once.
                if (configProgress > 0) {
                    stopConnectDevice();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
    }


    private void stopConnectDevice() {
        if (getContext() != null) {
            // Cancel passes no listener and only closes the dialog. Confirm removes the
            // ConfigNetManager listener, stops the countdown and finishes the activity, while the
            // DeviceCtrlManager and EventBus registrations remain until onDestroy.
            new UCDialog(getContext())
                    .setTitle(getString(R.string.prompt))
                    .setContentText(getString(R.string.device_config_stop))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
                        dialog.dismiss();
                        ConfigNetManager.getInstance(getContext()).removeConfigNetListener();
                        isStartCountDown = false;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }).show();
        }

    }


    @Override
    public boolean onBackPressedSupport() {
        if (isKeyBack) {
            return super.onBackPressedSupport();
        }
        // Once setup has started the press is consumed and the user is asked to confirm; at 0 it
        // returns false and the press is not handled here.
        if (configProgress > 0) {
            stopConnectDevice();
            return true;
        } else {
            return false;
        }


    }
}

/*
 * Runs one device network-configuration attempt on one screen. It reads the device type and Wi-Fi
 * credentials from the fragment arguments, sets a ConfigNetManager mode and picture for that type,
 * and starts configuring when the user taps next. Progress and failure callbacks from
 * ConfigNetManager are moved onto the UI thread and turned into view states by showConfigViewType.
 * When a device-online report matches the bound device, the screen shows success and runs a
 * countdown that finishes the activity. Listeners are registered during view creation and removed
 * in onDestroy, and configProgress decides whether leaving first asks for confirmation.
 */
package com.melnetor.radioplayer.confignet.fragment;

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
import android.view.Window;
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
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.listeners.onCallBackListener;
import com.eldavan.melnetor.mqtt.manager.MDeviceManager;
import com.evdelix.listeners.OnDeviceCallBackListener;
import com.evdelix.manager.DeviceCtrlManager;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both listener interfaces so that onViewCreated can pass this same instance to
 * DeviceCtrlManager.setDeviceListener and MDeviceManager.setOnLineListener. Both onDeviceOnLine
 * overloads therefore arrive here.
 */
public class DeviceConfigProgress extends BaseLazyFragment implements OnDeviceCallBackListener, onCallBackListener {

    private TextView deviceConfigNext;
    private TextView deviceConfigReSet;
    private ProgressBar deviceConfigProgress;
    private RelativeLayout layoutDeviceConfigProgress;
    private TextView deviceConfigProgressText;
    private TextView deviceConfigTextInfo;
    private RelativeLayout layoutConfigConnectBTFailure;
    private TextView deviceConfigSet;
    private RelativeLayout layoutConfigConnectSuccess;
    private RelativeLayout layoutConfigSearchDeviceFailure;
    private TextView configSuccessCountDown;
    private ImageView deviceTypeView;
    private TextView deviceConfigInfo;
    /**
     * View-state codes for showConfigViewType. They are separate from the numeric failure types
     * that onConfigNetFailed receives, which are mapped onto them.
     */
    private final int connectBTFailure = 1;
    private final int connectReConnect = 2;
    private final int connectWiFi = 3;
    private final int connectWiFiSuccess = 4;
    private final int WiFiSearchDeviceFailure = 5;
    /**
     * Set by onConfigNetBtConnected. While it is null or empty, onDeviceOnLine(Object[]) ignores
     * every online report.
     */
    private String deviceUID;
    private Dialog mWifiDialog;
    private EditText reConnectWiFiName;
    private EditText reConnectWiFiPWD;
    private TextView reConnectSet;
    /**
     * Used only when the fragment has no arguments; otherwise onCreateView replaces it with the
     * bundle value.
     */
    private String deviceType = "traveller";
    /**
     * True while the retry dialog's password field is masked.
     */
    private boolean isHide = false;
    private WifiListPopupWindow mListPopupWindow;
    private String wifiName;
    private String wifiPWD;
    /**
     * Seconds shown by the success countdown. It starts at 5 and the pool thread decrements it
     * with no reset, so the first tick shows 4S and the activity finishes at 1S, about five
     * seconds after the timer starts.
     */
    private volatile int mJumpCount = 5;
    /**
     * Written on the UI thread, the pool thread and in onDestroy, so it is volatile; clearing it
     * makes the countdown loop exit after its current sleep.
     */
    private volatile boolean isStartCountDown = false;
    private boolean isKeyBack = false;
    /**
     * Last percentage reported by ConfigNetManager. Any value above 0 makes back and the back
     * event ask for confirmation, and a value above 95 makes onDeviceOnLine(Object[]) ignore
     * reports.
     */
    private int configProgress = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard prevents a second EventBus registration if the view is created again while
        // this fragment instance still exists; EventBus rejects registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getArguments() != null) {
            deviceType = getArguments().getString("net_config_device_type");
            wifiName = getArguments().getString("net_config_wifi_name");
            // The password is read under its own key and, unlike the type and name, is not logged.
            wifiPWD = getArguments().getString("nnet_config_wifi_pwd");
            LogUtil.d("AAAA===设备类型deviceType:" + deviceType);
            LogUtil.d("AAAA===WiFi名称:" + wifiName);
        }

        return inflater.inflate(R.layout.layout_device_net_config_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initViewClickListeners();
        // onDestroy removes this listener again.
        DeviceCtrlManager.getInstance().setDeviceListener(this);
        // Only the "MW-M3(wifi)" type also listens to MDeviceManager, and
        // onDeviceOnLine(NewDeviceBean) checks the same type again before acting.
        if (deviceType.equals("MW-M3(wifi)")) {
            MDeviceManager.getInstance().setOnLineListener(this);
        }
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
        deviceConfigNext.setSelected(false);
        LogUtil.d("=========当前类型");
        // Of the five listed type strings, four select DeviceType.MW_R and only "traveller_1"
        // selects MW_X_4G. Each case also sets the picture. Any other string skips both initType
        // and setImageResource.
        switch (deviceType) {
            case "maoking2":
                ConfigNetManager.getInstance(getContext()).initType(ConfigType.ConfigWifi, DeviceType.MW_R);
                deviceTypeView.setImageResource(R.mipmap.device_config_bg_wifi_m_net_p);
                break;
            case "traveller":
            case "MW-M3(wifi)":
                ConfigNetManager.getInstance(getContext()).initType(ConfigType.ConfigWifi, DeviceType.MW_R);
                deviceTypeView.setImageResource(R.mipmap.device_config_bg_wifi_mwr_p);
                break;
            case "traveller_1":
                ConfigNetManager.getInstance(getContext()).initType(ConfigType.ConfigWifi, DeviceType.MW_X_4G);
                deviceTypeView.setImageResource(R.mipmap.device_config_bg_wifi_mwx_bt);
                break;
            case "mao_key_plus":
                deviceConfigInfo.setText(getString(R.string.device_config_wifi_wmr_plus));
                ConfigNetManager.getInstance(getContext()).initType(ConfigType.ConfigWifi, DeviceType.MW_R);
                deviceTypeView.setImageResource(R.mipmap.device_config_bg_wifi_net_plus);
                break;
        }
        // ConfigNetManager callbacks may arrive off the UI thread. The failure and progress
        // handlers therefore post their view work with runOnUiThread, and they skip it when the
        // fragment has no activity.
        ConfigNetManager.getInstance(getContext()).setConfigNetListener(new IConfigNetListener() {
            @Override
            public void onConfigNetSuccess() {
                LogUtil.d("配网成功啦啦啦拉拉啦啦啦啦=======>");
            }

            @Override
            public void onConfigNetFailed(int type) {
                LogUtil.d("连接失败处理类型:" + type);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Failure types 0 and 1 show the connect-failure state, and 3 and 6 show
                        // the search-failure state. Type 5 re-enables next and opens the retry
                        // dialog. Other types, such as 2 or 4, change nothing.
                        switch (type) {
                            case 0:
                            case 1:
                                showConfigViewType(connectBTFailure);
                                break;
                            case 3:
                            case 6:
                                showConfigViewType(WiFiSearchDeviceFailure);
                                break;
                            case 5:
                                deviceConfigNext.setSelected(true);
                                showRetryDialog();
                                break;
                            default:
                                break;
                        }
                    });
                }
            }

            @Override
            public void onConfigNetProgress(int progress) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Stored on the UI thread before the views change, because back handling
                        // and onDeviceOnLine read it.
                        configProgress = progress;
                        deviceConfigProgress.setProgress(progress);
                        deviceConfigProgressText.setText(progress + "%");
                        // Only the info text changes, to the Wi-Fi stage. For example, 21 switches
                        // it while 20 keeps the earlier text, and every later report sets it
                        // again.
                        if (progress > 20) {
                            showConfigViewType(connectWiFi);
                        }
                    });
                }
            }

            @Override
            public void onConfigNetBtConnected(String uid) {
                //连上设备
                deviceUID = uid;
            }

            @Override
            public void onConfigNetDeviceUrl(String url) {
                // Saves the credentials under the current wifiName as soon as a device URL
                // callback arrives, whether url is null or not, and before the device is seen
                // online.
                PreferenceUtils.getInstance(getActivity()).putWiFiPwd(wifiName, wifiPWD);
                LogUtil.d("Device--连接设备的deviceUrlBBBBB:" + url);
                // A non-null url starts a targeted search on a new thread. With null, the general
                // searchDevice call sits inside the log argument, so it still runs when the
                // message is built, and its return code is only logged.
                if (url != null) {
                    searchDevice(url);
                } else {
                    LogUtil.d("配网成功,发送搜索命令==========="+"searchRC:"+DeviceCtrlManager.getInstance().searchDevice());
                }
            }

            @Override
            public void onConfigNetIccid(String iccid) {
                // The ICCID is stored only for the "MW-M3(wifi)" type; other types drop it.
                if (deviceType.equals("MW-M3(wifi)")){
                    PreferenceUtils.getInstance(getContext()).set4GDeviceID(iccid);
                }
            }
        });

        // Next becomes usable two seconds after the views are set up. A Handler made without a
        // looper uses the calling thread's looper, which is the main thread here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                deviceConfigNext.setSelected(true);
            }
        }, 2000);
    }

    private void initViewClickListeners() {
        deviceConfigNext.setOnClickListener(view -> {
            // The selected flag works as the enabled gate. Clearing it right after starting stops
            // a second tap from starting a second run until a failure state or the retry path sets
            // it again.
            if (deviceConfigNext.isSelected()) {
                startToConnectNet();
                deviceConfigNext.setSelected(false);
            } else {
                LogUtil.d("处于不可点击的状态=================>");
            }
        });
        deviceConfigSet.setOnClickListener(view -> {
            // Opens the system location settings screen with request code 10.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 10);
        });
        deviceConfigReSet.setOnClickListener(view -> {
            LogUtil.d("重新设置");
            // The reset button has two roles, chosen by its current label. The "connect again"
            // label restarts configuration, and the confirm label, set by the success and
            // search-failure states, ends the flow.
            if (deviceConfigReSet.getText().equals(getString(R.string.device_config_progress_connect_again))) {
                showConfigViewType(connectReConnect);
                startToConnectNet();
            } else if (deviceConfigReSet.getText().equals(getString(R.string.confirm))) {
                LogUtil.d("确认啦啦啦啦啦");
                // The finish event is posted before the activity closes so other subscribers learn
                // that configuration is over; the countdown does the same.
                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH));
                if (getActivity()!=null){
                    getActivity().finish();
                }
            }
        });
    }

    private void startToConnectNet() {
        LogUtil.d("配网前设置配网设备类型deviceType:" + deviceType);
        layoutDeviceConfigProgress.setVisibility(View.VISIBLE);
        // The device model is set before config so that the manager uses it for this run; the
        // credentials are whatever is currently in wifiName and wifiPWD.
        ConfigNetManager.getInstance(getContext()).setConfigDeviceModel(deviceType);
        ConfigNetManager.getInstance(getContext()).config(wifiName, wifiPWD);
    }

    /**
     * Each state changes only some views and leaves the rest as the previous state set them. For
     * example, connectWiFi changes only the info text.
     */
    private void showConfigViewType(int type) {
        switch (type) {
            case connectBTFailure:
                //连接失败
                deviceConfigTextInfo.setText(getString(R.string.device_config_progress_connect_failure));
                layoutConfigConnectBTFailure.setVisibility(View.VISIBLE);
                layoutDeviceConfigProgress.setVisibility(View.GONE);
                deviceConfigReSet.setVisibility(View.VISIBLE);
                // Re-enabling next lets the user start a fresh attempt from the next button as
                // well as from the reset button.
                deviceConfigNext.setSelected(true);
                break;
            case connectReConnect:
                //重新连接
                layoutConfigConnectBTFailure.setVisibility(View.GONE);
                layoutDeviceConfigProgress.setVisibility(View.VISIBLE);
                deviceConfigNext.setSelected(false);
                deviceConfigReSet.setVisibility(View.GONE);
                deviceConfigTextInfo.setText(getString(R.string.device_config_progress_connect_bt));
                break;
            case connectWiFi:
                //连接WiFi
                deviceConfigTextInfo.setText(getString(R.string.device_config_progress_connect_wifi));
                break;
            case connectWiFiSuccess:
                //连接成功
                layoutConfigConnectSuccess.setVisibility(View.VISIBLE);
                layoutDeviceConfigProgress.setVisibility(View.GONE);
                // With the label set to confirm, tapping reset takes the finishing branch of its
                // click listener.
                deviceConfigReSet.setText(R.string.confirm);
                deviceConfigReSet.setVisibility(View.VISIBLE);
                deviceConfigNext.setVisibility(View.INVISIBLE);
                break;
            case WiFiSearchDeviceFailure:
                //设备配网WiFi成功，搜索设备失败
                layoutConfigSearchDeviceFailure.setVisibility(View.VISIBLE);
                deviceConfigNext.setVisibility(View.INVISIBLE);
                layoutDeviceConfigProgress.setVisibility(View.GONE);
                deviceConfigReSet.setVisibility(View.VISIBLE);
                deviceConfigReSet.setText(R.string.confirm);
                deviceConfigNext.setSelected(true);
                break;
        }
    }

    public void showRetryDialog() {
        View view = View.inflate(getActivity(), R.layout.layout_device_config_progress_reconfig, null);
        // A new dialog is built on every call and replaces the previous one in mWifiDialog.
        mWifiDialog = new Dialog(getActivity(), R.style.detail_dialog);
        mWifiDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initReConnectViews(view);
        Window dialogWindow = mWifiDialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // The dialog is 80% of the display width; for example, a 1080-pixel-wide display gives an
        // 864-pixel dialog.
        attributes.width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWifiDialog.onWindowAttributesChanged(attributes);
        mWifiDialog.setCanceledOnTouchOutside(true);
        mWifiDialog.show();
    }

    private void initReConnectViews(View view) {
        reConnectWiFiName = view.findViewById(R.id.device_reconnect_name);
        reConnectWiFiPWD = view.findViewById(R.id.device_reconnect_pwd);
        reConnectSet = view.findViewById(R.id.device_config_progress_wifi_reset);
        reConnectWiFiPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
        isHide = true;
        reConnectWiFiPWD.setFocusable(true);
        // Focus goes to the password field because the name field is pre-filled below.
        reConnectWiFiPWD.requestFocus();
        ImageView wifiDropDown = view.findViewById(R.id.device_reconnect_wifi_drop_down);
        ImageView pwdEyes = view.findViewById(R.id.device_reconnect_pwd_eyes);
        WifiManager wifiManager = (WifiManager) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns results from the most recent scan. The list is taken once while
        // the dialog is built and is not refreshed while it stays open.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // Picking an entry in the popup copies its SSID into the name field; the frequency is only
        // logged.
        mListPopupWindow = new WifiListPopupWindow(getActivity(), scanResults, (ssid, freq) -> {
            LogUtil.d("选中wifi名称:" + wifiName + " 类型freq:" + freq);
            reConnectWiFiName.setText(ssid);
        }, 0);
        reConnectWiFiName.setText(wifiName);
        reConnectWiFiName.clearFocus();
        reConnectSet.setOnClickListener(v -> {
            LogUtil.d("重新设置");
            String name = reConnectWiFiName.getText().toString();
            String pwd = reConnectWiFiPWD.getText().toString();
            LogUtil.d("重试之后路由器名称:" + name);
            // The retry uses whatever is typed in the dialog, even if it is empty. wifiName and
            // wifiPWD are updated to match, so a later success saves the retried password under
            // the retried name.
            wifiName = name;
            wifiPWD = pwd;
            // Sends the new values to the manager; the dialog closes whether or not they are
            // empty.
            ConfigNetManager.getInstance(getContext()).reConnectWiFI(name, pwd);
            mWifiDialog.dismiss();
        });

        wifiDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d("打开wifi列表啦啦啦啦");
                // The list opens anchored below the name field.
                mListPopupWindow.showAsDropDown(reConnectWiFiName);
            }
        });

        pwdEyes.setOnClickListener((v) -> {
            LogUtil.d("显示隐藏密码");
            // isHide is set true when the dialog is built, so the first tap reveals the password.
            if (isHide) {
                reConnectWiFiPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHide = false;
                pwdEyes.setSelected(true);
            } else {
                reConnectWiFiPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHide = true;
                pwdEyes.setSelected(false);
            }
        });
    }

    private void searchDevice(String url) {
        // The OK event is posted first, and the search runs on its own thread so searchDeviceByURL
        // does not block the UI thread. It is passed 1 and a one-element array holding url, and
        // its result is only logged.
        new Thread(() -> {
            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_NET_CONFIG_OK));
            int rc = DeviceCtrlManager.getInstance().searchDeviceByURL(1, new String[]{url});
            LogUtil.d("快速搜索成功啦啦啦rc:" + rc);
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
        // Stopping the countdown first keeps the loop from posting more work after this point. The
        // three listener registrations from view creation are then undone.
        isStartCountDown = false;
        ConfigNetManager.getInstance(getContext()).removeConfigNetListener();
        DeviceCtrlManager.getInstance().removeDeviceListener(this);
        EventBus.getDefault().unregister(this);

    }

    /**
     * Called on the UI thread from the online callbacks; the first one-second wait runs on the
     * pool thread, so the main thread is not blocked. The isStartCountDown flag makes sure only one
     * countdown loop runs. Repeated calls after the first do nothing until the flag is cleared.
     */
    public void startJumpTimer() {
        if (!isStartCountDown) {
            isStartCountDown = true;
            ThreadPoolManager.executeThread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each pass sleeps one second, decrements the count and posts the UI update. The
                // loop ends when the UI side or onDestroy clears the flag.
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
                            // If the fragment is no longer added, the views and getString must not
                            // be used, so the loop is stopped instead.
                            if (isAdded()) {
                                configSuccessCountDown.setText(String.format(getString(R.string.device_config_wifi_success_2), mJumpCount + "S"));
                                // The finish runs on the pass that shows 1S; for example, after 4,
                                // 3 and 2, the count 1 posts the finish event and closes the
                                // activity.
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
    public void onDeviceOnLine(Object[] values) {
        // values[1] carries the reported uid; a report with fewer than two entries is ignored.
        if (values.length > 1) {
            String uid = values[1].toString();
            LogUtil.d("设备配网成功===设备上线UID:" + uid);
            LogUtil.d("设备上线deviceUID:" + deviceUID);
            LogUtil.d("设备上线configProgress:" + configProgress);
            // Above 95 percent, online reports are ignored entirely.
            if (configProgress > 95) {
                return;
            }
            // The match uses contains, so the reported uid only has to include deviceUID as a
            // substring.
            if (!TextUtils.isEmpty(deviceUID) && uid.contains(deviceUID) && getActivity() != null) {
                // The success steps run on the UI thread in this order: store the selected uid,
                // tell the manager, show the success state, then start the countdown.
                Objects.requireNonNull(getActivity()).runOnUiThread(() -> {
                    PreferenceUtils.getInstance(getContext()).putSelectDeviceUID(deviceUID);
                    ConfigNetManager.getInstance(getContext()).configDeviceSuccess();
                    showConfigViewType(connectWiFiSuccess);
                    startJumpTimer();
                });
            }
        }
    }

    @Override
    public void onDeviceOnLine(NewDeviceBean bean) {
        // This path acts for "MW-M3(wifi)" without a uid match or a progress check. It runs the
        // success steps on the calling thread and does not store a selected uid.
        if (deviceType.equals("MW-M3(wifi)")){
            ConfigNetManager.getInstance(getContext()).configDeviceSuccess();
            showConfigViewType(connectWiFiSuccess);
            startJumpTimer();
        }
    }

    @Override
    public void onDeviceOffLine(int code, String err) {

    }

    @Override
    public void onDeviceOffLine(String bdDeviceID, String netId) {

    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread, so the dialog and finish
     * calls can touch the UI directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            case EventTypeUtils.DEVICE_NET_CONFIG_BACK:
                // Same rule as the back key: once progress has been reported, the user must
                // confirm; before that, the screen closes at once.
                if (configProgress > 0) {
                    stopConnectDevice();
                } else {
                    if (getActivity() != null)
                        getActivity().finish();
                }
                break;
        }
    }

    /**
     * Cancel only closes the dialog. Confirm stops the config callbacks and the countdown and then
     * finishes the activity, while the remaining listeners are removed later in onDestroy.
     */
    private void stopConnectDevice() {
        if (getContext() != null) {
            UCDialog ucDialog = new UCDialog(getContext());
            ucDialog.setTitle(getString(R.string.prompt))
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
        // When isKeyBack is true, the base class handles back as usual.
        if (isKeyBack) {
            return super.onBackPressedSupport();
        }
        // Returning true consumes the back press while the confirmation dialog is shown; returning
        // false leaves the press unhandled by this fragment.
        if (configProgress > 0) {
            stopConnectDevice();
            return true;
        }
        return false;
    }

}

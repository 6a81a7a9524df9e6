/*
 * Shows the detail screen for one stored device. initData loads the device record from the
 * database by its UID and fills the rows through a DeviceDetailHelper. For Bluetooth records (type
 * 1) it also asks the device, through the Bluetooth manager, for its alarm, dormancy and auto-play
 * state. Replies arrive as EventBus events handled on the main thread, which redraw the timing
 * rows, the battery text and the auto-play switch. onStart and the event handler rely on the
 * helper and record set in initData, and the record sits in a public static field that onDestroy
 * clears.
 */
package com.melnetor.radioplayer.device.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluetooth.utils.BluetoothUtils;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.baselibrary.widget.SwitchView;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.util.DeviceDetailHelper;
import com.melnetor.radioplayer.device.util.DeviceModuleUtil;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;

import main.player.Device;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;

public class DeviceDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Public and static, so the loaded record is not tied to one instance; initData,
     * onActivityResult and the DEVICE_ALARM event each replace it from the database by deviceUID,
     * and onDestroy sets it back to null.
     */
    public static NewDeviceBean newDeviceBean;
    /**
     * Raw sleep setting, written either by the background fetch in initDeviceInfo (array index 37)
     * or from an event's extras; unlike newDeviceBean it is not cleared on destroy.
     */
    public static String deviceSleepInfo;
    private ConstraintLayout clRoot;
    private ImageView ivDevice;
    private TextView tvBattery;
    private TextView tvDeviceType;
    private TextView tvTimeSetHelp;
    private TextView tvAddTimeSet;
    private ConstraintLayout clTimeSet;
    private ConstraintLayout clFirmwareUpdate;
    private ConstraintLayout clAlarm;
    private TextView tvWakeTime, tvWakeUp, tvDormancyTime, tvDormancy;
    private ConstraintLayout clVoiceCalling;
    private ImageView ivVoiceCalling;
    private TextView tvVoiceCallingHelp;
    private TextView tvUseGuide;
    private ImageView ivUpdateDot;
    private ConstraintLayout clAutoPlay;
    private SwitchView switchAutoPlay;
    private ConstraintLayout cl4G;
    private ConstraintLayout clWifi;
    private DeviceDetailHelper deviceDetailHelper;
    /**
     * Key for every database reload of the record: the intent's string extra or, failing that, the
     * UID of the handed bean.
     */
    private String deviceUID;
    private ImageView iv4GDot;
    private TextView deviceColorCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_detail;
    }

    @Override
    protected int getTitleLayoutId() {
        return R.layout.device_layout_detail_title;
    }

    @Override
    protected void initView() {
        clRoot = findViewById(R.id.clRoot);
        ivDevice = findViewById(R.id.ivDevice);
        tvBattery = findViewById(R.id.tvBattery);
        tvDeviceType = findViewById(R.id.tvDeviceType);
        tvTimeSetHelp = findViewById(R.id.tvTimeSetHelp);
        tvAddTimeSet = findViewById(R.id.tvAddTimeSet);
        clTimeSet = findViewById(R.id.clTimeSet);
        clFirmwareUpdate = findViewById(R.id.clFirmwareUpdate);
        clAlarm = findViewById(R.id.clAlarm);
        tvWakeTime = findViewById(R.id.tvWakeTime);
        tvWakeUp = findViewById(R.id.tvWakeUp);
        tvDormancyTime = findViewById(R.id.tvDormancyTime);
        tvDormancy = findViewById(R.id.tvDormancy);
        clVoiceCalling = findViewById(R.id.clVoiceCalling);
        tvVoiceCallingHelp = findViewById(R.id.tvVoiceCallingHelp);
        ivVoiceCalling = findViewById(R.id.ivVoiceCalling);
        tvUseGuide = findViewById(R.id.tvUseGuide);
        ivUpdateDot = findViewById(R.id.ivUpdateDot);
        clAutoPlay = findViewById(R.id.clAutoPlay);
        switchAutoPlay = findViewById(R.id.switchAutoPlay);
        deviceColorCtrl = findViewById(R.id.device_color_ctrl);
        cl4G = findViewById(R.id.cl4G);
        iv4GDot = findViewById(R.id.iv4GDot);
        clWifi = findViewById(R.id.clWifi);
        tvTimeSetHelp.setOnClickListener(this);
        tvAddTimeSet.setOnClickListener(this);
        tvWakeTime.setOnClickListener(this);
        tvWakeUp.setOnClickListener(this);
        tvDormancyTime.setOnClickListener(this);
        tvDormancy.setOnClickListener(this);
        clVoiceCalling.setOnClickListener(this);
        tvVoiceCallingHelp.setOnClickListener(this);
        tvUseGuide.setOnClickListener(this);
        clFirmwareUpdate.setOnClickListener(this);
        clAutoPlay.setOnClickListener(this);
        cl4G.setOnClickListener(this);
        clWifi.setOnClickListener(this);
        deviceColorCtrl.setOnClickListener(this);
        // Each toggle updates the switch at once and sends 1 (on) or 0 (off) through the helper; a
        // later DEVICE_BT_AUTO_PLAY event can still reset the switch to the state the device
        // reports.
        switchAutoPlay.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                switchAutoPlay.setOpened(true);
                deviceDetailHelper.setAutoPlay(1);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                switchAutoPlay.setOpened(false);
                deviceDetailHelper.setAutoPlay(0);
            }
        });
    }

    @Override
    protected void initTitle() {
        // Fully opaque white in ARGB, so the title shows against the drawable background set next.
        setTitleTextColor(0xFFFFFFFF);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        setRightText("");
    }

    @Override
    protected void initData() {

        deviceUID = getIntent().getStringExtra("deviceUID");
        // the 4G radios' rows hand on the whole bean
        NewDeviceBean handedBean = getIntent().getParcelableExtra("deviceBean");
        // When both extras are present the string extra wins; the bean only supplies a UID, and
        // the record shown still comes from the database.
        if (deviceUID == null && handedBean != null) {
            deviceUID = handedBean.getDeviceUID();
        }
        // A device that is not stored has no details to show, so the screen closes.
        newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
        if (newDeviceBean == null) {
            finish();
            return;
        }
        setTitleText(newDeviceBean == null ? "设备详情" : newDeviceBean.getDeviceName());
        // The helper comes from a static accessor and is bound to this activity; row rendering
        // here, the battery query in onStart and the event refreshes all go through it.
        deviceDetailHelper = DeviceDetailHelper.getHelper().setContext(this);
        deviceDetailHelper.setNewDeviceBean(newDeviceBean);
        deviceDetailHelper.loadBaseInfo(tvDeviceType, ivDevice, clAlarm, clVoiceCalling, clAutoPlay, clWifi, cl4G);
        // Non-Bluetooth records get a tappable title that opens the name editor with request code
        // 1, which onActivityResult matches; Bluetooth records instead get a plain title and the
        // device queries below.
        if (newDeviceBean.getDeviceType() != 1) {
            tvTitle.setOnClickListener(v -> {
                goActivityForResult(DeviceEditWifiName.class, 1);
            });
        } else {
            // The last auto-play state is cached per MAC under the key "device:" + MAC; with
            // nothing stored, the default 1 shows the switch on until the device answers the
            // inquiry sent below.
            int switchFlag = PreferenceUtils.getInstance(DeviceDetailActivity.this).getInt("device:" + newDeviceBean.getDeviceMac(), 1);
            LogUtil.debug("自动播放反馈，本地存储 switchFlag：" + switchFlag);
            switchAutoPlay.setOpened(switchFlag == 1);
            setTitleNoDrawable();

            // The Bluetooth manager is refocused on this MAC when no device is selected or a
            // different one is, or when this one is selected but its SPP link is down; a selected,
            // connected device is left alone.
            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID().equals(newDeviceBean.getDeviceUID())) {
                if (!BlueToothDeviceManager.getInstance().isSppConnected()) {
                    LogUtil.d("选中的蓝牙设备SPP协议处于断开状态");
                    BlueToothDeviceManager.getInstance().setFocusBluetoothDevice(newDeviceBean.getDeviceMac());
                }
            } else {
                BlueToothDeviceManager.getInstance().setFocusBluetoothDevice(newDeviceBean.getDeviceMac());
            }

            // These product-model checks only hide or reveal rows: auto-play and the guide link
            // stay visible unless the model is flagged, and the colour control shows only for the
            // one matching model.
            if (BluetoothConfigKt.isUnSupportFunction(newDeviceBean.getDeviceProductModel())) {
                clAutoPlay.setVisibility(View.GONE);
            }
            if (BluetoothConfigKt.isUnSupportGuide(newDeviceBean.getDeviceProductModel())) {
                tvUseGuide.setVisibility(View.GONE);
            }
            if (BluetoothConfigKt.isMW_H1(newDeviceBean.getDeviceProductModel())) {
                deviceColorCtrl.setVisibility(View.VISIBLE);
                findViewById(R.id.viewLine_color_ctrl).setVisibility(View.VISIBLE);
            }


            // The combined play/pause/dormant time query goes out only for RTC-capable models
            // whose device name, not product model, matches one of the three checked families.
            if (BluetoothUtils.isHaveRtcFunction(newDeviceBean.getDeviceProductModel())) {
                if (BluetoothConfigKt.isMW_P5(newDeviceBean.getDeviceName()) ||
                        BluetoothConfigKt.isMW_PVX(newDeviceBean.getDeviceName()) ||
                        BluetoothConfigKt.isMW_PVXC(newDeviceBean.getDeviceName())) {
                    BlueToothDeviceManager.getInstance().inquirRtcPlayPauseDormantTime();
                }
            }

            BlueToothDeviceManager.getInstance().inquireBluetoothAutoPlay();

            // An alarm string that is empty, null or the literal text "null" counts as missing, so
            // both alarm and dormant times are requested from the device; otherwise the timing
            // rows are drawn from the stored record at once.
            if (TextUtils.isEmpty(newDeviceBean.getDeviceAlarmInfo()) || "null".equals(newDeviceBean.getDeviceAlarmInfo())) {
                BlueToothDeviceManager.getInstance().inquireRtcAlarmTime();
                BlueToothDeviceManager.getInstance().inquireRtcDormantTime();
            } else {
                deviceDetailHelper.initTimingSet(tvAddTimeSet, clTimeSet, tvWakeTime, tvDormancyTime);
            }

        }
        // Both run for every record type: initDeviceInfo acts only on Wi-Fi (type 2) records,
        // while the version check runs for all of them.
        initDeviceInfo();
        getDeviceUpdateInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The battery is queried again each time the screen becomes visible; the DEVICE_BLE_POWER
        // case of the event handler also writes this same text view.
        deviceDetailHelper.getDevicePower(tvBattery);
    }

    /**
     * Asks the server whether newer firmware exists for this device's version and model, and shows
     * the dot on the firmware row when it does; empty and failed responses leave the dot as it
     * was.
     */
    private void getDeviceUpdateInfo() {
        // Copied before the request, as onDestroy may null the static field before the answer.
        String deviceVersion = newDeviceBean.getDeviceVersion();
        DeviceNetWorkHelper.getInstance().getDeviceVersion(UserInfoManager.INSTANCE.getUserId(), deviceVersion, newDeviceBean.getDeviceProductModel(), new OnResponseState() {

            @Override
            public void onResponseSuccess(Object responseState) {
                // The callback hands over an untyped object, which is cast here to the version
                // reply type.
                Device.app_device_version_get_rsp app_device_version_get_rsp = (Device.app_device_version_get_rsp) responseState;
                // A forced update shows the dot without comparing versions. Otherwise the dot
                // shows only when the converted server version is non-empty and compareVersion
                // returns true for the pair (server version, device version).
                if (app_device_version_get_rsp.getIsEnforcement() > 0) {
                    //强制更新
                    ivUpdateDot.setVisibility(View.VISIBLE);
                } else {
                    //常规更新
                    if (app_device_version_get_rsp.getVersion() != null && !TextUtils.isEmpty(MagicUtil.convertText(app_device_version_get_rsp.getVersion()))) {
                        if (GeneralUtil.compareVersion(MagicUtil.convertText(app_device_version_get_rsp.getVersion()), deviceVersion)) {
                            ivUpdateDot.setVisibility(View.VISIBLE);
                        } else {
                            ivUpdateDot.setVisibility(View.GONE);
                        }
                    } else {
                        ivUpdateDot.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {

            }
        });
    }

    /**
     * For Wi-Fi records (type 2) only, fetches the device's current info array on a pool thread,
     * then redraws the timing rows on the UI thread; other types do nothing. The URL and service
     * type are read before the thread starts, so the task never reads the record for them.
     */
    private void initDeviceInfo() {
        if (newDeviceBean.getDeviceType() == 2) {
            String deviceCtrlURL_3 = newDeviceBean.getDeviceCtrlURL_3();
            String deviceCtrlServiceTYPE = newDeviceBean.getDeviceCtrlServiceTYPE();
            ThreadPoolManager.executeThread(() -> {
                String[] wiFiDeviceInfo = DeviceManager.getInstance().getWiFiDeviceInfo(deviceCtrlURL_3, deviceCtrlServiceTYPE);
                String alarmInfo = null;
                if (wiFiDeviceInfo != null) {
                    // Fields are taken by fixed position, each only when the array is long enough:
                    // index 32 needs a length of 33 or more, index 37 a length of 38 or more. A
                    // null or shorter array leaves alarmInfo null and deviceSleepInfo unchanged.
                    if (wiFiDeviceInfo.length > 32) {
                        //闹钟信息
                        alarmInfo = DeviceUtils.getDeviceCurrentInfo(32, wiFiDeviceInfo);
                    }
                    if (wiFiDeviceInfo.length > 37) {
                        //休眠信息
                        deviceSleepInfo = DeviceUtils.getDeviceCurrentInfo(37, wiFiDeviceInfo);
                    }
                }
                if (!TextUtils.isEmpty(alarmInfo)) {
                    LogUtil.debug("获取到设备的闹钟信息");
                    // onDestroy may have cleared the static record while the fetch ran; the alarm
                    // string is only set on the in-memory record and is not written to the
                    // database here.
                    if (null != newDeviceBean) {
                        newDeviceBean.setDeviceAlarmInfo(alarmInfo);
                    }
                    // A final copy is needed because the lambda cannot capture the reassigned
                    // local variable.
                    String finalAlarmInfo = alarmInfo;
                    // With fresh alarm text the helper draws from that string; without it, the
                    // shorter overload runs, the same one initData uses when stored alarm data
                    // already exists.
                    runOnUiThread(() -> deviceDetailHelper.initTimingSet(finalAlarmInfo, tvAddTimeSet, clTimeSet, tvWakeTime, tvDormancyTime));
                } else {
                    runOnUiThread(() -> deviceDetailHelper.initTimingSet(tvAddTimeSet, clTimeSet, tvWakeTime, tvDormancyTime));
                }
            });
        }
    }

    /**
     * Only request code 1, the name editor opened from the title, is handled, and only when the
     * result carries extras: the record is reloaded and the title is set to the returned
     * "newName".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                switch (requestCode) {
                    case 1:
                        newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
                        setTitleText(data.getExtras().getString("newName"));
                        break;
                }
            }
        }
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        // The status bar is made transparent after the base setup, so the drawable background
        // shows beneath it.
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared record here is why getDeviceUpdateInfo copies the version first and
        // the initDeviceInfo task checks for null before writing.
        newDeviceBean = null;
        // Pairs with the guarded register in onCreate; after this point no events reach the
        // handler.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches every registered click by view id. The auto-play, Wi-Fi and voice-calling rows
     * only log; the others open a help page, a settings screen or the upgrade screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvTimeSetHelp) {
            WebViewUtils.goWebViewAty(getString(R.string.uc_alarm_help), "https://player.example/help/5/1");
        } else if (id == R.id.tvWakeUp || id == R.id.tvWakeTime) {
            if (null == newDeviceBean) {
                return;
            }
            Bundle bundle = new Bundle();
            // The wake-up screen receives the UID, or the product model when the UID is empty; the
            // dormancy branch below builds the same extra.
            bundle.putString("deviceUID", TextUtils.isEmpty(newDeviceBean.getDeviceUID()) ? newDeviceBean.getDeviceProductModel() : newDeviceBean.getDeviceUID());
            goActivity(DeviceWakeUpActivity.class, bundle);
        } else if (id == R.id.tvDormancy || id == R.id.tvDormancyTime || id == R.id.tvAddTimeSet) {
            Bundle bundle = new Bundle();
            bundle.putString("deviceUID", TextUtils.isEmpty(newDeviceBean.getDeviceUID()) ? newDeviceBean.getDeviceProductModel() : newDeviceBean.getDeviceUID());
            goActivity(DeviceDormancyActivity.class, bundle);
        } else if (id == R.id.tvVoiceCallingHelp) {
            LogUtil.debug("蓝牙设备语音帮助");
            WebViewUtils.goWebViewAty(getString(R.string.uc_help), "https://player.example/help/3/2");
        } else if (id == R.id.tvUseGuide) {
            // When TimeUtil reports a repeat tap within 1000 ms, the tap is dropped, so a double
            // tap does not open two guide pages.
            if (TimeUtil.isFastDoubleClick(1000)) {
                return;
            }
            LogUtil.debug("设备使用向导");
            if (null == newDeviceBean) {
                return;
            }

            String deviceModel = newDeviceBean.getDeviceProductModel();
            // The guide address ends in the product model, so no page opens when the model is
            // empty.
            if (!TextUtils.isEmpty(deviceModel)) {
                WebViewUtils.goWebViewAty(getString(R.string.device_use_guide), "https://player.example/device/course/" + deviceModel);
            }
        } else if (id == R.id.clFirmwareUpdate) {
            if (null == newDeviceBean) {
                return;
            }
            // The upgrade screen gets the group and unique ids plus its own type code, which
            // differs from the record's: Wi-Fi 2 becomes 1, 4G 3 becomes 2, Bluetooth 1 becomes 3.
            // Any other type sends no "type" extra.
            Bundle bundle = new Bundle();
            bundle.putString("deviceGID", newDeviceBean.getDeviceGID());
            bundle.putString("deviceUID", newDeviceBean.getDeviceUID());
            //指定设备类型
            if (newDeviceBean.getDeviceType() == 2) {
                // wifi设备
                bundle.putInt("type", 1);
            } else if (newDeviceBean.getDeviceType() == 3) {
                //4G
                bundle.putInt("type", 2);
            } else if (newDeviceBean.getDeviceType() == 1) {
                //蓝牙
                bundle.putInt("type", 3);
            }
            goActivity(DeviceUpgradeActivity.class, bundle);
        } else if (id == R.id.clAutoPlay) {
            //点击了自动播放的Layout
            LogUtil.debug("蓝牙设备自动播放");
        } else if (id == R.id.cl4G) {
            LogUtil.debug("4G设备充值");
            // The flow-control screen gets type 1 on the intent and the rest in a nested bundle
            // under "bund"; the area-code extra carries the eSIM ICCID.
            Intent intent = new Intent();
            intent.setClass(this, ShowmacFlowControlActivity.class);
            intent.putExtra("type", 1);
            Bundle bundle = new Bundle();
            bundle.putInt("deviceType", 0);
            bundle.putString("deviceBaseUrl", newDeviceBean.getDeviceBaseURL());
            bundle.putString("deviceAreaCode", newDeviceBean.getDeviceESimICCID());
            bundle.putString("deviceName", newDeviceBean.getDeviceName());
            intent.putExtra("bund", bundle);
            startActivity(intent);
            ViewUtils.startActivityTransition(this);
        } else if (id == R.id.clWifi) {
            LogUtil.debug("4G设备设置WIFI");
        } else if (id == R.id.clVoiceCalling) {
            LogUtil.debug("蓝牙设备语音");
        } else if (id == R.id.device_color_ctrl) {
            goActivity(DeviceColorCtrlActivity.class);
        }
    }


    /**
     * Runs on the main thread, so each case may touch views directly; event types not listed here
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            case EventTypeUtils.DEVICE_ALARM:
                //重新读取设备信息并刷新定时设置
                newDeviceBean = DeviceDBManager.getInstance().getDeviceBeanByUID(deviceUID);
                deviceDetailHelper.initTimingSet(tvAddTimeSet, clTimeSet, tvWakeTime, tvDormancyTime);
                break;
            case 1997:
                //休眠信息
                deviceSleepInfo = (String) event.getEventExtras();
                deviceDetailHelper.initTimingSet(tvAddTimeSet, clTimeSet, tvWakeTime, tvDormancyTime);
                break;
            case EventTypeUtils.DEVICE_AUTO_SLEEP:
                LogUtil.debug("自动休眠回调EventBus");
                // Fetches again from the Wi-Fi device; for any other record type initDeviceInfo
                // does nothing.
                initDeviceInfo();
                break;
            case EventTypeUtils.DEVICE_BLE_POWER:
                //更新电量
                int power = (int) event.getEventExtras();
                LogUtil.d("=======返回电量值=============power:" + power);
                // The raw level maps to a percentage as (level + 1) × 10: level 4 gives 50, level
                // 9 gives 100, and any level of 10 or more gives over 100, which is shown as
                // charging text.
                int realPower = (power + 1) * 10;
                if (realPower <= 100) {
                    String string = String.format(getResources().getString(R.string.device_power), realPower, "%");
                    tvBattery.setText(string);
                } else {
                    tvBattery.setText("充电中");
                }
                Drawable drawable;
                // The icon uses the same value: 20 or below is low (raw 1 gives 20), 21 to 100 is
                // high (raw 2 gives 30), and above 100 is the charging icon.
                if (realPower <= 20) {
                    //低电量
                    drawable = DeviceModuleUtil.getCompoundDrawable(this, R.mipmap.device_low_power_icon);
                } else if (realPower <= 100) {
                    //高电量
                    drawable = DeviceModuleUtil.getCompoundDrawable(this, R.mipmap.device_hight_power_icon);
                } else {
                    //充电中
                    drawable = DeviceModuleUtil.getCompoundDrawable(this, R.mipmap.device_charge_power_icon);
                }
                tvBattery.setCompoundDrawables(drawable, null, null, null);
                break;
            case EventTypeUtils.DEVICE_BT_AUTO_PLAY:
                //自动播放收到反馈
                int switchFlag = (int) event.getEventExtras();
                // The device's answer overrides the switch, with 1 meaning on; this line does not
                // write the value back to the per-MAC preference read in initData.
                switchAutoPlay.setOpened(switchFlag == 1);
                break;
        }
    }
}

/*
 * Collects the Wi-Fi name and password that a device will be configured with, then hands them to
 * the progress fragment through a Bundle. At view creation it binds the views, registers a
 * receiver for location-provider changes, asks for coarse location, and fills the fields from the
 * phone's current connection and saved passwords. A permission grant either scans nearby networks
 * for the drop-down list or, after Next was pressed, checks that the chosen SSID matches the live
 * connection. GPS state, scan results and a retry counter decide whether the Next button or its
 * disabled twin is shown.
 */
package com.melnetor.radioplayer.confignet.mwv;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PermissionUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.widget.WifiListPopupWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceWMVWiFiInPut extends BaseLazyFragment implements WifiListPopupWindow.PopupWindowListener {
    private EditText deviceConfigSSID, deviceConfigPWD;
    private ImageView deviceConfigDropDown, deviceConfigHelpIcon;
    private WifiManager wifiManager;
    private Activity mActivity;
    private List<ScanResult> mWifiList;
    private RelativeLayout layoutDeviceConfigPermission, layoutDeviceConfigSSID, layoutDeviceConfigGPS;
    private TextView deviceConfigSetPermission, deviceConfigInfoNotNext, deviceConfigInfoNext;
    /**
     * Set only by the Next button, so the next permission grant runs the SSID check instead of a
     * scan; the grant handler clears it again.
     */
    private boolean isJump = false;
    private WifiListPopupWindow mListPopupWindow;
    private PermissionUtil mPermissionUtil;
    private GpsReceiver mReceiver;
    /**
     * Frequency in MHz, taken from the live connection in initConfigInfo or from the popup item in
     * clickItem.
     */
    private int mCurrentFreq;
    /**
     * Counts scanWifi calls in the current retry chain and gates further delayed rescans;
     * updateGpsTips resets it to 0 when GPS comes on.
     */
    private int scanCount = 0;
    /**
     * The intent action the GpsReceiver is registered for and also checks in onReceive.
     */
    private String GPS_ACTION = "android.location.PROVIDERS_CHANGED";
    private ImageView deviceConfigWifiPwdEyes;
    private boolean isHidePwd = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_config_wifi_device_mwv_collect_info, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The guard avoids registering twice if the view is created again while this fragment is
        // still subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mActivity = getActivity();
        wifiManager = (WifiManager) mActivity.getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Order matters: the views must exist before the permission callbacks and initConfigInfo
        // touch them, and wifiManager must be set before initConfigInfo reads the connection.
        initViews(view);
        initPermission();
        initConfigInfo();
    }

    /**
     * Prefills the SSID from the current connection and the password saved for that SSID, then
     * moves focus to the end of the password field.
     */
    private void initConfigInfo() {
        //  获取当前连接的wifi信息
        String connectedWifiSSID = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            connectedWifiSSID = wifiInfo.getSSID();
            mCurrentFreq = wifiInfo.getFrequency();
        }
        LogUtil.d("当前路由器SSID:" + connectedWifiSSID);
        //  已连接，获取当前连接的路由器SSID
        String connectWifiName = connectedWifiSSID;
        // A null or empty SSID passes through unchanged, so the field is set to empty and the
        // TextWatcher turns Next off.
        if (!TextUtils.isEmpty(connectedWifiSSID)) {
            if (connectedWifiSSID.contains("unknown ssid")) {
                connectWifiName = "请选择Wi-Fi";
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(connectedWifiSSID);
                // Drops the first and last character, which removes the quotes the platform puts
                // around a readable SSID: "\"Home\"" becomes "Home".
                connectWifiName = stringBuffer.substring(1, stringBuffer.length() - 1);
            }
        }
        deviceConfigSSID.setText(connectWifiName);
        deviceConfigSSID.clearFocus();
        //  使用保存的设备连接的密码
        String password = PreferenceUtils.getInstance(getContext()).getWiFiPwd(connectWifiName);
        deviceConfigPWD.setText(password);
        deviceConfigPWD.setFocusable(true);
        deviceConfigPWD.requestFocus();
        deviceConfigPWD.setSelection(deviceConfigPWD.getText().length());
    }

    private void initViews(View view) {
        deviceConfigSSID = view.findViewById(R.id.device_config_wifi_ssid);
        deviceConfigPWD = view.findViewById(R.id.device_config_wifi_pwd);
        deviceConfigDropDown = view.findViewById(R.id.device_config_wifi_drop_down);
        layoutDeviceConfigPermission = view.findViewById(R.id.layout_device_config_permission);
        deviceConfigSetPermission = view.findViewById(R.id.device_config_set_permission);
        layoutDeviceConfigSSID = view.findViewById(R.id.layout_device_config_ssid);
        layoutDeviceConfigGPS = view.findViewById(R.id.layout_device_config_gps);
        TextView deviceConfigToSetGps = view.findViewById(R.id.device_config_to_set_gps);
        deviceConfigInfoNotNext = view.findViewById(R.id.device_config_info_not_next);
        deviceConfigInfoNext = view.findViewById(R.id.device_config_info_next);
        deviceConfigWifiPwdEyes = view.findViewById(R.id.device_config_wifi_pwd_eyes);
        deviceConfigSetPermission.setText("");

        deviceConfigHelpIcon = view.findViewById(R.id.device_config_help_icon);

        deviceConfigPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //  设置开启定位权限
        SpannableString spannableString = new SpannableString(getString(R.string.device_config_location_permission));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // Underlines only the first three characters of the string resource appended after the
        // text is cleared.
        spannableString.setSpan(underlineSpan, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        deviceConfigSetPermission.append(spannableString);

        //  开启定位权限
        deviceConfigSetPermission.setOnClickListener(v -> {
            if (mPermissionUtil != null) {
                mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });

        //  下拉popupWindow
        deviceConfigDropDown.setOnClickListener(v -> {
            // The popup exists only after a scan found at least one network; before that the tap
            // asks for permission, and a grant starts the scan.
            if (mListPopupWindow != null) {
                mListPopupWindow.showAsDropDown(layoutDeviceConfigSSID);
            } else {
                mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });

        //  去开启GPS
        deviceConfigToSetGps.setOnClickListener(v -> startToOpenGps());

        deviceConfigInfoNext.setOnClickListener(v -> {
            // Next is split: with GPS off only the dialog is shown, otherwise isJump routes the
            // permission grant to checkIsTheSameWifi instead of scanWifi.
            if (!gpsIsOpen()) {
                //   未开启Gps，提示
                showOpenGpsDialog();
            } else {
                isJump = true;
                //  开始配网
                mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });

        deviceConfigWifiPwdEyes.setOnClickListener(v -> {
            // isHidePwd starts true like the masked field, so the first tap shows the password;
            // after that each tap toggles.
            if (isHidePwd) {
                deviceConfigPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHidePwd = false;
                deviceConfigWifiPwdEyes.setSelected(true);
            } else {
                deviceConfigPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHidePwd = true;
                deviceConfigWifiPwdEyes.setSelected(false);
            }
        });

        deviceConfigHelpIcon.setOnClickListener(v -> {
            //  help center
            WebViewUtils.goWebViewAty(getString(R.string.uc_help_center), "https://help-center.example/help/1/2");
        });

        deviceConfigSSID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change, including the setText calls in initConfigInfo and clickItem,
                // re-evaluates Next: empty text disables it, other text defers to isGoToNext.
                if (deviceConfigSSID.getText().length() == 0) {
                    isGoToNext(false);
                } else {
                    isGoToNext(true);
                }
            }
        });
    }

    private void initPermission() {
        //  注册GPS广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(GPS_ACTION);
        // Registers the receiver only once; onDestroy unregisters it on the same Activity.
        if (mReceiver == null) {
            mReceiver = new GpsReceiver();
            mActivity.registerReceiver(mReceiver, filter);
        }
        //  动态申请定位权限
        mPermissionUtil = new PermissionUtil(mActivity);
        mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        mPermissionUtil.setPermissionListener(new PermissionUtil.PermissionGrantedListener() {
            @Override
            public void onGranted(String permission) {
                // isJump is cleared after the check so that later grants go back to scanning.
                if (isJump) {
                    checkIsTheSameWifi();
                    isJump = false;
                } else {
                    //  扫描Wi-Fi，加载popupWindow
                    scanWifi();
                    //  更新已连接路由信息
                    if (deviceConfigSSID.getText().toString().equals("请选择Wi-Fi")) {
                        initConfigInfo();
                    }
                }
                layoutDeviceConfigPermission.setVisibility(View.GONE);
                // The permission tip is hidden and Next re-evaluated on every grant, whichever
                // branch ran.
                isGoToNext(true);
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.d("啦啦啦啦啦啦====permission:" + permission);
                layoutDeviceConfigPermission.setVisibility(View.VISIBLE);
                layoutDeviceConfigGPS.setVisibility(View.GONE);
            }
        });

        //  若Gps未开启
        if (!gpsIsOpen()) {
            layoutDeviceConfigGPS.setVisibility(View.VISIBLE);
            showOpenGpsDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessState(BaseEvent baseEvent) {
        // Both subscriber methods receive every BaseEvent, and each acts only on its own event
        // type; this one asks for permission again, which leads to a rescan or check on grant.
        if (baseEvent.getEventType() == 2091) {
            mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Starts a scan, reads the cached results, and builds the drop-down popup when there are any.
     * While scanCount is below 3 and GPS is on, it posts message 0 to mHandler 100 ms later, which
     * calls scanWifi again. With counts 0, 1 and 2 each scheduling one more call, one chain runs
     * at most four scans.
     */
    private void scanWifi() {
        if (wifiManager != null) {
            wifiManager.startScan();
            mWifiList = wifiManager.getScanResults();
        }
        LogUtil.d("搜索Wi-Fi集合列表大小:" + mWifiList.size());

        if (mWifiList.size() > 0) {
            deviceConfigDropDown.setVisibility(View.VISIBLE);
            mListPopupWindow = new WifiListPopupWindow(getContext(), mWifiList, this, 1);

            //  重复扫描Wi-Fi列表，最多三次
            if (scanCount < 3) {
                if (gpsIsOpen()) {
                    mHandler.sendEmptyMessageDelayed(0, 100);
                }
            }

            deviceConfigPWD.setFocusable(true);
            deviceConfigPWD.requestFocus();
            deviceConfigPWD.setSelection(deviceConfigPWD.getText().length());
        } else {
            deviceConfigDropDown.setVisibility(View.GONE);
            if (scanCount < 3) {
                if (gpsIsOpen()) {
                    mHandler.sendEmptyMessageDelayed(0, 100);
                }
            } else {
                // After the retries are used up with no results, GPS being off is treated as the
                // likely cause and the user is pointed to it.
                if (!gpsIsOpen()) {
                    layoutDeviceConfigGPS.setVisibility(View.VISIBLE);
                    showOpenGpsDialog();
                }
            }
        }
        // Incremented after both branches, so empty and non-empty results use the same three-retry
        // limit.
        scanCount++;
    }

    /**
     * Compares the SSID in the field with the live connection, stripped of quotes in the same way
     * as in initConfigInfo. A match goes straight on; a mismatch asks the user to confirm first.
     */
    private void checkIsTheSameWifi() {
        //  获取当前连接的wifi信息
        String connectedWifiSsid = null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            connectedWifiSsid = wifiInfo.getSSID();
        }
        // The literal "<unknown ssid>" is left unstripped, so it can only match if the field holds
        // exactly that text.
        if (!TextUtils.isEmpty(connectedWifiSsid) && !connectedWifiSsid.equals("<unknown ssid>")) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(connectedWifiSsid);
            connectedWifiSsid = stringBuffer.substring(1, stringBuffer.length() - 1);
        }
        if (deviceConfigSSID.getText().toString().equals(connectedWifiSsid)) {
            //  进行下一步
            startToNext();

        } else {
            //  当前连接路由器与用户选择路由器不同提示
            showCheckWifiDialog();
        }
    }

    @Override
    public void clickItem(String wifiName, int freq) {
        LogUtil.d("选择路由器----wifiName:" + wifiName + " 路由器freq:" + freq);
        deviceConfigSSID.setText(wifiName);
        String pWd = PreferenceUtils.getInstance(getContext()).getWiFiPwd(wifiName);
        if (pWd == null) {
            pWd = "";
        }
        deviceConfigPWD.setText(pWd);
        mCurrentFreq = freq;
        layoutDeviceConfigPermission.setVisibility(View.GONE);
        deviceConfigSSID.clearFocus();
        deviceConfigPWD.setFocusable(true);
        deviceConfigPWD.requestFocus();
        deviceConfigPWD.setSelection(deviceConfigPWD.getText().length());
    }

    private void showOpenGpsDialog() {
        //  判断当前GPS是否打开
        if (gpsIsOpen()) {
            return;
        }
        // getContext() is null once the fragment is detached, and then no dialog is built.
        if (getContext() != null) {
            new UCDialog(getContext())
                    .setTitle(getString(R.string.prompt))
                    .setContentText(getString(R.string.device_config_check_open_gps))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.device_config_to_open_gps),
                            (dialog, button) -> {
                                dialog.dismiss();
                                startToOpenGps();
                            }).show();
        }
    }

    private void showCheckWifiDialog() {
        if (getContext() != null) {
            new UCDialog(getContext())
                    .setTitle(getString(R.string.prompt))
                    .setNegativeButton(null, null)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setContentText(String.format(getString(R.string.device_config_check_wifi_content), deviceConfigSSID.getText().toString()))
                    .setPositiveButton(getString(R.string.string_define),
                            (dialog, button) -> {
                                dialog.dismiss();
                                //  进行下一步
                                startToNext();
                            }).show();
        }
    }

    public boolean gpsIsOpen() {
        // Reads only the GPS provider, so a device with network location on but GPS off still
        // counts as closed.
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void startToOpenGps() {
        //  去开启GPS
        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings screen; the provider-change broadcast, not this
        // result, updates the UI.
        startActivityForResult(gpsIntent, 7);
    }

    /**
     * Runs on each location-provider change broadcast. Returns early while the GPS tip view is not
     * bound yet.
     */
    private void updateGpsTips() {
        if (layoutDeviceConfigGPS == null) {
            return;
        }
        if (gpsIsOpen()) {
            //  收起GPS提示
            layoutDeviceConfigGPS.setVisibility(View.GONE);
            // Resetting the counter lets the permission grant start a fresh scan chain of up to
            // four scans.
            scanCount = 0;
            mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            isGoToNext(true);
            //  收起权限提示
            layoutDeviceConfigPermission.setVisibility(View.GONE);
        } else {
            //  显示权限提示
            layoutDeviceConfigPermission.setVisibility(View.VISIBLE);
            //  收起GPS提示
            layoutDeviceConfigGPS.setVisibility(View.GONE);
            // With GPS off, Next is turned off only when no scan results are held; a list from an
            // earlier scan keeps it as it was.
            if (mWifiList == null || mWifiList.size() < 1) {
                isGoToNext(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d("销毁啦啦啦啦===onDestroyView====>");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending rescan messages so scanWifi does not run after the fragment is gone,
        // then undoes the receiver and EventBus registrations made at view creation.
        mHandler.removeCallbacksAndMessages(null);
        mActivity.unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Packs the SSID and password text under the two keys shown and starts the progress fragment
     * with them; the text is passed exactly as typed.
     */
    private void startToNext() {
        Bundle bundle = new Bundle();
        bundle.putString("net_config_wifi_name", deviceConfigSSID.getText().toString());
        bundle.putString("nnet_config_wifi_pwd", deviceConfigPWD.getText().toString());
        DeviceWMVWIFiProgress deviceConfigWifiProgressFrg = new DeviceWMVWIFiProgress();
        deviceConfigWifiProgressFrg.setArguments(bundle);
        start(deviceConfigWifiProgressFrg);
    }

    private void isGoToNext(boolean isNext) {
        // The prompt shown without location access is no network, so Next stays off for it.
        if (isNext && !deviceConfigSSID.getText().toString().equals("请选择Wi-Fi")) {
            deviceConfigInfoNotNext.setVisibility(View.GONE);
            deviceConfigInfoNext.setVisibility(View.VISIBLE);
        } else {
            deviceConfigInfoNotNext.setVisibility(View.VISIBLE);
            deviceConfigInfoNext.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Closes the whole Activity when the back event type arrives, as long as the fragment is
        // still attached.
        if (event.getEventType() == EventTypeUtils.DEVICE_NET_CONFIG_BACK && getActivity() != null) {
            getActivity().finish();
        }
    }

    public boolean is24GHz(int freq) {
        // Both bounds are exclusive: 2412 gives true, 2400 and 5180 give false.
        return freq > 2400 && freq < 2500;
    }

    /**
     * 接收系统定位开关变化的广播
     */
    class GpsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the action as a regular expression; the dots in the action string match any
            // character.
            if (intent.getAction().matches(GPS_ACTION)) {
                updateGpsTips();
            }
        }
    }

    /**
     * The Handler is built when the fragment is constructed, so it uses that thread's Looper.
     * Message 0 is the delayed rescan posted by scanWifi, and returning false leaves the message
     * unconsumed.
     */
    private final Handler mHandler = new Handler(message -> {
        if (message.what == 0) {
            scanWifi();
        }
        return false;
    });
}

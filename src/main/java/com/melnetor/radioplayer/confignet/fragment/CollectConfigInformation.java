/*
 * Collects the Wi-Fi name and password a device should join and hands them to the next
 * configuration screen. Before it does, it checks coarse location permission, whether the GPS
 * provider is on, and whether the chosen network is on the 2.4 GHz band. onViewCreated wires the
 * views, registers the GPS receiver and EventBus, requests permission and prefills the current
 * network. Each permission grant either rescans or, when the Next button set isJump, compares the
 * typed SSID with the connected one and moves on. mWifiList, mCurrentFreq, scanCount and isJump
 * are shared between the scan, the list popup and the Next flow, and onDestroy undoes the
 * registrations.
 */
package com.melnetor.radioplayer.confignet.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 收集wifi信息，判断是否有权限，判断GPS定位是否打开，判断wifi网络状态是否支持配网
 */

public class CollectConfigInformation extends BaseLazyFragment implements WifiListPopupWindow.PopupWindowListener {

    /**
     * Cached in onViewCreated and used to register and unregister the GPS receiver and to build
     * PermissionUtil.
     */
    private Activity mActivity;

    //wifi
    private WifiManager wifiManager;
    /**
     * Latest scan results, null until scanWifi runs with a WifiManager; isSelected24GHz searches
     * it for networks with the same name.
     */
    private List<ScanResult> mWifiList;
    /**
     * Rebuilt on every scan that returns results; while it is null, tapping the drop-down asks for
     * permission instead of showing a list.
     */
    private WifiListPopupWindow mListPopupWindow;
    /**
     * Created and registered once in initPermission, unregistered in onDestroy.
     */
    private GpsReceiver mReceiver;
    /**
     * Frequency in MHz of the target network: taken from the connection at start, replaced by
     * clickItem, and overwritten by isSelected24GHz when it finds a 2.4 GHz result with the same
     * name.
     */
    private int mCurrentFreq;

    private EditText deviceConfigSSID;
    private EditText deviceConfigPWD;
    private ImageView deviceConfigDropDown;
    private RelativeLayout layoutDeviceConfigPermission;
    private TextView deviceConfigSetPermission;
    private RelativeLayout layoutDeviceConfigSSID;
    private RelativeLayout layoutDeviceConfig_HZ;
    private RelativeLayout layoutDeviceConfigGPS;
    private TextView deviceConfigInfoNext;
    private TextView deviceConfigInfoNotNext;
    private ImageView deviceConfigWifiPwdEyes;
    private TextView deviceConfigDeviceWmx;
    /**
     * Only the value "traveller_1" changes behaviour: it shows the skip button and skips the
     * frequency check.
     */
    private String deviceType = "traveller";

    private PermissionUtil mPermissionUtil;
    /**
     * Set by the Next button so that the following permission grant checks the connected network
     * and proceeds instead of rescanning; cleared right after that check.
     */
    private boolean isJump=false;
    /**
     * Counts scanWifi calls; retries are posted only while it is below 3, and updateGpsTips resets
     * it when GPS turns on.
     */
    private int scanCount=0;
    private String GPS_ACTION="android.location.PROVIDERS_CHANGED";
    private boolean isHidePwd = true;
    private ImageView deviceConfigHelpIcon;

    /**
     * Message 0 reruns scanWifi; scanWifi posts it with a 100 ms delay to retry a scan.
     */
    private Handler mHandler=new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //显示列表
            if (msg.what == 0) {
                scanWifi();
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_collect_info,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before initPermission and initConfigInfo, because the permission
        // callbacks and the prefill write to the views it looks up.
        mActivity=getActivity();
        wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The guard avoids registering the same instance twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if(getArguments()!=null){
            //获取设备类型
            deviceType = getArguments().getString("net_config_device_brand");
            LogUtil.d("设备类型deviceType:"+deviceType);
        }
        initViews(view);
        initPermission();
        initConfigInfo();
    }

    /**
     * Prefills the SSID from the current connection and the password saved for it. getSSID returns
     * the name in quotes, so "\"HomeNet\"" becomes HomeNet by dropping the first and last
     * characters. A reported "<unknown ssid>" is replaced by the placeholder instead.
     */
    private void initConfigInfo() {
        String currentWifiSSID = null;
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            currentWifiSSID = connectionInfo.getSSID();
            // Recorded so isSelected24GHz can accept the connected network without searching the
            // scan list.
            mCurrentFreq = connectionInfo.getFrequency();
        }
        LogUtil.d("当前路由器SSID:" + currentWifiSSID);
        if (!TextUtils.isEmpty(currentWifiSSID)) {
            if (currentWifiSSID.contains("unknown ssid")) {
                currentWifiSSID = "请选择Wi-Fi";
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append(currentWifiSSID);
                currentWifiSSID = sb.substring(1, sb.length() - 1);
            }
        }
        deviceConfigSSID.setText(currentWifiSSID);
        deviceConfigSSID.clearFocus();
        // The variable is reused for the saved password, looked up under the stripped SSID or the
        // placeholder.
        currentWifiSSID = PreferenceUtils.getInstance(getContext()).getWiFiPwd(currentWifiSSID);
        deviceConfigPWD.setText(currentWifiSSID);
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
        layoutDeviceConfig_HZ = view.findViewById(R.id.layout_device_config_hz);
        layoutDeviceConfigGPS = view.findViewById(R.id.layout_device_config_gps);
        TextView deviceConfigToSetGPS = view.findViewById(R.id.device_config_to_set_gps);
        deviceConfigInfoNotNext = view.findViewById(R.id.device_config_info_not_next);
        deviceConfigInfoNext = view.findViewById(R.id.device_config_info_next);
        deviceConfigWifiPwdEyes = view.findViewById(R.id.device_config_wifi_pwd_eyes);
        deviceConfigDeviceWmx = view.findViewById(R.id.device_config_device_wmx);
        deviceConfigSetPermission.setText("");
        deviceConfigHelpIcon = view.findViewById(R.id.device_config_help_icon);
        // The field starts masked while isHidePwd is true, so the first tap on the eye icon shows
        // the password.
        deviceConfigPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Underlines the first three characters of the location permission hint, marking the
        // tappable part.
        SpannableString spannableString = new SpannableString(getString(R.string.device_config_location_permission));
        UnderlineSpan span = new UnderlineSpan();
        spannableString.setSpan(span, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(deviceType.equals("traveller_1")){
            deviceConfigDeviceWmx.setVisibility(View.VISIBLE);
        }
        deviceConfigSetPermission.append(spannableString);
        // The result of asking again reaches the listener set in initPermission.
        deviceConfigSetPermission.setOnClickListener(view1 -> {
            if (mPermissionUtil != null)
                mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        });
        // Once a scan has built the popup, the list drops down under the SSID row; otherwise a
        // permission request is made, and its grant runs scanWifi.
        deviceConfigDropDown.setOnClickListener(view1 -> {
            if (mListPopupWindow != null) {
                mListPopupWindow.showAsDropDown(layoutDeviceConfigSSID);
            } else {
                mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });
        deviceConfigToSetGPS.setOnClickListener(view1 -> startToOpenGps());
        // With GPS off this only shows the GPS dialog; otherwise the grant that follows runs
        // checkIsTheSameWifi because isJump is set.
        deviceConfigInfoNext.setOnClickListener(view1 -> {
            if(!gpsIsOpen()){
                showOpenGpsDialog();
            }else{
                isJump=true;
                mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        });
        deviceConfigWifiPwdEyes.setOnClickListener(v->{
            if(isHidePwd){ //密码可视
                deviceConfigPWD.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isHidePwd=false;
                deviceConfigWifiPwdEyes.setSelected(true);
            }else{ //密码隐藏
                deviceConfigPWD.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isHidePwd=true;
                deviceConfigWifiPwdEyes.setSelected(false);
            }
        });
        // Starts the WMX progress screen directly, without passing the SSID or password entered
        // here.
        deviceConfigDeviceWmx.setOnClickListener(v->{
            LogUtil.d("跳过,直接配网4g设备啦啦啦啦");
            start(new WMXDeviceConfigProgress());
        });
        deviceConfigHelpIcon.setOnClickListener(v->{
            WebViewUtils.goWebViewAty(getString(R.string.uc_help_center), "https://app.example/help/1/2");
        });
        deviceConfigSSID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty SSID disables Next. Any other text but the placeholder enables it.
                if(deviceConfigSSID.getText().length()==0){
                    isGoToNext(false);
                }else {
                    isGoToNext(true);
                }
            }
        });
    }

    private void initPermission() {
        IntentFilter filter=new IntentFilter();
        filter.addAction(GPS_ACTION);
        if (mReceiver == null) {
            mReceiver = new GpsReceiver();
            mActivity.registerReceiver(mReceiver,filter);//注册监听GPS定位是否开启
        }
        // The listener is attached after the first request, so onGranted and onDenied handle this
        // request and every later one.
        mPermissionUtil = new PermissionUtil(mActivity);
        mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        mPermissionUtil.setPermissionListener(new PermissionUtil.PermissionGrantedListener() {
            @Override
            public void onGranted(String permission) {
                if(isJump){
                    checkIsTheSameWifi();
                    isJump=false;
                }else{
                    //获取wifi列表
                    scanWifi();
                    // After permission arrives, a field still showing the placeholder is refilled
                    // from the connection, which may now report the real name.
                    if(deviceConfigSSID.getText().toString().equals("请选择Wi-Fi")){
                        initConfigInfo();
                    }
                }
                // Both branches end with the permission row hidden and Next enabled, subject to
                // the placeholder check in isGoToNext.
                layoutDeviceConfigPermission.setVisibility(View.GONE);
                isGoToNext(true);
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.d("啦啦啦啦啦====permission:"+permission);
                // Only the permission row shows while access is denied; the GPS row is hidden so
                // the two prompts do not stack.
                layoutDeviceConfigPermission.setVisibility(View.VISIBLE);
                layoutDeviceConfigGPS.setVisibility(View.GONE); //关闭权限显示gps设置
            }
        });
        //判断一下gps
        //判断gps是否开启. 没开直接提示用户开启去,不要等点击下一步#
        if(!gpsIsOpen()){
            layoutDeviceConfigGPS.setVisibility(View.VISIBLE);
            showOpenGpsDialog();
        }
    }

    /**
     * Called on the main thread; an event of type 2091 repeats the permission request, which leads
     * through onGranted to a rescan or to the network check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessState(BaseEvent event){
        if(event.getEventType() == 2091){
            mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * startScan does not wait for new results, so getScanResults returns whatever the system
     * currently holds; retries give a fresh scan time to land. Calls made with scanCount 0, 1 and
     * 2 may post a retry, while the call made with scanCount 3 does not. With an empty list and
     * GPS off after the retries, the GPS row and dialog are shown.
     */
    private void scanWifi() {
        if(wifiManager!=null) {
            wifiManager.startScan();
            mWifiList = wifiManager.getScanResults();
        }
        if(mWifiList.size()>0 &&getContext()!=null) {
            deviceConfigDropDown.setVisibility(View.VISIBLE);
            // The popup reports a chosen network back through clickItem on this fragment.
            mListPopupWindow = new WifiListPopupWindow(getContext(), mWifiList, this, 1);
            if (isSelected24GHz(deviceConfigSSID.getText().toString())) {
                layoutDeviceConfig_HZ.setVisibility(View.GONE);
            } else {
                if(scanCount<3){
                    if(gpsIsOpen()){
                        // The 5 GHz warning stays up while retrying; a later scan that finds a
                        // same-name 2.4 GHz network hides it.
                        mHandler.sendEmptyMessageDelayed(0,100);
                        layoutDeviceConfig_HZ.setVisibility(View.VISIBLE);
                    }
                }
            }
            deviceConfigPWD.setFocusable(true);
            deviceConfigPWD.requestFocus();
            deviceConfigPWD.setSelection(deviceConfigPWD.getText().length());
        }else {
            //不好展示列表. wifi列表为空.
            deviceConfigDropDown.setVisibility(View.GONE);
            if(scanCount<3){
                if(gpsIsOpen()){
                    mHandler.sendEmptyMessageDelayed(0,100);
                }
            }else{
                if(!gpsIsOpen()){
                        layoutDeviceConfig_HZ.setVisibility(View.GONE);
                    layoutDeviceConfigGPS.setVisibility(View.VISIBLE);
                    showOpenGpsDialog();
                }
            }
        }
        scanCount++;
    }

    /**
     * Compares the typed SSID with the connected one after removing the quotes. "<unknown ssid>"
     * is compared as it is. A mismatch only shows a dialog whose confirm button still proceeds.
     */
    private void checkIsTheSameWifi() {
        String currentWifiSSID = null;
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            currentWifiSSID = connectionInfo.getSSID();
        }
        if (!TextUtils.isEmpty(currentWifiSSID) && !currentWifiSSID.equals("<unknown ssid>")) {
            StringBuffer sb = new StringBuffer();
            sb.append(currentWifiSSID);
            currentWifiSSID = sb.substring(1, sb.length() - 1);
        }
        if (deviceConfigSSID.getText().toString().equals(currentWifiSSID)) {
            //开始配网.进入下一个界面
            startToNext();
        } else {
            //提示
            showCheckWifiDialog();
        }
    }

    /**
     * Called by the popup. It fills the SSID and the saved password (null becomes empty) and takes
     * the frequency of the chosen entry. For a network not on 2.4 GHz it shows the band warning in
     * place of the permission row.
     */
    @Override
    public void clickItem(String wifiName, int freq) {
        LogUtil.d("选择路由器----wifiName:"+wifiName+" 路由器freq:"+freq);
        deviceConfigSSID.setText(wifiName);
        String wiFiPwd = PreferenceUtils.getInstance(getContext()).getWiFiPwd(wifiName);
        if (wiFiPwd == null) {
            wiFiPwd = "";
        }
        deviceConfigPWD.setText(wiFiPwd);
        mCurrentFreq=freq;
        if (isSelected24GHz(wifiName)) {
            layoutDeviceConfig_HZ.setVisibility(View.GONE);
        } else {
            layoutDeviceConfig_HZ.setVisibility(View.VISIBLE);
            layoutDeviceConfigPermission.setVisibility(View.GONE);
        }
        deviceConfigSSID.clearFocus();
        deviceConfigPWD.setFocusable(true);
        deviceConfigPWD.requestFocus();
        deviceConfigPWD.setSelection(deviceConfigPWD.getText().length());
    }

    /**
     * Returns true when mCurrentFreq is in the 2.4 GHz band. Otherwise it returns true for the
     * first scan result with the same SSID on that band and adopts its frequency. Example:
     * mCurrentFreq 5180 with "Home" listed at 5180 and 2437 gives true and sets mCurrentFreq to
     * 2437.
     */
    public boolean isSelected24GHz(String ssid){ //判断是否选择的是2.4g wifi
        if (deviceType.equals("traveller_1")) { //此设备类型不判断频段
            return true;
        } else {
            if (is24GHz(mCurrentFreq)) {
                //选过
                return true;
            }else{
                //遍历扫描结果查找同名的2.4g wifi
               for(ScanResult wifi:mWifiList){
                   if(ssid.equals(wifi.SSID)){
                       if(is24GHz(wifi.frequency)){
                           mCurrentFreq = wifi.frequency;
                           return true;
                       }
                   }
               }
               return false;
            }
        }
    }

    private void showOpenGpsDialog() {
        // Returning early lets callers show the dialog without checking GPS first.
        if(gpsIsOpen()){
            return;
        }
        if (getContext() != null) {
            new UCDialog(getContext())
                    .setTitle(getString(R.string.prompt))
                    .setContentText(getString(R.string.device_config_check_open_gps))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.device_config_to_open_gps), (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                        startToOpenGps();
                    })
                    .show();
        }
    }

    /**
     * Puts the typed SSID into the message; cancel only closes the dialog, while confirm proceeds
     * with the typed values.
     */
    private void showCheckWifiDialog() {
        if (getContext() != null) {
            new UCDialog(getContext())
                    .setTitle(getString(R.string.prompt))
                    .setNegativeButton(null, null)
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setContentText(String.format(getString(R.string.device_config_check_wifi_content), deviceConfigSSID.getText().toString()))
                    .setPositiveButton(getString(R.string.string_define), (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                        startToNext();
                    })
                    .show();
        }
    }

    /**
     * Only the GPS provider counts, so a device using network-based location alone is treated as
     * having location off.
     */
    public boolean gpsIsOpen(){
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A change made on the settings screen reaches updateGpsTips through GpsReceiver.
     */
    private void startToOpenGps() {
        Intent locationintent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationintent, 7);
    }

    /**
     * 更新GPS状态显示
     */
    private void updateGpsTips() {
        //判断gps
        if(layoutDeviceConfigGPS==null)return;
        // With GPS on, scanCount is reset so retries can run again, and the permission request
        // triggers a rescan through onGranted. With GPS off, the permission row is shown, the GPS
        // and band rows are hidden, and Next is disabled only when no scan results are held.
        if(gpsIsOpen()){
            layoutDeviceConfigGPS.setVisibility(View.GONE);
            scanCount=0;
            //update wifi列表
            mPermissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            isGoToNext(true);
            layoutDeviceConfigPermission.setVisibility(View.GONE);
        }else{
            layoutDeviceConfigPermission.setVisibility(View.VISIBLE);
            layoutDeviceConfigGPS.setVisibility(View.GONE);
            layoutDeviceConfig_HZ.setVisibility(View.GONE);
            if((mWifiList==null|| mWifiList.size()<1)){
                isGoToNext(false);
            }
        }
    }

    /**
     * Registered on the activity, so it reacts to provider changes until onDestroy, whichever
     * screen is visible.
     */
    class GpsReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().matches(GPS_ACTION)){
                updateGpsTips();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The bounds are exclusive: 2412 gives true, while 2400 and 5180 give false.
     */
    public boolean is24GHz(int freq){
       return freq > 2400 && freq < 2500;
    }

    /**
     * Removing queued messages stops a pending retry from running scanWifi after the fragment is
     * destroyed. The receiver and EventBus registrations from setup are released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mActivity.unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the device type and the current SSID and password text as arguments to the progress
     * screen.
     */
    private void startToNext() {
        Bundle bundle = new Bundle();
        bundle.putString("net_config_device_type", deviceType);
        bundle.putString("net_config_wifi_name", deviceConfigSSID.getText().toString());
        bundle.putString("nnet_config_wifi_pwd", deviceConfigPWD.getText().toString());
        DeviceConfigProgress progress = new DeviceConfigProgress();
        progress.setArguments(bundle);
        start(progress);
    }

    /**
     * Exactly one of the two Next views is visible: the active one when allowed, the inactive one
     * otherwise.
     */
    private void isGoToNext(boolean canGoNext){
        // The prompt shown without location access is no network, so Next stays off for it.
        if(canGoNext && !deviceConfigSSID.getText().toString().equals("请选择Wi-Fi")){
            deviceConfigInfoNotNext.setVisibility(View.GONE);
            deviceConfigInfoNext.setVisibility(View.VISIBLE);
        }else{
            deviceConfigInfoNotNext.setVisibility(View.VISIBLE);
            deviceConfigInfoNext.setVisibility(View.GONE);
        }
    }
}

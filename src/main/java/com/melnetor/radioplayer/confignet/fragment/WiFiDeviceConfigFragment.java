/*
 * Runs the first step of configuring a Wi-Fi device. It picks an illustration from the
 * "net_config_device_brand" argument and sizes the info block and images from the scroll area's
 * height. It shows either the next button or the Bluetooth-not-open controls, depending on the
 * current Bluetooth state. A receiver registered on the host activity keeps that choice in step as
 * Bluetooth is switched on or off, and is unregistered in onDestroy. Tapping next passes the same
 * brand argument on to CollectConfigInformation.
 */
package com.melnetor.radioplayer.confignet.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.ble.BleWrapper;

import me.yokeyword.fragmentation.SupportFragment;

public class WiFiDeviceConfigFragment extends BaseLazyFragment {

    private TextView deviceConfigNext;
    private TextView deviceConfigNotOpen;
    private TextView deviceConfigNotOpenInfo;
    private ImageView configWiFiDeviceIcon;
    /**
     * Brand key read from the arguments; it chooses the illustration and is forwarded unchanged to
     * the next step.
     */
    private String wifiDeviceType;
    private BluetoothBroadCast mBlueBroadCast;
    /**
     * Cached so the receiver is registered and unregistered on the same activity.
     */
    private Activity mActivity;
    private NestedScrollView mNsvContent;
    private ImageView deviceConfigStepTwoIcon;
    private LinearLayout deviceConfigWifiInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_wifi_device_frist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null) {
            wifiDeviceType = getArguments().getString("net_config_device_brand");
            LogUtil.d("BBBBB====设备类型deviceType:" + wifiDeviceType);
        }
        initViews(view, wifiDeviceType);
        initData();
        initClickListener();
    }

    private void initViews(View view, String wifiDeviceType) {
        deviceConfigNext = view.findViewById(R.id.device_config_mwr_next);
        deviceConfigNotOpen = view.findViewById(R.id.device_config_mwr_not_open_bt);
        deviceConfigNotOpenInfo = view.findViewById(R.id.device_config_mwr_not_open_info);
        configWiFiDeviceIcon = view.findViewById(R.id.device_config_wifi_icon);
        mNsvContent = view.findViewById(R.id.nsv_content);
        deviceConfigStepTwoIcon = view.findViewById(R.id.device_config_mwr_step_two_icon);
        deviceConfigWifiInfo = view.findViewById(R.id.device_config_wifi_info);
        // Posted so it runs after layout, when getHeight returns the measured height instead of 0.
        // For a 1000px area, the info block becomes 80px and both images 300px each.
        mNsvContent.post(() -> {
            //内容区域高度
            float screenHeight = mNsvContent.getHeight();
            int imageHeight = (int) (screenHeight * 0.3F);
            //设置WiFi信息布局高度
            LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) deviceConfigWifiInfo.getLayoutParams();
            layoutParams3.height = (int) (0.08F * screenHeight);
            deviceConfigWifiInfo.setLayoutParams(layoutParams3);

            //设置图片高度
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) configWiFiDeviceIcon.getLayoutParams();
            layoutParams1.height = imageHeight;
            configWiFiDeviceIcon.setLayoutParams(layoutParams1);

            //设置图片高度
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) deviceConfigStepTwoIcon.getLayoutParams();
            layoutParams2.height = imageHeight;
            deviceConfigStepTwoIcon.setLayoutParams(layoutParams2);
        });

        // Brands not listed keep the layout's default image, and "yl" shows a toast instead of
        // changing the image.
        switch (wifiDeviceType) {
            case "traveller":
                configWiFiDeviceIcon.setImageResource(R.mipmap.device_config_bg_wifi_mwr);
                break;
            case "maoking2":
                configWiFiDeviceIcon.setImageResource(R.mipmap.device_config_bg_wifi_m_net);
                break;
            case "mao_key_plus":
                configWiFiDeviceIcon.setImageResource(R.mipmap.device_config_bg_wifi_plus);
                break;
            case "yl":
                ToastUtil.showToast("野力Max配网");
                break;
            case "traveller_1":
                configWiFiDeviceIcon.setImageResource(R.mipmap.device_config_bg_wifi_mwx);
                break;
            default:
                break;
        }
    }

    private void initData() {
        // Built only to read whether Bluetooth is on right now.
        BleWrapper bleWrapper = new BleWrapper(mActivity.getApplicationContext(), null);
        //注册BluetoothBroadCast为蓝牙状态监听
        initRegister();
        //根据蓝牙状态初始化 UI
        showBlueToothStateView(bleWrapper.isBtEnabled());
    }

    private void initRegister() {
        // onViewCreated can run again on a recreated view while this fragment instance and its
        // receiver remain, so this guard prevents a second registration.
        if (mBlueBroadCast != null) {
            return;
        }
        mBlueBroadCast = new BluetoothBroadCast();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mActivity.registerReceiver(mBlueBroadCast, intentFilter);
    }

    private void initClickListener() {
        // The brand is passed on under the same key it was read from.
        deviceConfigNext.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("net_config_device_brand", wifiDeviceType);
            SupportFragment collectConfigInformation = new CollectConfigInformation();
            collectConfigInformation.setArguments(bundle);
            start(collectConfigInformation);
        });
        deviceConfigNotOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckWifiDialog();
            }
        });
    }

    /**
     * 显示蓝牙状态
     *
     * @param enable 蓝牙状态
     */
    public void showBlueToothStateView(boolean enable) {
        // With Bluetooth on, next is shown and the not-open controls are hidden; the info text
        // uses INVISIBLE, so it keeps its space and the layout does not shift.
        if (enable) {
            deviceConfigNext.setVisibility(View.VISIBLE);
            deviceConfigNotOpen.setVisibility(View.GONE);
            deviceConfigNotOpenInfo.setVisibility(View.INVISIBLE);
        } else {
            deviceConfigNext.setVisibility(View.GONE);
            deviceConfigNotOpen.setVisibility(View.VISIBLE);
            deviceConfigNotOpenInfo.setVisibility(View.VISIBLE);
        }
    }

    private void showCheckWifiDialog() {
        if (getContext() != null) {
            new UCDialog(getContext())
                    .setTitle(getString(R.string.prompt))
                    .setContentText(getString(R.string.device_config_open_bluetooth))
                    .setPositiveButton(getString(R.string.string_define), (dialog, which) -> {
                        dialog.dismiss();
                        // Opens the system Bluetooth settings with request code 1; turning
                        // Bluetooth on there updates this screen through the registered receiver.
                        startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 1);
                    }).show();
        }
    }

    private void showBluetoothDialog() {
        if (getContext() != null) {
            new UCDialog(getContext())
                    .setTitle(getString(R.string.prompt))
                    .setContentText(getString(R.string.device_config_open_bluetooth))
                    .setPositiveButton(getString(R.string.string_define), (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 1)).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the activity cached in onViewCreated, the same one initRegister
        // registered on.
        mActivity.unregisterReceiver(mBlueBroadCast);
    }

    /**
     * 蓝牙广播接收器 监听蓝牙开关状态
     */
    class BluetoothBroadCast extends BroadcastReceiver {  //蓝牙广播
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra is treated as STATE_OFF; intermediate states such as turning on
                // or off match neither branch, so the UI keeps its last state until the change
                // completes.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (BluetoothAdapter.STATE_ON == blueState) {
                    showBlueToothStateView(true);
                } else if (BluetoothAdapter.STATE_OFF == blueState) {
                    showBlueToothStateView(false);
                }
            }
        }
    }

}

/*
 * Second screen of the setup flow. It shows one of two views depending on whether Bluetooth is on,
 * and keeps them in sync through an ACTION_STATE_CHANGED receiver registered on the host activity.
 * Tapping the open-state view pushes the next step. The "wifi_4g_config" argument chooses that
 * step: "4g_and_wifi" leads to Wi-Fi input, and anything else, including no argument at all, leads
 * to the 4G-only progress screen.
 */
package com.melnetor.radioplayer.confignet.mwv;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.ble.BleWrapper;

/**
 * 配网第二步：检查蓝牙状态
 */
public class DeviceMWV4GSecondStep extends BaseLazyFragment {

    private TextView nextBlueToothOpen;
    private TextView nextBlueToothClose;

    private BluetoothBroadCastChange bluetoothBroadCastChange;
    private Activity mActivity;
    /**
     * Null when the fragment was started without arguments, as DeviceMWV4GFirstStep does.
     */
    private String configType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_wifi_device_mwv_only_4g, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        if (getArguments() != null){
            configType = getArguments().getString("wifi_4g_config");
        }
        initViews(view);
        initData();
    }

    /**
     *  初始化UI视图
     * @param view  视图
     */
    private void initViews(View view) {
        nextBlueToothOpen = view.findViewById(R.id.device_config_mwv_bt_open);
        nextBlueToothClose = view.findViewById(R.id.device_config_mwv_bt_not_open);

        nextBlueToothOpen.setOnClickListener((v)->{
            // equals is called on the literal, so a null configType simply takes the 4G-only
            // branch.
            if("4g_and_wifi".equals(configType)){
                // 进入输入wifi界面
                start(new DeviceWMVWiFiInPut());
            }else{
                // 开始进入配网进度界面
                start(new DeviceMWV4GProgress());
            }
        });

    }

    private void initData() {
        // 判断蓝牙是否打开，并显示蓝牙状态
        BleWrapper bleWrapper = new BleWrapper(mActivity.getApplicationContext(), null);
        boolean isBlueToothOn = bleWrapper.isBtEnabled();
        showBlueToothStateView(isBlueToothOn);
        // onViewCreated can run again when the view is rebuilt. The state view is refreshed each
        // time, but the receiver is registered just once per fragment instance and released in
        // onDestroy.
        if (bluetoothBroadCastChange != null) {
            return;
        }

        // 初始化Bluetooth状态监听
        bluetoothBroadCastChange = new BluetoothBroadCastChange();
        mActivity.registerReceiver(bluetoothBroadCastChange, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /***
     *  根据蓝牙的打开状态，显示下一步的视图
     * @param isOn boolean 是否打开
     */
    public void showBlueToothStateView(boolean isOn){
        if(isOn){
            nextBlueToothClose.setVisibility(View.GONE);
            nextBlueToothOpen.setVisibility(View.VISIBLE);
        }else{
            nextBlueToothClose.setVisibility(View.VISIBLE);
            nextBlueToothOpen.setVisibility(View.GONE);
        }
    }

    class BluetoothBroadCastChange extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // 蓝牙广播
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (BluetoothAdapter.STATE_ON == blueState) {
                    // 蓝牙已打开
                    showBlueToothStateView(true);

                } else if (BluetoothAdapter.STATE_OFF == blueState) {
                    // 蓝牙已关闭
                    showBlueToothStateView(false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销蓝牙状态广播
        mActivity.unregisterReceiver(bluetoothBroadCastChange);
    }

}

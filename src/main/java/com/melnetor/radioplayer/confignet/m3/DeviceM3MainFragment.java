/*
 * Shows the entry screen for M3 Bluetooth network setup and keeps it in step with the phone's
 * Bluetooth switch. The device model arrives as the "net_config_device_type" parcelable and is
 * handed on under the same key to whichever screen the user picks next: the progress fragment, or
 * the Bluetooth fragment resolved through an ARouter path. After the view is built, the current
 * adapter state sets the initial layout. From then on a broadcast receiver on the host activity
 * re-runs the same layout switch on each on/off change until onDestroy unregisters it.
 */
package com.melnetor.radioplayer.confignet.m3;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.ble.BleWrapper;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * M3设备蓝牙配网的主界面
 */
public class DeviceM3MainFragment extends BaseLazyFragment {
    private Activity mActivity;
    private TextView deviceConfigNext;
    private TextView deviceConfigNotOpen;
    private TextView deviceConfigNotOpenInfo;
    private ImageView deviceConfigBluetoothConnection;
    private BluetoothBroadCast mBlueBroadCast;
    /**
     * Read from the arguments in onCreate and forwarded unchanged to whichever next screen is
     * started.
     */
    DeviceModelEntity deviceModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed: getArguments() can be null, and a bundle without the key returns
        // null from getParcelable.
        if (getArguments() != null && null != getArguments().getParcelable("net_config_device_type")) {
            deviceModel = getArguments().getParcelable("net_config_device_type");
        } else {
            ToastUtil.showToast("参数错误");
            pop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_wifi_device_m3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field so initRegister and onDestroy register and unregister the receiver on
        // the same activity.
        mActivity = getActivity();
        initViews(view);
        // initViews must run first, because initData calls showBlueToothStateView, which reads the
        // view fields it sets.
        initData();
    }

    private void initViews(View view) {
        deviceConfigNext = view.findViewById(R.id.device_config_m3_next);
        deviceConfigNotOpen = view.findViewById(R.id.device_config_m3_not_open_bt);
        deviceConfigNotOpenInfo = view.findViewById(R.id.device_config_m3_not_open_info);
        deviceConfigBluetoothConnection = view.findViewById(R.id.device_config_bluetooth_connection);
        // This button is visible only while Bluetooth is on, so the progress screen is reached
        // only from that state.
        deviceConfigNext.setOnClickListener(view1 -> {
            SupportFragment deviceM3Progress = new DeviceM3Progress();
            Bundle bundle = new Bundle();
            bundle.putParcelable("net_config_device_type", deviceModel);
            deviceM3Progress.setArguments(bundle);
            start(deviceM3Progress);
        });
        deviceConfigNotOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckWifiDialog();
            }
        });
        deviceConfigBluetoothConnection.setOnClickListener(view1 -> {
            // The route path resolves the fragment, and the cast requires it to be a
            // SupportFragment; its arguments are then set explicitly under the same key.
            SupportFragment bluetoothFragment = (SupportFragment) ARouter.getInstance().build("/device/DeviceM3BlueToothFragment").withParcelable("net_config_device_type", deviceModel).navigation();
            Bundle bundle = new Bundle();
            bundle.putParcelable("net_config_device_type", deviceModel);
            bluetoothFragment.setArguments(bundle);
            start(bluetoothFragment);
        });
    }

    private void initData() {
        // The wrapper is created here only to read isBtEnabled once.
        BleWrapper mBleWrapper = new BleWrapper(mActivity.getApplicationContext(), null);
        // The receiver is registered before the first state read, so a switch that happens right
        // after the read still updates the layout.
        initRegister();
        showBlueToothStateView(mBleWrapper.isBtEnabled());
    }

    /**
     * 根据当前的蓝牙状态进行显示结果
     *
     * @param isOpen true:表示蓝牙已经开启,false:表示未开启
     */
    public void showBlueToothStateView(boolean isOpen) {
        // On: the next button shows, and the prompt and its info text are hidden, with INVISIBLE
        // keeping the info text's space in the layout. Off: the reverse, with the next button
        // removed from the layout.
        if (isOpen) {
            deviceConfigNext.setVisibility(View.VISIBLE);
            deviceConfigNotOpen.setVisibility(View.GONE);
            deviceConfigNotOpenInfo.setVisibility(View.INVISIBLE);
        } else {
            deviceConfigNext.setVisibility(View.GONE);
            deviceConfigNotOpen.setVisibility(View.VISIBLE);
            deviceConfigNotOpenInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 当蓝牙未开启的时候,提示框
     */
    private void showCheckWifiDialog() {
        if (getContext() != null) {
            new UCDialog(getContext()).setTitle(getString(R.string.prompt))
                    .setContentText(getString(R.string.device_config_open_bluetooth))
                    .setPositiveButton(getString(R.string.string_define), (dialog, which) -> {
                        dialog.dismiss();
                        //进入手机中的蓝牙设置界面
                        Intent intentBt = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        // Nothing here refreshes the layout on return from settings; the receiver
                        // does that when the adapter reports STATE_ON.
                        startActivityForResult(intentBt, 1);
                    }).show();
        }
    }

    //注册蓝牙开关状态监控
    private void initRegister() {
        // The guard keeps this to one registered receiver per fragment, even if initData runs
        // again when the view is recreated.
        if (mBlueBroadCast != null) {
            return;
        }
        mBlueBroadCast = new BluetoothBroadCast();
        IntentFilter intentFilter2 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mActivity.registerReceiver(mBlueBroadCast, intentFilter2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initRegister on the same cached activity.
        mActivity.unregisterReceiver(mBlueBroadCast);
    }

    /**
     * 系统蓝牙开关的监听回调
     */
    class BluetoothBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to STATE_OFF and shows the off layout. The turning-on
                // and turning-off states match neither branch, so the layout only changes once the
                // switch settles.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (BluetoothAdapter.STATE_ON == state) {
                    showBlueToothStateView(true);
                } else if (BluetoothAdapter.STATE_OFF == state) {
                    showBlueToothStateView(false);
                }
            }
        }
    }
}

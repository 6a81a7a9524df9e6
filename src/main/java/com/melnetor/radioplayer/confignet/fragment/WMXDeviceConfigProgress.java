/*
 * Drives a 4G device's network configuration screen and switches it between progress, failure and
 * success panels. Setup requests coarse location permission, sets the config type on the shared
 * ConfigNetManager and registers a listener on it. Tapping the next button starts configuration.
 * The listener's callbacks move progress, failure and success updates onto the UI thread and store
 * the reported device ID or ICCID in preferences. The next button's selected state gates taps: it
 * is cleared while configuration runs and set again when a failure or success panel is shown.
 */
package com.melnetor.radioplayer.confignet.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.PermissionUtil;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.confignet.ConfigNetManager;
import com.melnetor.radioplayer.confignet.ConfigType;
import com.melnetor.radioplayer.confignet.DeviceType;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.listener.IConfigNetListener;

public class WMXDeviceConfigProgress extends BaseLazyFragment {
    private ProgressBar configProgress;
    private TextView configProgressText;
    private RelativeLayout deviceConfigMWXProgress;
    private RelativeLayout deviceConfigMWXFailure;
    private RelativeLayout deviceConfigMWXSuccess;
    private TextView deviceConfigWMXNext;
    /**
     * View-state codes for showConfigViewType; being final ints with constant initializers, they
     * can serve as its case labels.
     */
    private final int connectBTFailure = 1;
    private final int connectSuccess = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_device_net_config_progress_wmx, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initDeviceNetListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        configProgress = view.findViewById(R.id.device_config_progress_mwx);
        configProgressText = view.findViewById(R.id.device_config_progress_mwx_text);
        deviceConfigMWXProgress = view.findViewById(R.id.layout_device_config_mwx_progress);
        deviceConfigMWXFailure = view.findViewById(R.id.layout_config_connect_wmx_failure);
        deviceConfigWMXNext = view.findViewById(R.id.device_config_wmx_next);
        TextView deviceConfigWMXSet = view.findViewById(R.id.device_config_wmx_set);
        deviceConfigMWXSuccess = view.findViewById(R.id.layout_config_connect_success_mwx);
        // The button starts selected so the first tap starts configuration, because the click
        // handler ignores taps while it is unselected.
        deviceConfigWMXNext.setSelected(true);
        PermissionUtil permissionUtil = new PermissionUtil(getActivity());
        permissionUtil.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Opens the system location-source settings screen for a result.
        deviceConfigWMXSet.setOnClickListener(v -> startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0x07));
        deviceConfigWMXNext.setOnClickListener(v -> {
            LogUtil.d("控件是否可以选择isSelected:"+deviceConfigWMXNext.isSelected());
            // Unselected taps are dropped, so a tap during a running configuration cannot start a
            // second one.
            if (deviceConfigWMXNext.isSelected()) {
                // After success the button text is the confirm string, so this tap finishes
                // the activity instead of starting configuration again.
                if (deviceConfigWMXNext.getText().equals(getString(R.string.confirm))) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    startToConnectNet();
                }
            }
        });
    }

    private void startToConnectNet() {
        deviceConfigMWXProgress.setVisibility(View.VISIBLE);
        deviceConfigMWXFailure.setVisibility(View.GONE);
        // Cleared here and only set again by showConfigViewType, which blocks repeat taps until a
        // failure or success panel appears.
        deviceConfigWMXNext.setSelected(false);
        ConfigNetManager.getInstance(getContext()).config();
    }

    private void initDeviceNetListener() {
        // The config type must be set before config() is called, and config() runs only later from
        // the next button.
        ConfigNetManager.getInstance(getContext()).initType(ConfigType.Config4G, DeviceType.MW_X_4G);//初始化配网类型
        ConfigNetManager.getInstance(getContext()).setConfigNetListener(new IConfigNetListener() {
            @Override
            public void onConfigNetSuccess() {
                LogUtil.d("配网成功啦啦啦啦啦拉啦啦啦啦=======>");
            }

            @Override
            public void onConfigNetFailed(int type) {
                LogUtil.d("连接失败处理类型:" + type);
                if (getActivity() != null) {
                    // Views are updated only through runOnUiThread, and the update is skipped
                    // entirely once the fragment has no activity.
                    getActivity().runOnUiThread(() -> {
                        // Only failure types 0 and 1 switch to the failure panel; any other type
                        // is just logged, leaving the progress panel shown and the button
                        // unselected.
                        if (type == 0 || type == 1) {
                            showConfigViewType(connectBTFailure);
                        }
                    });
                }
            }

            @Override
            public void onConfigNetProgress(int progress) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        LogUtil.d("配网进度progress:" + progress);
                        configProgress.setProgress(progress);
                        configProgressText.setText(progress + "%");
                        // The success panel is driven by progress, since onConfigNetSuccess only
                        // logs: a report of 100 satisfies progress > 99 and shows success.
                        if (progress > 99) {
                            showConfigViewType(connectSuccess);
                        }
                    });
                }
            }

            @Override
            public void onConfigNetBtConnected(String deviceId) {
                // IDs containing "AS1" are stored with the "AS1_" prefix rewritten, e.g. "AS1_123"
                // becomes "LorsaRex_123"; IDs matching neither branch are not stored.
                if (deviceId.contains("AS1")) {
                    String deviceID = deviceId.replace("AS1_", "LorsaRex_");
                    LogUtil.d("连接设备的deviceID:" + deviceID);
                    PreferenceUtils.getInstance(getContext()).set4GSubscribeID(deviceID);
                } else if (deviceId.contains("LorsaRex")) {
                    LogUtil.d("连接设备的deviceID:" + deviceId);
                    PreferenceUtils.getInstance(getContext()).set4GSubscribeID(deviceId);
                }
            }

            @Override
            public void onConfigNetDeviceUrl(String deviceUrl) {
                LogUtil.d("WMX--连接设备的deviceUrlBBBBB:" + deviceUrl);
            }

            @Override
            public void onConfigNetIccid(String iccid) {
                LogUtil.d("连接设备的iccid====TTTTTTTT:" + iccid);
                // The ICCID goes to the same preference as the device ID, so whichever callback
                // arrives last overwrites the other.
                PreferenceUtils.getInstance(getContext()).set4GSubscribeID(iccid);
            }
        });
    }

    /**
     * Type codes other than the two constants change nothing.
     */
    private void showConfigViewType(int type) {
        switch (type) {
            case connectBTFailure:
                deviceConfigMWXFailure.setVisibility(View.VISIBLE);
                deviceConfigMWXProgress.setVisibility(View.GONE);
                deviceConfigWMXNext.setSelected(true);
                // The retry text differs from the confirm string, so the next tap runs
                // startToConnectNet again rather than finishing.
                deviceConfigWMXNext.setText(getString(R.string.device_config_progress_connect_again));
                break;
            case connectSuccess:
                deviceConfigMWXProgress.setVisibility(View.GONE);
                deviceConfigMWXSuccess.setVisibility(View.VISIBLE);
                deviceConfigWMXNext.setSelected(true);
                // With the confirm text, the click handler's next tap finishes the host activity.
                deviceConfigWMXNext.setText(getString(R.string.confirm));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener with the view stops later configuration callbacks from reaching
        // this fragment's view fields.
        ConfigNetManager.getInstance(getContext()).removeConfigNetListener();
    }
}

/*
 * Runs the 4G-only network configuration screen. It registers a listener with the ConfigNetManager
 * singleton, starts configuration when the bottom button is tapped, and switches between the
 * progress, failure and success panels as callbacks arrive. View updates are posted with
 * runOnUiThread and skipped once the fragment has no activity. The button's label doubles as
 * state: after success it reads confirm and closes the activity, and otherwise a tap starts
 * another attempt. Device IDs received during configuration are saved as the 4G subscribe ID, and
 * a reported device URL triggers a background search.
 */
package com.melnetor.radioplayer.confignet.mwv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.confignet.ConfigNetManager;
import com.melnetor.radioplayer.confignet.ConfigType;
import com.melnetor.radioplayer.confignet.DeviceType;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.listener.IConfigNetListener;
import com.eldavan.melnetor.device.DeviceManager;
import com.evdelix.manager.DeviceCtrlManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 仅仅只有4G模块的wmv4G
 */
public class DeviceMWV4GProgress extends BaseLazyFragment {

    private ProgressBar fourGConfigProgress;
    private TextView bt4GConfigProgressInfo;
    private TextView bt4GConfigSetGPS;

    private TextView fourGDeviceConfigNext;
    private RelativeLayout fourGDeviceConfigFailure;
    private RelativeLayout fourGDeviceConfigSuccess;
    private RelativeLayout fourGDeviceConfigProgress;

    private final int connectBTFailure = 1;
    private final int connectSuccess = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_wifi_device_mwv_only_4g_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initDeviceNetListener();
    }

    /**
     *  初始化视图
     * @param view view
     */
    private void initViews(View view) {
        fourGDeviceConfigNext = view.findViewById(R.id.device_config_wmv_bt_next);
        fourGDeviceConfigFailure = view.findViewById(R.id.layout_config_connect_wmv_fg_failure);
        fourGDeviceConfigSuccess = view.findViewById(R.id.layout_config_connect_success_mwv_fg);
        fourGDeviceConfigProgress = view.findViewById(R.id.layout_device_config_mwv_progress);
        fourGConfigProgress = view.findViewById(R.id.device_config_progress_mwv_fg);
        bt4GConfigProgressInfo = view.findViewById(R.id.device_config_progress_mwv_fg_info);
        bt4GConfigSetGPS = view.findViewById(R.id.device_config_wmv_fg_set);

        // The selected state is true while the screen is idle. It is cleared when an attempt
        // starts and set again when a result panel is shown.
        fourGDeviceConfigNext.setSelected(true);
        fourGDeviceConfigNext.setOnClickListener((v)->{
            // The label acts as the screen state. Only success sets it to the confirm string, so
            // any other label, including the retry label set on failure, starts a new
            // configuration attempt.
            if (fourGDeviceConfigNext.getText().equals(getString(R.string.confirm))){
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }else{
                fourGDeviceConfigNext.setSelected(false);
                fourGDeviceConfigFailure.setVisibility(View.GONE);
                fourGDeviceConfigProgress.setVisibility(View.VISIBLE);
                // 开始配网
                ConfigNetManager.getInstance(getContext()).config();
            }
        });

        bt4GConfigSetGPS.setOnClickListener((v)->{
            // 跳转手机GPS服务设置页面
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The settings screen's result comes back to this fragment with request code 7.
            startActivityForResult(intent, 7);
        });

    }

    /**
     *  初始化配网监听
     */
    private void initDeviceNetListener() {
        // Type and device are set in onViewCreated, before the user can tap the button that calls
        // config().
        ConfigNetManager.getInstance(getContext()).initType(ConfigType.Config4G, DeviceType.MW_X_4G);
        ConfigNetManager.getInstance(getContext()).setConfigNetListener(new IConfigNetListener() {
            @Override
            public void onConfigNetSuccess() {
                LogUtil.d("配网成功啦啦啦啦拉拉啦啦啦啦=======>");
            }

            @Override
            public void onConfigNetFailed(int error) {
                LogUtil.d("连接失败处理类型:" + error);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // Only error codes 0 and 1 show the failure panel. Any other code is just
                        // logged and leaves the progress panel visible with the button unselected.
                        if (error == 0 || error == 1){
                            showConfigViewType(connectBTFailure);
                        }
                    });
                }
            }

            @Override
            public void onConfigNetProgress(int progress) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        fourGConfigProgress.setProgress(progress);
                        bt4GConfigProgressInfo.setText(progress+"%");

                        // Progress above 99 counts as finished. For example, 99 only updates the
                        // bar and shows "99%", while 100 also shows the success panel and
                        // disconnects MQTT.
                        if (progress>99){
                            showConfigViewType(connectSuccess);
                            // 配网完成后，断开MQTT连接
                            DeviceManager.getInstance().setMQTTServiceDisConnect();
                        }
                    });
                }
            }

            @Override
            public void onConfigNetBtConnected(String record) {
                // For a record such as "AS1_123" the stored subscribe ID becomes "LorsaRex_123";
                // records without "AS1" store nothing.
                if(record.contains("AS1")){
                    // replace removes every "AS1_" occurrence. A record containing "AS1" without
                    // the underscore is stored with its prefix intact.
                    String deviceID = record.replace("AS1_","");
                    LogUtil.d("连接设备的deviceID:"+deviceID);
                    PreferenceUtils.getInstance(getContext()).set4GSubscribeID("LorsaRex_"+deviceID);
                }
            }

            @Override
            public void onConfigNetDeviceUrl(String deviceUrl) {
                LogUtil.d("");
                // A non-null URL searches for that device on a background thread. A null URL falls
                // back to a general search run on whichever thread delivered the callback.
                if(deviceUrl!=null){
                    searchDevice(deviceUrl);
                }else{
                    int searchRC = DeviceCtrlManager.getInstance().searchDevice();
                    LogUtil.d("配网成功,发送搜索命令===========searchRC:"+searchRC);
                }
            }

            @Override
            public void onConfigNetIccid(String record) {
                LogUtil.d("连接设备的iccid======AAA:"+record);
                // Writes the same preference as onConfigNetBtConnected, so whichever of the two
                // callbacks arrives last decides the stored subscribe ID.
                PreferenceUtils.getInstance(getContext()).set4GSubscribeID(record);
            }

        });
    }


    /**
     *  根据不同的类型实现不同的布局结果
     * @param type
     */
    private void showConfigViewType(int type) {
        // Changes views, so it must run on the main thread; both callers reach it through
        // runOnUiThread.
        switch (type){
            case connectBTFailure:
                fourGDeviceConfigFailure.setVisibility(View.VISIBLE);
                fourGDeviceConfigProgress.setVisibility(View.GONE);
                fourGDeviceConfigNext.setSelected(true);
                fourGDeviceConfigNext.setText(getString(R.string.device_config_progress_connect_again));
                break;
            case connectSuccess:
                fourGDeviceConfigProgress.setVisibility(View.GONE);
                fourGDeviceConfigSuccess.setVisibility(View.VISIBLE);
                fourGDeviceConfigNext.setSelected(true);
                fourGDeviceConfigNext.setText(getString(R.string.confirm));
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 移除配网监听
        ConfigNetManager.getInstance(getContext()).removeConfigNetListener();
    }



    /**
     *  发送指令扫描设备
     * @param deviceUrl deviceURL
     */
    private void searchDevice(String deviceUrl) {
        new Thread(()->{
            // Posted before the search starts and from this background thread, so subscribers
            // using the default posting thread mode receive it here.
            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_NET_CONFIG_OK));
            String[] valueStrings = new String[1];
            valueStrings[0] = deviceUrl;

            // 此方式为通过搜索到本地设备
            int rc = DeviceCtrlManager.getInstance().searchDeviceByURL(1, valueStrings);
            LogUtil.d("4G设备======快速搜索成功啦啦啦rc:"+rc);

        }).start();
    }


}

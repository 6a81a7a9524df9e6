/*
 * Runs the M3 4G network setup and shows its progress, failure or success state. Once the view
 * exists, it sets up the shared ConfigNetManager for the 4G type with the model's Bluetooth name
 * and installs a listener. That listener does its UI work through runOnUiThread, switching to the
 * success panel once progress passes 99 and to the failure panel on failure types 0 or 1. One
 * bottom button serves as both "confirm" and "connect again", and its current label picks the
 * action. The subscribe ID and ICCID the device reports are saved to preferences, and
 * onDestroyView removes the listener.
 */
package com.melnetor.radioplayer.confignet.m3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.confignet.ConfigNetManager;
import com.melnetor.radioplayer.confignet.ConfigType;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;
import com.melnetor.radioplayer.confignet.listener.IConfigNetListener;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.mqtt.manager.MDeviceManager;

import org.greenrobot.eventbus.EventBus;

/**
 * M3设备的配网状态进度
 */
public class DeviceM3Progress extends BaseLazyFragment {
    private TextView m3DeviceConfigNext;
    private RelativeLayout m3DeviceConfigFailure;
    private RelativeLayout m3DeviceConfigSuccess;
    private RelativeLayout m3DeviceConfigProgress;
    private ProgressBar m3ConfigProgress;
    private TextView m3ConfigProgressInfo;
    private TextView deviceConfigInfo;

    /**
     * 连接蓝牙设备失败
     */
    private final int connectBTFailure = 1;
    /**
     * 连接成功
     */
    private final int connectSuccess = 2;
    /**
     * Read from the arguments in onCreate. initDeviceNetListener reads its Bluetooth name, and
     * addBindingDeviceToDB reads its name and product model when it creates a new row.
     */
    DeviceModelEntity deviceModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && null != getArguments().getParcelable("net_config_device_type")) {
            deviceModel = getArguments().getParcelable("net_config_device_type");
        } else {
            ToastUtil.showToast("参数错误");
            pop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_device_m3_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Runs after initViews because the listener callbacks write to the progress bar and panels
        // found there.
        initDeviceNetListener();
    }

    private void initViews(View view) {
        m3DeviceConfigNext = view.findViewById(R.id.device_config_m3_bt_next);
        m3DeviceConfigFailure = view.findViewById(R.id.layout_config_connect_m3_failure);
        m3DeviceConfigSuccess = view.findViewById(R.id.layout_config_connect_success_m3);
        m3DeviceConfigProgress = view.findViewById(R.id.layout_device_config_m3_progress);
        m3ConfigProgress = view.findViewById(R.id.device_config_progress_m3);
        m3ConfigProgressInfo = view.findViewById(R.id.device_config_progress_m3_info);
        deviceConfigInfo = view.findViewById(R.id.device_config_info_m3);
        // The selected state follows the panels: it is set whenever a result panel shows and
        // cleared while a retry is running.
        m3DeviceConfigNext.setSelected(true);
        m3DeviceConfigNext.setOnClickListener(view1 -> {
            // The label decides the action. showConfigViewType sets it to the confirm string on
            // success and to the retry string on failure, and any other text, such as the layout's
            // initial label, also leads to a retry.
            if (m3DeviceConfigNext.getText().equals(getString(R.string.confirm))) {
                if (getActivity() != null) {
                    getActivity().finish();
                    // Posted only when an activity is attached, on the default EventBus, as the
                    // setup flow is closed.
                    EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH));
                }
            } else {
                //重新连接
                m3DeviceConfigNext.setSelected(false);
                m3DeviceConfigFailure.setVisibility(View.GONE);
                m3DeviceConfigProgress.setVisibility(View.VISIBLE);
                deviceConfigInfo.setVisibility(View.GONE);
                // Restarts with the type and name set earlier by initType; the same listener stays
                // installed, so the new run's progress and failures drive this screen again.
                ConfigNetManager.getInstance(getContext()).config();
            }
        });
    }

    private void initDeviceNetListener() {
        LogUtil.d("=====开始配网======" + deviceModel.getBtName());
        //初始化配网管理类
        ConfigNetManager.getInstance(getContext()).initType(ConfigType.Config4G, deviceModel.getBtName());
        // initType comes before the listener is installed; getInstance is called again on each
        // use, and retry, stop and removal go through the same call.
        ConfigNetManager.getInstance(getContext()).setConfigNetListener(new IConfigNetListener() {
            @Override
            public void onConfigNetSuccess() {
                LogUtil.d("配网成功啦啦啦拉拉啦啦啦啦=======>");
            }

            @Override
            public void onConfigNetFailed(int type) {
                LogUtil.d("连接失败处理类型:" + type);
                if (getActivity() != null) {
                    // Views are changed only inside runOnUiThread, and a callback that arrives
                    // while no activity is attached changes nothing.
                    getActivity().runOnUiThread(() -> {
                        // Only failure types 0 and 1 switch to the retry panel; any other type is
                        // just logged and leaves the screen as it is.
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
                        m3ConfigProgress.setProgress(progress);
                        m3ConfigProgressInfo.setText(progress + "%");
                        // Success means progress above 99. For example, 100 first sets the bar and
                        // the text "100%" and then shows the success panel, while 99 only updates
                        // the bar and text.
                        if (progress > 99) {
                            showConfigViewType(connectSuccess);
                            // On success the order is: stop the manager's scan, disconnect the
                            // current MQTT service, then set up a new device connection with this
                            // context.
                            ConfigNetManager.getInstance(getContext()).stopScan();
                            DeviceManager.getInstance().setMQTTServiceDisConnect();
                            LogUtil.d("开始初始化=================MQTT连接===>");
                            LogUtil.d("配网成功,查询设备是否需要充值流量,需要充值流量,进入流量充值界面");
                            //初始化MQTT连接对象
                            MDeviceManager.getInstance().initDeviceConnect(getContext());
                        }
                    });
                }
            }

            @Override
            public void onConfigNetBtConnected(String BTSSID) {
                /**
                 * 切换设备的订阅ID
                 */
                LogUtil.d("M3设备订阅MQTT协议的ID:" + BTSSID);
                // The ID that arrives with the Bluetooth connection is stored as the 4G subscribe
                // ID.
                PreferenceUtils.getInstance(getContext()).set4GSubscribeID(BTSSID);
            }

            @Override
            public void onConfigNetIccid(String iccid) {
                LogUtil.d("配置M3设备的iccid:" + iccid);
                /**
                 * 切换设备的ICCID
                 */
                PreferenceUtils.getInstance(getContext()).set4GDeviceICCID(iccid);
                bingDevice(iccid);
            }

            @Override
            public void onConfigNetDeviceUrl(String deviceUrl) {

            }
        });
    }

    private void bingDevice(String iccid) {
    }

    /**
     * 将绑定的设备添加到数据库
     */
    private void addBindingDeviceToDB(String iccid, String deviceName, long deviceID) {
        // The ICCID serves as the device UID for the lookup. An existing row keeps its name and
        // model, and only a new row takes them from deviceModel.
        NewDeviceBean beanByUID = DeviceDBManager.getInstance().getDeviceBeanByUID(iccid);
        if (beanByUID == null) {
            beanByUID = new NewDeviceBean();
            beanByUID.setDeviceUID(iccid);
            beanByUID.setDeviceName(deviceModel.getName());
            beanByUID.setDeviceProductModel(deviceModel.getDeviceModel());
        }
        beanByUID.setDeviceESimICCID(deviceName);
        beanByUID.setIsBinding(true);
        beanByUID.setServerDevId(deviceID);
        // Found and new rows go through the same insert call, and both get the binding flag and
        // server ID set just above.
        DeviceDBManager.getInstance().insertDevice(beanByUID);
    }

    /**
     * The argument is one of the two state constants, not a percentage; any other value changes
     * nothing.
     */
    private void showConfigViewType(int progress) {
        switch (progress) {
            case connectBTFailure:
                // Failure relabels the button for retry, and the click handler recognises a retry
                // by this label not matching the confirm string.
                m3DeviceConfigFailure.setVisibility(View.VISIBLE);
                m3DeviceConfigProgress.setVisibility(View.GONE);
                m3DeviceConfigNext.setSelected(true);
                m3DeviceConfigNext.setText(getString(R.string.device_config_progress_connect_again));
                break;
            case connectSuccess:
                m3DeviceConfigProgress.setVisibility(View.GONE);
                m3DeviceConfigSuccess.setVisibility(View.VISIBLE);
                m3DeviceConfigNext.setSelected(true);
                // This label is what makes the next click finish the activity instead of retrying.
                m3DeviceConfigNext.setText(getString(R.string.confirm));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Removal pairs with setConfigNetListener in initDeviceNetListener, so callbacks stop
        // reaching this screen once its views are gone.
        super.onDestroyView();
        //移除所有的监听事件
        ConfigNetManager.getInstance(getContext()).removeConfigNetListener();
    }
}

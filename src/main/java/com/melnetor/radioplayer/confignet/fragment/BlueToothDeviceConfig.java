/*
 * Shows Bluetooth pairing instructions for one device brand, whose key comes from the fragment
 * arguments. onViewCreated reads that key before initViews, which uses a switch to pick the two
 * step images and their texts. After layout, initViews sets the button label and, for most brands,
 * scales the images to the scroll view's height. The button then either opens the system Bluetooth
 * settings or only closes the flow, posting a DEVICE_NET_CONFIG_FINISH event on the default
 * EventBus and finishing the host activity when one is attached. Two brands, tide_wireless and
 * maoking_lucky, take the short path at every branch.
 */
package com.melnetor.radioplayer.confignet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.confignet.R;

import org.greenrobot.eventbus.EventBus;

public class BlueToothDeviceConfig extends BaseLazyFragment {
    /**
     * initViews fills these view references, and both the posted layout task and the click handler
     * use them later, so initViews must run before either.
     */
    private TextView deviceConfigStepTwoInfo, deviceConfigTypeInfo, deviceConfigOK;
    private ImageView deviceConfigType, btDeviceConfigStepIcon;
    private NestedScrollView btNsvContent;
    /**
     * Holds the brand key from the "net_config_device_brand" argument. It stays null when the
     * fragment has no arguments, yet initViews and the click handler call methods on it, so that
     * argument must be supplied.
     */
    private String wifiDeviceType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_config_bluetooth_device_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            wifiDeviceType = getArguments().getString("net_config_device_brand");
            LogUtil.d("AAAAA====设备类型deviceType:" + wifiDeviceType);
        }
        // Must come after the key is read, because initViews switches on it.
        initViews(view);
        // Brand keys are compared with equals, so only exact, case-sensitive matches count; any
        // other key, including one not handled by the switch, takes the settings path.
        deviceConfigOK.setOnClickListener(v -> {
            if (!wifiDeviceType.equals("tide_wireless") && !wifiDeviceType.equals("maoking_lucky")) {
                //启动系统的蓝牙连接页面
                startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 1);
                // The event is posted and the activity finished right after settings is launched,
                // so this flow closes while the settings screen is shown.
                EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                // Here the finish event is posted only when an activity is attached, whereas the
                // branch above posts it unconditionally.
                if (getActivity() != null) {
                    EventBus.getDefault().post(new DeviceEvent(EventTypeUtils.DEVICE_NET_CONFIG_FINISH));
                    getActivity().finish();
                }
            }
        });

    }

    private void initViews(View view) {
        deviceConfigType = view.findViewById(R.id.device_config_bt_type);
        deviceConfigTypeInfo = view.findViewById(R.id.device_config_bt_type_info);
        deviceConfigStepTwoInfo = view.findViewById(R.id.device_config_bt_step_two_info);
        btDeviceConfigStepIcon = view.findViewById(R.id.device_config_bt_step_two_icon);
        btNsvContent = view.findViewById(R.id.bt_nsv_content);
        deviceConfigOK = view.findViewById(R.id.device_config_bluetooth_ok);
        // Posting to the scroll view defers this until after layout; before layout, getHeight
        // returns 0 and the images would be sized to zero height.
        btNsvContent.post(() -> {
            // The two short-path brands keep the images at their layout heights and get the plain
            // OK label instead of the connect label.
            if (wifiDeviceType.equals("tide_wireless") || wifiDeviceType.equals("maoking_lucky")) {
                deviceConfigOK.setText(R.string.device_config_bluetooth_ok);
            } else {
                deviceConfigOK.setText(R.string.device_config_bluetooth_connect);
                // Each image gets 30% of the scroll view's height, truncated toward zero: a 1000
                // px view gives 300 px, and 1234 px gives 370 px (1234 × 0.3 = 370.2).
                int height = (int) (btNsvContent.getHeight() * 0.3f);
                // This cast holds only while each image's direct parent in the layout is a
                // LinearLayout; any other parent type throws ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) deviceConfigType.getLayoutParams();
                layoutParams.height = height;
                deviceConfigType.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParamsTwo = (LinearLayout.LayoutParams) btDeviceConfigStepIcon.getLayoutParams();
                layoutParamsTwo.height = height;
                btDeviceConfigStepIcon.setLayoutParams(layoutParamsTwo);
            }
        });
        LogUtil.d("配网类型wifiDeviceType:" + wifiDeviceType);
        // Each case sets the first image, its text and the second image. Only tide_wireless and
        // maoking_lucky also replace the step-two text, so other brands show the layout's own text
        // there, and an unlisted key falls to default and leaves every view as inflated.
        switch (wifiDeviceType) {
            case "b612"://b612
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_b612);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_b612);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_b612);
                break;
            case "sweet_doctor":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_sweet_doctor);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_sweet_doctor);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_sweet_doctor);
                break;
            case "tide_wireless":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_one);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_wireless);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_wireless);
                deviceConfigStepTwoInfo.setText(R.string.device_config_bluetooth_step_two_wireless);
                break;
            case "maoking_lucky":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_lucky);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_lucky_two);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_lucky);
                // maoking_lucky reuses the wireless brand's step-two text rather than having one
                // of its own.
                deviceConfigStepTwoInfo.setText(R.string.device_config_bluetooth_step_two_wireless);
                break;
            case "miao_1":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_miao_net);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_miao);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_miao_net);
                break;
            case "solo":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_solo_net);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_solo);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_solo_net);
                break;
            case "prince_net":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_mini_net);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_mini_net);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_mini_net);
                break;
            case "radioo":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_radioo);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_radioo);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_radioo);
                break;
            case "prince_mini":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_p_mini);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_p_mini);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_p_mini);
                break;
            case "otr_wtb":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_otr_wtb);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_otr_wtb);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_otr_wtb);
                break;
            case "maoking_wtb":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_maoking_wtb);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_maoking_wtb);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_maoking_wtb);
                break;
            case "maoking3":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_maoking_3);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_maoking_3);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_maoking_3);
                break;
            case "maoking2":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_maoking_2);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_maoking_2);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_maoking_2);
                break;
            case "maoking1"://猫王1代
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_maoking_1);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_maoking_1);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_maoking_1);
                break;
            case "otr":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_otr_c);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_otr_c);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_otr_c);
                break;
            case "prince":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_prince);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_prince);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_prince);
                break;
            case "otr_2as":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_otr);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_otr);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_otr);
                break;
            case "walkman":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_sst);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_sst);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_sst);
                break;
            case "music_tail":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_wb);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_wb);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_wb);
                break;
            case "thunderbolt":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_pl);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_step_one_pl);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_pl);
                break;
            case "pvx_mini":
                deviceConfigType.setImageResource(R.mipmap.device_config_bluetooth_set_pvx_mini);
                deviceConfigTypeInfo.setText(R.string.device_config_bluetooth_pvx_mini);
                btDeviceConfigStepIcon.setImageResource(R.mipmap.device_config_bluetooth_set_one_pvx_mini);
                break;
            default:
                break;
        }
    }

    /**
     * Both teardown overrides only delegate to the base class and do no cleanup of their own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

/*
 * Picks and loads the network-setup screen for one device. It reads a DeviceModelEntity from the
 * launching intent and loads a single root fragment into the config container. The entity's type
 * number picks the Bluetooth path, and the model string picks the watch, MW-V, M3 or generic WiFi
 * screen. Title-bar back presses pop the fragment stack, except at depth three, where an EventBus
 * event is posted instead. EventBus registration is made in initData and undone in onDestroy, and
 * request code 201 results are turned into an event.
 */
package com.melnetor.radioplayer.confignet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.confignet.R;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;
import com.melnetor.radioplayer.confignet.fragment.BlueToothDeviceConfig;
import com.melnetor.radioplayer.confignet.fragment.WiFiDeviceConfigFragment;
import com.melnetor.radioplayer.confignet.m3.DeviceM3MainFragment;
import com.melnetor.radioplayer.confignet.mwv.DeviceMWVMainFragment;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;

public class DeviceConfigActivity extends BaseTitleActivity {


    int deviceType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_config_lv_activity;
    }

    @Override
    protected void initTitle() {

        setRightText("");
        setTitleText("连接设备");
        // At exactly three back-stack entries the click posts DEVICE_NET_CONFIG_BACK for a
        // subscriber to handle instead of popping; any other depth, including zero, goes through
        // onBackPressedSupport.
        tvLeft.setOnClickListener(onClick -> {

            LogUtil.d("按下返回按钮Count:" + getSupportFragmentManager().getBackStackEntryCount());

            if (getSupportFragmentManager().getBackStackEntryCount() == 3) {
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.DEVICE_NET_CONFIG_BACK));
            } else {
                onBackPressedSupport();
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

        // EventBus throws if the same subscriber registers twice, so the check avoids that.
        // Registration happens before the entity check, so onDestroy's unregister still pairs with
        // it even when the activity finishes early.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Without this extra no screen can be chosen, so the activity toasts and finishes, and the
        // return skips all fragment loading.
        DeviceModelEntity entity = getIntent().getParcelableExtra("net_config_device_type");
        if (entity == null) {
            ToastUtil.showToast("参数错误");
            this.finish();
            return;
        }

        String deviceMode = entity.getDeviceModel();

        int configUIType = entity.getType();

        LogUtil.d("===========配网界面类型========:" + configUIType);
        // Only types 1 and 3 take the Bluetooth path; every other value, such as 2 or 0, goes to
        // the brand-based WiFi branch below.
        if (configUIType == 1 || configUIType == 3) {//蓝牙配网界面

            if (BluetoothConfigKt.isBleWatches(deviceMode)) {

                // The fragment is looked up by class name. If that class cannot be loaded, the
                // lookup reports false and a new one is requested from the router.
                boolean exitFragment = findFragmentByName("com.melnetor.radioplayer.device.watches.fragment.WatchesConfigFragment");
                if (!exitFragment) {
                    SupportFragment fragment = null;
                    fragment = (SupportFragment) ARouter.getInstance().build("/device/WatchesConfigFragment").navigation();
                    // If the route yields null, nothing is loaded in this branch and the container
                    // stays empty.
                    if (fragment != null) {
                        loadRootFragment(R.id.config_device_frameLayout, fragment);
                        return;
                    }

                }

            } else {

                if (!findBTFragment()) {
                    SupportFragment fragment = null;
                    fragment = (SupportFragment) ARouter.getInstance().build("/device/BTDeviceConfigFragment")
                            .withParcelable("net_config_device_type", entity).navigation();

                    // Falls back to the local BlueToothDeviceConfig when the router returns no
                    // fragment, so the container always gets a root here.
                    if (fragment == null) {
                        fragment = new BlueToothDeviceConfig();
                    }
                    loadRootFragment(R.id.config_device_frameLayout, fragment);
                }
            }

        } else {

            // Example: "MW-X(4G)" maps to "traveller_1", and an unlisted model such as "R602W"
            // maps to "maoking2". Anything unmatched becomes "traveller".
            String deviceBrand = getDeviceBrand(deviceMode);

            LogUtil.d("====当前设备类型======deviceModel:" + deviceMode);
            LogUtil.d("====当前设备类型======:" + deviceBrand);

            if ("yl".equals(deviceBrand)) {

                if (findFragment(DeviceMWVMainFragment.class) == null) {
                    DeviceMWVMainFragment mwvMainFragment = new DeviceMWVMainFragment();
                    loadRootFragment(R.id.config_device_frameLayout, mwvMainFragment);
                }

            } else {

                // The 4G M3 model maps to the brand "MW-M3(4G)", not "yl", so it reaches this
                // check. It receives the whole entity and is loaded without an existing-fragment
                // check.
                if (deviceMode.equals("MW-M3(4G)")) {

                    DeviceM3MainFragment fragment = new DeviceM3MainFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("net_config_device_type", entity);
                    fragment.setArguments(bundle);
                    loadRootFragment(R.id.config_device_frameLayout, fragment);

                } else {
                    if (findFragment(WiFiDeviceConfigFragment.class) == null) {
                        // The generic WiFi screen receives only the brand string, not the entity.
                        Bundle bundle = new Bundle();
                        bundle.putString("net_config_device_brand", deviceBrand);
                        SupportFragment fragment = new WiFiDeviceConfigFragment();
                        fragment.setArguments(bundle);
                        loadRootFragment(R.id.config_device_frameLayout, fragment);
                    }
                }
            }
        }
    }

    /**
     * MAIN delivery keeps onBackPressedSupport on the UI thread; event types other than
     * DEVICE_NET_CONFIG_M3_BACK are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent.getEventType() == EventTypeUtils.DEVICE_NET_CONFIG_M3_BACK) {
            onBackPressedSupport();
        }
    }

    boolean findBTFragment() {
        return findFragmentByName("com.melnetor.radioplayer.device.fragment.BTDeviceConfigFragment");
    }

    boolean findFragmentByName(String name) {
        try {
            // The unchecked cast is not verified; findFragment is asked only whether an instance
            // of the class is already attached. A missing class yields false.
            Class<? extends SupportFragment> clazz = (Class<? extends SupportFragment>) Class.forName(name);
            SupportFragment fragment = findFragment(clazz);
            if (fragment != null) {
                return true;
            }
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For 201 the activity posts event 2091 and does not call super, so resultCode and data
        // are not passed on. Other request codes get default handling.
        if (requestCode == 201) {

            EventBus.getDefault().post(new BaseEvent(2091));

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Maps exact model strings to brand keys; comparisons are case-sensitive, and a null model
     * falls through to "traveller".
     */
    String getDeviceBrand(String deviceModel) {

        String deviceBrand = "traveller";

        if ("MW-V".equals(deviceModel) || "MW-V(4G)".equals(deviceModel)) {

            deviceBrand = "yl";
        } else if ("MW-X".equals(deviceModel) || "MW-X(4G)".equals(deviceModel)) {

            deviceBrand = "traveller_1";

        } else if ("R602W".equals(deviceModel)) {

            deviceBrand = "maoking2";
        } else if ("MW-J".equals(deviceModel) || "MW-JVX".equals(deviceModel)) {

            deviceBrand = "mao_key_plus";

        } else if ("MW-M3(WIFI)".equals(deviceModel)) {

            deviceBrand = "MW-M3(wifi)";

        }else if ("MW-M3(4G)".equals(deviceModel)) {

            deviceBrand = "MW-M3(4G)";

        }
        return deviceBrand;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}

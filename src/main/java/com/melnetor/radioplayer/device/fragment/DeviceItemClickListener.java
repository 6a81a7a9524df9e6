/*
 * Handles taps on the device list for a DeviceFragment, reading and writing that fragment's fields
 * (activity, deviceList, adapter, isSelect, mIsRefreshing). Adapter positions are offset by one:
 * position 0 opens the device-choice screen, and position n maps to deviceList index n-1. A normal
 * tap switches the selected device through DeviceManager and sets isSelect, so later taps are
 * ignored while that flag stays true. The more, offline and edit-name callbacks open detail
 * screens or a rename dialog, and the rename dialog's server reply goes to
 * DeviceNameUpdateListener.
 */
package com.melnetor.radioplayer.device.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UpdateDeviceNameDialog;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.activity.DeviceB5DetailAty;
import com.melnetor.radioplayer.device.activity.DeviceChoiceActivity;
import com.melnetor.radioplayer.device.activity.DeviceDetailActivity;
import com.melnetor.radioplayer.device.adapter.DeviceListAdapter;
import com.melnetor.radioplayer.device.watches.activity.WatchHomeActivity;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.eldavan.melnetor.device.DeviceManager;

import org.greenrobot.eventbus.EventBus;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;

/**
 * Holds only the fragment reference, and all the state it reads and changes lives on that
 * fragment, so the fragment's activity must be set before any callback runs.
 */
class DeviceItemClickListener implements DeviceListAdapter.OnItemClickListener {
    final DeviceFragment deviceFragment;

    DeviceItemClickListener(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    @Override
    public void onItemClick(int position) {
        // Row 0 is not a device; it opens DeviceChoiceActivity with a slide-up transition.
        if (position == 0) {
            Intent intent = new Intent(deviceFragment.activity, DeviceChoiceActivity.class);
            deviceFragment.activity.startActivity(intent);
            // overridePendingTransition has to come right after startActivity to apply to this
            // launch.
            deviceFragment.activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        } else {
            // A selection runs only when no other selection is pending (isSelect), no refresh is
            // running, and noNetwork returns false; otherwise the tap is ignored.
            if (!deviceFragment.isSelect && !GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity()) && !deviceFragment.mIsRefreshing) {
                // Shifts past the leading row, so position 3 reads deviceList index 2.
                int index = position - 1;
                // Drops taps past the end of the list: position 5 with 4 devices gives index 4,
                // and since 4 <= 4 the method returns.
                if (deviceFragment.deviceList == null || deviceFragment.deviceList.isEmpty() || deviceFragment.deviceList.size() <= index) {
                    return;
                }
                NewDeviceBean newDeviceBean = deviceFragment.deviceList.get(index);
                // Acts only when no device is checked yet or the tapped UID differs from the
                // checked one, so tapping the current device again does nothing.
                if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null || !newDeviceBean.getDeviceUID().equals(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID())) {
                    if (deviceFragment.adapter != null) {
                        deviceFragment.adapter.setPower(0);
                    }

                    if (newDeviceBean != null) {
                        LogUtil.d("选中设备=======开关=======:" + (newDeviceBean.getDeviceType() == 2) + "类型:" + newDeviceBean.getDeviceType());
                        // Device type 2 marks the selection as WiFi in DeviceManager, and any
                        // other type sets the flag to false.
                        DeviceManager.getInstance().setSelectWiFiDevice(newDeviceBean.getDeviceType() == 2);
                    }
                    // Subscribers are told to stop automatic channel changing before the device
                    // switch.
                    EventBus.getDefault().post(new BaseEvent(EventTypeUtils.STOP_AUTO_CHANGE_CHANNEL));
                    if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null) {
                        //拥有当前设备
                        if (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 1 && newDeviceBean != null && newDeviceBean.getDeviceType() != 6) {
                            // Playback is paused only when leaving a checked device of type 1 for
                            // a device of any type other than 6.
                            PlayerControlManager.getManagerInstance().setPause();
                        }
                    }

                    // isSelect is set before selectDevice, so taps that arrive during the switch
                    // are stopped by the guard above.
                    deviceFragment.isSelect = true;
                    DeviceManager.getInstance().selectDevice(newDeviceBean);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position, View view) {

    }

    @Override
    public void onItemMoreClick(int position) {
        // The detail page opens only when noNetwork returns false, matching the check in
        // onItemClick.
        if (!GeneralUtil.noNetwork(AppManager.getAppManager().currentActivity())) {
            // These defaults are kept when deviceList is null or empty, and "test" matches neither
            // model check below.
            String deviceUID = "test";
            String productModel = "test";
            NewDeviceBean newDeviceBean = null;
            if (deviceFragment.deviceList != null && !deviceFragment.deviceList.isEmpty()) {
                newDeviceBean = deviceFragment.deviceList.get(position - 1);
                deviceUID = newDeviceBean.getDeviceUID();
                productModel = newDeviceBean.getDeviceProductModel();
            }
            LogUtil.d("点击====设备详情===:" + productModel);
            /**
             * 跳转到设备详情
             * 根据设备UID跳到对应的设备详情页：
             * 判断 若 设备编码为 MW-B5 或 MW-B5-MZ  跳转到 B5的页面
             */
            if (productModel.equals("MW-M3(4G)")||productModel.equals("MW-M2(4G)")) {
                // The two 4G models go through the router, with the bean passed as a Parcelable
                // instead of in an explicit Intent.
                Bundle extra = new Bundle();
                extra.putParcelable("deviceBean", newDeviceBean);
                RouteUtils.getUtilInstance().goActivity("/device/DeviceDetailActivity",extra);
            } else {
                LogUtil.d("===================deviceUID:" + deviceUID);
                Intent intent;
                // Watch UIDs are checked first, then the two B5 UIDs, and any other UID opens
                // DeviceDetailActivity.
                if (BluetoothConfigKt.isBleWatches(deviceUID)) {
                    intent = new Intent(deviceFragment.activity, WatchHomeActivity.class);
                } else if ("MW-B5".equals(deviceUID) || "MW-B5-MZ".equals(deviceUID)) {
                    intent = new Intent(deviceFragment.activity, DeviceB5DetailAty.class);
                    // The B5 screen receives DeviceManager's checked bean, not the tapped one.
                    NewDeviceBean newDeviceBeans = DeviceManager.getInstance().getCheckedNewDeviceBean();
                    intent.putExtra("deviceBean", newDeviceBeans);
                } else {
                    intent = new Intent(deviceFragment.activity, DeviceDetailActivity.class);
                }

                // Every Intent branch also carries the UID extra.
                intent.putExtra("deviceUID", deviceUID);
                deviceFragment.activity.startActivity(intent);
                deviceFragment.activity.overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
            }
        }
    }

    @Override
    public void onEditNameClick() {
        // The dialog edits the device that DeviceDBManager returns for the current user id as a
        // string. On confirm, the new name is sent with an empty third argument, and the reply
        // goes to DeviceNameUpdateListener, which keeps the dialog so it can close it.
        UpdateDeviceNameDialog dialog = new UpdateDeviceNameDialog(deviceFragment.activity, DeviceDBManager.getInstance().getVMDevice("" + UserInfoManager.INSTANCE.getUserId()),
                (dialog1, deviceBean, newDeviceName) -> DeviceNetWorkHelper.getInstance().updateDeviceName(UserInfoManager.INSTANCE.getUserId(), newDeviceName, "",
                        deviceBean.getDeviceProductModel(), new DeviceNameUpdateListener(this, dialog1, deviceBean, newDeviceName)));
        dialog.showDialog();
    }

    @Override
    public void onOffLineItemClick(int position) {
        LogUtil.d("=============掉线啦啦========");
        // Uses the same index shift and bounds check as onItemClick, but without the network,
        // refresh or selection checks.
        int index = position - 1;
        if (deviceFragment.deviceList == null || deviceFragment.deviceList.isEmpty() || deviceFragment.deviceList.size() <= index) {
            return;
        }
        NewDeviceBean newDeviceBean = deviceFragment.deviceList.get(index);

        Bundle extra = new Bundle();
        extra.putParcelable("deviceBean", newDeviceBean);
        // Uses the same route and extra as the 4G branch in onItemMoreClick.
        RouteUtils.getUtilInstance().goActivity("/device/DeviceDetailActivity",extra);
    }
}

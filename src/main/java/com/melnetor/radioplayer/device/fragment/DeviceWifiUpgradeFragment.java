/*
 * Lists the Wi-Fi devices stored under one group ID and lets the user start a firmware update on
 * any device the server reports as updatable. initData reads the group's devices from the
 * database, then a worker thread queries each device for its info array, posts a row into
 * deviceUpgrades on the main thread and asks the network helper for that device's latest version.
 * The reply arrives as a DeviceEvent on the main thread; it fills the matching rows and sends
 * message 1 to the handler, which refreshes the list. Tapping an updatable row opens a confirm
 * dialog that sends the update command and, when the command returns 0, moves to the progress
 * screen.
 */
package com.melnetor.radioplayer.device.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DeviceUpdateDialog;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.adapter.DeviceUpgradeAdapter;
import com.melnetor.radioplayer.device.entity.DeviceUpdateInfo;
import com.melnetor.radioplayer.device.entity.DeviceUpgrade;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 固件升级
 */
public class DeviceWifiUpgradeFragment extends BaseLazyFragment {

    private RecyclerView rvDeviceUpgrade;
    private DeviceUpgradeAdapter mAdapter;

    /**
     * Rows given to the adapter in initView; rows are added only through handler.post and updated
     * only in the event handler, so the list is changed on the main thread alone.
     */
    private List<DeviceUpgrade> deviceUpgrades = new ArrayList<>();

    /**
     * Devices read from the database for the group; the worker thread in initData walks this list.
     */
    private List<NewDeviceBean> allDeviceByGID = new ArrayList<>();

    /**
     * Message 1 refreshes the list. If no row was added, for example when every device in a
     * multi-device group failed to answer, one empty DeviceUpgrade is inserted so the list has a
     * row when the loading view is replaced.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                if (deviceUpgrades.size() == 0) {
                    deviceUpgrades.add(new DeviceUpgrade());
                }
                mAdapter.notifyDataSetChanged();
                showLoadSuccess();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // EventBus throws if an object registers twice, and onCreateView can run again for the
        // same instance after onDestroyView; registering here, before onViewCreated starts the
        // queries, lets version replies be received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.device_fragment_wifi_upgrade, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvDeviceUpgrade = view.findViewById(R.id.rvDeviceUpgrade);
        initView();
    }

    @Override
    protected void initLoadingStatusView() {
        // The loading holder wraps the recycler view once; the "failed" entry supplies the
        // no-device-upgrade string shown by showLoadFailed.
        if (mHolder == null) {
            Map<String, Object> withObject = new HashMap<>();
            withObject.put("dark", "dark");
            withObject.put("failed", new int[]{R.string.string_no_device_upgrade, 0});
            mHolder = Gloading.getDefault().wrap(rvDeviceUpgrade)
                    .withData(withObject);
        }
    }


    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        rvDeviceUpgrade.setLayoutManager(linearLayoutManager);
        rvDeviceUpgrade.setHasFixedSize(true);
        rvDeviceUpgrade.setNestedScrollingEnabled(false);
        mAdapter = new DeviceUpgradeAdapter(_mActivity, deviceUpgrades);
        // p is the tapped row's index into deviceUpgrades.
        mAdapter.setDeviceItemClickListener((view, p) -> {
            if (deviceUpgrades == null || deviceUpgrades.isEmpty()) {
                return;
            }
            DeviceUpgrade deviceUpgrade = deviceUpgrades.get(p);
            if (deviceUpgrade == null || deviceUpgrade.getDeviceInfo() == null) {
                return;
            }
            // Indices 18 and 36 of the info array are read as MCU model and device model. The info
            // array can be null for a lone device that did not answer, and then the tap is ignored.
            String mcuModel = deviceUpgrade.getDeviceInfo()[18];
            String deviceModel = deviceUpgrade.getDeviceInfo()[36];
            if (deviceUpgrade.isUpdate()) {
                LogUtil.d("设备型号:" + deviceModel);
                // An MW-R device with a numeric MCU value below 6 is refused: "5" shows the
                // low-MCU toast and stops, "6" goes on to the dialog; a non-numeric value skips
                // this check.
                if (deviceModel.equals("MW-R") && DeviceUtils.isNumber(mcuModel)) {
                    LogUtil.d("mcu型号:" + mcuModel);
                    if (Integer.parseInt(mcuModel) < 6) {
                        ToastUtil.showToast(R.string.mj_r_mcu_low);
                        return;
                    }
                }
                DeviceUpdateInfo updateInfo = deviceUpgrade.getUpdateInfo();
                showUpdateDialog(deviceUpgrade.getNewDeviceBean(), updateInfo);
            } else {
                ToastUtil.showToast(R.string.no_need_update);
            }
        });
        rvDeviceUpgrade.setAdapter(mAdapter);
        showLoading();
        initData();
    }

    /**
     * 显示升级弹框
     */
    private void showUpdateDialog(NewDeviceBean newDeviceBean, DeviceUpdateInfo updateInfo) {
        // Only isEnforcement 1 is passed as the dialog's forced flag, although the event handler
        // also treats 2 as needing an update.
        DeviceUpdateDialog dialog = new DeviceUpdateDialog(_mActivity, updateInfo.getIsEnforcement() == 1, updateInfo.getUpdateTitle(), updateInfo.getUpdateContent());
        dialog.setOnConfirmClick(view -> {
            // The update command runs on the thread pool and the dialog is dismissed at once,
            // without waiting for the result; a return of 0 switches to the progress fragment on
            // the UI thread, any other value shows the failure toast.
            ThreadPoolManager.executeThread(() -> {
                int setMCUFirmWareUpdate = DeviceManager.getInstance().setWiFiFirmWareUpdate(newDeviceBean.getDeviceCtrlURL_3(), newDeviceBean.getDeviceCtrlServiceTYPE(),
                        newDeviceBean.getDeviceProductModel(),
                        updateInfo.getVersion(),
                        updateInfo.getDeviceUpdateMD5(),
                        updateInfo.getUpdateUrl());
                if (setMCUFirmWareUpdate == 0) {
                    _mActivity.runOnUiThread(() -> {
                        start(new DeviceWifiUpgradeProcessFragment());
                    });
                } else {
                    ToastUtil.showToast("固件升级失败，请稍后再试。");
                }
            });
            dialog.dismissDialog();
        });
        dialog.showDialog();
    }

    private void initData() {
        Bundle arguments = getArguments();
        // The fragment must be created with arguments holding "deviceGID"; without arguments
        // getArguments() returns null and this line throws.
        String deviceGID = arguments.getString("deviceGID");
        allDeviceByGID = DeviceDBManager.getInstance().getAllDeviceByGID(deviceGID);
        if (allDeviceByGID == null || allDeviceByGID.isEmpty()) {
            // With no stored devices for the group, the failed view shows the no-device-upgrade
            // message instead of a list.
            showLoadFailed();
        } else {
            // Devices are queried one by one on a worker thread, and rows are added to the list on
            // the main thread. Rows appear only after a 1028/1029 event triggers the handler
            // refresh.
            ThreadPoolManager.executeThread(() -> {
                for (int i = 0; i < allDeviceByGID.size(); i++) {
                    try {
                        NewDeviceBean deviceBean = allDeviceByGID.get(i);
                        DeviceUpgrade deviceUpgrade = new DeviceUpgrade();
                        deviceUpgrade.setNewDeviceBean(deviceBean);
                        String[] wiFiDeviceInfo = DeviceManager.getInstance().getWiFiDeviceInfo(deviceBean.getDeviceCtrlURL_3(), deviceBean.getDeviceCtrlServiceTYPE());
                        if (wiFiDeviceInfo != null) {
                            deviceUpgrade.setDeviceInfo(wiFiDeviceInfo);
                        } else {
                            // A lone device keeps its row even when it does not answer, so the
                            // list is not empty; in a larger group a silent device is dropped and
                            // gets no version request.
                            if (allDeviceByGID.size() == 1) {
                                deviceUpgrade.setDeviceInfo(wiFiDeviceInfo);
                            } else {
                                continue;
                            }
                        }
                        // The row is posted before the version request is sent, so the event
                        // handler can find it by UID; the request is made for every kept device.
                        handler.post(() -> deviceUpgrades.add(deviceUpgrade));
                        DeviceNetWorkHelper.getInstance().getDeviceVersion(UserInfoManager.INSTANCE.getUserId(),
                                deviceBean.getDeviceVersion(),
                                deviceBean.getDeviceProductModel(),
                                deviceBean.getDeviceUID());
                    } catch (Exception e) {
                        // skip devices that fail to answer
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent deviceEvent) {
        // Any other event type matches no case but still reaches the refresh below.
        switch (deviceEvent.getEventType()) {
            case EventTypeUtils.GET_DEVICE_VERSION_SUCCESS:
                LogUtil.debug("获取设备更新信息成功");
                String softwareVersion = deviceEvent.getSoftwareVersion();
                String updateUrl = deviceEvent.getDeviceUpdateUrl();
                int isForce = deviceEvent.getDeviceSoftwareVersion();
                String updateTitle = deviceEvent.getDeviceUpdateTitle();
                String deviceUid = deviceEvent.getDeviceUuid();
                String commonMessage = deviceEvent.getCommonMessage();
                String deviceUpdateMD5 = deviceEvent.getDeviceUpdateMD5();
                for (int i = 0; i < deviceUpgrades.size(); i++) {
                    DeviceUpgrade deviceUpgrade = deviceUpgrades.get(i);
                    // Rows are matched by device UID, so every row sharing that UID receives the
                    // same update info.
                    if (deviceUpgrade.getNewDeviceBean() != null && deviceUpgrade.getNewDeviceBean().getDeviceUID().equals(deviceUid)) {
                        // isForce 1 or 2 marks the row updatable whatever the versions are, so
                        // isForce 2 with equal versions still offers an update; for other values
                        // compareVersion decides from the server version and the stored device
                        // version.
                        deviceUpgrade.setUpdate(isForce == 1 || isForce == 2 ? true : GeneralUtil.compareVersion(softwareVersion, deviceUpgrade.getNewDeviceBean().getDeviceVersion()));
                        deviceUpgrade.setUpdateInfo(new DeviceUpdateInfo(softwareVersion, updateUrl, isForce, updateTitle, commonMessage, deviceUpdateMD5));
                    }
                }
                break;
            case EventTypeUtils.GET_DEVICE_VERSION_FAILED:
                LogUtil.debug("获取设备更新信息失败");
                break;
        }
        // The refresh runs for success, failure and unmatched events alike, so the loading view is
        // replaced even when the version lookup fails.
        handler.sendEmptyMessage(1);
    }

}

/*
 * Lets the user choose a target device in the channel export flow, which the host
 * ChannelExportActivity drives. The activity is cast directly, so this fragment needs that
 * activity as its host. It copies the activity's device list, drops the device already chosen as
 * the source, and shows the rest in a horizontal list. Tapping a device stores it as the
 * activity's target, fetches its channel list from the server and, on success, opens
 * ExportChannelFragment. addDeviceToService registers a device with the server first and then runs
 * the same fetch.
 */
package com.melnetor.radioplayer.channel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.activity.ChannelExportActivity;
import com.melnetor.radioplayer.channel.adapter.ChoiceDeviceListAdapter;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.device.NewDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class TargetDeviceFragment extends BaseLazyFragment {

    private RecyclerView rvDevice;
    private TextView tvTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channel_frgament_target_device, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTips = (TextView) view.findViewById(R.id.tvTips);
        rvDevice = (RecyclerView) view.findViewById(R.id.rvDevice);
        initData();
    }

    private void initData() {
        ChannelExportActivity activity = (ChannelExportActivity) getActivity();
        // A copy, so removing the source device below does not change the activity's own list.
        List<NewDeviceBean> tempList = new ArrayList<>(activity.getDeviceList());
        NewDeviceBean choiceBean = activity.getChoiceDevice();
        // Starts as an empty string so the equals call below can run even when no source device is
        // chosen. Each device's key is its UID, or its product model when the UID is empty.
        String choiceDeviceUid = "";
        if (choiceBean != null) {
            choiceDeviceUid = choiceBean.getDeviceUID();
            if (TextUtils.isEmpty(choiceDeviceUid)) {
                choiceDeviceUid = choiceBean.getDeviceProductModel();
            }
            // Fills the tips text with the source device's name.
            tvTips.setText(String.format(_mActivity.getResources().getString(R.string.export_target_device_tips), choiceBean.getDeviceName()));
        }

        // the source device itself is not offered as a target
        if (!tempList.isEmpty()) {
            // Compares the same UID-or-model key and stops at the first match, so at most one
            // entry is removed. For example, with devices A, B and C and source B, the list
            // becomes A and C.
            for (int i = 0; i < tempList.size(); i++) {
                NewDeviceBean bean = tempList.get(i);
                String deviceUUID = bean.getDeviceUID();
                if (TextUtils.isEmpty(deviceUUID)) {
                    deviceUUID = bean.getDeviceProductModel();
                }
                if (choiceDeviceUid.equals(deviceUUID)) {
                    tempList.remove(i);
                    break;
                }
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvDevice.setLayoutManager(manager);
        ChoiceDeviceListAdapter adapter = new ChoiceDeviceListAdapter(_mActivity, 1, tempList);
        adapter.setOnRecyclerViewItemClickListener(position -> {
            // The position indexes tempList, the filtered copy the adapter was built with, so rows
            // and devices stay aligned.
            NewDeviceBean target = tempList.get(position);
            activity.setTargetDevice(target);
            getTargetDeviceChannel(target, 0);
        });
        rvDevice.setAdapter(adapter);

    }

    private void addDeviceToService(NewDeviceBean newDeviceBean) {
        LogUtil.debug("添加目标设备的信息到服务器");
        int userId = UserInfoManager.INSTANCE.getUserId();
        // Registers the device under the current user with its name, UID and product model. Only a
        // successful response continues to the channel fetch.
        DeviceNetWorkHelper.getInstance().addDevice(0, userId, newDeviceBean.getDeviceName(), newDeviceBean.getDeviceUID(), newDeviceBean.getDeviceProductModel(), new OnResponseState<Object>() {
            @Override
            public void onResponseSuccess(Object data) {
                // Goes on to the same channel fetch that a tap starts, passing 1 as the second
                // argument instead of 0.
                getTargetDeviceChannel(newDeviceBean, 1);
            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {
                ToastUtil.showToast("获取" + newDeviceBean.getDeviceName() + "的频道数据出现异常");
            }
        });
    }

    private void getTargetDeviceChannel(NewDeviceBean newDeviceBean, int anInt) {
        LogUtil.debug("频道导入 获取目标设备" + newDeviceBean.getDeviceName() + "的频道");
        // A device of type 4 is requested with deviceType 1L, and every other type with 0L.
        long deviceType = newDeviceBean.getDeviceType() == 4 ? 1L : 0L;
        ChannelNetWorkHelper.getHelper().getNetChannelList(UserInfoManager.INSTANCE.getUserId(),
                deviceType,
                newDeviceBean,
                0, new OnResponseState<List<ChannelBean>>() {
                    @Override
                    public void onResponseSuccess(List<ChannelBean> data) {
                        // The returned channel list is not used here; success just moves the flow
                        // on to ExportChannelFragment.
                        start(new ExportChannelFragment());
                    }

                    @Override
                    public void onResponseEmpty() {
                        // An empty result shows the same error toast as a failure, so a device
                        // with no channels never opens the export screen.
                        ToastUtil.showToast("获取" + newDeviceBean.getDeviceName() + "的频道数据出现异常");

                    }

                    @Override
                    public void onResponseFailed() {
                        ToastUtil.showToast("获取" + newDeviceBean.getDeviceName() + "的频道数据出现异常");

                    }
                });

    }
}

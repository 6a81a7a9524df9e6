/*
 * Lists the devices held by the host ChannelExportActivity so the user can pick the one whose
 * channels will be copied. Tapping a row stores that device in the activity and then requests its
 * channel list from the server. Only a successful response moves on to TargetDeviceFragment; an
 * empty or failed response shows a toast and leaves the user on this screen. The activity is the
 * shared state: this fragment reads its device list and writes the chosen device, which later
 * screens read back.
 */
package com.melnetor.radioplayer.channel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.melnetor.radioplayer.database.device.NewDeviceBean;

import java.util.List;

/**
 * 频道导入选择设备页面
 */
public class ChoiceDeviceFragment extends BaseLazyFragment{
    private RecyclerView rvDevice;
    private List<NewDeviceBean> newDeviceBeans;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.channel_frgament_choice_device, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvDevice = view.findViewById(R.id.rvDevice);
        // Runs after rvDevice is looked up, because initData sets its layout manager and adapter.
        initData();
    }

    private void initData() {
        // The host must be a ChannelExportActivity; any other host makes this cast throw
        // ClassCastException.
        ChannelExportActivity activity = (ChannelExportActivity) getActivity();
        newDeviceBeans = activity.getDeviceList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        rvDevice.setLayoutManager(layoutManager);
        ChoiceDeviceListAdapter choiceDeviceListAdapter = new ChoiceDeviceListAdapter(_mActivity,0,newDeviceBeans);
        choiceDeviceListAdapter.setOnRecyclerViewItemClickListener(position ->{
            // The adapter position indexes newDeviceBeans directly, so the adapter must show the
            // same list in the same order.
            NewDeviceBean newDeviceBean = newDeviceBeans.get(position);
            activity.setChoiceDevice(newDeviceBean);
            getChoiceDeviceChannel(newDeviceBean,0);
        });
        rvDevice.setAdapter(choiceDeviceListAdapter);
    }


    /**
     * Registers the device with the server under the current user id, passing 0L as the first
     * argument. A success chains straight into fetching that device's channels with tag 1, a
     * failure shows the channel error toast, and an empty response does nothing.
     */
    private void addDeviceToService(NewDeviceBean newDeviceBean){
        LogUtil.debug("添加目标设备的信息到服务器");
        int userId = UserInfoManager.INSTANCE.getUserId();
        DeviceNetWorkHelper.getInstance().addDevice(0L,
                userId,
                newDeviceBean.getDeviceName(),
                newDeviceBean.getDeviceUID(),
                newDeviceBean.getDeviceProductModel(),
                new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object result) {
                        getChoiceDeviceChannel(newDeviceBean, 1);
                    }

                    @Override
                    public void onResponseFailed() {
                        ToastUtil.showToast("获取" + newDeviceBean.getDeviceName() + "的频道数据出现异常");
                    }

                    @Override
                    public void onResponseEmpty() {

                    }
                });
    }

    /**
     * tag 0 选择设备  1 目标设备
     * */
    private void getChoiceDeviceChannel(NewDeviceBean choiceDevice, int tag) {
        LogUtil.debug("频道导入 获取选择设备" + choiceDevice.getDeviceName() + "的频道");
        // Device type 4 is requested with flag 1 and every other type with flag 0.
        long flag = choiceDevice.getDeviceType() == 4 ? 1 : 0;
        ChannelNetWorkHelper.getHelper().getNetChannelList(UserInfoManager.INSTANCE.getUserId(),
                flag, choiceDevice, 0L, new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object result) {
                        // The result object is not read here; the only effect of success is
                        // opening the target screen.
                        start(new TargetDeviceFragment());
                    }

                    @Override
                    public void onResponseEmpty() {
                        ToastUtil.showToast("获取" + choiceDevice.getDeviceName() + "的频道数据出现异常");
                    }

                    @Override
                    public void onResponseFailed() {
                        ToastUtil.showToast("获取" + choiceDevice.getDeviceName() + "的频道数据出现异常");
                    }
                });
    }
}

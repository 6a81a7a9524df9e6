/*
 * Shows one channel, whose details come from the fragment arguments, next to a list of the user's
 * locally stored channels so the user can pick a destination, then sends a transfer request to the
 * server. initData fills the header and builds the list from ChannelDBManager, leaving out the
 * first three entries. Cancel sends the request with target id 0, and confirm sends the chosen
 * channel's id. Confirm first stores that channel's number in checkChannelNumber, which the
 * success callback uses to notify the checked device. Every success or failure response closes the
 * host dialog through OldChannelThreeMoveDialog's static dismissDialog.
 */
package com.melnetor.radioplayer.channel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.helper.ChannelNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.channel.adapter.ChannelMoveDialogAdapter;
import com.melnetor.radioplayer.channel.dialog.OldChannelThreeMoveDialog;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OldChannelThreeDialogSecondFragment extends BaseLazyFragment {

    private YLCircleImageView ivThreeIcon;
    private TextView tvThreeName;
    private TextView tvThreeLabel;
    private RecyclerView rvChannel;
    private TextView tvCancel;
    private TextView tvConfirm;
    private long fromChannelId;
    private ChannelMoveDialogAdapter adapter;
    /**
     * Written by the confirm handler before the request starts and read in the success callback.
     * After a cancel it keeps its old value, but the callback skips the device update when the
     * target id is 0.
     */
    private int checkChannelNumber;
    /**
     * Read from the arguments and used twice: 1 selects the live label, any other value the
     * on-demand label, and it is also passed to the adapter.
     */
    private int channelType;
    private String deviceUID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_old_channel_three_move_second, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ivThreeIcon = view.findViewById(R.id.ivThreeIcon);
        tvThreeName = view.findViewById(R.id.tvThreeName);
        tvThreeLabel = view.findViewById(R.id.tvThreeLabel);
        rvChannel = view.findViewById(R.id.rvChannel);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvConfirm = view.findViewById(R.id.tvConfirm);

        // The listeners read adapter only when clicked, so registering them before initData
        // creates the adapter is fine.
        initListener();
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initListener() {
        tvCancel.setOnClickListener(v -> {
            // Cancel still calls the server, with target id 0. Both callbacks treat 0 as no
            // channel chosen: they show no toast, post no event and just dismiss the dialog.
            transferOldThreeChannel(0);
        });
        tvConfirm.setOnClickListener(v -> {
            // A check position of -1 is treated as no selection. The position indexes the
            // adapter's own list, not the full database list.
            if (adapter != null && adapter.getCheckPosition() != -1) {
                ChannelBean channelBean = adapter.getChannelBeans().get(adapter.getCheckPosition());
                // Stored in the field because the asynchronous callback needs the channel number,
                // not just the id.
                checkChannelNumber = channelBean.getChannelNumber();
                transferOldThreeChannel(channelBean.getChannelId());
            } else {
                ToastUtil.showToast("请选择频道");
            }
        });
    }

    private void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            fromChannelId = bundle.getLong("fromChannelId");
            deviceUID = bundle.getString("deviceUID");
            String channelName = bundle.getString("channelName");
            String channelPic = bundle.getString("channelPic");
            channelType = bundle.getInt("channelType");
            tvThreeName.setText(channelName);
            Glide.with(_mActivity).load(channelPic).placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder).into(ivThreeIcon);
            // Falls back to the on-demand label whenever the arguments carry no channelType,
            // because getInt then returns 0.
            if (channelType == 1) {
                tvThreeLabel.setText(R.string.string_live_content);
            } else {
                tvThreeLabel.setText(R.string.string_demand_content);
            }
        }

        List<ChannelBean> channelBeans = ChannelDBManager.getInstance().getChannelList(UserInfoManager.INSTANCE.getUserId());
        rvChannel.setLayoutManager(new LinearLayoutManager(_mActivity));
        // the first three channels are skipped
        List<ChannelBean> list = new ArrayList<>();
        // Copies from index 3 onward. With 5 stored channels, indexes 3 and 4 give two rows; with
        // 3 or fewer channels the list is empty.
        for (int i = 3; i < channelBeans.size(); i++) {
            list.add(channelBeans.get(i));
        }
        adapter = new ChannelMoveDialogAdapter(_mActivity, list, channelType);
        rvChannel.setAdapter(adapter);


    }

    private void transferOldThreeChannel(long channelId) {

        ChannelNetWorkHelper.getHelper().transferOldThreeChannel(UserInfoManager.INSTANCE.getUserId(),
                fromChannelId, channelId, new OnResponseState<Object>() {
                    @Override
                    public void onResponseSuccess(Object data) {
                        // A target id of 0 means the cancel path, so only a real transfer updates
                        // the device and announces the change.
                        if (channelId != 0) {
                            //更新设备
                            if (DeviceManager.getInstance().getCheckedNewDeviceBean() != null && (DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 2 || DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceType() == 3)) {
                                DeviceManager.getInstance().setUpdateChannel(DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlURL_3(), String.valueOf(UserInfoManager.INSTANCE.getUserId()), TimeUtil.getTimeStampStr(), String.valueOf(checkChannelNumber), DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceCtrlServiceTYPE());
                            }
                            ToastUtil.showToast("添加成功");
                            // Subscribers to CHANNEL_CHANGE can reload their channel lists after
                            // the transfer.
                            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.CHANNEL_CHANGE));
                        }
                        OldChannelThreeMoveDialog.dismissDialog();
                    }

                    @Override
                    public void onResponseEmpty() {

                    }

                    @Override
                    public void onResponseFailed() {
                        if (channelId != 0) {
                            ToastUtil.showToast("添加失败");
                        }
                        OldChannelThreeMoveDialog.dismissDialog();
                    }
                });
    }

}

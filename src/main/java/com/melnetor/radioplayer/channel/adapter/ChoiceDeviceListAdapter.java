/*
 * Shows a selectable list of devices, each row with the device name and an icon taken from a fixed
 * table by the device's appearance value. The row layout is chosen per holder from the orientation
 * passed to the constructor. One highlighted row is tracked in checkPosition. Tapping a row
 * reports its position to the registered listener, moves the highlight there and rebinds every row
 * so the old highlight is cleared. The listener is called unconditionally, so it has to be set
 * before any row can be tapped.
 */
package com.melnetor.radioplayer.channel.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melnetor.radioplayer.baselibrary.listener.OnRecyclerViewItemClickListener;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.adapter.holder.ChoiceDeviceHolder;
import com.melnetor.radioplayer.database.device.NewDeviceBean;

import java.util.List;

public class ChoiceDeviceListAdapter extends RecyclerView.Adapter<ChoiceDeviceHolder> {
    private Context mContext;
    private int orientation;
    private List<NewDeviceBean> newDeviceBeans;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Icon table indexed directly by NewDeviceBean.getDeviceAppearance(), so each appearance value
     * must be a valid index into it. Several entries repeat the same image, so different
     * appearance values can share one icon.
     */
    private int[] deviceExport = {R.mipmap.channel_choice_device_b612, R.mipmap.channel_choice_device_plcj,
            R.mipmap.channel_choice_device_sst, R.mipmap.channel_choice_device_wb, R.mipmap.channel_choice_device_lv1, R.mipmap.channel_choice_device_lv2, R.mipmap.channel_choice_device_vm,
            R.mipmap.channel_choice_device_net, R.mipmap.channel_choice_device_cnk, R.mipmap.channel_choice_device_xwz_otr_net, R.mipmap.channel_choice_device_xwz_otr_xwz_mini_wtb_otr, R.mipmap.channel_choice_device_mao2_wtb_xwz_miao1,
            R.mipmap.channel_choice_device_xwz_net, R.mipmap.channel_choice_device_mao1, R.mipmap.channel_choice_device_mao2_wtb_xwz_miao1, R.mipmap.channel_choice_device_mao3,
            R.mipmap.channel_choice_device_xwz_otr_xwz_mini_wtb_otr, R.mipmap.channel_choice_device_mao2_wtb_xwz_miao1, R.mipmap.channel_choice_device_xwz_otr_xwz_mini_wtb_otr,
            R.mipmap.channel_choice_device_radioo, R.mipmap.channel_choice_device_mao_key, R.mipmap.channel_choice_device_solo, R.mipmap.channel_choice_device_mao2_wtb_xwz_miao1,
            R.mipmap.channel_choice_device_sweet_doctor, R.mipmap.channel_choice_device_yl, R.mipmap.channel_choice_device_pvx, R.mipmap.channel_choice_device_lucky
    };
    /**
     * Position of the highlighted row. -1 matches no position, so every row starts with the plain
     * background.
     */
    private int checkPosition = -1;

    public ChoiceDeviceListAdapter(Context context, int orientation, List<NewDeviceBean> newDeviceBeans) {
        this.mContext = context;
        this.orientation = orientation;
        this.newDeviceBeans = newDeviceBeans;
    }

    @NonNull
    @Override
    public ChoiceDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any orientation other than portrait, including undefined, gets the horizontal row
        // layout.
        int itemId = orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.channel_item_device_vertical : R.layout.channel_item_device_horizontal;
        return new ChoiceDeviceHolder(LayoutInflater.from(mContext).inflate(itemId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceDeviceHolder holder, int position) {
        NewDeviceBean bean = newDeviceBeans.get(position);
        if (position == checkPosition) {
            holder.llContent.setBackgroundResource(R.drawable.channel_shape_device_6547a3);
        } else {
            holder.llContent.setBackgroundResource(R.drawable.channel_shape_device_81729d);
        }
        // The listener runs before checkPosition changes, so during the callback checkPosition
        // still holds the previous selection. The full rebind afterwards refreshes each row's
        // background and its captured position.
        holder.itemView.setOnClickListener(v -> {
            onRecyclerViewItemClickListener.onItemClick(position);
            checkPosition = position;
            notifyDataSetChanged();
        });
        holder.tvDevice.setText(bean.getDeviceName());
        holder.ivDevice.setImageResource(deviceExport[bean.getDeviceAppearance()]);
    }

    @Override
    public int getItemCount() {
        return newDeviceBeans.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}

/*
 * Binds Wi-Fi scan results into a list row by row, showing each network's SSID and, once a
 * listener is set, reporting the tapped network's SSID and frequency to it.
 */
package com.melnetor.radioplayer.confignet.widget;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter;
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder;
import com.melnetor.radioplayer.confignet.R;

import java.util.List;

/**
 * wifi列表adapter
 */

public class WifiListAdapter extends BaseRecyclerViewAdapter<ScanResult> {
    private OnItemClickListener mListener;
    public WifiListAdapter(List<ScanResult> list, Context context) {
        super(list, context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.layout_config_item_wifi_name_list;
    }

    @Override
    protected void onBindDataToView(CommonViewHolder holder, ScanResult item, int position) {
        holder.setText(R.id.tv_wifi_name_list, item.SSID);
        // The click handler is attached again on every bind, so a recycled row reports the item
        // bound to it most recently; taps do nothing while no listener is set.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.itemClick(item.SSID, item.frequency);
            }
        });
    }

    public interface OnItemClickListener {
        void itemClick(String wifiName, int frequency);
    }

    /**
     * Can be set after rows are bound, because each click reads the field at the moment it fires.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}

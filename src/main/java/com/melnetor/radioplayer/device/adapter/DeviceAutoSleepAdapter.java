/*
 * Binds auto sleep options into list items, each given one fifth of the screen width. A dot marks
 * the selected option, and the connector views are hidden at the list ends. Clicking an item makes
 * it the only selected option, rebinds the whole list and reports the position to the listener.
 */
package com.melnetor.radioplayer.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.adapter.BaseRecyclerViewAdapter;
import com.melnetor.radioplayer.baselibrary.adapter.CommonViewHolder;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.DeviceAutoSleepInfo;

import java.util.List;

public class DeviceAutoSleepAdapter extends BaseRecyclerViewAdapter<DeviceAutoSleepInfo> {

    private int itemWidth;

    public DeviceAutoSleepAdapter(List<DeviceAutoSleepInfo> beans, Context context) {
        super(beans, context);
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        // Integer division, e.g. a 1080-pixel-wide screen gives 216 pixels per item.
        itemWidth = width / 5;

    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.device_item_auto_sleep;
    }

    @Override
    protected void onBindDataToView(CommonViewHolder holder, final DeviceAutoSleepInfo bean, final int position) {
        // Skipped when the division gives 0, which leaves the layout's own width in place.
        if (itemWidth > 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.width = itemWidth;
            holder.itemView.setLayoutParams(lp);
        }

        View viewLeft = holder.getView(R.id.viewLeft);
        View viewRight = holder.getView(R.id.viewRight);
        ImageView ivDot = (ImageView) holder.getView(R.id.ivDot);
        ImageView ivDotCheck = (ImageView) holder.getView(R.id.ivDotCheck);
        TextView tvTime = (TextView) holder.getView(R.id.tvTime);

        // Both connectors are reset first because recycled holders may still carry a hidden one
        // from an end position; the branches are exclusive, so a one-item list hides only its left
        // connector.
        viewLeft.setVisibility(View.VISIBLE);
        viewRight.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewLeft.setVisibility(View.GONE);
        } else if (position == mBeans.size() - 1) {
            viewRight.setVisibility(View.GONE);
        }

        if (bean.isSelected()) {
            ivDotCheck.setVisibility(View.VISIBLE);
            ivDot.setVisibility(View.GONE);
        } else {
            ivDotCheck.setVisibility(View.GONE);
            ivDot.setVisibility(View.VISIBLE);
        }

        tvTime.setText(bean.getName());

        holder.itemView.setOnClickListener(view -> {
            // Clearing every flag before setting this one keeps at most one option selected, and
            // notifyDataSetChanged rebinds all rows to show it; the position reported is the one
            // captured at bind time.
            for (DeviceAutoSleepInfo channelBean : mBeans) {
                channelBean.setSelected(false);
            }
            bean.setSelected(true);
            notifyDataSetChanged();

            if (mListener != null) {
                mListener.onItemClick(position);
            }
        });
    }
}

/*
 * Shows scan results as a vertical list of at most three device rows. The adapter is used only to
 * create and bind row holders, not to drive a RecyclerView. Each found device is appended to the
 * adapter's list together with a holder whose item view becomes a child, so list and holder
 * indices stay aligned. Once three rows exist, the next found device adds a single "more" icon
 * instead. Connection state is kept as one device and state pair, and every row is rebound
 * whenever it changes.
 */
package com.melnetor.radioplayer.device.widget;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.util.Consumer;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bluetooth.entity.BTDeviceEntity;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.adapter.ScanDeviceListAdapter;

import java.util.List;
import java.util.Vector;

public class DeviceScanListLayout extends LinearLayout {
    public static final int MAX_COUNT = 3; // 设备列表最大展示个数
    private ScanDeviceListAdapter adapter;
    /**
     * Holders are stored in the same order as the adapter list, and notifyDataSetChanged depends
     * on this index pairing.
     */
    List<ScanDeviceListAdapter.DeviceHolder> deviceHolderList = new Vector<>();
    Consumer<View> moreClickListener;
    // 连接状态
    Pair<String, Integer> connStatePair;

    public DeviceScanListLayout(Context context) {
        this(context, null);
    }

    public DeviceScanListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceScanListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new ScanDeviceListAdapter();
    }

    public void setOnConnectClickListener(Consumer<BluetoothDevice> consumer) {
        adapter.setOnConnectClick(consumer);
    }

    public void setMoreClickListener(Consumer<View> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void onDeviceFound(BTDeviceEntity device) {
        int count = adapter.getList().size();

        if (count > MAX_COUNT) {
            return;
        }

        // Below the limit, the device is stored and a new row 50dp high is added.
        if (count < MAX_COUNT) {
            adapter.getList().add(device);
            ScanDeviceListAdapter.DeviceHolder deviceHolder = adapter.onCreateViewHolder(this, 0);
            deviceHolderList.add(deviceHolder);

            addView(deviceHolder.itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ApplicationUtils.getDimension(R.dimen.dp_50)));

        } else if (count == MAX_COUNT) {
            // At the limit, the child count check adds the more icon only once. Example: the 4th
            // device finds 3 children and adds the icon. The 5th device finds 4 children and adds
            // nothing.
            if (getChildCount() == MAX_COUNT) {
                ImageView moreView = new ImageView(getContext());
                moreView.setImageResource(R.mipmap.circle_icon_down);
                int padding = ApplicationUtils.getDimension(R.dimen.dp_8);
                moreView.setPadding(padding, 0, padding, padding);
                // The listener is read when the icon is clicked, so it may be set after the icon
                // exists.
                moreView.setOnClickListener(v -> {
                    if (moreClickListener != null) {
                        moreClickListener.accept(v);
                    }
                });
                addView(moreView);
            }
        }
        notifyDataSetChanged();
    }

    public void setConnState(String device, int connState) {
        connStatePair = new Pair<>(device, connState);
        notifyDataSetChanged();
    }

    /**
     * Rebinds each row with its own device and the current connection pair.
     */
    public void notifyDataSetChanged() {
        // 更新数据
        for (int i = 0; i < deviceHolderList.size(); i++) {
            BTDeviceEntity device = adapter.getList().get(i);
            deviceHolderList.get(i).bindView(device, connStatePair);
        }
    }
}

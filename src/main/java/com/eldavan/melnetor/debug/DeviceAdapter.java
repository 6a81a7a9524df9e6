/*
 * Shows a list of device beans in a RecyclerView, one text row per device, and colours the row
 * whose UID matches the device DeviceManager reports as selected. The adapter holds the caller's
 * list by reference, and updateDevice swaps that reference, so the caller must then notify the
 * adapter itself. A tap on a row's name goes to the listener set with setItemClickListener, along
 * with the position the row was bound at.
 */
package com.eldavan.melnetor.debug;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.device.R;

import java.util.List;

public class DeviceAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private IItemClickListener mItemClickListener;
    private Context mContext;
    private List<NewDeviceBean> newDeviceBeans;

    public DeviceAdapter(Context context, List<NewDeviceBean> listData) {
        mContext = context;
        newDeviceBeans = listData;
    }

    /**
     * Swaps only the reference and issues no notify call, so the RecyclerView keeps showing the
     * old rows until notifyDataSetChanged or a similar call follows.
     */
    public void updateDevice(List<NewDeviceBean> up){
        this.newDeviceBeans = up;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null from construction on, since its size is read directly.
        return newDeviceBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; passing parent
        // still lets the layout's parameters resolve.
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_test_song, parent, false);
        DeviceHolder holder = new DeviceHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewDeviceBean newDeviceBean = newDeviceBeans.get(position);
        NewDeviceBean build = DeviceManager.getInstance().getCheckedNewDeviceBean();

        // With no selected device every row gets the default colour. Both branches set a colour
        // because recycled holders would otherwise keep a previous row's highlight.
        if(build == null){
            ((DeviceHolder)holder).deviceName.setTextColor(Color.parseColor("#3f3a34"));
        }else{
            // highlight the currently selected device
            if(build.getDeviceUID().equals(newDeviceBean.getDeviceUID())){
                ((DeviceHolder)holder).deviceName.setTextColor(Color.parseColor("#FC9820"));
            }else{
                ((DeviceHolder)holder).deviceName.setTextColor(Color.parseColor("#3f3a34"));
            }
        }

        ((DeviceHolder)holder).deviceName.setText(newDeviceBean.getDeviceName());

        ((DeviceHolder)holder).deviceName.setOnClickListener((view) -> {
            // Taps that arrive before a listener is set are dropped.
            if (mItemClickListener != null) {
                mItemClickListener.itemClick(view,position);
            }
        });
    }


    public class DeviceHolder extends RecyclerView.ViewHolder {

        private TextView deviceName;

        public DeviceHolder(View itemView) {
            super(itemView);
            // If the layout lacks this id, deviceName stays null and onBindViewHolder then fails.
            this.deviceName = (TextView)itemView.findViewById(R.id.item_device_name);
        }
    }

    public void setItemClickListener(IItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

}

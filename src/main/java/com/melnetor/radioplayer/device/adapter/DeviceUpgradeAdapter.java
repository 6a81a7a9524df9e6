/*
 * Shows one row per DeviceUpgrade, filling device details from the entry's string array and an
 * upgrade button from its isUpdate flag. The array is read by fixed index: 18 product, 19 version,
 * 20 MAC, 33 power, and 35 and 36 hardware and MCU version when present. Update entries get an
 * enabled button and the version from their update info. Others get a disabled button and show the
 * current version. Button taps pass the view and position to the optional IItemClickListener.
 */
package com.melnetor.radioplayer.device.adapter;

import android.content.Context;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.DeviceUpgrade;
import com.melnetor.radioplayer.device.util.DeviceResourceUtil;
import com.eldavan.melnetor.debug.IItemClickListener;

import java.util.List;

public class DeviceUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; getItemCount reads its size, so it must not be null.
     */
    private List<DeviceUpgrade> mDeviceList;
    /**
     * Optional; taps are ignored while it is null.
     */
    private IItemClickListener mDeviceItemClickListener;

    public DeviceUpgradeAdapter(Context mContext, List<DeviceUpgrade> mDeviceList) {
        this.mContext = mContext;
        this.mDeviceList = mDeviceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_fragment_bt_version,viewGroup,false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DeviceHolder deviceHolder = (DeviceHolder)viewHolder;
        DeviceUpgrade deviceUpgrade = mDeviceList.get(i);
        final NewDeviceBean newDeviceBean = deviceUpgrade.getNewDeviceBean();
        String[] deviceInfoArray = deviceUpgrade.getDeviceInfo();


        // Index 33 is the highest read in this block, so the array needs more than 33 entries;
        // shorter or missing arrays skip all of these fields.
        if (deviceInfoArray != null && deviceInfoArray.length > 33){
            int deviceAppearance = newDeviceBean == null ? 0 : newDeviceBean.getDeviceAppearance();
            // The appearance indexes the online image array; a missing bean uses index 0.
            deviceHolder.deviceIv.setImageResource(DeviceResourceUtil.deviceOnLine[deviceAppearance]);
            deviceHolder.productTv.setText(deviceInfoArray[18]);
            // The entry is shown with a percent sign appended, e.g. "76" becomes "76%".
            deviceHolder.powerTv.setText(deviceInfoArray[33] + "%");
            deviceHolder.macTv.setText(deviceInfoArray[20]);
            deviceHolder.versionTv.setText(deviceInfoArray[19]);
            // Indices 35 and 36 need more than 36 entries; the literal text "null" is treated the
            // same as a null entry and leaves the view unchanged.
            if (deviceInfoArray.length > 36){   //硬件版本号，mcu版本号
                if (deviceInfoArray[35] != null && !deviceInfoArray[35].equals("null")){
                    deviceHolder.harderVersionTv.setText(deviceInfoArray[35]);
                }if (deviceInfoArray[36] != null && !deviceInfoArray[36].equals("null")){
                    deviceHolder.mcuVersionTv.setText(deviceInfoArray[36]);
                }
            }
        }

        // An available update enables the button and shows the target version from the update
        // info.
        if (deviceUpgrade.isUpdate()){
            deviceHolder.upgradeBtn.setEnabled(true);
            deviceHolder.upgradeBtn.setTextColor(mContext.getResources().getColor(R.color.black));
            deviceHolder.upgradeBtn.setText(R.string.device_update_dialog_confirm);
            deviceHolder.newVersionTv.setText(deviceUpgrade.getUpdateInfo().getVersion());
        }else {
            // A missing array, or one with 19 or fewer entries, shows an empty version.
            String version = deviceInfoArray == null || deviceInfoArray.length <= 19 ? "" : deviceInfoArray[19];
            deviceHolder.newVersionTv.setText(version);
            // Without an update the button is disabled and dimmed, and the new-version field
            // repeats the current version from index 19.
            deviceHolder.upgradeBtn.setEnabled(false);
            deviceHolder.upgradeBtn.setTextColor(mContext.getResources().getColor(R.color.white_80));
            deviceHolder.upgradeBtn.setText(R.string.no_need_update);
        }

        // The listener is checked at tap time, so it can be set after binding; the bound position
        // i is passed along.
        deviceHolder.upgradeBtn.setOnClickListener( v ->{
            if (mDeviceItemClickListener != null){
                mDeviceItemClickListener.itemClick(v, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    /**
     * Binds the row views once per holder; every holder also makes the wifiGroup views visible.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder{

        private ImageView deviceIv;
        private TextView productTv;
        private TextView powerTv;
        private TextView macTv;
        private TextView versionTv;
        private TextView harderVersionTv;
        private TextView mcuVersionTv;
        private TextView newVersionTv;
        private TextView upgradeBtn;


        public DeviceHolder(View view) {
            super(view);
            deviceIv = view.findViewById(R.id.deviceIv);
            productTv = view.findViewById(R.id.productTv);
            macTv = view.findViewById(R.id.macTv);
            harderVersionTv = view.findViewById(R.id.harderVersionTv);
            mcuVersionTv = view.findViewById(R.id.mcuVersionTv);
            powerTv = view.findViewById(R.id.powerTv);
            versionTv = view.findViewById(R.id.versionTv);
            newVersionTv = view.findViewById(R.id.newVersionTv);
            upgradeBtn = view.findViewById(R.id.upgradeBtn);
            Group group = view.findViewById(R.id.wifiGroup);
            group.setVisibility(View.VISIBLE);
        }
    }

    public void setDeviceItemClickListener(IItemClickListener deviceItemClickListener) {
        this.mDeviceItemClickListener = deviceItemClickListener;
    }
}

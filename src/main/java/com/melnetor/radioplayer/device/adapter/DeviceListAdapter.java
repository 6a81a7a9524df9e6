/*
 * Drives a RecyclerView of devices where position 0 is an add-device tile and each later position
 * n shows newDeviceBeanList entry n-1. A full bind works out whether the row's device is online
 * (getDeviceOnLine() == 1) and whether it is current (its UID equals DeviceManager's checked
 * device), then sets colours, images, battery text, background and click handlers from those two
 * flags and the device type. Payload binds ("power", "updateName", "pretendSelect", "cancelSelect"
 * and any other string) patch one part of an already bound row. Fields that hold shared state
 * (power, pretendSelect, pretendSelectPosition, vmNewName) are only read during binding, so a
 * setter call must be followed by a notify call before it shows on screen.
 */
package com.melnetor.radioplayer.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.util.DeviceModuleUtil;
import com.melnetor.radioplayer.device.util.DeviceResourceUtil;
import com.eldavan.melnetor.device.DeviceManager;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List index = adapter position - 1, because position 0 is the add tile; setNewDeviceBeanList
     * clears and refills this same list object in place.
     */
    private List<NewDeviceBean> newDeviceBeanList = new ArrayList<>();

    /**
     * May be null from the constructor; onCreateViewHolder then falls back to the first activity.
     * It is cast to Activity whenever a battery icon is drawn.
     */
    private Context mContext;

    private OnItemClickListener onItemClickListener;

    /**
     * Shared by every row: 1..100 is shown as a percentage, above 100 as the charging text, and on
     * full binds 0 or below as empty text.
     */
    private int power;  //电量

    /**
     * Once set by the "pretendSelect" payload it stays true until resetCheck, so every later full
     * bind of that row, if non-virtual, shows the checked background.
     */
    private boolean pretendSelect;

    /**
     * An adapter position, so it already counts the add tile; -1 means no touch selection yet.
     * resetCheck does not clear it.
     */
    private int pretendSelectPosition = -1;

    private String vmNewName;   // 虚拟设备名称

    private OnItemDeleteClickListener onItemDeleteClickListener;

    private OnItemRechargeClickListener onItemRechargeClickListener;


    public DeviceListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference, so later changes made through setNewDeviceBeanList also
     * reach the caller's list.
     */
    public DeviceListAdapter(List<NewDeviceBean> newDeviceBeanList,Context mContext) {
        this.newDeviceBeanList = newDeviceBeanList;
        this.mContext = mContext;
    }

    /**
     * Only stores the value; the caller must notify the current row, for example with the "power"
     * payload, to redraw it.
     */
    public void setPower(int power){
        this.power = power;
    }


    // 每个位置单独一种类型，位置0为添加按钮
    @Override
    public int getItemViewType(int position) {
        // Because every position has its own view type, RecyclerView only reuses a holder at the
        // same position, and onCreateViewHolder receives the position as i.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflation needs a context; the fallback covers the single-argument constructor being
        // given null.
        if (mContext == null) {
            mContext = AppManager.getAppManager().getFirstActivity();
        }
        // i is the view type, which equals the position, so only position 0 gets the add-tile
        // layout.
        if (i == 0){
            return new DeviceAddHolder(LayoutInflater.from(mContext).inflate(R.layout.device_header_add_item,viewGroup,false));
        }
        else {
            return new DeviceItemHolder(LayoutInflater.from(mContext).inflate(R.layout.device_header_item,viewGroup,false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List<Object> payloads) {
        // An empty payload list means a full rebind of the row.
        if (payloads.isEmpty()){
            onBindViewHolder(viewHolder,i);
        }
        else {
            // The add tile has nothing to patch, so any payload rebinds it in full.
            if (viewHolder instanceof DeviceItemHolder){
                DeviceItemHolder deviceItemHolder = (DeviceItemHolder)viewHolder;
                // Only the first payload is read, and it must be a String, as passed by
                // notifyItemChanged(position, "updateName") in updateVMName.
                String payload = (String) payloads.get(0);
                switch (payload){
                    case "power":
                        // Unlike the full bind, 0 or a negative value is still formatted here;
                        // e.g. power 55 passes 55 and "%" to the device_power format, while 120
                        // shows the charging text.
                        if(power <= 100) {
                            String strPower = String.format(mContext.getResources().getString(R.string.device_power), power, "%");
                            deviceItemHolder.tvBattery.setText(strPower);
                        }else{
                            deviceItemHolder.tvBattery.setText("充电中");
                        }

                        // Position i maps to list index i - 1, e.g. position 3 reads index 2; an
                        // empty list leaves the bean null.
                        NewDeviceBean newDeviceBean = null;
                        if (newDeviceBeanList != null && !newDeviceBeanList.isEmpty()){
                            newDeviceBean = newDeviceBeanList.get(i - 1);
                        }
                        // A missing bean counts as type 0, which matches none of the branches
                        // below and leaves the drawable null.
                        int deviceType = newDeviceBean == null ? 0 : newDeviceBean.getDeviceType();
                        Drawable drawable = null;
                        if (deviceType == 2){  //WIFI音箱
                            drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_header_wifi_icon);
                        }
                        else if (deviceType == 1 || deviceType == 6){   //蓝牙图标
                            drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_header_bt_icon);
                        }
                        else if (deviceType == 3){
                            drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_4g_icon);
                        }
                        // Passing null clears any icon left by an earlier bind.
                        deviceItemHolder.tvBattery.setCompoundDrawables(drawable, null, null, null);
                        // A full bind hides the battery text on non-current online rows, so a
                        // power update must make it visible again.
                        if(deviceItemHolder.tvBattery.getVisibility() == View.GONE)
                            deviceItemHolder.tvBattery.setVisibility(View.VISIBLE);
                        break;
                    case "updateName":
                        // vmNewName is set by updateVMName just before it posts this payload.
                        deviceItemHolder.tvVMDeviceName.setText(vmNewName);
                        break;
                    case "pretendSelect":
                        // Recording the position lets later full binds of this row keep the
                        // checked background until resetCheck.
                        pretendSelect = true;
                        pretendSelectPosition = i;
                        deviceItemHolder.clItem.setBackgroundResource(R.mipmap.device_checked_item_bg);
                        break;
                    case "cancelSelect":
                        // Only the background is reset; pretendSelect stays set, so a later full
                        // bind at the same position can show the checked background again.
                        deviceItemHolder.clItem.setBackgroundResource(R.drawable.device_shape_item_bg);
                        break;
                    // Any other payload redraws the row as offline: dimmed text, offline image, no
                    // battery icon, offline tips text and a visible delete button.
                    default:
                        NewDeviceBean defaultNewDeviceBean = null;
                        if (newDeviceBeanList != null && !newDeviceBeanList.isEmpty()){
                            defaultNewDeviceBean = newDeviceBeanList.get(i - 1);
                        }
                        final int deviceAppearance = defaultNewDeviceBean == null ? 0 : defaultNewDeviceBean.getDeviceAppearance();
                        int deviceDefaultType = defaultNewDeviceBean == null ? 0 : defaultNewDeviceBean.getDeviceType();
                        //判断是否选中之后不是选中状态的Item、
                        if (DeviceManager.getInstance().getCheckedNewDeviceBean() == null || defaultNewDeviceBean == null || !DeviceManager.getInstance().getCheckedNewDeviceBean().getDeviceUID().equals(defaultNewDeviceBean.getDeviceUID())) {
                            deviceItemHolder.clItem.setBackgroundResource(R.drawable.device_shape_item_bg);
                        }
                        deviceItemHolder.tvBattery.setTextColor(mContext.getResources().getColor(R.color.white_50));
                        deviceItemHolder.tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.white_50));
                        // deviceAppearance indexes the offline image array, so it must lie within
                        // that array's bounds; a missing bean uses index 0.
                        deviceItemHolder.ivDevice.setImageResource(DeviceResourceUtil.deviceOffLine[deviceAppearance]);
                        deviceItemHolder.ivMore.setImageResource(R.mipmap.device_header_item_more_offline);
                        deviceItemHolder.tvBattery.setCompoundDrawables(null, null, null, null);
                        deviceItemHolder.tvBattery.setText(R.string.device_offline_tips);
                        deviceItemHolder.tvDeleteDevice.setVisibility(View.VISIBLE);
                        final int deviceTypeForClick = deviceDefaultType;
                        // A long press on a type 4 row returns false so the event is not consumed;
                        // other types report the position to the listener.
                        deviceItemHolder.clItem.setOnLongClickListener(v -> {
                            if (deviceTypeForClick == 4){
                                return false;
                            }else {
                                onItemClickListener.onItemLongClick(i, deviceItemHolder.clItem);
                            }
                            return true;
                        });

                        final NewDeviceBean clickBean = defaultNewDeviceBean;
                        // Replaces the full-bind click handler: in this state only a type 6 bean
                        // reacts, by routing to the watch home page.
                        deviceItemHolder.clItem.setOnClickListener(v -> {
                            if(null != clickBean) {
                                int deviceType1 = clickBean.getDeviceType();
                                if (deviceType1 == 6){
                                    RouteUtils.getUtilInstance().goActivity("/device/WatchHomeActivity");
                                }
                            }
                        });

                        // An empty handler replaces any earlier More action, so tapping More does
                        // nothing after this payload.
                        deviceItemHolder.ivMore.setOnClickListener( v ->{
                        });
                        break;
                }
            }
            else {
                onBindViewHolder(viewHolder,i);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof DeviceAddHolder){
            //最上面的添加box的图标
            ((DeviceAddHolder) viewHolder).clAdd.setOnClickListener(v -> {
                onItemClickListener.onItemClick(0);
                onItemClickListener.onAddNewDevice();
            });
        }
        else {
            NewDeviceBean newDeviceBean = null;
            if (newDeviceBeanList != null && !newDeviceBeanList.isEmpty()){
                newDeviceBean = newDeviceBeanList.get(i - 1);
            }
            // A missing bean counts as offline and not current, so it takes the offline branch
            // below.
            final boolean isCurrentOnline = newDeviceBean != null && newDeviceBean.getDeviceOnLine() == 1;
            NewDeviceBean currentNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
            // Devices are matched by UID, not by object identity, so a reloaded bean for the
            // checked device still counts as current.
            final boolean isCurrent = currentNewDeviceBean != null && newDeviceBean != null && currentNewDeviceBean.getDeviceUID().equals(newDeviceBean.getDeviceUID());
            final int deviceAppearance = newDeviceBean == null ? 0 : newDeviceBean.getDeviceAppearance();
            final String productModel = newDeviceBean == null ? "" : newDeviceBean.getDeviceProductModel();
            final int deviceType = newDeviceBean == null ? 0 : newDeviceBean.getDeviceType();
            final int supportUpgrade = newDeviceBean == null ? 0 : newDeviceBean.getDeviceSupportUpgrade();
            final String deviceName = newDeviceBean == null ? "" : newDeviceBean.getDeviceName();


            DeviceItemHolder deviceItemHolder = (DeviceItemHolder) viewHolder;

            // The delete button is hidden only for online devices of a type other than 6; offline
            // rows and type 6 always show it.
            if (isCurrentOnline && deviceType != 6){
                deviceItemHolder.tvDeleteDevice.setVisibility(View.GONE);
            }else {
                deviceItemHolder.tvDeleteDevice.setVisibility(View.VISIBLE);
            }
            // Every branch below decides the final background; this reset only covers cases that
            // set none.
            deviceItemHolder.clItem.setBackgroundResource(R.drawable.device_shape_item_bg);

            // Type 4 rows show the rlVMName group instead of tvDeviceName, with the edit icon only
            // on the current device.
            if (deviceType == 4){
                deviceItemHolder.rlVMName.setVisibility(View.VISIBLE);
                if (isCurrent) {
                    deviceItemHolder.ivEditName.setVisibility(View.VISIBLE);
                }else {
                    deviceItemHolder.ivEditName.setVisibility(View.GONE);
                }
                deviceItemHolder.tvDeviceName.setVisibility(View.GONE);
            }else {
                deviceItemHolder.rlVMName.setVisibility(View.GONE);
                deviceItemHolder.tvDeviceName.setVisibility(View.VISIBLE);
            }


            // More is visible only on the current device when upgrades are supported and the type
            // is not 4; INVISIBLE keeps its layout space.
            if (deviceType == 4 || supportUpgrade == 0){
                deviceItemHolder.ivMore.setVisibility(View.INVISIBLE);
            }
            else {
                if (isCurrent) {
                    deviceItemHolder.ivMore.setVisibility(View.VISIBLE);
                } else {
                    deviceItemHolder.ivMore.setVisibility(View.INVISIBLE);
                }
            }


            //布局显示隐藏控制
            deviceItemHolder.tvBattery.setVisibility(View.VISIBLE);

            // Online rows use full white text and the online image from the same appearance index.
            if (isCurrentOnline){
                deviceItemHolder.tvBattery.setTextColor(mContext.getResources().getColor(R.color.white));
                deviceItemHolder.tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.white));
                deviceItemHolder.ivDevice.setImageResource(DeviceResourceUtil.deviceOnLine[deviceAppearance]);
                deviceItemHolder.ivMore.setImageResource(R.mipmap.device_header_item_more);

                if (isCurrent) {  //如果是当前Item则为选中背景
                    deviceItemHolder.clItem.setBackgroundResource(R.mipmap.device_checked_item_bg);
                }else {
                    // pretendSelect only applies at the recorded position and never to type 4
                    // rows.
                    if (pretendSelect && pretendSelectPosition == i && deviceType != 4){    //触摸选中
                        deviceItemHolder.clItem.setBackgroundResource(R.mipmap.device_checked_item_bg);
                    }
                    else {
                        deviceItemHolder.clItem.setBackgroundResource(R.drawable.device_shape_item_bg);
                    }
                }

                if (isCurrent) {        //当前选中的设备
                    // Current online rows: type 4 shows a fixed label, type 1 without power
                    // support shows the Bluetooth icon and a fixed text, and all other types show
                    // the power level.
                    if (deviceType == 4) {
                        deviceItemHolder.tvBattery.setCompoundDrawables(null, null, null, null);
                        deviceItemHolder.tvBattery.setText(mContext.getResources().getString(R.string.device_fictitious));
                    } else if (deviceType == 1 && !DeviceUtils.isSupportGetPower(newDeviceBean)){//蓝牙音响
                        Drawable drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_header_bt_icon);
                        deviceItemHolder.tvBattery.setCompoundDrawables(drawable, null, null, null);
                        deviceItemHolder.tvBattery.setText("蓝牙在线");
                        deviceItemHolder.tvBattery.setVisibility(View.VISIBLE);
                    } else {
                        // E.g. power 80 gives the formatted percentage, 150 the charging text, and
                        // 0 an empty text.
                        if (power > 0 && power <= 100) {
                            final String strPower = String.format(mContext.getResources().getString(R.string.device_power), power, "%");
                            deviceItemHolder.tvBattery.setText(strPower);
                        }
                        else if(power > 100){
                            deviceItemHolder.tvBattery.setText("充电中");
                        }
                        else {
                            deviceItemHolder.tvBattery.setText("");
                        }
                        Drawable drawable = null;
                        // Type 6 falls through every branch here and gets no icon.
                        if (deviceType == 2) {  //WIFI音箱
                            drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_header_wifi_icon);
                        } else if (deviceType == 1) {//蓝牙音响
                            drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_header_bt_icon);
                        } else if (deviceType == 3){
                            drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_4g_icon);
                        }
                        deviceItemHolder.tvBattery.setCompoundDrawables(drawable, null, null, null);
                        deviceItemHolder.tvBattery.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Non-current online rows show no power level; types other than 4, and type 1
                    // without power support, hide the battery text.
                    if (deviceType == 4) {
                        deviceItemHolder.tvBattery.setCompoundDrawables(null, null, null, null);
                        deviceItemHolder.tvBattery.setText(mContext.getResources().getString(R.string.device_fictitious));
                    } else if (deviceType == 1 && !DeviceUtils.isSupportGetPower(newDeviceBean)){//蓝牙音响
                        Drawable drawable = DeviceModuleUtil.getCompoundDrawable((Activity) mContext, R.mipmap.device_header_bt_icon);
                        deviceItemHolder.tvBattery.setCompoundDrawables(drawable, null, null, null);
                        deviceItemHolder.tvBattery.setText("蓝牙在线");
                        deviceItemHolder.tvBattery.setVisibility(View.VISIBLE);
                    } else {
                        deviceItemHolder.tvBattery.setVisibility(View.GONE);
                    }
                }

            }
            else {
                if (isCurrent) {
                    deviceItemHolder.clItem.setBackgroundResource(R.mipmap.device_checked_item_bg);
                } else if (pretendSelect && pretendSelectPosition == i && deviceType != 4) {
                    deviceItemHolder.clItem.setBackgroundResource(R.mipmap.device_checked_item_bg);
                }
                else {
                    deviceItemHolder.clItem.setBackgroundResource(R.drawable.device_shape_item_bg);
                }

                deviceItemHolder.tvBattery.setTextColor(mContext.getResources().getColor(R.color.white_50));
                deviceItemHolder.tvDeviceName.setTextColor(mContext.getResources().getColor(R.color.white_50));
                deviceItemHolder.ivDevice.setImageResource(DeviceResourceUtil.deviceOffLine[deviceAppearance]);
                deviceItemHolder.ivMore.setImageResource(R.mipmap.device_header_item_more_offline);
                deviceItemHolder.tvBattery.setCompoundDrawables(null, null, null, null);
                // For the "MW-M3(4G)" model the delete button gets a different literal label, and
                // the click handler below compares against that label to decide between recharge
                // and delete.
                if ("MW-M3(4G)".equals(productModel)){
                    deviceItemHolder.tvBattery.setText("4G离线");
                    deviceItemHolder.tvDeleteDevice.setText("充值");
                }else {
                    deviceItemHolder.tvBattery.setText(R.string.device_offline_tips);
                    // Restores the delete label, because the same position can hold another bean
                    // after setNewDeviceBeanList.
                    deviceItemHolder.tvDeleteDevice.setText(R.string.delete_device_info);
                }

            }

            deviceItemHolder.tvDeviceName.setText(deviceName);

            // Both name views start from the bean's name; the "updateName" payload later overrides
            // only tvVMDeviceName.
            deviceItemHolder.tvVMDeviceName.setText(deviceName);

            final boolean isCurrentForClick = isCurrent;

            // The long press is left unconsumed for type 4 rows and the current device, so only
            // other rows report it.
            deviceItemHolder.clItem.setOnLongClickListener(v -> {
                if (deviceType == 4 || isCurrentForClick){
                    return false;
                }else {
                    onItemClickListener.onItemLongClick(i, deviceItemHolder.clItem);
                }
                return true;
            });

            final NewDeviceBean clickBean = newDeviceBean;
            final String productModelForClick = productModel;
            // Online rows get both onItemClick overloads, position first and then the bean;
            // offline rows only react when a bean exists.
            deviceItemHolder.clItem.setOnClickListener(v -> {
                if(isCurrentOnline) {      //在线item点击
                    onItemClickListener.onItemClick(i);
                    onItemClickListener.onItemClick(clickBean);
                }
                else{       //离线item点击
                    if(null != clickBean) {
                        int deviceType1 = clickBean.getDeviceType();
                        // A type 6 bean routes to the watch home page, and an "MW-M3(4G)" model
                        // also reports onOffLineItemClick; one bean can trigger both.
                        if (deviceType1 == 6){
                            RouteUtils.getUtilInstance().goActivity("/device/WatchHomeActivity");
                        }
                        if ("MW-M3(4G)".equals(productModelForClick)){
                            onItemClickListener.onOffLineItemClick(i);
                        }
                    }
                }
            });

            deviceItemHolder.ivMore.setOnClickListener(v -> {
                // These are the same conditions as the visibility rule above, so a tap on an
                // invisible More icon does nothing.
                if (isCurrentOnline && supportUpgrade != 0) {
                    if (isCurrentForClick) {
                        onItemClickListener.onItemMoreClick(i);
                    }
                }
            });
            deviceItemHolder.ivEditName.setOnClickListener(v -> {
                onItemClickListener.onEditNameClick();
            });
            deviceItemHolder.tvDeleteDevice.setOnClickListener(v -> {
                // The action follows the label set during binding: the recharge literal goes to
                // the recharge listener, anything else to delete. Either listener may be null, and
                // then the tap is ignored.
                if (deviceItemHolder.tvDeleteDevice.getText().equals("充值")){
                    if (onItemRechargeClickListener != null){
                        onItemRechargeClickListener.onItemRechargeClick(clickBean);
                    }
                }else {
                    if (onItemDeleteClickListener != null){
                        onItemDeleteClickListener.onItemDeleteClick(clickBean);
                    }
                }
            });
        }
    }

    /**
     * Renames only the first type 4 bean and redraws its row with the "updateName" payload; e.g.
     * such a bean at index 2 refreshes position 3. With no type 4 bean nothing is notified, but
     * vmNewName is still stored.
     */
    public void updateVMName(String vmNewName){
        this.vmNewName = vmNewName;
        int position = -1;
        for (int i = 0; i < newDeviceBeanList.size(); i++) {
            if(newDeviceBeanList.get(i).getDeviceType() == 4){
                newDeviceBeanList.get(i).setDeviceName(vmNewName);
                position = i;
                break;
            }
        }
        if(position != -1){
            notifyItemChanged(position + 1 ,"updateName");
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the add tile, so the count is at least 1 even with an empty list.
        return 1 + newDeviceBeanList.size();
    }

    /**
     * Returns the internal list itself; changes made through it need a notify call to show.
     */
    public List<NewDeviceBean> getNewDeviceBeanList() {
        return newDeviceBeanList;
    }

    /**
     * Clears the held list first, then moves the checked bean (first UID match) to index 0 of the
     * passed list, changing the caller's list, and copies it in. E.g. a checked bean at index 3
     * becomes index 0 and entries 0..2 shift down by one.
     */
    public void setNewDeviceBeanList(List<NewDeviceBean> newDeviceBeanList) {
        this.newDeviceBeanList.clear();

        //将选择在前面的Item置于第一条
        NewDeviceBean checkedNewDeviceBean = DeviceManager.getInstance().getCheckedNewDeviceBean();
        if (checkedNewDeviceBean != null){
            for (int i = 0; i < newDeviceBeanList.size(); i++) {
                final NewDeviceBean newDeviceBean = newDeviceBeanList.get(i);
                if (newDeviceBean.getDeviceUID().equals(checkedNewDeviceBean.getDeviceUID())){
                    if (i != 0){
                        newDeviceBeanList.remove(newDeviceBean);
                        newDeviceBeanList.add(0, newDeviceBean);

                    }
                    break;
                }
            }
        }
        this.newDeviceBeanList.addAll(newDeviceBeanList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Every method has an empty default, so an implementer overrides only the callbacks it needs.
     */
    public interface OnItemClickListener{
        default void onItemClick(final int position){}
        default void onOffLineItemClick(final int position){}
        default void onItemLongClick(final int position, View itemView){}
        default void onItemMoreClick(final int position){}
        default void onEditNameClick(){}
        default void onItemClick(NewDeviceBean newDeviceBean){}
        default void onAddNewDevice(){}
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    public interface OnItemDeleteClickListener{
        void onItemDeleteClick(NewDeviceBean newDeviceBean);
    }

    public void setOnItemRechargeClickListener(OnItemRechargeClickListener onItemRechargeClickListener) {
        this.onItemRechargeClickListener = onItemRechargeClickListener;
    }

    public interface OnItemRechargeClickListener{
        void onItemRechargeClick(NewDeviceBean newDeviceBean);
    }

    /**
     * Only clears the flag and does not notify; rows return to the normal background on their next
     * full bind.
     */
    public void resetCheck(){
        this.pretendSelect = false;
    }
}

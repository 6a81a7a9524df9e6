/*
 * Static helpers for the device module: sized compound drawables, a power-off alarm lookup, fixed
 * label lists for wheel pickers and auto-sleep choices, a delayed power popup, and mapping
 * Bluetooth names and listening time to display values. The methods are independent except that
 * several reuse getCompoundDrawable and the string_time template, and showVMPowerPopupWindow draws
 * the levels that getVMDevicePower returns. The only shared state is drawableHeight.
 */
package com.melnetor.radioplayer.device.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.entity.AlarmData;
import com.melnetor.radioplayer.baselibrary.util.AlarmXMLTools;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.BubblePowerLayout;
import com.melnetor.radioplayer.baselibrary.widget.popwindow.SmartPopupWindow;
import com.melnetor.radioplayer.confignet.entity.DeviceModelEntity;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.DeviceAutoSleepInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceModuleUtil {

    /**
     * The largest intrinsic drawable height returned by getCompoundDrawable so far; shared by all
     * callers and never reset.
     */
    private static int drawableHeight;

    /**
     * Returns null for a resource ID of zero or below, so callers can pass that to clear a
     * drawable.
     */
    public static Drawable getCompoundDrawable(Activity activity, int drawableRes) {
        if (drawableRes <= 0)
            return null;
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        if (null != drawable) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (height > drawableHeight) drawableHeight = height;
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set here to its intrinsic size.
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }

    /**
     * 获取定时关机
     */
    public static AlarmData getDeviceOffAlarmData(String alarmData, String currentUID) {
        List<AlarmData> alarmClocks = AlarmXMLTools.getInstance().parseAlarmClockData(alarmData, currentUID);
        AlarmData offData = null;
        // Keeps the last alarm whose operation is "off", so with several such alarms the last one
        // wins; returns null when none match.
        for (int i = 0; i < alarmClocks.size(); i++) {
            if (alarmClocks.get(i).getOperation().equals("off")) {
                offData = alarmClocks.get(i);
            }
        }
        return offData;
    }

    public static List<DeviceAutoSleepInfo> getDeviceAutoSleepInfo(Context context) {
        String autoSleepTime = context.getString(R.string.string_time);
        List<DeviceAutoSleepInfo> infos = new ArrayList<>();
        // The list order is the display order: 15 s, 5 min, 30 min, 60 min, then custom. Times are
        // in seconds (5 paired with 300, 60 with 3600), and the custom entry has time 0.
        DeviceAutoSleepInfo autoSleepEntity7 = new DeviceAutoSleepInfo();
        autoSleepEntity7.setName(String.format(autoSleepTime, 15, context.getString(R.string.string_second)));
        autoSleepEntity7.setTime(15);
        infos.add(autoSleepEntity7);
        DeviceAutoSleepInfo autoSleepEntity1 = new DeviceAutoSleepInfo();
        autoSleepEntity1.setName(String.format(autoSleepTime, 5, context.getString(R.string.device_sleep_minute)));
        autoSleepEntity1.setTime(300);
        infos.add(autoSleepEntity1);
        DeviceAutoSleepInfo autoSleepEntity2 = new DeviceAutoSleepInfo();
        autoSleepEntity2.setName(String.format(autoSleepTime, 30, context.getString(R.string.device_sleep_minute)));
        autoSleepEntity2.setTime(1800);
        infos.add(autoSleepEntity2);
        DeviceAutoSleepInfo autoSleepEntity3 = new DeviceAutoSleepInfo();
        autoSleepEntity3.setName(String.format(autoSleepTime, 60, context.getString(R.string.device_sleep_minute)));
        autoSleepEntity3.setTime(3600);
        infos.add(autoSleepEntity3);
        DeviceAutoSleepInfo autoSleepEntity6 = new DeviceAutoSleepInfo();
        autoSleepEntity6.setName(context.getString(R.string.string_custom));
        autoSleepEntity6.setTime(0);
        infos.add(autoSleepEntity6);
        return infos;
    }

    public static List<String> buildWheelPickTimeData(Context context, int start, int end, String res) {
        String string = context.getString(R.string.string_time);
        List<String> data = new ArrayList<>();
        // start is inclusive and end exclusive, so start 0 and end 24 gives 24 labels, and start
        // >= end gives an empty list.
        for (int i = start; i < end; i++) {
            data.add(String.format(string, i, res));
        }
        return data;
    }

    public static List<String> buildWheelPickDate(Context context, String res) {
        List<String> data = new ArrayList<>();
        String string = context.getString(R.string.string_time);
        // Labels for months 1 to 12.
        for (int i = 1; i < 13; i++) {
            data.add(String.format(string, i, res));
        }
        return data;
    }

    public static List<String> getCurrentMonthLastDay(Context context, int year, String res) {
        // One label for each day from 1 up to the count DateUtils returns for the given year.
        int monthDays = DateUtils.getMonthDays(year);
        List<String> data = new ArrayList<>();
        String string = context.getString(R.string.string_time);
        for (int i = 1; i < monthDays + 1; i++) {
            data.add(String.format(string, i, res));
        }
        return data;
    }

    public static List<String> getCurrentMonthLastDay() {
        List<String> data = new ArrayList<>();
        // Plain numbers "1" to "15" with no template or unit.
        for (int i = 1; i < 16; i++){
            data.add(""+i);
        }
        return data;
    }

    public static List<String> getCurrentYear(Context context, String res) {
        List<String> data = new ArrayList<>();
        String string = context.getString(R.string.string_time);
        // Labels for the years 2000 to 2099.
        for (int i = 2000; i < 2100; i++) {
            data.add(String.format(string, i, res));

        }
        return data;
    }

    public static SmartPopupWindow showVMPowerPopupWindow(Activity activity, ImageView showView, int power, View.OnClickListener listener) {
        // Shows after the default delay of 1100 ms.
        return showVMPowerPopupWindow(activity, showView, power, listener, 1100);
    }

    public static SmartPopupWindow showVMPowerPopupWindow(Activity activity, ImageView showView, int power, View.OnClickListener listener, int delay) {
        // The anchor is passed to the delayed show, so each popup appears at its own anchor.
        View contentView = View.inflate(activity, R.layout.device_popup_vm_power, null);
        BubblePowerLayout layout = contentView.findViewById(R.id.bpl);
        TextView tvPower = contentView.findViewById(R.id.tvPower);
        tvPower.setOnClickListener(listener);
        // The popup text is chosen only for levels 0, 20, 60, 100 and 1000. For 40, 80 or any
        // other value, tvPower keeps the text it was inflated with. The arrow icon is added only
        // on the 0, 20 and 100 levels.
        switch (power) {
            case 0:
                tvPower.setText(R.string.device_vm_popup_zero);
                Drawable drawable0 = DeviceModuleUtil.getCompoundDrawable(activity, R.mipmap.popup_arrow_right_icon);
                tvPower.setCompoundDrawables(null, null, drawable0, null);
                break;
            case 20:
                tvPower.setText(DeviceModuleUtil.getSpannableString(activity, R.string.device_vm_popup_twenty_1, R.string.device_vm_popup_twenty_2));
                Drawable drawable20 = DeviceModuleUtil.getCompoundDrawable(activity, R.mipmap.popup_arrow_right_icon);
                tvPower.setCompoundDrawables(null, null, drawable20, null);
                break;
            case 60:
                tvPower.setText(DeviceModuleUtil.getSpannableString(activity, R.string.device_vm_popup_sixty_1, R.string.device_vm_popup_sixty_2));
                tvPower.setCompoundDrawables(null, null, null, null);
                break;
            case 100:
                tvPower.setText(R.string.device_vm_popup_full);
                Drawable drawable100 = DeviceModuleUtil.getCompoundDrawable(activity, R.mipmap.popup_arrow_right_icon);
                tvPower.setCompoundDrawables(null, null, drawable100, null);
                break;
            // 1000 is the value getVMDevicePower returns on a free day; the case then falls into
            // the empty default.
            case 1000:
                tvPower.setText(R.string.device_vm_popup_infinite);
                tvPower.setCompoundDrawables(null, null, null, null);
            default:
                break;
        }
        SmartPopupWindow smartPopupWindow = SmartPopupWindow.Builder.build(activity, contentView)
                .setOutsideTouchDismiss(true)
                .createPopupWindow();
        showPopup(smartPopupWindow, showView, delay);
        return smartPopupWindow;
    }

    private static void showPopup(SmartPopupWindow smartPopupWindow, ImageView showView, int delay) {
        // A Handler with no Looper argument binds to the calling thread's Looper, so this must be
        // called on a thread that has one, such as the UI thread.
        new Handler().postDelayed(() -> {
            smartPopupWindow.showAtAnchorView(showView, 1, 2);
        }, delay);
    }


    public static SpannableStringBuilder getSpannableString(Activity activity, int res1, int res2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString(activity.getResources().getString(res1));
        // Only the first string is coloured. With INCLUSIVE_EXCLUSIVE the span does not grow over
        // text appended at its end, so the second string stays plain.
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_7E48A5)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append(activity.getResources().getString(res2));
        return builder;
    }

    public static String getBluetoothDeviceName(Context context, String name) {
        Resources resources = context.getResources();
        String deviceName = "";
        // Matches by substring in a fixed order and returns an empty string when no model code is
        // found.
        if (name.contains("MW-P1-A")
                || name.contains("MW-P1-B")
                || name.contains("MW-P1-M")) {
            deviceName = resources.getString(R.string.device_name_b612);
        } else if (name.contains("MW-P6")) {
            deviceName = resources.getString(R.string.device_name_thunderbolt);
        } else if (name.contains("MW-P2")) {
            deviceName = resources.getString(R.string.device_name_tail);
        } else if (name.contains("MW-B1")) {
            deviceName = resources.getString(R.string.device_name_headset);
        } else if (name.contains("MW-2AS")) {
            deviceName = resources.getString(R.string.device_name_otr_net);
        } else if (name.contains("MW-B2E")) {
            // checked before "MW-B2", which it also contains
            deviceName = resources.getString(R.string.device_name_lucky);
        } else if (name.contains("MW-B2")) {
            deviceName = resources.getString(R.string.device_name_cnk);
        }
        return deviceName;
    }

    public static int getVMDevicePower(Context context) {
        PreferenceUtils instance = PreferenceUtils.getInstance(context);
        // A free day reports 1000, shown in the popup as the unlimited level.
        if (TimeUtil.todayIsFree(instance))
            return 1000;
        // Remaining seconds are 3600 minus the stored listening time for the current user. For
        // example, 1000 s listened leaves 2600, which falls in the range above 2160 and up to 2880
        // and gives 80. Zero or less remaining gives 0.
        long l = 3600 - instance.getLong(UserInfoManager.INSTANCE.getUserId() + "_listening_time");
        if (l > 2880)
            return 100;
        else if (l <= 2880 && l > 2160)
            return 80;
        else if (l <= 2160 && l > 1440)
            return 60;
        else if (l <= 1440 && l > 720)
            return 40;
        else if (l <= 720 && l > 0)
            return 20;
        else return 0;
    }

    public static DeviceModelEntity btDevModelTo4GDveModel(DeviceModelEntity model){
        // Changes the given model in place and returns the same object; null in gives null out.
        if(model == null){
            return null;
        }
        // Only the "MW-M3_Pro" model is renamed, together with its Bluetooth name; other models
        // come back unchanged.
        if ("MW-M3_Pro".equals(model.getDeviceModel())){
            model.setDeviceModel("MW-M3(4G)");
            model.setBtName("MW_BLE_M3");
        }
        return model;
    }
}

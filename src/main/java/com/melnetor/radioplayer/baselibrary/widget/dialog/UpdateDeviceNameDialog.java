/*
 * Shows a dialog with a text field for renaming a device, pre-filled with the bean's current name.
 * An input filter limits each insertion to one character pattern and to a width budget of 36
 * units, where a character below 128 counts 1 and any other counts 2. The confirm button checks
 * the whole text against the same pattern before passing the dialog, the bean and the new name to
 * the listener. The view is built in the initView hook and handed on through setContentView.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.database.device.NewDeviceBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateDeviceNameDialog extends BaseCenterDialog
{
    private OnEditNameConfirmListener onEditNameConfirmListener;
    private NewDeviceBean deviceBean;



    /**
     * deviceBean may be null; the field then starts empty.
     */
    public UpdateDeviceNameDialog(Context mContext, NewDeviceBean deviceBean, OnEditNameConfirmListener onEditNameConfirmListener)
    {
        this.mContext = mContext;
        this.deviceBean = deviceBean;
        this.onEditNameConfirmListener = onEditNameConfirmListener;
    }

    @Override
    protected void initView()
    {
        View inflate = View.inflate(mContext, R.layout.dialog_update_device_name, null);

        EditText etDeviceName = inflate.findViewById(R.id.etDeviceName);
        // Returning an empty string rejects the insertion, and returning a shorter sequence keeps
        // only that prefix; the checks use the whole source, not only start..end.
        etDeviceName.setFilters(new InputFilter[] {new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // These four single inputs are rejected outright; anything else must match the
                // pattern in full, so one disallowed character rejects a whole pasted text.
                if(!source.toString().equals("&") && !source.toString().equals("@") && !source.equals(" ") && !source.equals("\n")) {
                    String reg = "[0-9a-zA-Z|\u4E00-\u9FA5·-]+";
                    Pattern p = Pattern.compile(reg);
                    Matcher m = p.matcher(source.toString());
                    if(!m.matches()){
                        LogUtil.d("", "没有通过校验");
                        return "";
                    }else{
                        int destNum = 0; //镜像输入框字符个数（汉字2个、拼音、数字字母1个）
                        int destIndex = 0;
                        // Measures the existing text in width units, stopping as soon as the total
                        // passes 36.
                        while(destNum<=36 && destIndex < dest.length()){
                            if((int)dest.charAt(destIndex) <=128){ //dest是半角字符
                                destNum++;
                            }else{ //dest是全角字符
                                destNum+=2;
                            }
                            destIndex++;
                        }
                        if(destNum > 36){ // 已经达到上限
                            return dest.subSequence(0,destIndex-1);
                        }
                        int sourceNum = 0; //输入字符次数（汉字2个，拼音、数字字母1个）
                        // Example: dest "abc" (3 units) plus 20 ideographs reaches 35 after 16 of
                        // them; the 17th makes 37, so the loop stops at sourceNum 17, the
                        // decrement leaves 16, and the field ends at 35 units.
                        while (destNum <= 36 && sourceNum < source.length()) {
                            if((int)source.charAt(sourceNum)<128){//源字符串是半角
                                sourceNum++;
                                destNum++;
                            }else{
                                sourceNum++;
                                destNum+=2;
                            }
                        }

                        if(destNum > 36){
                            sourceNum--; //输入字符个数减掉1个
                        }
                        //sourceNum是最后可以输入的字符数
                        return source.subSequence(0, sourceNum);
                    }

                } else {
                    LogUtil.d("", "没有通过校验");
                    return "";
                }
            }
        }});

        if(deviceBean != null)
        {
            // setText also runs through the filter with an empty dest, so a stored name with a
            // character outside the pattern is rejected and one wider than 36 units is cut.
            etDeviceName.setText(deviceBean.getDeviceName());
            etDeviceName.setSelection(etDeviceName.getText().length());
        }

        inflate.findViewById(R.id.ivDel).setOnClickListener(v -> {
            etDeviceName.setText("");
        });



        inflate.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dismissDialog();
        });

        inflate.findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            if(TextUtils.isEmpty(etDeviceName.getText()))
            {
                ToastUtil.showToast("请输入设备名称");
                return;
            }

            String deviceName = etDeviceName.getText().toString();

            // Checked again on the full text, since the filter judged each insertion on its own.
            String reg = "[0-9a-zA-Z|\u4E00-\u9FA5·-]+";
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(deviceName);
            if(!m.matches())
            {
                ToastUtil.showToast("名字不符合规范，请检查后重新输入");
                return;
            }

            // Confirm does not close the dialog; the listener receives it and decides.
            if(onEditNameConfirmListener != null)
            {
                onEditNameConfirmListener.onEditNameConfirmListener(mDialog, deviceBean, etDeviceName.getText().toString());
            }
        });

        setContentView(inflate, true);
    }



    public interface OnEditNameConfirmListener
    {
        void onEditNameConfirmListener(Dialog dialog, NewDeviceBean deviceBean, String deviceName);
    }
}

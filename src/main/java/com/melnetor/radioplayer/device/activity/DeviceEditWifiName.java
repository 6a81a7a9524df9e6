/*
 * Lets the user rename a device. The current name comes from a device record held by
 * DeviceDetailActivity, and an input filter limits what can be typed. Saving works in two steps:
 * the server is updated first through DeviceNetWorkHelper, and only when that succeeds is the
 * rename sent to the device itself on a pool thread. Only a return code of 0 from the device call
 * closes the screen with the new name as a result. Any failure along the way shows a retry toast
 * and dismisses the progress dialog.
 */
package com.melnetor.radioplayer.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceEditWifiName extends BaseTitleActivity {

    EditText etName;

    /**
     * Device being renamed. It supplies the UID, model, control URL and service type used when
     * saving, and it is cleared in onDestroy.
     */
    private NewDeviceBean newDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_edit_wifi_name;
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.etName);
        // Input filter: an empty return rejects the typed text, any other return replaces it.
        // Spaces are refused at the start and at the end, and once the text already holds a space
        // a second one is refused.
        etName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // Reads the field's full current text, which the end-of-text check and the
            // already-has-a-space check use.
            String dest_sub = etName.getText().toString();
            if (source.equals(" ") && dstart == 0) {
                return "";
            }
            if (source.equals(" ") && dstart == dest_sub.length()) {
                return "";
            }
            if (source.toString().contains(" ") && dest_sub.contains(" ")) {
                return "";
            }
            // Each inserted piece must consist wholly of digits, ASCII letters, '|', CJK
            // ideographs, middle dots, or ordinary, ideographic or no-break spaces. A deletion
            // arrives with an empty source, which fails this one-or-more match, so returning an
            // empty string here simply lets the deletion through.
            Pattern emoji = Pattern.compile("[0-9a-zA-Z|\u4e00-\u9fa5\u00b7\u3000 \u00A0]+");

            Matcher matcher = emoji.matcher((source.toString()));
            if (!matcher.matches()) {
                LogUtil.d("", "没有通过校验");
                return "";
            }

            // "\n" 回车要过滤
            if ((source.equals("\n"))) {
                return "";
            }
            // 判断接下来的字符串是否超过36个字节
            if (dend <= 36) {
                // 验证删除等按键
                int mLenSrc = 0;
                int i;
                // Weighs the existing text: characters up to 128 count 1 and others count 2. The
                // loop stops early once the weight passes 36.
                for (i = 0; mLenSrc <= 36 && i < dest.length(); i++) {
                    // The part that the input replaces does not count.
                    if (i >= dstart && i < dend) {
                        continue;
                    }
                    char c = dest.charAt(i);
                    if (c <= 128) {
                        mLenSrc += 1;
                    } else {
                        mLenSrc += 2;
                    }
                }


                if (mLenSrc > 36) {
                    // If the existing text is already over the limit, the typed input is refused.
                    return "";
                }
                // 验证粘贴
                int mLenAdd = mLenSrc;
                int j = 0;
                // Adds the inserted characters' weight until it passes 36, so j ends one past the
                // character that crossed the limit. Example: existing 'abc' (weight 3) plus 18 CJK
                // characters gives 5, 7, … 35 after 16 characters and 37 at the 17th, so j is 17
                // and the first 16 are kept.
                for (j = 0; mLenAdd <= 36 && j < source.length(); j++) {
                    char c = source.charAt(j);
                    if (c < 128) {
                        mLenAdd += 1;
                    } else {
                        mLenAdd += 2;
                    }
                }

                // Keeps only the part of the inserted text that fits within a weight of 36. The
                // inserted text is added to the existing text, less any part it replaces.
                return source.subSequence(0, mLenAdd > 36 ? j - 1 : j);
            } else {
                return "";
            }
        }});


        // Save does nothing while the field is empty or no device record is loaded. The record's
        // values are read before the request and reused in the callbacks.
        tvRight.setOnClickListener(view -> {
            if (TextUtils.isEmpty(etName.getText()) || null == newDeviceBean) {
                return;
            }
            String deviceUID = newDeviceBean.getDeviceUID();
            String deviceProductModel = newDeviceBean.getDeviceProductModel();
            String deviceCtrlURL_3=newDeviceBean.getDeviceCtrlURL_3();
            String deviceCtrlServiceTYPE=newDeviceBean.getDeviceCtrlServiceTYPE();

            // The dialog is not cancelable, and it is dismissed on every outcome below.
            ProgressDialogUtil.showDialog(DeviceEditWifiName.this, getString(R.string.string_update_name_progress), false);
            DeviceNetWorkHelper.getInstance().updateDeviceName(UserInfoManager.INSTANCE.getUserId(), etName.getText().toString(), deviceUID, deviceProductModel, new OnResponseState() {
                @Override
                public void onResponseSuccess(Object obj) {
                    //执行远程设备名修改操作

                    ThreadPoolManager.executeThread(()->{

                        LogUtil.d("修改设备名称ctrl===TTTTT:"+deviceCtrlURL_3);
                        LogUtil.d("修改设备名称Type===TTTTT:"+deviceCtrlServiceTYPE);
                        // Sends the field's text, read again at this point, to the device through
                        // its control URL and service type; a return of 0 counts as success.
                        int rc=DeviceManager.getInstance().setWiFiReName(deviceCtrlURL_3,deviceCtrlServiceTYPE,deviceUID,etName.getText().toString());
                        LogUtil.d("发送修改名称RC==============rc:"+rc );
                        if(rc==0){
                            runOnUiThread(()->{
                                ProgressDialogUtil.dismissDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString("newName",etName.getText().toString());
                                // Returns the new name under the key newName in the result intent
                                // before going back.
                                setResult(RESULT_CANCELED,new Intent().putExtras(bundle));
                                ToastUtil.showToast(R.string.string_update_success);
                                onBackPressedSupport();
                            });
                        }else{
                            runOnUiThread(()->{
                                ToastUtil.showToast("修改失败，请重试！");
                               ProgressDialogUtil.dismissDialog();
                            });
                        }

                    });



                }

                // An empty or failed server response stops here, so the device itself is never
                // asked to rename.
                @Override
                public void onResponseEmpty() {
                    DeviceEditWifiName.this.runOnUiThread(() -> {
                        ToastUtil.showToast("修改失败，请重试！");
                        ProgressDialogUtil.dismissDialog();
                    });

                }

                @Override
                public void onResponseFailed() {
                    DeviceEditWifiName.this.runOnUiThread(() -> {
                        ToastUtil.showToast("修改失败，请重试！");
                        ProgressDialogUtil.dismissDialog();
                    });
                }
            });
        });


        // Clears the field; if it is already empty there is nothing to do.
        findViewById(R.id.ivClearInput).setOnClickListener(view -> {
            if (TextUtils.isEmpty(etName.getText())) {
                return;
            }
            etName.setText("");
        });
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        setTitleText(R.string.update_device_name);
        setRightText(R.string.string_save);
    }

    @Override
    protected void initData() {
        // The record is taken from a static field on DeviceDetailActivity; when it is null the
        // screen closes at once.
        newDeviceBean = DeviceDetailActivity.newDeviceBean;
        if (null == newDeviceBean) {
            finish();
            return;
        }
        // The stored name is shown as it is: the filter is for what the user types.
        InputFilter[] filters = etName.getFilters();
        etName.setFilters(new InputFilter[0]);
        etName.setText(newDeviceBean.getDeviceName());
        etName.setFilters(filters);
        etName.setSelection(etName.getText().length());
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newDeviceBean = null;
    }
}

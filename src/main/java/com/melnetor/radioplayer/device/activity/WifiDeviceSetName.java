/*
 * Lets the user rename the device passed in as the "deviceBean" extra. An input filter on the name
 * field limits the allowed characters, the spaces and a display width of 36. It also sets the
 * confirm color, the clear icon and canConfirm. Confirm sends the name to the server first, and
 * only a server success makes a worker thread send the rename command to the device. Both outcomes
 * then open the channel init screen.
 */
package com.melnetor.radioplayer.device.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;
import com.eldavan.melnetor.device.DeviceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiDeviceSetName extends BaseActivity {

    EditText etDeviceName;
    private ImageView ivCancelInput;
    private TextView tvConfirm;
    /**
     * Written only by the name filter: true when the field would hold at least one character after
     * the last accepted edit; together with a non-empty field it gates the confirm click.
     */
    private boolean canConfirm = false;
    private String deviceUID;

    /**
     * Read from the launching intent in initData; its UID, model, control URL and service type
     * feed both the server and the device rename calls.
     */
    NewDeviceBean newDeviceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_wifi_activity_set_name);
        // initView must run first, because initData calls setText on etDeviceName and that text
        // passes through the filter installed there.
        initView();
        initData();
    }

    private void initView() {
        etDeviceName = findViewById(R.id.etDeviceName);
        ivCancelInput = findViewById(R.id.ivCancelInput);
        tvConfirm = findViewById(R.id.tvConfirm);

        etDeviceName.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String content = etDeviceName.getText().toString();
                //屏蔽掉EditText前面的空格
                if (source.equals(" ") && dstart == 0)
                {
                    return "";
                }
                //屏蔽后面的空格
                if (source.equals(" ") && dstart == content.length()) {
                    return "";
                }

                // Once the current text holds a space, input with a second one is refused.
                if (source.toString().contains(" ") && content.contains(" ")) {
                    return "";
                }
                // Validation runs against the inserted text only; an empty source (a deletion)
                // matches the "*" and goes on to the width and confirm checks.
                String regex = "[0-9a-zA-Z|\u4e00-\u9fa5\u00b7\u3000 \u00a0]*";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(source.toString());
                if (!m.matches()) {
                    LogUtil.d("", "没有通过校验");
                    return "";
                }
                int dindex = 0;
                int count = 0;

                // width budget of 36: ASCII counts 1, other characters 2
                while (count <= 36 && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    // dindex is already advanced, so this skips the character at dindex-1 when it
                    // lies in [dstart, dend), the span this edit replaces; e.g. replacing "b" in
                    // "abc" (dstart 1, dend 2) counts only "a" and "c".
                    if (dindex > dstart && dindex <= dend) {
                        continue;
                    }
                    if (c <= 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }

                // Reached only when the kept text alone passes 36; the returned sequence is
                // inserted in place of source.
                if (count > 36) {
                    return dest.subSequence(0, dindex - 1);
                }

                int sindex = 0;

                // Adds the inserted characters until the budget is passed. Example: 35 kept ASCII
                // characters plus source "中文" reach 37 after the first character, so sindex 1
                // steps back to 0 and nothing is inserted; 34 kept plus "ab" reach exactly 36 and
                // both are kept.
                while (count <= 36 && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }
                if (count > 36) {
                    sindex--;
                }
                // count covers the kept text plus the accepted part of source, so deleting
                // everything leaves 0 and disables confirm; rejected input returns earlier and
                // leaves the flag as it was.
                if (count > 0) {
                    tvConfirm.setTextColor(getResources().getColor(R.color.white));
                    ivCancelInput.setVisibility(View.VISIBLE);
                    canConfirm = true;
                } else {
                    tvConfirm.setTextColor(getResources().getColor(R.color.white_70));
                    ivCancelInput.setVisibility(View.GONE);
                    canConfirm = false;
                }

                return source.subSequence(0, sindex);
            }

        }});

        ivCancelInput.setOnClickListener(view -> {
            // setText("") passes through the filter as an empty replacement, which hides this icon
            // and turns confirm off.
            if (!TextUtils.isEmpty(etDeviceName.getText())) {
                etDeviceName.setText("");
            }
        });

        tvConfirm.setOnClickListener(view -> {

            if (canConfirm && !TextUtils.isEmpty(etDeviceName.getText())) {

                /**
                 * 调服务器接口如果成功，在使用下列代码。不成功就提示修改失败。
                 */

                DeviceNetWorkHelper.getInstance().updateDeviceName(UserInfoManager.INSTANCE.getUserId(),
                        etDeviceName.getText().toString(), newDeviceBean.getDeviceUID(),
                        newDeviceBean.getDeviceProductModel(),
                        new OnResponseState() {
                            @Override
                            public void onResponseEmpty() {

                            }

                            @Override
                            public void onResponseSuccess(Object data) {
                                // Runs on a pool thread, so the progress dialog is shown and
                                // dismissed through runOnUiThread; the dialog appears before the
                                // device call starts.
                                ThreadPoolManager.executeThread(() -> {
                                    runOnUiThread(() -> ProgressDialogUtil.showDialog(WifiDeviceSetName.this,
                                            getString(R.string.string_update_name_progress), true));

                                    LogUtil.d("修改设备名称ctrl==AAAA:" + newDeviceBean.getDeviceCtrlURL_3());
                                    LogUtil.d("修改设备名称Type==AAAA:" + newDeviceBean.getDeviceCtrlServiceTYPE());
                                    // A return code of 0 counts as success, any other value takes
                                    // the failure branch; the name is read from the field again at
                                    // this point.
                                    int rc = DeviceManager.getInstance().setWiFiReName(newDeviceBean.getDeviceCtrlURL_3(),
                                            newDeviceBean.getDeviceCtrlServiceTYPE(),
                                            newDeviceBean.getDeviceUID(), etDeviceName.getText().toString());

                                    LogUtil.d("发送修改设备名称命令=====rc:" + rc);
                                    if (rc == 0) {

                                        runOnUiThread(() -> {
                                            ProgressDialogUtil.dismissDialog();
                                            ToastUtil.showToast(R.string.string_update_success);
                                            AppManager.getAppManager().finishOtherActivity();
                                        });
                                    } else {
                                        runOnUiThread(() -> ProgressDialogUtil.dismissDialog());
                                        ToastUtil.showToast(R.string.update_device_wifi_name_failed);
                                        AppManager.getAppManager().finishOtherActivity();
                                    }
                                    // Reached for both return codes, so channel init opens whether
                                    // or not the device took the name.
                                    goChannelInit();
                                });
                            }

                            @Override
                            public void onResponseFailed() {
                                // On server failure no device command is sent, but the flow still
                                // moves on to channel init.
                                ToastUtil.showToast(R.string.update_device_wifi_name_failed);
                                AppManager.getAppManager().finishOtherActivity();
                                goChannelInit();
                            }

                        });
            }
        });


    }

    /**
     * Forwards the same bean under the same "deviceBean" key this activity was started with.
     */
    void goChannelInit() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceBean", newDeviceBean);
        RouteUtils.getUtilInstance().goActivity("/device/DeviceChannelInitActivity", bundle);
    }

    private void initData() {
        // A missing bean closes the activity at once. Otherwise the stored name passes through the
        // filter on setText, which can trim it and sets the first confirm state, and the cursor is
        // placed at its end.
        newDeviceBean = getIntent().getParcelableExtra("deviceBean");
        if (newDeviceBean != null) {
            deviceUID = newDeviceBean.getDeviceUID();
            etDeviceName.setText(newDeviceBean.getDeviceName());
            if (!TextUtils.isEmpty(etDeviceName.getText())) {
                etDeviceName.setSelection(etDeviceName.getText().length());

            }
        } else {
            finish();
        }
    }

    /**
     * An empty body, so the inherited back handling does not run on this screen.
     */
    @Override
    public void onBackPressedSupport() {

    }

    @Override
    protected void setTranslucentStatus() {
        Window window = this.getWindow();

        View decorView = window.getDecorView();
        // 设置内容布局填充整个屏幕，状态栏显示在内容之上
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        //设置状态栏颜色为透明
        window.setStatusBarColor(Color.TRANSPARENT);

    }
}

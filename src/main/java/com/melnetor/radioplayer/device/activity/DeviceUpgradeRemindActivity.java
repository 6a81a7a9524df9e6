/*
 * Shows a reminder screen before a firmware upgrade and only lets the user continue once an
 * acknowledgement checkbox is ticked. The device bean, OTA URL and battery-check flag come in
 * through the launching intent. They are forwarded unchanged to DeviceBTUpgradeActivity when
 * confirm is pressed, and this screen then finishes. The tick state is kept in isCheckedSelect,
 * which changes the confirm button's background, gates the confirm click and decides the result
 * code sent back on back press.
 */
package com.melnetor.radioplayer.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.model.BluetoothConfigKt;

public class DeviceUpgradeRemindActivity extends BaseTitleActivity {

    private TextView upgradeRemindConfirm;
    /**
     * Mirrors the checkbox; stays false until the user ticks it, so confirm does nothing and back
     * returns result 1 by default.
     */
    private boolean isCheckedSelect = false;
    private String OTAUrl;
    private String deviceUID;
    private boolean needCheckBarrery;
    NewDeviceBean newDeviceBean;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_upgrade_remind;
    }

    @Override
    protected void initView() {
        // The device bean is read here, while the URL and battery flag are read in initData; the
        // confirm listener reads all three fields only when clicked.
        newDeviceBean = getIntent().getParcelableExtra("deviceBean");
        imageView = findViewById(R.id.upgrade_remind_icon);
        CheckBox upgradeRemindCheckbox = findViewById(R.id.upgrade_remind_checkbox);
        LinearLayout upgradeRemindClick = findViewById(R.id.upgrade_remind_click);
        upgradeRemindConfirm = findViewById(R.id.upgrade_remind_confirm);
        if(newDeviceBean != null){
            // An MW_B5 model gets its own illustration; every other model, and a missing bean,
            // fall back to the generic upgrade icon.
            if(BluetoothConfigKt.isMW_B5(newDeviceBean.getDeviceProductModel())){
                imageView.setImageResource(com.melnetor.radioplayer.baselibrary.R.mipmap.device_b5_retry);
            }else{
                imageView.setImageResource(R.mipmap.device_activity_upgrade_remind_icon);
            }
        }else{
            imageView.setImageResource(R.mipmap.device_activity_upgrade_remind_icon);
        }

        LogUtil.d("======AAAAA===isChecked====状态:" + upgradeRemindCheckbox.isChecked());
        // Tapping the surrounding row flips the checkbox; setChecked also fires the change
        // listener below, which applies the same flag and background.
        upgradeRemindClick.setOnClickListener(v -> {
            if (upgradeRemindCheckbox.isChecked()) {
                upgradeRemindCheckbox.setChecked(false);
                isCheckedSelect = false;
                upgradeRemindConfirm.setBackground(getDrawable(R.drawable.device_upgrade_cancel));
            } else {
                upgradeRemindCheckbox.setChecked(true);
                isCheckedSelect = true;
                upgradeRemindConfirm.setBackground(getDrawable(R.drawable.device_upgrade_confirm));
            }
        });
        // Covers taps on the checkbox itself, so both entry points leave isCheckedSelect and the
        // confirm background in step with the box.
        upgradeRemindCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isCheckedSelect = isChecked;
            LogUtil.d("================AAAAA===isChecked:" + isChecked);
            if (isChecked) {
                isCheckedSelect = true;
                upgradeRemindConfirm.setBackground(getDrawable(R.drawable.device_upgrade_confirm));
            } else {
                isCheckedSelect = false;
                upgradeRemindConfirm.setBackground(getDrawable(R.drawable.device_upgrade_cancel));
            }
        });
        upgradeRemindConfirm.setOnClickListener(v -> {
            // Without the tick the click is ignored; with it, the same extras received are passed
            // on and finish() removes this screen from the back stack.
            if (isCheckedSelect) {
                Intent intent = new Intent();
                intent.setClass(this, DeviceBTUpgradeActivity.class);
                intent.putExtra("needCheckBarrery", needCheckBarrery);
                intent.putExtra("deviceBean", newDeviceBean);
                intent.putExtra("otaUpdradeUrl", OTAUrl);
                startActivity(intent);
                finish();
            }
        });
        tvLeft.setOnClickListener(v -> onBackPressedSupport());
    }

    @Override
    protected void initTitle() {
        setTitleTextColor(Color.WHITE);
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftButton(R.mipmap.icon_white_back);
        tvRight.setVisibility(View.GONE);
        setTitleText("固件升级");
    }

    @Override
    protected void initData() {
        deviceUID = getIntent().getStringExtra("deviceUID");
        OTAUrl = getIntent().getStringExtra("otaUpdradeUrl");
        needCheckBarrery = getIntent().getBooleanExtra("needCheckBarrery",false);
        LogUtil.d("当前设备UID=============deviceUID:" + deviceUID);
        LogUtil.d("当前设备UID=============OTAUrl:" + OTAUrl);
        LogUtil.d("当前设备UID=============needCheckBarrery:" + needCheckBarrery);
    }

    @Override
    public void onBackPressedSupport() {
        // The caller receives result code 0 when the box was ticked and 1 when it was not, before
        // the normal back handling closes the screen.
        if (isCheckedSelect) {
            setResult(0);
        } else {
            setResult(1);
        }
        super.onBackPressedSupport();
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }
}

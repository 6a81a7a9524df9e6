/*
 * Lets the user claim a virtual device by giving it a name. The name field is limited by an input
 * filter, checked again on tap, and sent through DeviceNetWorkHelper.addDevice. The outcome comes
 * back later as a DeviceEvent on EventBus, which is why the activity registers in onCreate and
 * unregisters in onDestroy. On success a local device record is written with DeviceDBManager, the
 * main activity is opened and this screen finishes; on failure only a toast is shown and the user
 * can try again.
 */
package com.melnetor.radioplayer.device.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.entity.DeviceEvent;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.device.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceReceiveVMActivity extends BaseTitleActivity {

    private EditText etVMName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this, false);
        // Registering only when not yet registered avoids the error EventBus raises on a duplicate
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.device_activity_receive_vm;
    }

    @Override
    protected void initView() {
        etVMName = findViewById(R.id.etVMName);
        etVMName.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // A single '&', '@', space or newline is refused outright; longer pieces are judged by
            // the pattern below.
            if (source.toString().equals("&") ||
                    source.toString().equals("@") ||
                    source.equals(" ") ||
                    (source.equals("\n"))
            ) {
                LogUtil.d("", "没有通过校验");
                return "";
            }
            // Allowed characters are digits, ASCII letters, '|', CJK ideographs, the middle dot
            // and the hyphen, with no spaces. Empty deletions fail the match and return an empty
            // string, which keeps the deletion.
            Pattern emoji = Pattern.compile("[0-9a-zA-Z|\u4e00-\u9fa5\u00b7-]+");

            Matcher matcher = emoji.matcher((source.toString()));
            if (!matcher.matches()) {
                LogUtil.d("", "没有通过校验");
                return "";
            }
            // 判断接下来的字符串是否超过36个字节
            // 验证删除等按键
            int mLenSrc = 0;
            int i;
            // Same weight rule as the rename screen: characters up to 128 weigh 1, others weigh 2,
            // the limit is 36, and the replaced range is left out. Here there is no check on where
            // the edit ends.
            for (i = 0; mLenSrc <= 36 && i < dest.length(); i++) {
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
                return "";
            }
            // 验证粘贴
            int mLenAdd = mLenSrc;
            int j = 0;
            for (j = 0; mLenAdd <= 36 && j < source.length(); j++) {
                char c = source.charAt(j);
                if (c < 128) {
                    mLenAdd += 1;
                } else {
                    mLenAdd += 2;
                }
            }

            // Trims inserted text to what fits. With a weight of 30 already present, pasting
            // 'abcdefgh' reaches 37 at the seventh letter, so j is 7 and 'abcdef' is kept for a
            // total of 36.
            return source.subSequence(0, mLenAdd > 36 ? j - 1 : j);
        }});

        findViewById(R.id.tvReceiveVM).setOnClickListener(v -> {
            if (TextUtils.isEmpty(etVMName.getText())) {
                ToastUtil.showToast("请给你的虚拟设备起个名");
                return;
            }
            String name = etVMName.getText().toString();
            // The whole name is matched again here because the filter only sees each inserted
            // piece.
            Pattern emoji = Pattern.compile("[0-9a-zA-Z|\u4e00-\u9fa5\u00b7-]+");
            Matcher matcher = emoji.matcher(name);
            if (!matcher.matches()) {
                ToastUtil.showToast("名字不符合规范，请检查后重新输入");
                return;
            }
            int userId = UserInfoManager.INSTANCE.getUserId();
            // No result is returned here; ADD_DEVICE_SUCCESS or ADD_DEVICE_FAILED arrives later in
            // onEventMainThread.
            DeviceNetWorkHelper.getInstance().addDevice(1L, userId, name, "", "vm_device");

        });
    }

    @Override
    protected void initTitle() {
        setRootLayoutBackground(getDrawable(R.drawable.device_home_content_bg));
        setLeftText("");
        setTitleTextColor(Color.WHITE);
        setTitleText(R.string.string_receive_vm);
        setRightText("");
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on the main thread, so the toast, navigation and field read need no hand-off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent deviceEvent) {
        switch (deviceEvent.getEventType()) {
            case EventTypeUtils.ADD_DEVICE_SUCCESS:
                ToastUtil.showToast("领取虚拟设备成功");
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromReceive", true);
                RouteUtils.getUtilInstance().goActivity("/app/MainActivity",bundle);
                // Builds the local record with fixed vm_device identifiers and the name still in
                // the field, marks it online and visible, and inserts it before finishing.
                NewDeviceBean deviceBean=new NewDeviceBean();
                deviceBean.setDeviceUID("vm_device");
                deviceBean.setDeviceType(4);
                deviceBean.setDeviceName(etVMName.getText().toString());
                deviceBean.setDeviceMac("vm_device");
                deviceBean.setDeviceOnLine(1);
                deviceBean.setDeviceProductModel("vm_device");
                deviceBean.setDeviceUserID(UserInfoManager.INSTANCE.getUserId()+"");
                deviceBean.setDeviceAppearance(6);
                deviceBean.setDeviceVisible(1);
                DeviceDBManager.getInstance().insertDevice(deviceBean);
                finish();
                break;
            case EventTypeUtils.ADD_DEVICE_FAILED:
                // The screen stays open on failure so the name can be submitted again.
                ToastUtil.showToast("领取虚拟设备失败");

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}

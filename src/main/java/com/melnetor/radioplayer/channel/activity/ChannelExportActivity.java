/*
 * Shows a device picker for exporting channels. It loads the user's device list from the network
 * and converts each entry to a NewDeviceBean. Only then does it load the ChoiceDeviceFragment into
 * the content frame. The list and the chosen source and target devices are held here, with public
 * accessors for other code to read and set them. A loading-status holder around the content frame
 * shows the loading, failure and empty states, and retry repeats the fetch.
 */
package com.melnetor.radioplayer.channel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.billy.android.loading.Gloading;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.DeviceNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.channel.fragment.ChoiceDeviceFragment;
import com.melnetor.radioplayer.channel.fragment.ExportChannelFragment;
import com.melnetor.radioplayer.database.device.NewDeviceBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.eldavan.melnetor.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Device;

public class ChannelExportActivity extends BaseTitleActivity {

    /**
     * Filled by initData and cleared on each successful response, so a retry replaces entries
     * instead of adding duplicates.
     */
    private List<NewDeviceBean> newDeviceBeans = new ArrayList<>();

    private NewDeviceBean choiceDevice;

    private NewDeviceBean targetDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAndroidNativeLightStatusBar(this,false);

    }

    private FrameLayout flContent;

    @Override
    protected int getContentLayoutId() {
        return R.layout.channel_activity_export;
    }

    @Override
    protected void initLoadingStatusView() {
        // The holder is built only once and wraps flContent, passing a dark style and the dark
        // empty-channel status as its data.
        if (mHolder == null){
            Map<Object,Object> map = new HashMap<>();
            map.put("dark","dark");
            map.put("empty",StatusConstant.EMPTY_CHANNEL_DARK);
            this.mHolder = Gloading.getDefault().wrap(flContent)
                    .withData(map);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Retrying repeats the whole device-list request, not just the last view state.
        initData();
    }

    @Override
    protected void initView() {
        flContent = findViewById(R.id.flContent);

        // The loading state is shown while initData's request is still pending.
        showLoading();
    }

    @Override
    protected void initTitle() {

        setTitleText(getString(R.string.choose_device));

        setTitleTextColor(Color.WHITE);

        setRootLayoutBackground( getDrawable( R.drawable.device_home_content_bg));

        setLeftButton(R.mipmap.icon_white_back);

        setRightButton(R.mipmap.ic_music_white);

        // The music button starts animating only if playback is already running when the title is
        // set up.
        if (PlayerControlManager.getManagerInstance().isPlaying()) {
            startAnimate();
        }
    }

    public void updateTitle(String title){
        setTitleText(title);
    }

    @Override
    protected void initData() {

        // Requests the user's device list, passing 50 and 1 along with the user ID; the callback
        // then chooses between the content, failed and empty states.
        DeviceNetWorkHelper.getInstance().getDeviceList(
                UserInfoManager.INSTANCE.getUserId(),
                50,
                1,
                new OnResponseState() {
                    @Override
                    public void onResponseSuccess(Object response) {

                        newDeviceBeans.clear();

                        // The response is cast unchecked to a list of Device.app_device. Each
                        // item's id, name, MAC and client type fill one bean, and the client type
                        // also yields the appearance through DeviceUtils.
                        List<Device.app_device> letterDeviceList =(List) response;

                        for (int i = 0; i <letterDeviceList.size(); i++) {
                            NewDeviceBean newDeviceBean = new NewDeviceBean();
                            newDeviceBean.setDeviceKeyID(letterDeviceList.get(i).getId());
                            newDeviceBean.setDeviceName(letterDeviceList.get(i).getName());
                            newDeviceBean.setDeviceUID(letterDeviceList.get(i).getMac());
                            newDeviceBean.setDeviceProductModel(letterDeviceList.get(i).getClientType());
                            newDeviceBean.setDeviceAppearance(DeviceUtils.getDeviceAppearance(letterDeviceList.get(i).getClientType()));

                            newDeviceBeans.add(newDeviceBean);
                        }

                        showLoadSuccess();

                        // The fragment is added only after the list is filled, so getDeviceList
                        // already holds the fetched devices at that point.
                        loadRootFragment(R.id.flContent, new ChoiceDeviceFragment());
                    }

                    @Override
                    public void onResponseFailed() {
                        showLoadFailed();
                    }

                    @Override
                    public void onResponseEmpty() {
                        showEmpty();
                    }
                }
        );
    }

    @Override
    public void onBackPressedSupport() {
        // While canClick is false, back presses are ignored and only a toast is shown.
        if (ExportChannelFragment.canClick){
            // With more than one back-stack entry, the parent pops the top fragment and the title
            // returns to the choose-device text. With one entry or none, the activity finishes
            // with the slide-out-right animation.
            if (getSupportFragmentManager().getBackStackEntryCount()>1) {

                super.onBackPressedSupport();

                updateTitle(getString(R.string.choose_device));

            } else {
                finish();
                overridePendingTransition(com.melnetor.radioplayer.baselibrary.R.anim.i_slide_in_right,
                        com.melnetor.radioplayer.baselibrary.R.anim.i_slide_out_right);
            }
        }else {
            ToastUtil.showToast("正在导入频道");
        }
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        // After the base setup, the status bar color is overridden with the transparent color
        // resource.
        this.getWindow().setStatusBarColor(this.getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.transparent));
    }

    public List<NewDeviceBean> getDeviceList() {
        return newDeviceBeans;
    }

    public NewDeviceBean getChoiceDevice() {
        return choiceDevice;
    }

    public void setChoiceDevice(NewDeviceBean choiceDevice) {
        this.choiceDevice = choiceDevice;
    }

    public NewDeviceBean getTargetDevice() {
        return targetDevice;
    }

    public void setTargetDevice(NewDeviceBean targetDevice) {
        this.targetDevice = targetDevice;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }
}

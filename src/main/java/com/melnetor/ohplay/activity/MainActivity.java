package com.melnetor.ohplay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.bluetooth.BleScanHelper;
import com.eldavan.melnetor.device.DeviceManager;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.R;
import com.melnetor.radio.magichttplibrary.network.EventTokenDisable;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.PlayEvent;
import com.melnetor.radioplayer.baselibrary.listener.IMainActivity;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DialogQueueUtils;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：底部三个 Tab（发现、设备、我的），页面由各模块按路由提供。
 * 启动参数（如 fromReceive）交给设备页；推送点击带来的跳转打开对应页面；收到 2000 事件时切到设备页，1999 时切到发现页，1992 事件播放选中的频道；
 * 页面显示后开始弹出 DialogQueueUtils 排队的对话框。
 */
public class MainActivity extends BaseActivity implements IMainActivity {

    private static final String[] TAB_PATHS = {PathUtils.FIND_MAIN, PathUtils.DEVICE_UI_DEVICEFRG, PathUtils.MINE_UI_MINEFRG};
    private static final int[] TAB_IDS = {R.id.rb_main_find, R.id.rb_main_device, R.id.rb_main_mine};
    private static final int TAB_DEVICE = 1;

    private final Fragment[] tabs = new Fragment[TAB_PATHS.length];
    private RadioGroup rgTabs;
    private View blurView;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ohplay_activity_main);
        rgTabs = findViewById(R.id.rg_main_tabs);
        blurView = findViewById(R.id.view_main_blur);
        rgTabs.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TAB_IDS.length; i++) {
                if (TAB_IDS[i] == checkedId) {
                    showTab(i);
                }
            }
        });
        rgTabs.check(TAB_IDS[0]);
        EventBus.getDefault().register(this);
        //设备服务以本页为上下文（选中设备的回调要 Activity）；存有 4G 设备订阅时连接 MQTT
        DeviceManager.getInstance().initService(5, this, true);
        DeviceManager.getInstance().initService(3, this, true);
        //扫描已知的蓝牙耳机，发现时弹出耳机卡片
        BleScanHelper.Companion.getInstance().initStartLeScan();
        //推送点击据此进入首页
        SPUtil.INSTANCE.putInt("main_flag", 10);
        if (savedInstanceState == null) {
            pushJump(getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //首页显示后，各页排队的对话框（发现页的弹窗广告、设备页的升级与设备状态）依次弹出
        DialogQueueUtils.getInstance().show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushJump(intent);
    }

    /**
     * 推送点击（UMPushManager）带来的跳转内容与类型
     */
    private void pushJump(Intent intent) {
        StartResUtil.getInstance().manageJump(this, intent.getStringExtra(ZConstant.PUSH_FLAG),
                intent.getStringExtra(ZConstant.PUSH_TYPE), intent.getStringExtra(ZConstant.PUSH_TITLE));
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        if (tabs[index] == null) {
            tabs[index] = getSupportFragmentManager().findFragmentByTag(TAB_PATHS[index]);
        }
        if (tabs[index] == null) {
            Object page = ARouter.getInstance().build(TAB_PATHS[index]).with(getIntent().getExtras()).navigation(this);
            if (!(page instanceof Fragment)) {
                return;
            }
            tabs[index] = (Fragment) page;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && tabs[current] != null) {
            transaction.hide(tabs[current]);
        }
        if (tabs[index].isAdded()) {
            transaction.show(tabs[index]);
        } else {
            transaction.add(R.id.fl_main_container, tabs[index], TAB_PATHS[index]);
        }
        transaction.commitAllowingStateLoss();
        current = index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BaseEvent event) {
        // 2000：需要连接设备，切到设备页；1999：发现页的对话框（弹窗广告），切到发现页
        if (event.getEventType() == EventTypeUtils.GO_DEVICE || event.getEventType() == EventTypeUtils.GO_FIND) {
            EventBus.getDefault().removeStickyEvent(event);
            rgTabs.check(TAB_IDS[event.getEventType() == EventTypeUtils.GO_DEVICE ? TAB_DEVICE : 0]);
        } else if (event.getEventType() == EventTypeUtils.PLAY_CHANNEL && event instanceof PlayEvent) {
            // 1992：轮盘等选中频道（extras 为频道序号），在当前设备上播放该频道
            PlayerControlManager player = PlayerControlManager.getManagerInstance();
            ChannelBean channel = player.getChannelByNum((Integer) event.getEventExtras());
            PlayerControlManager.setCanPlay(true);
            player.playChannelAudio(this, channel, list -> player.play(list, ((PlayEvent) event).getPlayPosition(), channel, true, true));
        }
    }

    /**
     * 登录失效（token 被拒、退出登录、注销账号）：回到登录页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTokenDisable event) {
        ARouter.getInstance().build(PathUtils.LOGIN_UI_LOGINACT).navigation(this);
        finish();
    }

    @Override
    public void showBlurView() {
        blurView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBlurView() {
        blurView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

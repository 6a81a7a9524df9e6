/*
 * Provides a base activity for the baby screens whose play-list support depends on the subclass
 * answer to getShowFloatView. When that answer is true, onCreate registers the activity with
 * PlayerInfoManager as a play info listener and builds a BabyPlayListDialogBackoff. onDestroy
 * unregisters the listener under the same condition. Of the listener callbacks, only the
 * title/singer change does anything: it forwards to the abstract no-argument callBackPlayInfo that
 * subclasses implement.
 */
package com.eldavan.melnetor.find.baby;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;

//探宝宝基类 有播放条 面板
public abstract class BaseBabyActivity extends BasePlayStateActivity implements IPlayInfoListener {

    /**
     * Cached once in onCreate, so onDestroy removes the listener exactly when it was added, even
     * if getShowFloatView would answer differently later.
     */
    private boolean showFloatView;

    //悬浮在右下角的按钮 用于收起或展开播放列表
    public View mPlayView;

    //播放列表弹窗
    protected BabyPlayListDialogBackoff mPlayListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asked after super.onCreate but before the subclass's own onCreate body continues, so the
        // answer must not depend on state the subclass sets up afterwards.
        showFloatView = getShowFloatView();
        if (showFloatView) {
            // Only registers as play info listener when the float view is enabled; onDestroy
            // removes it again.
            PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
            // On the other path mPlayListDialog stays null.
            mPlayListDialog = new BabyPlayListDialogBackoff(this);
            mPlayListDialog.initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showFloatView) {
            PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this);
        }
    }

    //getShowFloatView  是否显示播放条和播放列表功能

    protected abstract boolean getShowFloatView();

    //创建播放悬浮图标，默认不创建，子类可覆盖

    protected void createFloatView(ViewGroup findViewById) {

    }

    //callBackPlayInfo 播放信息变化时在子类中刷新相关播放信息

    protected abstract void callBackPlayInfo();

    @Override
    public void callBackPlayStatus(int playStatus) {
    }

    @Override
    public void callBackChannelNumber(int channelNum, boolean isVip) {

    }

    @Override
    public void callBackPlayInfo(String title, String singer) {
        // Title and singer are dropped; subclasses re-read whatever they need in the no-argument
        // hook.
        callBackPlayInfo();
    }

    @Override
    public void callBackPlayErr(int errType, MusicBean errMusicBean) {

    }

    @Override
    public void callBackCheckUrl(String url, MusicBean musicBean) {

    }

    @Override
    public void callBackPlayProgress(String currentProgress, String totalProgress) {
    }

    @Override
    public void callBackPlayUrl(String url, String playName) {
    }


    @Override
    public void callBackSongAutoChange(boolean isAutoChange) {
    }

    @Override
    public void callBackPlayResourceFromAndId(String playFrom, String playId, int quality) {
    }

    @Override
    public void callBackSongChange(MusicBean name) {
    }

}

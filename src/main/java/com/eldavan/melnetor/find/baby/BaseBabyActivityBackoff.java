/*
 * Provides a base activity for the baby screens that, besides the registration lifecycle driven by
 * getShowFloatView, can add a floating button to a FrameLayout container. Clicking the button
 * opens the play-list dialog, filled from BabyHomeActivity.getInstance(). The play info callbacks
 * keep that dialog in step with the player: play status, column data on each title change,
 * progress while the dialog is shown, and the last played id for source "3". As an EventBus
 * subscriber it also toggles play/pause for baby-mode role events, but only while it is the
 * foreground activity. BabyHomeActivity.getInstance() is expected to be non-null whenever these
 * paths run.
 */
package com.eldavan.melnetor.find.baby;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.EventRoleControl;
import com.eldavan.melnetor.find.utils.TigerUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//探宝宝基类 有播放条 面板
public abstract class BaseBabyActivityBackoff extends BasePlayStateActivity implements IPlayInfoListener {

    /**
     * Read once in onCreate; the callbacks and onDestroy test this cached value. mPlayListDialog
     * is non-null exactly when it is true.
     */
    private boolean showFloatView;

    //悬浮在右下角的按钮 用于收起或展开播放列表
    public View mPlayView;

    //播放列表弹窗
    protected BabyPlayListDialogBackoff mPlayListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFloatView = getShowFloatView();
        if (showFloatView) {
            PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
            mPlayListDialog = new BabyPlayListDialogBackoff(this);
            mPlayListDialog.initView();
        }
    }

    //getShowFloatView  是否显示播放条和播放列表功能

    protected abstract boolean getShowFloatView();

    //创建播放悬浮图标及实现功能

    protected void createFloatView(ViewGroup findViewById) {
        // Only a FrameLayout gets the button; for any other container mPlayView stays null, which
        // callBackPlayInfo tolerates through its null check.
        if (findViewById instanceof FrameLayout) {
            //创建播放悬浮图标 并设置布局及位置
            RelativeLayout floatView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.baby_float_view, null);
            mPlayView = floatView.findViewById(R.id.baby_iv_float);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            // 6 dp is converted to pixels and truncated, then multiplied by 1.5 and truncated
            // again. At density 3.0 this gives 18 px × 1.5 = 27 px; at density 1.5 it gives 9 ×
            // 1.5 = 13.5, cast to 13.
            layoutParams.rightMargin = (int) ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()) * 1.5);
            layoutParams.bottomMargin = (int) TigerUtil.dpToPixel(95);
            floatView.setLayoutParams(layoutParams);
            (findViewById).addView(floatView);

            // The listener sits on the whole inflated RelativeLayout, not only on mPlayView, so
            // the full row area responds.
            floatView.setOnClickListener(view -> {
                // A repeat click within the 700 window given to TimeUtil.isFastDoubleClick is
                // ignored, which stops the dialog being opened twice.
                if (!TimeUtil.isFastDoubleClick(700)) {
                    // With an empty list the baby_no_program toast is shown instead. Otherwise the
                    // dialog gets the current play status plus BabyHomeActivity's column id,
                    // source, total and list.
                    if (BabyHomeActivity.getInstance().getPlayList().size() > 0) {
                        mPlayListDialog.showDialog(PlayerInfoManager.getManagerInstance().getPlayStatus(), BabyHomeActivity.getInstance().getPlayColumnId(), BabyHomeActivity.getInstance().getPlayColumnSource(), BabyHomeActivity.getInstance().getTotalProgram(), BabyHomeActivity.getInstance().getPlayList());
                    } else {
                        ToastUtil.showToast(getString(R.string.baby_no_program));
                    }
                }
            });

            // The button starts visible only if a play list already exists. Otherwise it stays
            // GONE until callBackPlayInfo reveals it.
            if (BabyHomeActivity.getInstance().getPlayList() != null
                    && !BabyHomeActivity.getInstance().getPlayList().isEmpty()) {
                mPlayView.setVisibility(View.VISIBLE);
            } else {
                mPlayView.setVisibility(View.GONE);// 初始时不显示
            }
        }
    }

    //callBackPlayInfo 播放信息变化时在子类中刷新相关播放信息

    protected abstract void callBackPlayInfo();

    @Override
    public void callBackPlayStatus(int playStatus) {
        //播放状态变化
        if (mPlayListDialog != null && showFloatView)
            mPlayListDialog.setPlayStatus(playStatus);
    }

    @Override
    public void callBackChannelNumber(int channelNum, boolean isVip) {

    }

    /**
     * This path only ever reveals the button, never hides it, so an emptied list leaves it
     * showing.
     */
    @Override
    public void callBackPlayInfo(String title, String singer) {
        //播放信息变化  播放列表不为空时显示悬浮图标
        if (BabyHomeActivity.getInstance().getPlayList() != null
                && !BabyHomeActivity.getInstance().getPlayList().isEmpty()
                && showFloatView) {
            if (mPlayView != null)
                mPlayView.setVisibility(View.VISIBLE);
        }

        // A non-null dialog implies showFloatView, so this refresh runs only with the float view
        // enabled.
        if (mPlayListDialog != null) {
            //更换数据
            mPlayListDialog.changePlayData(BabyHomeActivity.getInstance().getPlayColumnId(),
                    BabyHomeActivity.getInstance().getPlayColumnSource(),
                    BabyHomeActivity.getInstance().getTotalProgram(),
                    BabyHomeActivity.getInstance().getPlayList());
        }
        // The subclass hook runs last, after the button and dialog already reflect the new data.
        callBackPlayInfo();
    }

    @Override
    public void callBackSongChange(MusicBean musicBean) {

    }

    @Override
    public void callBackSongAutoChange(boolean isAutoChange) {

    }

    @Override
    public void callBackPlayErr(int errType, MusicBean errMusicBean) {

    }

    @Override
    public void callBackCheckUrl(String url, MusicBean musicBean) {

    }

    @Override
    public void callBackPlayProgress(String currentProgress, String totalProgress) {
        // Progress strings are passed on only while the dialog is showing, so a hidden dialog is
        // not updated on every tick.
        if (mPlayListDialog != null) {
            if (mPlayListDialog.isShow() && showFloatView) {
                mPlayListDialog.initPlayTime(currentProgress, totalProgress);
            }
        }
    }

    @Override
    public void callBackPlayUrl(String url, String playName) {
    }

    /**
     * playFrom must be non-null, because equals is called on it. Ids from other sources are not
     * recorded.
     */
    @Override
    public void callBackPlayResourceFromAndId(String playFrom, String playId, int quality) {
        //记录播放列表弹窗中最后播放的节目id
        if (playFrom.equals("3") && showFloatView) {
            if (mPlayListDialog != null) {
                mPlayListDialog.setLastPlayProgramId(playId);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showFloatView) {
            PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this);
        }
    }

    /**
     * 接收角色切换事件(儿歌选择性别事件)
     * ------------------------------------------------------------------------------
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessRoleControl(EventRoleControl event) {
        // Runs on the main thread. Events from anything other than BABY_MODE_START are ignored.
        if (event.getEventFrom() == ZConstant.BABY_MODE_START) {
            // Logged before the foreground check, so every subscribed instance logs each baby-mode
            // event.
            LogUtil.debug("ABCDEF BaseBabyActivity.NAME = " + getLocalClassName() + "currentActy = " + AppManager.getAppManager().currentActivity().getLocalClassName());
            // Only the activity AppManager reports as current acts, so one event toggles playback
            // once, even with several baby screens alive.
            if (AppManager.getAppManager().currentActivity() != this) return;
            if (event.getAction() == ZConstant.BLE_PLAY_STATE) {
                if (BabyHomeActivity.getInstance().getPlayList() != null
                        && !BabyHomeActivity.getInstance().getPlayList().isEmpty()) {
                    if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null) {
                        // The toggle applies only when the current program's song source is "3"
                        // and BabyHomeActivity holds a non-empty play list.
                        if ("3".equals(PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongFrom())) {
                            LogUtil.debug("ABCDEF BaseBabyActivity set Play/Pause");
                            // Flips the state: playing becomes paused, anything else starts
                            // playback.
                            if (PlayerControlManager.getManagerInstance().isPlaying()) {
                                PlayerControlManager.getManagerInstance().setPause();
                            } else {
                                PlayerControlManager.getManagerInstance().setPlay();
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * ------------------------------------------------------------------------------
     */

}

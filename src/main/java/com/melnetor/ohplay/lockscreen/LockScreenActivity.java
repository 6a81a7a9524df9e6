/*
 * Shows a full-screen player above the lock screen with the clock, date, a blurred album cover,
 * the program name, a 0 to 200 progress bar and play, previous and next buttons. onCreate sets the
 * window flags, then calls initView, initData and initListener in that order, because the last two
 * use the views found by the first. The activity registers itself as the play-info listener, so
 * later status, name, progress, cover, source and channel callbacks refresh the same fields and
 * views. Button taps and seeks go out through PlayerControlManager. A time receiver refreshes the
 * clock, date and live progress, and can close the screen on unlock; the listener and receiver are
 * removed in onDestroy.
 */
package com.melnetor.ohplay.lockscreen;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsarex.player.utils.PlayUtils;
import com.bumptech.glide.Glide;
import com.gw.swipeback.SwipeBackLayout;
import com.melnetor.ohplay.R;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.LiveProgram;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import io.paperdb.Paper;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LockScreenActivity extends BaseActivity implements IPlayInfoListener {
    private TimeChangeReceiver mTimeChangeReceiver;
    private ImageView ivBigIcon, ivProgramIcon;
    private TextView tvTime, tvDate, tvProgramName;
    private Shimmer mShimmerAnimating;
    private SeekBar playSeekBar;
    private ImageView ivPlayOrPause, ivPrevious, ivNext;
    /**
     * Set from PlayerInfoManager's status, where 1 means playing; it picks both the play/pause
     * icon and whether a tap pauses or plays.
     */
    private boolean isPlay;
    /**
     * Program type from the player; 1 is handled as live everywhere: touches on the bar are
     * consumed, previous/next follow other rules and progress comes from the clock or schedule.
     */
    private int programType;
    /**
     * Each flag is changed only together with its matching icon, in initProgramType and
     * callBackChannelNumber; while false the click handler does nothing.
     */
    private boolean canPrevious = true; // 当前的播放状态是否可以切台
    private boolean canNext = true; // 当前的播放状态是否可以切台
    private TextView tvProgress, tvTotal;
    /**
     * Duration string last passed to initPlayProgress for non-live content; the seek listener
     * converts it and hands it to setPlaySeekTo, and it stays null until such an update arrives.
     */
    private String total;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 禁止屏幕旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Added before super.onCreate and setContentView so the window may already appear above
        // the keyguard and ask to dismiss it when first shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_lock_screen);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        ivBigIcon = (ImageView) findViewById(R.id.ivBigIcon);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDate = (TextView) findViewById(R.id.tvDate);
        ivProgramIcon = (YLCircleImageView) findViewById(R.id.ivProgramIcon);
        tvProgramName = (TextView) findViewById(R.id.tvProgramName);
        playSeekBar = (SeekBar) findViewById(R.id.playSeekBar);
        tvProgress = findViewById(R.id.tvProgress);
        tvTotal = findViewById(R.id.tvTotal);
        ivPlayOrPause = (ImageView) findViewById(R.id.ivPlayOrPause);
        ivPrevious = (ImageView) findViewById(R.id.ivPrevious);
        ivNext = (ImageView) findViewById(R.id.ivNext);

        // The shimmer runs on the unlock hint text, each sweep lasting 1500 ms after a 1000 ms
        // start delay; onDestroy cancels it.
        ShimmerTextView tv = (ShimmerTextView) findViewById(R.id.stvUnLock);
        mShimmerAnimating = new Shimmer();
        mShimmerAnimating.setDuration(1500);
        mShimmerAnimating.setStartDelay(1000);
        mShimmerAnimating.start(tv);

        // One receiver instance is registered under three separate filters; the single
        // unregisterReceiver in onDestroy removes all three registrations. TIME_TICK arrives once
        // a minute while registered.
        mTimeChangeReceiver = new TimeChangeReceiver();
        registerReceiver(mTimeChangeReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
        registerReceiver(mTimeChangeReceiver, new IntentFilter("android.intent.action.DATE_CHANGED"));
        registerReceiver(mTimeChangeReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
        // Every progress value below is a fraction scaled to this 200, so 100 is the midpoint used
        // as the placeholder position.
        playSeekBar.setMax(200);

        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.attachToActivity(this);
    }

    private void initData() {
        changeTime();
        changeData();
        // Registered before the first state is read, so updates that arrive during the rest of
        // this setup also reach the callbacks.
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
        initIcon(PlayerInfoManager.getManagerInstance().getCurrentProgramAlbumCover());
        tvProgramName.setText(PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName());
        // Read before initProgramType, which decides the previous/next rules from it.
        programType = PlayerInfoManager.getManagerInstance().getCurrentProgramType();
        initProgramType();
        initPlayProgress(PlayerInfoManager.getManagerInstance().getNowPlayProgress(), PlayerInfoManager.getManagerInstance().getNowPlayTotal());
        isPlay = PlayerInfoManager.getManagerInstance().getPlayStatus() == 1;
        initPlayStatusIcon();
    }

    private void initListener() {
        // The icon does not change here; it follows only when callBackPlayStatus reports the new
        // status.
        ivPlayOrPause.setOnClickListener(
                (view) -> {
                    if (isPlay) {
                        PlayerControlManager.getManagerInstance().setPause();
                    } else {
                        PlayerControlManager.getManagerInstance().setPlay();
                    }
                }
        );
        // Previous passes 18031 and next passes 18030 to setPlayNextAndPrevious; a disabled button
        // still gets the tap but sends nothing.
        ivPrevious.setOnClickListener(view -> {
            if (canPrevious) {
                PlayerControlManager.getManagerInstance().setPlayNextAndPrevious(18031);
            }
        });
        ivNext.setOnClickListener(view -> {
            if (canNext) {
                PlayerControlManager.getManagerInstance().setPlayNextAndPrevious(18030);
            }
        });
        // Returning true consumes the touch so the bar can't be dragged, for live programs or at
        // channel number 0, each with its own toast; otherwise the SeekBar handles the drag
        // itself.
        playSeekBar.setOnTouchListener((view, event) -> {
            if (programType == 1) {
                ToastUtil.showToast(R.string.play_live_seek_error);
            } else if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 0) {// 第一位置不能拖动
                ToastUtil.showToast(R.string.play_maoking_seek_error);
            }
            return programType == 1 || PlayerInfoManager.getManagerInstance().getChannelNumber() == 0;
        });
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Last position set by the user, or -1 once a seek was sent. It starts at 0, so the
            // first end of tracking sends a seek even with no move.
            float progress = 0f;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags update the label; setProgress calls from the progress code pass
                // false and are ignored here.
                if (b) {
                    progress = i;
                    // The total string goes to milliseconds and then to whole seconds, e.g. 360000
                    // ms becomes 360; that and the bar value label the drag position.
                    long total1 = (TimeUtil.getMillisecondTime(total) / 1000);
                    String stringTime = PlayUtils.getStringTime(i, (int) total1);
                    tvProgress.setText(stringTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Resetting to -1 afterwards keeps a later end of tracking from seeking again
                // unless the user moved the bar in between.
                if (progress >= 0) {
                    PlayerControlManager.getManagerInstance().setPlaySeekTo(seekBar, total);
                }
                progress = -1f;
            }
        });
    }

    /**
     * Called on each TIME_TICK as well as from initData, so live schedule progress moves on once a
     * minute with the clock.
     */
    private void changeTime() {
        String currentTime = TimeUtil.getCurrentTime();
        tvTime.setText(currentTime);
        initLiveProgramProgress();
    }

    private void changeData() {
        String currentData = TimeUtil.getCurrentData();
        tvDate.setText(currentData);
    }

    /**
     * 初始化直播节目的进度
     */
    private void initLiveProgramProgress() {
        // Runs only for live programs (type 1) whose source is not 14; source 14 is handled by
        // initPlayProgress through isMusicLive.
        if (!(PlayerInfoManager.getManagerInstance().getCurrentProgramType() == 1
                && PlayerInfoManager.getManagerInstance().getCurrentProgramFrom() != Integer.parseInt("14"))) {
            return;
        }
        // Cached schedule from Paper book BOOK_PLAY under LIVE_PROGRAMS; with no stored list the
        // bar shows the midpoint and both labels show the placeholder text.
        List<LiveProgram> programs = Paper.book("BOOK_PLAY")
                .read("LIVE_PROGRAMS");
        if (programs == null) {
            playSeekBar.setProgress(100);
            tvProgress.setText(getString(R.string.play_position));
            tvTotal.setText(getString(R.string.play_position));
            return;
        }
        LiveProgram liveProgram = null;
        // Takes the first program whose half-open range from start to end holds the current time;
        // if none matches, the same placeholder state is shown.
        for (int i = 0; i < programs.size(); i++) {
            long nowTime = TimeUtil.getNowTime();
            if (nowTime >= programs.get(i).getStartTime() && nowTime < programs.get(i).getEndTime()) {
                liveProgram = programs.get(i);
                break;
            }
        }
        if (liveProgram == null) {
            playSeekBar.setProgress(100);
            tvProgress.setText(getString(R.string.play_position));
            tvTotal.setText(getString(R.string.play_position));
            return;
        }
        long nowTime = TimeUtil.getNowTime();
        int startTime = liveProgram.getStartTime();
        int endTime = liveProgram.getEndTime();
        // Elapsed share of the program, in float and then scaled to 200: start 3600, end 7200 and
        // now 5400 give 1800 / 3600 = 0.5, so progress 100. The labels then show the start and end
        // times, not elapsed and total.
        int progress = (int) (((float) (nowTime - startTime) / (endTime - startTime)) * 200);
        playSeekBar.setProgress(progress);

        tvProgress.setText(PlayUtils.toStringLengthTime(startTime));
        tvTotal.setText(PlayUtils.toStringLengthTime(endTime));
    }

    private void initIcon(String currentProgramAlbumCover) {

        // The same cover is loaded twice: blurred with radius 25 and sampling 16 for the
        // background, and plain for the round icon; both fall back to bg_place_holder on error.
        Glide.with(LockScreenActivity.this).load(currentProgramAlbumCover)
                .error(R.mipmap.bg_place_holder)   //失败时加载图片
                .transform(new BlurTransformation(25, 16))    //高斯模糊
                .into(ivBigIcon);

        Glide.with(LockScreenActivity.this).load(currentProgramAlbumCover)
                .error(R.mipmap.bg_place_holder)
                .into(ivProgramIcon);
    }

    /**
     * Live: channel 12 disables both buttons and any other channel enables both. Otherwise channel
     * 0 disables only previous and next stays enabled.
     */
    private void initProgramType() {
        if (programType == 1) {
            if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 12) {
                canPrevious = canNext = false;
                ivPrevious.setImageResource(R.mipmap.lock_screen_icon_previous_unclick);
                ivNext.setImageResource(R.mipmap.lock_screen_icon_next_unclick);
            } else {
                canPrevious = canNext = true;
                ivPrevious.setImageResource(R.drawable.lock_screen_play_btn_previous_selector);
                ivNext.setImageResource(R.drawable.lock_screen_play_btn_next_selector);
            }
        } else {
            if (PlayerInfoManager.getManagerInstance().getChannelNumber() == 0) {
                canPrevious = false;
                ivPrevious.setImageResource(R.mipmap.lock_screen_icon_previous_unclick);
                canNext = true;
                ivNext.setImageResource(R.drawable.lock_screen_play_btn_next_selector);
            } else {
                canPrevious = canNext = true;
                ivPrevious.setImageResource(R.drawable.lock_screen_play_btn_previous_selector);
                ivNext.setImageResource(R.drawable.lock_screen_play_btn_next_selector);
            }
        }
    }

    private void initPlayProgress(String currentDuration, String totalDuration) {
        // For live source 14 the bar shows the time of day against a 24-hour span: nowTime 43200
        // gives 43200 / 86400 * 200 = 100. Without a current program it shows the placeholder
        // state.
        if (isMusicLive()) {
            if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null) {
                long nowTime = TimeUtil.getNowTime();
                int programLen = 60 * 60 * 24; // 按24小时计算进度
                playSeekBar.setProgress((int) ((float) nowTime / programLen * 200));
                tvProgress.setText(PlayUtils.toStringLengthTime(0));
                tvTotal.setText(PlayUtils.toStringLengthTime(programLen));
            } else {
                playSeekBar.setProgress(100);
                tvProgress.setText(getString(R.string.play_position));
                tvTotal.setText(getString(R.string.play_position));
            }
            return;
        }
        // Other live programs stop here, so the schedule progress from initLiveProgramProgress is
        // not overwritten.
        if (PlayerInfoManager.getManagerInstance().getCurrentProgramType() == 1) {
            return;
        }
        // Keeps the raw total for the seek listener; the local int total below shadows this field.
        total = totalDuration;
        // The labels come from the manager's current values, not from the arguments.
        tvProgress.setText(PlayerInfoManager.getManagerInstance().getNowPlayProgress());
        tvTotal.setText(PlayerInfoManager.getManagerInstance().getNowPlayTotal());
        int progress = PlayInfoUtil.toIntTime(currentDuration);
        int total = PlayInfoUtil.toIntTime(totalDuration);
        int progressSeek = 0;
        // Integer math scaled to 200: 90 of 360 gives 90 * 200 / 360 = 50. A zero total resets the
        // bar to 0 instead of dividing by zero.
        if (total != 0) {
            progressSeek = progress * 200 / total;
            if (playSeekBar != null) {
                playSeekBar.setProgress(progressSeek);
            }
        } else {
            if (playSeekBar != null) {
                playSeekBar.setProgress(0);
            }
        }
    }

    /**
     * Within live programs this is the complement of the source check in initLiveProgramProgress,
     * so each live case takes one of the two paths.
     */
    private boolean isMusicLive() {
        return PlayerInfoManager.getManagerInstance().getCurrentProgramType() == 1
                && PlayerInfoManager.getManagerInstance().getCurrentProgramFrom() == Integer.parseInt("14");
    }

    /**
     * Reports whether the keyguard is secured by a PIN, pattern, password or SIM lock; no password
     * is checked here.
     */
    private boolean checkPasswordToUnLock() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardSecure();
    }

    private void initPlayStatusIcon() {
        if (isPlay) {
            ivPlayOrPause.setImageResource(R.drawable.lock_screen_play_btn_pause_selector);
        } else {
            ivPlayOrPause.setImageResource(R.drawable.lock_screen_play_btn_play_selector);
        }
    }

    @Override
    public void callBackPlayUrl(String url, String albumCover) {
        // Only the cover images change; the url is not used.
        initIcon(albumCover);
    }

    @Override
    public void callBackPlayStatus(int playStatus) {
        // Any status other than 1 shows the play icon.
        isPlay = playStatus == 1;
        initPlayStatusIcon();
    }

    @Override
    public void callBackSongChange(MusicBean playingMusic) {

    }

    @Override
    public void callBackPlayInfo(String playingName, String playPostion) {
        tvProgramName.setText(playingName);
    }

    @Override
    public void callBackPlayProgress(String playTime, String playTotal) {
        // Reuses initPlayProgress, which also refreshes the stored total the seek listener uses.
        initPlayProgress(playTime, playTotal);
    }

    @Override
    public void callBackPlayErr(int errCode, MusicBean music) {

    }

    @Override
    public void callBackSongAutoChange(boolean isAutoChange) {

    }

    @Override
    public void callBackCheckUrl(String from, MusicBean musicBean) {

    }

    @Override
    public void callBackPlayResourceFromAndId(String playResourceFrom, String playResourceId, int type) {
        // A new source may switch between live and non-live, so the button rules are rebuilt from
        // the new type.
        programType = type;
        initProgramType();
    }


    /**
     * Channel 0 disables previous and any other number enables it, whatever the program type;
     * canNext and isChangeIcon are left untouched.
     */
    @Override
    public void callBackChannelNumber(int channelNumber, boolean isChangeIcon) {
        // The previous icon and canPrevious are updated together here.
        if (channelNumber == 0) {
            canPrevious = false;
            ivPrevious.setImageResource(R.mipmap.lock_screen_icon_previous_unclick);
        } else {
            canPrevious = true;
            ivPrevious.setImageResource(R.drawable.lock_screen_play_btn_previous_selector);
        }
    }

    @Override
    protected void setTranslucentStatus() {
        // Lays the content out behind the status bar and makes the bar transparent, so the
        // background cover fills the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up events of the back key are consumed, so back never closes the lock
        // screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.i_slide_in_right, R.anim.i_slide_out_right);
        // Removing the listener keeps the manager from calling into this finished activity's
        // views.
        PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this);
        mShimmerAnimating.cancel();
        unregisterReceiver(mTimeChangeReceiver);
    }

    /**
     * An inner class so it can call the activity's changeTime, changeData, checkPasswordToUnLock
     * and finish directly.
     */
    class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    LogUtil.i("onReceive", "ACTION_TIME_TICK");
                    changeTime();
                    break;
                case Intent.ACTION_DATE_CHANGED:
                    LogUtil.i("onReceive", "ACTION_DATE_CHANGED");
                    changeData();
                    break;
                case Intent.ACTION_USER_PRESENT:
                    // The screen closes on unlock only when the keyguard is secure; otherwise it
                    // stays shown.
                    if (checkPasswordToUnLock()) {
                        finish();
                    }
                    break;
            }
        }
    }
}

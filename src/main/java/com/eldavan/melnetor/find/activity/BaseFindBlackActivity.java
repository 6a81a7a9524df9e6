/*
 * Hosts a subclass's content under a shared dark title bar with back and music buttons, and spins
 * the music icon while playback is on. onCreate builds the frame, inflates the layout id from
 * setLayoutId into the content container, then calls onCreateActivity. Play-state events arrive
 * off the main thread and set mPlaying, then ask the thread pool to create or resume the rotation
 * animator. The animator itself is only started, resumed or paused by messages handled in
 * mHandler. onDestroy unregisters from EventBus, drops queued messages and nulls mHandler so late
 * tasks post nothing.
 */
package com.eldavan.melnetor.find.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 发现页通用页面
 */
public abstract class BaseFindBlackActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView mIvBack;
    protected ImageView mIvMusic;
    protected TextView mTvTitle;
    protected TextView mTvLeftTitle;
    protected RelativeLayout mRlTitle;
    protected RelativeLayout mRlLayoutBlack;
    protected TextView mTvBlackLine;
    private ObjectAnimator mAnimatorMusic;
    /**
     * startAnimate and stopAnimate write this on different threads and mHandler reads it, hence
     * volatile; it decides whether the icon should end up spinning.
     */
    private volatile boolean mPlaying;
    /**
     * Message codes for mHandler: 1 starts a newly built animator, 2 resumes an existing one, 3
     * pauses it.
     */
    int start = 1;
    int resume = 2;
    int pause = 3;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAnimatorMusic != null) {
                if (msg.what == start) {
                    mAnimatorMusic.start();
                } else if (msg.what == resume) {
                    mAnimatorMusic.resume();
                }
                // This runs after the start or resume branch. A start queued just before
                // stopAnimate still ends paused, because mPlaying is already false when the
                // message is handled.
                if (msg.what == pause || !mPlaying) {
                    mAnimatorMusic.pause();
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_base_black);
        EventBus.getDefault().register(this);
        mTvBlackLine = findViewById(R.id.find_title_black_line);
        mRlTitle = findViewById(R.id.black_rl_title);
        mIvBack = findViewById(R.id.black_iv_back);
        mTvTitle = findViewById(R.id.black_tv_title);
        mTvLeftTitle = findViewById(R.id.black_tv_left);
        mIvMusic = findViewById(R.id.black_iv_music);
        mRlLayoutBlack = findViewById(R.id.base_rl_layout_black);
        mIvBack.setOnClickListener(this);
        mIvMusic.setOnClickListener(this);
        // Inflated with no parent, so the root's own layout params are lost; MATCH_PARENT is set
        // explicitly so it fills the container.
        View view = LayoutInflater.from(this).inflate(setLayoutId(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mRlLayoutBlack != null) {
            mRlLayoutBlack.addView(view);
        }

        // The cast requires the title bar's parent in find_activity_base_black to be a
        // LinearLayout. Pushing the bar down by the status bar height keeps it below the
        // translucent status bar.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRlTitle.getLayoutParams();
        lp.topMargin = DisplayUtil.getStatusBarHeight();
        mRlTitle.setLayoutParams(lp);

        // 1 = playing
        if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
            startAnimate();
        }

        // Called last so subclasses can rely on every field above and on their inflated content
        // already being attached.
        onCreateActivity();
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        getWindow().setStatusBarColor(getResources().getColor(com.melnetor.radioplayer.baselibrary.R.color.app_main_color));
    }

    protected abstract int setLayoutId();

    protected abstract void onCreateActivity();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.black_iv_back) {
            finish();
            ViewUtils.finishActivityTransition(this);
        } else if (id == R.id.black_iv_music) {
            StartAcUtil.getInstance().goMusic(this);
        }
    }

    @Override
    public void onBackPressedSupport() {
        finish();
        TigerUtil.finishActivityTransition(this);
    }

    /**
     * BACKGROUND mode delivers off the main thread, so overrides of onMusicChange and
     * onPlayStatusChange run there too.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void acceptMusicStateTwo(EventMusicState eventFindMusicState) {
        // 3002: music changed, 3001: play status changed
        if (eventFindMusicState.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            onMusicChange(eventFindMusicState.getMusicBean());
        } else if (eventFindMusicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            onPlayStatusChange(eventFindMusicState.getPlayState());
            MagicLog.d("--------state:" + eventFindMusicState.getPlayState());
            // Any state other than 1 stops the spin.
            if (eventFindMusicState.getPlayState() == 1) {
                startAnimate();
            } else {
                stopAnimate();
            }
        }
    }

    protected void onMusicChange(MusicBean musicBean) {

    }

    protected void onPlayStatusChange(int playStatus) {

    }

    /**
     * The first call creates a 2500 ms, endlessly repeating 0 to 360 degree rotation on mIvMusic
     * and posts start. Later calls post resume on the same animator.
     */
    private void startAnimate() {
        mPlaying = true;
        ThreadPoolManager.executeThread(new Runnable() {
            @Override
            public void run() {
                // Copied locally because onDestroy may set mHandler to null while this runs on the
                // pool thread.
                Handler handler = mHandler;
                if (mAnimatorMusic == null) {
                    mAnimatorMusic = ObjectAnimator.ofFloat(mIvMusic, "rotation", 0f, 360f);
                    mAnimatorMusic.setDuration(2500);
                    mAnimatorMusic.setRepeatCount(ValueAnimator.INFINITE);
                    mAnimatorMusic.setInterpolator(new LinearInterpolator());
                    if (handler != null) {
                        handler.sendEmptyMessage(start);
                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(resume);
                    }

                }
            }
        });

    }

    private void stopAnimate() {
        mPlaying = false;
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(pause);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing queued messages first stops a pending start or resume from reaching the
        // animator after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mAnimatorMusic != null) {
            mAnimatorMusic.cancel();
        }

    }
}

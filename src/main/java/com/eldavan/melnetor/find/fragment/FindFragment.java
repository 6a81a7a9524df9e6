/*
 * Hosts a two-page ViewPager (radio first, music second) under a title bar with a music icon, a
 * search entry and a no-network banner. onViewCreated registers with EventBus, binds the views,
 * builds the tab titles and attaches the pager. onDestroyView unregisters and tears down the icon
 * animation. Play-state events spin or pause the music icon through a Handler. Network events
 * toggle the banner and rebroadcast HAVE_NET or NO_NET. Child pages report scrolling through a
 * shared listener that recolours the title only under the black theme. On first visibility a popup
 * advert is fetched and queued as a prioritised dialog.
 */
package com.eldavan.melnetor.find.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.radio.magichttplibrary.body.EventNetChange;
import com.melnetor.radio.magichttplibrary.util.MagicConstant;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.AdvertisiongBean;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.helper.CacheAdvertisingHelper;
import com.melnetor.radioplayer.baselibrary.listener.IMainFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.threadmanager.ThreadPoolManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.DialogQueueUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.PriorityDialog;
import com.melnetor.radioplayer.baselibrary.widget.dialog.SuspensionAdvertDialog;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.adapter.FindPagerAdapter;
import com.eldavan.melnetor.find.listener.IScrollChangeListener;
import com.eldavan.melnetor.find.listener.ScrollUiListener;
import com.eldavan.melnetor.find.radio.FindRadioFragment;
import com.eldavan.melnetor.find.music.FindMusicFragment;
import com.eldavan.melnetor.find.utils.StartAcUtil;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.util.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseLazyFragment implements IMainFragment, View.OnClickListener {
    public static final String TAG = "FindFragment";
    private ViewPager mViewPager;
    private ImageView mIvMusicDetail, mIvCloseHint, mIvSearch;
    private RelativeLayout mRlNoNet, mRlTitle;
    private TextView mTvNetSet;
    private ObjectAnimator mAnimatorMusic;
    private List<String> mDataList;
    /**
     * Last value reported by the child pages' scroll listener; onUserVisible reads it to pick the
     * status bar mode on the first page.
     */
    private boolean isOverTitle;
    /**
     * Captured in onViewCreated and used for resources and the status bar, so those calls need the
     * view to be created first.
     */
    private Activity mParentActivity;
    /**
     * Stays null until getAdvertising receives a non-null advert.
     */
    private SuspensionAdvertDialog mAdDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens here and unregistration in onDestroyView, so events are delivered
        // only while this view exists.
        EventBus.getDefault().register(this);
        mParentActivity = getActivity();
        initView(view);
        initData();
        initViewPager();
    }

    @Override
    public void onFirstUserVisible() {
        getAdvertising();
        // The second argument is true unless the black theme is on, matching what updateTheme
        // passes for each theme.
        setAndroidNativeLightStatusBar(mParentActivity,!updateBlack);
    }

    /***
     * 如果流派为黑白，需要把字体颜色变-->白色
     *
     */
    private boolean updateBlack = false;
    /**
     * updateBlack follows the latest theme, so the scroll listener recolours the title only
     * while the black theme is set.
     */
    public void updateTheme(boolean black) {
        LogUtil.debug("FindFragment updateTheme black:"+black+",updateBlack:"+updateBlack);
        // Touches views bound in initView, so this must run after onViewCreated. Otherwise the
        // image view is still null.
        if(black){
            updateBlack = true;
            mIvMusicDetail.setImageResource(R.mipmap.ic_music_white);
            setAndroidNativeLightStatusBar(mParentActivity,false);
            mRlTitle.setBackgroundColor(mParentActivity.getResources().getColor(R.color.clr_362B3A));
        }else{
            updateBlack = false;
            mIvMusicDetail.setImageResource(R.mipmap.ic_music_black);
            setAndroidNativeLightStatusBar(mParentActivity,true);
            mRlTitle.setBackgroundColor(mParentActivity.getResources().getColor(R.color.app_main_color));
        }
    }

    private void initView(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.found_viewPager);
        mIvMusicDetail = (ImageView) view.findViewById(R.id.find_iv_music_detail);
        mRlTitle = (RelativeLayout) view.findViewById(R.id.find_rl_title);
        mRlNoNet = (RelativeLayout) view.findViewById(R.id.find_rl_no_net);
        mTvNetSet = (TextView) view.findViewById(R.id.find_tv_net_set);
        mIvCloseHint = (ImageView) view.findViewById(R.id.find_iv_close_hint);
        mIvSearch = (ImageView) view.findViewById(R.id.find_iv_search);
        mIvMusicDetail.setOnClickListener(this);
        view.findViewById(R.id.findSearchTv).setOnClickListener(this);
        mTvNetSet.setOnClickListener(this);
        mIvCloseHint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.find_iv_music_detail) {
            StartAcUtil.getInstance().goMusic(mParentActivity);
        } else if (id == R.id.find_tv_net_set) {
            RouteUtils.getUtilInstance().goActivity("/common/NoNetWorkHelpActivity");
        } else if (id == R.id.find_iv_close_hint) {
            mRlNoNet.setVisibility(View.GONE);
        } else if (id == R.id.findSearchTv) {
            RouteUtils.getUtilInstance().goActivity("/search/SearchActivity");
        }
    }

    /**
     * mDataList holds the two tab titles, radio and music, in the order of the pager's pages.
     */
    private void initData() {
        mDataList = new ArrayList<>();
        mDataList.add(getString(R.string.radio));
        mDataList.add(getString(R.string.music));

        // The banner starts hidden; only an EventNetChange without network makes it visible.
        mRlNoNet.setVisibility(View.GONE);
    }

    private void initViewPager() {
        // Pages are added as child fragments in the order radio then music. Index 0 is therefore
        // radio, which dataCollect and onUserVisible rely on.
        FindPagerAdapter fm = new FindPagerAdapter(getChildFragmentManager());
        fm.addFragment(new FindRadioFragment());
        fm.addFragment(new FindMusicFragment());

        mViewPager.setAdapter(fm);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps selectPosition in step with the visible page for status bar choice and
                // page statistics.
                selectPosition = position;
            }
        });
        ScrollUiListener.getInstance().setScrollListener(new IScrollChangeListener() {
            @Override
            public void scrollChange(boolean isOverTitle) {
                needCollectData = false;
                // The value is stored even when the theme is not black, so a later onUserVisible
                // still sees the current scroll state.
                FindFragment.this.isOverTitle = isOverTitle;
                LogUtil.i(TAG, "FindFragment 内部Fragment滚动监听 isOverTitle:" + FindFragment.this.isOverTitle+",updateBlack:"+FindFragment.this.updateBlack);
                // Under the normal theme the title keeps the colours updateTheme(false) set.
                if (!updateBlack)
                    return;
                //如果流派为黑白,需要修改顶部图标颜色
                if (isOverTitle) {
                    // Over the title, the look switches to the one updateTheme(false) applies;
                    // otherwise it uses the black-theme look.
                    mIvMusicDetail.setImageResource(R.mipmap.ic_music_black);
                    setAndroidNativeLightStatusBar(mParentActivity,true);
                    mRlTitle.setBackgroundColor(mParentActivity.getResources().getColor(R.color.app_main_color));
                } else {
                    mIvMusicDetail.setImageResource(R.mipmap.ic_music_white);
                    setAndroidNativeLightStatusBar(mParentActivity,false);
                    mRlTitle.setBackgroundColor(mParentActivity.getResources().getColor(R.color.clr_362B3A));
                }
            }
        });
    }

    /**
     * BACKGROUND mode can run this off the main thread, so the animator is never touched here
     * directly. Work goes through the thread pool and mHandler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void acceptMusicState(EventMusicState eventMusicState) {
        // Song-change events are ignored; only play-state events drive the icon.
        if (eventMusicState.getEventFrom() == ZConstant.MUSIC_CHANGE)
            return;
        if (eventMusicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            // State 1 starts or resumes the spin. Any other state pauses it.
            if (eventMusicState.getPlayState() == 1) {
                startAnimate();
            } else {
                stopAnimate();
            }
        }
    }

    /**
     * MAIN mode lets this handler change view visibility directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptNetState(EventNetChange eventNetChange) {
        // Guards against an event that arrives before initView has bound the banner.
        if (mRlNoNet != null) {
            if (eventNetChange.isHaveNet()) {
                mRlNoNet.setVisibility(View.GONE);
                // The toast is shown only when the connection type reported is NET_MOBILE and the
                // player status is 1.
                if (MagicUtil.isConnected(mParentActivity) == MagicConstant.NET_MOBILE && PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                    ToastUtil.showToast(getString(R.string.play_in_mobile));
                }
                //发广播通知网络已恢复
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.HAVE_NET));
            } else {
                mRlNoNet.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new BaseEvent(EventTypeUtils.NO_NET));

            }
        }
    }

    /**
     * Message codes that mHandler maps to animator start, resume and pause.
     */
    int start = 1, resume = 2, pause = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Animator calls are funnelled here because animators must run on a Looper thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroyView nulls the animator, any late message does nothing.
            if (mAnimatorMusic != null) {
                if (msg.what == start) {
                    mAnimatorMusic.start();
                } else if (msg.what == resume) {
                    mAnimatorMusic.resume();
                } else if (msg.what == pause) {
                    mAnimatorMusic.pause();
                }
            }
        }
    };

    /**
     * The first call builds the animator and sends start; later calls only send resume. A paused
     * spin therefore continues from its current angle instead of restarting at 0.
     */
    private void startAnimate() {
        ThreadPoolManager.executeThread(new Runnable() {
            @Override
            public void run() {
                if (mAnimatorMusic == null) {
                    // One full turn from 0 to 360 degrees every 2500 ms. A repeat count of -1 is
                    // ValueAnimator.INFINITE, and the linear interpolator keeps the speed
                    // constant.
                    mAnimatorMusic = ObjectAnimator.ofFloat(mIvMusicDetail, "rotation", 0f, 360f);
                    mAnimatorMusic.setDuration(2500);
                    mAnimatorMusic.setRepeatCount(-1);
                    mAnimatorMusic.setInterpolator(new LinearInterpolator());
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(start);
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(resume);
                    }
                }
            }
        });
    }

    /**
     * Pause has no effect until startAnimate has created the animator, because handleMessage
     * checks for null.
     */
    private void stopAnimate() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(pause);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first stops new play-state events. Then queued messages are dropped and
        // the animator is cancelled.
        EventBus.getDefault().unregister(this);
        if (null != mHandler) {
            // Queued animation messages are cleared, so no animation step runs after the view is
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAnimatorMusic != null) {
            mAnimatorMusic.cancel();
            // Clearing the field makes the next startAnimate, after the view is recreated, build a
            // fresh animator for the new image view.
            mAnimatorMusic = null;
        }
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();

        // The flag is cleared before showing, so one request shows the dialog once.
        if (isNeedShowAdvertising){
            isNeedShowAdvertising = false;
            mAdDialog.showDialog();
        }
        // selectPosition follows the pager's selected page. On the first page the status bar
        // follows whether the content is over the title.
        if (selectPosition == 0) {
            if (isOverTitle)
                setAndroidNativeLightStatusBar(mParentActivity, true);
            else
                setAndroidNativeLightStatusBar(mParentActivity, false);
        }else{
            // The music page always passes true, whatever the scroll state.
            setAndroidNativeLightStatusBar(mParentActivity, true);
        }

    }

    private boolean needCollectData = false;
    /**
     * Starts at 0 to match the pager's initial page.
     */
    private int selectPosition = 0;

    @Override
    public void realUserVisibleNotResume(boolean isRealVisible) {
        // A real show records a page event for the current tab; a hide only clears
        // needCollectData.
        if (isRealVisible) {
            dataCollect();
        } else
            needCollectData = false;
    }

    private void dataCollect() {
        // Index 0 logs the radio-page label and any other index logs the music-page label. For
        // example, after swiping to page 1 the music label is sent.
        if (selectPosition == 0) {
            DataCollectionManager.getInstance().pageEvent(getActivity(), "电台");
        } else {
            DataCollectionManager.getInstance().pageEvent(getActivity(), "音乐");
        }

    }

    @Override
    public void onFirstUserInvisible() {
        super.onFirstUserInvisible();
    }

    private boolean isNeedShowAdvertising = false;

    private void getAdvertising() {
        // The advert arrives through a callback. A null bean means no popup, and nothing is
        // queued.
        CacheAdvertisingHelper.INSTANCE.getPopupAdvertising(new Consumer<AdvertisiongBean>() {
            @Override
            public void accept(AdvertisiongBean advertisiongBean) {
                if (null != advertisiongBean) {
                    // The dialog is built on the UI thread and handed to DialogQueueUtils, which
                    // decides when it appears relative to other queued dialogs.
                    runOnUiThread(() -> {
                        mAdDialog = new SuspensionAdvertDialog(getActivity(), advertisiongBean);
                        PriorityDialog priorityDialog = new PriorityDialog(mAdDialog, 2, 0);
                        DialogQueueUtils.getInstance().addDialog(priorityDialog);
                    });

                }
            }
        });

    }

    @Override
    public void onAppUpdateDialogDissmiss() {
        LogUtil.i("MainActivity","FindFragment onAppUpdateDialogDissmiss");
    }

    @Override
    public void setCurrentItem(int position) {
        // Calls made before the view is created are ignored. Otherwise a page change also fires
        // onPageSelected, which updates selectPosition.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }
}

/*
 * Runs the parent-child mode screen. It hosts a two-page pager with recommended and liked
 * fragments, switched only by two title tabs, and turns Bluetooth device key presses into EventBus
 * events. onCreate registers this activity with EventBus and gives BlueToothDeviceManager a key
 * callback before building the views, and onDestroy undoes both. Each key press posts an
 * EventRoleControl tagged BABY_MODE_START, carrying either the play-state action or a
 * previous/next card action, for other subscribers to handle. Album play-list data that arrives as
 * EventBBSCancelCollect events is cached here and exposed through public getters and setters. The
 * exit button and the back key share one rule: finish at once if the stored exit flag is set,
 * otherwise show BabyExitDialog.
 */
package com.eldavan.melnetor.find.baby;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bluetooth.listeners.OnBabyModeCallback;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.EventTypeUtils;
import com.melnetor.radioplayer.baselibrary.util.PermissionUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.eldavan.melnetor.bluetooth.BlueToothDeviceManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.EventBBSCancelCollect;
import com.eldavan.melnetor.find.baby.bean.EventRoleControl;
import com.eldavan.melnetor.find.baby.scan.ScannerActivity;
import com.eldavan.melnetor.find.utils.AppSpUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CustomNoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 亲子模式页面
 */
public class BabyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvExit;
    private ImageView mIvScan;
    private ImageView mIvRec;
    private TextView mTvRec;
    private TextView mTvRecLine;
    private ImageView mIvLike;
    private TextView mTvLike;
    private TextView mTvLikeLine;
    private RelativeLayout mRlRec;
    private RelativeLayout mRlLike;
    private RelativeLayout mRlTitle;
    private CustomNoScrollViewPager mViewPager;
    private PermissionUtil mPermissionUtil;

    /**
     * Starts empty; accessAlbumInfo sets it to the fixed value "-10" on each album update, and
     * otherwise only the setter changes it.
     */
    private String playColumnId = "";
    private int playColumnSource;
    private int mTotalProgram = 0;
    /**
     * accessAlbumInfo refills this list in place, but setPlayList swaps the reference, so a list
     * obtained earlier from getPlayList stops tracking later updates after a setPlayList call.
     */
    private List<BabyDetailProgramBean> mPlayList = new ArrayList<>();

    private OnBabyModeCallback mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby);
        // Registered before any view setup and unregistered in onDestroy; without the unregister,
        // EventBus would keep delivering to a destroyed activity and hold a reference to it.
        EventBus.getDefault().register(this);
        setBluetoothLis();
        initView();
        initBase();
        initTitle();
        initEvent();
    }

    /**
     * Builds one callback and hands it to the device manager singleton; onDestroy passes null back
     * to detach it.
     */
    private void setBluetoothLis() {
        // 设备按键: 播放控制 -> 102, 上一卡片 -> 101, 下一卡片 -> 100
        mCall =new OnBabyModeCallback() {
            @Override
            public void onPlayCallback() {
                LogUtil.d("------亲子模式操作--onPlayCallback===AAAAAA");
                EventBus.getDefault().post(new EventRoleControl(ZConstant.BABY_MODE_START, ZConstant.BLE_PLAY_STATE));

            }

            @Override
            public void onPauseCallback() {
                LogUtil.d("---亲子模式操作--onPauseCallback===AAAAAA");
                EventBus.getDefault().post(new EventRoleControl(ZConstant.BABY_MODE_START, ZConstant.BLE_PLAY_STATE));


            }

            @Override
            public void onPlayToggle() {
                LogUtil.d("---亲子模式操作--onPlayToggle===AAAAAA");
                EventBus.getDefault().post(new EventRoleControl(ZConstant.BABY_MODE_START, ZConstant.BLE_PLAY_STATE));

            }

            @Override
            public void onChannelPrevious() {
                MagicLog.d("-----亲子模式操作---上一卡片");
                EventBus.getDefault().post(new EventRoleControl(ZConstant.BABY_MODE_START, ZConstant.ROLE_CONTROL_PRE));

            }

            @Override
            public void onChannelNext() {
                MagicLog.d("-----亲子模式操作---下一卡片");
                EventBus.getDefault().post(new EventRoleControl(ZConstant.BABY_MODE_START, ZConstant.ROLE_CONTROL_NEXT));

            }
        };
        BlueToothDeviceManager.getInstance().setOnBabyModeCallback(mCall);
    }

    
    /**
     * Looks up the views and routes exit, scan and both tab taps to onClick. mRlTitle must be
     * found here before initTitle sets its layout.
     */
    protected void initView() {
        mViewPager = findViewById(R.id.babyN_view_pager);
        mRlTitle = findViewById(R.id.babyN_rl_title);

        mRlLike = findViewById(R.id.babyN_rl_like);
        mTvLikeLine = findViewById(R.id.babyN_tv_like_line);
        mTvLike = findViewById(R.id.babyN_tv_like);
        mIvLike = findViewById(R.id.babyN_iv_like);
        mRlRec = findViewById(R.id.babyN_rl_rec);

        mIvExit = findViewById(R.id.babyN_iv_exit);
        mIvScan = findViewById(R.id.babyN_iv_scan);
        mIvRec = findViewById(R.id.babyN_iv_rec);
        mTvRec = findViewById(R.id.babyN_tv_rec);
        mTvRecLine = findViewById(R.id.babyN_tv_rec_line);
        mIvExit.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mRlRec.setOnClickListener(this);
        mRlLike.setOnClickListener(this);
        mRlRec.setOnClickListener(this);


        // Creates mPermissionUtil, which a scan tap without camera permission needs, so this must
        // run before any click can arrive.
        initPermission();
        initViewPager();
    }

    
    protected void initBase() {
        // Stores the baby-info flag as true each time the screen is created.
        AppSpUtil.putBabyInfoFlag(this, true);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    
    protected void initTitle() {
        // With the status bar transparent, the title bar gets a top margin equal to the status bar
        // height so it sits below the bar. The new LayoutParams replace any layout rules the XML
        // gave mRlTitle.
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent)); //设置状态栏全透明
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DisplayUtil.getStatusBarHeight();
        mRlTitle.setLayoutParams(titleParams);
    }

    
    protected void initEvent() {
        // A missing extra counts as true, so only an explicit autoPlay=false posts NOT_AUTO_PLAY.
        boolean autoPlay = getIntent().getBooleanExtra("autoPlay",true);
        if (!autoPlay) {
            EventBus.getDefault().post(new BaseEvent(EventTypeUtils.NOT_AUTO_PLAY));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.babyN_iv_exit) {
            // Taps that TigerUtil.isFastDoubleClick(500) reports as a fast repeat are dropped.
            // This prevents a double tap from opening two dialogs or two scanner screens.
            if (!TigerUtil.isFastDoubleClick(500)) {

                // The exit flag defaults to false, so until something stores it as true, exiting
                // shows BabyExitDialog instead of finishing.
                if (AppSpUtil.getBabyExitFlag(this, false)) {
                    finish();
                    TigerUtil.finishActivityTransition(this);
                } else {
                    new BabyExitDialog(this).initView();
                }
            }

        } else if (i == R.id.babyN_iv_scan) {
            if (!TigerUtil.isFastDoubleClick(500)) {
                // With camera permission the scanner opens at once. Otherwise a request is made,
                // and the onGranted listener from initPermission opens the scanner after the user
                // grants it.
                if (PermissionUtil.havaPermission(this, Manifest.permission.CAMERA)) {
                    startActivity(new Intent(this, ScannerActivity.class));
                    TigerUtil.startActivityTransition(this);
                } else {
                    mPermissionUtil.requestPermission(Manifest.permission.CAMERA);
                }
            }
        } else if (i == R.id.babyN_rl_rec) {
            // Tab taps only move the pager. The tab highlight then follows through onPageSelected.
            mViewPager.setCurrentItem(0);
        } else if (i == R.id.babyN_rl_like) {
            mViewPager.setCurrentItem(1);

        }

    }

    @Override
    public void onBackPressedSupport() {
        if (AppSpUtil.getBabyExitFlag(this, false)) {
            finish();
            TigerUtil.finishActivityTransition(this);
        } else {
            new BabyExitDialog(this).initView();
        }
    }


    private void initPermission() {
        mPermissionUtil = new PermissionUtil(this);
        mPermissionUtil.setPermissionListener(new PermissionUtil.PermissionGrantedListener() {
            @Override
            public void onGranted(String permission) {
                // Only a camera grant is acted on. onDenied does nothing, so a refusal leaves the
                // user on this page.
                if (permission.equals(Manifest.permission.CAMERA)) {
                    BabyActivity.this.startActivity(new Intent(BabyActivity.this, ScannerActivity.class));
                    TigerUtil.startActivityTransition(BabyActivity.this);
                }

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    private void initViewPager() {
        // Insertion order fixes the page indices: 0 is BabyRecFragment and 1 is BabyLikeFragment.
        // These match the tab taps and the cases in setPagerTitleColor.
        BabyActivity.BabyPagerAdapter adapter = new BabyActivity.BabyPagerAdapter(getSupportFragmentManager());
        adapter.addFragmentData(new BabyRecFragment(), getString(R.string.sdcard_text_song));
        adapter.addFragmentData(new BabyLikeFragment(), getString(R.string.sdcard_text_singer));
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The page-change listener is attached only below, so the first highlight for page 0 is
        // applied directly here.
        setPagerTitleColor(0);
        mViewPager.setNoScroll(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                setPagerTitleColor(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * For 0 or 1, marks that tab's icon and text as selected and shows its underline, while
     * clearing the other tab. Any other index changes nothing.
     */
    private void setPagerTitleColor(int i) {
        switch (i) {
            case 0:
                mIvRec.setSelected(true);
                mTvRec.setSelected(true);
                mTvRecLine.setVisibility(View.VISIBLE);
                mIvLike.setSelected(false);
                mTvLike.setSelected(false);
                mTvLikeLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mIvRec.setSelected(false);
                mTvRec.setSelected(false);
                mTvRecLine.setVisibility(View.INVISIBLE);
                mIvLike.setSelected(true);
                mTvLike.setSelected(true);
                mTvLikeLine.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragmentData, so index i in
     * both lists is the same page. getCount reads the list size, so pages must be added before
     * setAdapter.
     */
    class BabyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments = new ArrayList<>();
        private List<String> mFragmentsTitle = new ArrayList<>();

        public BabyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragmentData(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentsTitle.add(title);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentsTitle.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passing null detaches the key callback, so device keys stop posting events for this
        // destroyed screen.
        BlueToothDeviceManager.getInstance().setOnBabyModeCallback(null);
        mCall = null;
    }

    /**
     * POSTING runs this on whatever thread posted the event. The method only updates fields and
     * touches no views.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void accessAlbumInfo(EventBBSCancelCollect event) {
        // Only events whose source is BABY_UPDATE_ALBUM are handled; events from any other source
        // are ignored.
        if (event.getEventFrom() == ZConstant.BABY_UPDATE_ALBUM) {
            mTotalProgram = event.getTotalCount();
            mPlayList.clear();
            // clear plus addAll copies the incoming items into the existing list, so a list
            // reference taken earlier from getPlayList sees the new contents.
            mPlayList.addAll(event.getPlayList());
            playColumnId = "-10";
        }
    }

    public String getPlayColumnId() {
        return playColumnId;
    }

    public void setPlayColumnId(String playColumnId) {
        this.playColumnId = playColumnId;
    }

    public int getPlayColumnSource() {
        return playColumnSource;
    }

    public void setPlayColumnSource(int playColumnSource) {
        this.playColumnSource = playColumnSource;
    }

    public int getTotalProgram() {
        return mTotalProgram;
    }

    public void setTotalProgram(int totalProgram) {
        this.mTotalProgram = totalProgram;
    }

    public List<BabyDetailProgramBean> getPlayList() {
        return mPlayList;
    }

    public void setPlayList(List<BabyDetailProgramBean> playList) {
        this.mPlayList = playList;
    }
}

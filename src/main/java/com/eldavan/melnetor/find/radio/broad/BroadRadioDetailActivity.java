/*
 * Shows a broadcast radio station's detail screen: onCreate binds the views, reads radioId from
 * the launching intent and asks the server for the station's details. When the response carries
 * error code 0, changeUi runs on the UI thread. It builds the day-schedule pager and the scale
 * strip, fills the header, and creates mRadio. The play, share and add-channel click handlers read
 * the fields changeUi fills in (mRadio, mThumb, mRadioName, mDescription, mPlatformId), so before
 * a response arrives play does nothing and share returns early. The play button icon is kept in
 * step with the player by setPlayState, which runs after changeUi and on each music-state event.
 */
package com.eldavan.melnetor.find.radio.broad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.activity.BasePlayStateActivity;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.repository.ChannelRepositoryKt;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.adapter.FindPagerAdapter;
import com.eldavan.melnetor.find.radio.detail.DescDetailActivity;
import com.eldavan.melnetor.find.radio.radio.ScaleRadioDAdapter;
import com.eldavan.melnetor.find.utils.GlideBlurTransformation;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CuPagerTitleView;
import com.eldavan.melnetor.find.view.CustomNavigator;

import java.util.ArrayList;
import java.util.List;

import main.player.BroadRadio;
import main.player.FindRadio;
import main.player.Magic;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back, music, play, add-channel and share views and tells them
 * apart by view id in onClick.
 */
public class BroadRadioDetailActivity extends BasePlayStateActivity implements View.OnClickListener {

    private RecyclerView mScaleRecyclerView;
    private ViewPager mViewPager;


    protected ImageView mIvBack, mIvShare, mIvMusic;
    private ImageView mIvPlay;


    protected RelativeLayout mRlTitle;
    protected ImageView mIvTitleBg;

    private Toolbar mToolbar;
    private MagicIndicator mIndicator;


    private ImageView mIvBg;
    private TextView mTvTitle;
    private ImageView mIvThumb;
    private LinearLayout mLlRadioCategoryDetail;
    private TextView mTvDesc;

    private LinearLayout mLlAddChannel;
    private TextView mTvCategory;
    private CustomNavigator mCommonNavigator;

    private List<String> mIndicatorList;

    private AppBarLayout mAppBarLayout;

    /**
     * Read from the "radioId" intent extra, or 0 when it is absent. It serves as the request id,
     * the DayFragment argument, the share and collect id, and the id given to mRadio.
     */
    private long radioId;
    /**
     * Set in changeUi to an empty Category, then to the first category in the response if there is
     * one. The category row's click handler reads it.
     */
    private FindRadio.Category category;

    /**
     * These three stay empty strings until changeUi copies them from the response, so share and
     * add-channel clicks before then pass empty values.
     */
    private String mThumb = "";
    private String mRadioName = "";
    private String mDescription = "";

    /**
     * Remains 0 until the response arrives, and the share click is ignored while it is 0. A value
     * of 4 makes initViewPager build a single-day pager.
     */
    private int mPlatformId;

    private ImageView mIvRedLine;
    private LinearLayout mLlDesc;
    /**
     * Holds the names of all response categories, in response order, for the analytics events. It
     * is null until changeUi runs.
     */
    private List<String> mSecondCommodity;

    private PlayerInfoManager mPlayerInfoManager;

    int count = 0;
    /**
     * Built only in changeUi. While it is null, startPlay does nothing and setPlayState shows the
     * play icon.
     */
    private BroadRadio.AppBroadcast mRadio;
    private ImageView addChannelIv;
    private TextView addChannelTv;

    /**
     * Order matters here: initView must run before initData, because initData sets the icon on
     * mIvPlay, and initData must run before getRadioDetail, which sends the radioId that initData
     * reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_broad_radio_d);
        // Must be assigned before initView, which reads the play status from it.
        mPlayerInfoManager = PlayerInfoManager.getManagerInstance();
        initView();
        initData();
        getRadioDetail();
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        // Makes the status bar transparent after the base setup. This pairs with initView, which
        // adds the status bar height to the toolbar and title so their content starts below it.
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    private void initView() {
        mIvBack = findViewById(R.id.detail_iv_back);
        mIvShare = findViewById(R.id.detail_iv_share);
        mIvMusic = findViewById(R.id.detail_iv_music);

        mRlTitle = findViewById(R.id.detail_rl_title);
        mIvTitleBg = findViewById(R.id.detail_iv_bg);

        mToolbar = findViewById(R.id.broadRD_toolbar);
        mIndicator = findViewById(R.id.broadRD_indicator);
        mViewPager = findViewById(R.id.broadRD_viewpager);

        mIvBg = findViewById(R.id.broadRD_iv_bg);
        mTvTitle = findViewById(R.id.broadRD_tv_title);
        mIvThumb = findViewById(R.id.broadRD_iv_thumb);
        mLlRadioCategoryDetail = findViewById(R.id.broadRD_ll_radio);
        mTvDesc = findViewById(R.id.broadRD_tv_desc);

        mIvPlay = findViewById(R.id.broadRD_iv_play);
        mLlAddChannel = findViewById(R.id.broadRD_ll_collect);

        mTvCategory = findViewById(R.id.broadRD_tv_category);
        mAppBarLayout = findViewById(R.id.broadRD_appBarLayout);
        mScaleRecyclerView = findViewById(R.id.broadRD_scaleRecyclerView);
        mIvRedLine = findViewById(R.id.broadRD_iv_red_line);
        mLlDesc = findViewById(R.id.broadRD_ll_desc);
        addChannelTv = findViewById(R.id.addChannelTv);
        addChannelIv = findViewById(R.id.addChannelIv);
        mIvBack.setOnClickListener(this);
        mIvMusic.setOnClickListener(this);

        mIvPlay.setOnClickListener(this);
        mLlAddChannel.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        mIvShare.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout.LayoutParams param = (CollapsingToolbarLayout.LayoutParams) mToolbar.getLayoutParams();
        // Height is the dp_100 dimension plus the status bar height. For example, 300 px plus a 72
        // px status bar gives a 372 px toolbar.
        param.height = (int) (getResources().getDimension(R.dimen.dp_100) + DisplayUtil.getStatusBarHeight());
        mToolbar.setLayoutParams(param);

        Toolbar.LayoutParams titleParam = (Toolbar.LayoutParams) mRlTitle.getLayoutParams();
        // The title bar gets the same treatment, using dp_82 plus the status bar height.
        titleParam.height = (int) (getResources().getDimension(R.dimen.dp_82) + DisplayUtil.getStatusBarHeight());
        mRlTitle.setLayoutParams(titleParam);

        // Scroll flags of 0 stop the first AppBarLayout child from scrolling or collapsing with
        // the content.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mAppBarLayout.getChildAt(0).getLayoutParams();
        layoutParams.setScrollFlags(0);

        // Color 0 is fully transparent ARGB, so the title background starts see-through.
        mIvTitleBg.setBackgroundColor(0);

        // setImageView and startAnimate come from the base activity. The music icon animation
        // starts here only when the play status is 1, the value this class treats as playing.
        setImageView(mIvMusic);
        if (mPlayerInfoManager.getPlayStatus() == 1) {
            startAnimate();
        }

        // When adding channels is not allowed, the row is disabled and greyed out with the 999999
        // color. A disabled view does not deliver clicks, so addChannel is never reached.
        if (!PlayInfoUtil.enableAddChannel()) {
            mLlAddChannel.setEnabled(false);
            addChannelIv.setImageTintList(ApplicationUtils.getColorStateList(R.color.color_999999));
            addChannelTv.setTextColor(ApplicationUtils.getColor(R.color.color_999999));
        }
    }

    private void initData() {
        // Defaults to 0 if the intent has no "radioId" extra.
        radioId = getIntent().getLongExtra("radioId", 0);

        mIndicatorList = new ArrayList<>();
        // This first icon reflects only the player's global status, not whether this station is
        // the one playing. setPlayState corrects it once mRadio exists.
        if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
            mIvPlay.setImageResource(R.drawable.find_pause_blue_selector);
        } else {
            mIvPlay.setImageResource(R.drawable.find_play_blue_selector);
        }
    }

    /**
     * Wraps radioId in a one-element list and collects it for the current user with the broadcast
     * audio type. The callback ignores the result and returns null.
     */
    private void addProgramToCollect() {
        List<Long> items = Stream.of(radioId).toList();
        ChannelRepositoryKt.addProgarmToCollect(UserInfoManager.INSTANCE.getUserId(), 1, items, Magic.audio_type.RADIO_BROADCAST, (result) -> {
                    return null;
                }
        );
    }


    /**
     * Platform id 4 gets one "today" page (DayFragment type 2). Any other platform gets yesterday,
     * today and tomorrow pages (types 1, 2, 3). The title list is filled in the same order as the
     * fragments, because the indicator reads titles by page index.
     */
    private void initViewPager(boolean isGuangdong) {
        LogUtil.d("进入电台详情啦啦啦啦------>");
        FindPagerAdapter mPagerAdapter = new FindPagerAdapter(getSupportFragmentManager());
        if (isGuangdong) {//只查看当天数据
            mIndicatorList.add(getString(R.string.find_today));
            mPagerAdapter.addFragment(DayFragment.getInstance(2, radioId));
        } else {
            mIndicatorList.add(getString(R.string.find_yesterday));
            mIndicatorList.add(getString(R.string.find_today));
            mIndicatorList.add(getString(R.string.find_tomorrow));
            mPagerAdapter.addFragment(DayFragment.getInstance(1, radioId));
            mPagerAdapter.addFragment(DayFragment.getInstance(2, radioId));
            mPagerAdapter.addFragment(DayFragment.getInstance(3, radioId));
        }
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 keeps every page alive, since there are at most three.
        mViewPager.setOffscreenPageLimit(3);
        // Must follow the list filling, because the navigator's getCount reads mIndicatorList.
        initIndicator(mIndicator);
        // With three pages, index 1 selects today. With the single page, ViewPager clamps 1 down
        // to the last index, 0.
        mViewPager.setCurrentItem(1);
    }

    /**
     * Shows the red line and a horizontal scale list backed by ScaleRadioDAdapter.
     */
    private void initScale() {
        mIvRedLine.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mScaleRecyclerView.setLayoutManager(linearLayoutManager);
        ScaleRadioDAdapter scaleAdapter = new ScaleRadioDAdapter(this);
        mScaleRecyclerView.setAdapter(scaleAdapter);
        // Returning true consumes every touch on the list, so the user cannot scroll it by hand.
        mScaleRecyclerView.setOnTouchListener(new View.OnTouchListener() {//拦截触摸，禁止手动滑动
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initIndicator(MagicIndicator mIndicator) {
        mCommonNavigator = new CustomNavigator(this);
        // Adds titles from mIndicatorList to a CustomNavigator, with the scroll pivot set at 0.65
        // of its width.
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null list by reporting zero titles.
                return mIndicatorList == null ? 0 : mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Every title uses clr_353535 for both normal and selected states. The selected
                // page stands out through the title scale (20 sp text, shrinking to 0.75) and the
                // line indicator.
                CuPagerTitleView colorTransitionPagerTitleView = new CuPagerTitleView(context);
                colorTransitionPagerTitleView.setText(mIndicatorList.get(index));
                colorTransitionPagerTitleView.setTextSize(20);
                colorTransitionPagerTitleView.setMinScale(0.75f);
                if (index == 0) {
                    colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.clr_353535));
                    colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.clr_353535));
                } else {
                    colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.clr_353535));
                    colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.clr_353535));
                }
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the tapped page only when TigerUtil.isFastDoubleClick(800)
                        // returns false.
                        if (!TigerUtil.isFastDoubleClick(800)) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 24 dp width under any title length, 4
                // dp tall with 3 dp rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(getResources().getColor(R.color.clr_6574a3));
                indicator.setYOffset(15f);
                return indicator;
            }
        });
        mIndicator.setNavigator(mCommonNavigator);
        // The binding forwards the pager's scroll and selection changes to the indicator so the
        // line follows swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager);

    }

    private void setLis() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_iv_back) {
            // The exit transition is applied right after finish, the same as in
            // onBackPressedSupport.
            finish();
            ViewUtils.finishActivityTransition(this);
        } else if (id == R.id.detail_iv_music) {
            StartAcUtil.getInstance().goMusic(this);
        } else if (id == R.id.broadRD_iv_play) {
            startPlay();
        } else if (id == R.id.broadRD_ll_collect) {
            addChannel();
        } else if (id == R.id.detail_iv_share) {
            // A platform id of 0 means no detail response has been applied yet, so sharing is
            // skipped.
            if (0 == mPlatformId) {
                return;
            }
            // Shares radioId, the platform id as a string, the name, the thumbnail and the
            // description, plus a link built from radioId.
            RouteKt.shareLink(radioId, "1", mPlatformId + "", mRadioName, mThumb, mDescription, "https://radio-share.example/broadcast/radio/" + radioId);
        }
    }


    /**
     * First records an add-channel analytics event with the station id, name and category names,
     * then opens the collect-to-channel flow with the thumbnail, name, broadcast audio type and
     * radioId.
     */
    private void addChannel() {
        DataCollectionManager.getInstance().addChannelEvent(radioId + "", mRadioName, "直播", "电台", mSecondCommodity, new ArrayList<>());
        RouteKt.collectToChannel(getSupportFragmentManager(), mThumb, mRadioName, Magic.audio_type.RADIO_BROADCAST, radioId);
    }

    /**
     * With no mRadio (no response yet), nothing happens. If the player's current program id equals
     * mRadio's id as a decimal string, this toggles play and pause. For example, with id 123,
     * current program "123" and status 1, it calls setPause. Otherwise it starts this station
     * through playRadio.
     */
    private void startPlay() {
        if (mRadio != null) {
            if (mPlayerInfoManager.getCurrentProgram() != null && mPlayerInfoManager.getCurrentProgram().getSongInfoID().equals(mRadio.getId() + "")) {
                if (mPlayerInfoManager.getPlayStatus() == 1) {
                    PlayerControlManager.getManagerInstance().setPause();
                } else {
                    PlayerControlManager.getManagerInstance().setPlay();
                }
                return;
            }
            StartAcUtil.getInstance().playRadio(mRadio);
        }
    }


    /**
     * Builds a BroadcastDetailsReq for radioId, wraps it with MagicUtil.getRequestMapEnc using the
     * fixed arguments 3 and 2025, and sends it with callDataThread. The callback switches to the
     * UI thread before touching views.
     */
    private void getRadioDetail() {
        FindRadio.BroadcastDetailsReq req = FindRadio.BroadcastDetailsReq.newBuilder()
                .setId(radioId)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, req.toByteString(), 3, 2025), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // The reply is a MsgBody whose body bytes hold the BroadcastDetailsRsp. A
                    // parse failure is only printed.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    FindRadio.BroadcastDetailsRsp radioDRsp = FindRadio.BroadcastDetailsRsp.parseFrom(msgBody.getBody());
                    Magic.ErrorInfo errorInfo = radioDRsp.getErrInfo();
                    MagicLog.d("---getRadioDetail getErrorCode：" + errorInfo.getErrorCode());
                    MagicLog.d("---getRadioDetail getErrorMessage：" + MagicUtil.convertText(errorInfo.getErrorMessage()));
                    MagicLog.d("---getRadioDetail getPlatformId：" + radioDRsp.getPlatformId());
                    // Only error code 0 updates the screen. Any other code is just logged.
                    if (errorInfo.getErrorCode() == 0) {
                        runOnUiThread(() -> changeUi(radioDRsp));
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });
    }

    private void changeUi(FindRadio.BroadcastDetailsRsp info) {
        // The response can arrive after the activity has started finishing. In that case the views
        // are left alone.
        if (isFinishing()) {
            return;
        }
        boolean isGuangdong = info.getPlatformId() == 4;
        initViewPager(isGuangdong);
        initScale();
        // The empty default keeps category.getName() usable when the response has no categories.
        // Its name is empty, so the category row is not set up.
        category = FindRadio.Category.newBuilder().build();
        this.mThumb = info.getThumb();
        this.mRadioName = info.getName();
        this.mDescription = info.getDescription();
        this.mPlatformId = info.getPlatformId();
        List<FindRadio.Category> categoryList = info.getCategoriesList();
        if (categoryList.size() > 0) {
            category = categoryList.get(0);
        }
        mSecondCommodity = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            mSecondCommodity.add(categoryList.get(i).getName());
        }
        // Sends the view-detail analytics event with the platform name that GeneralUtil derives
        // from the platform id.
        DataCollectionManager.getInstance().viewDetailEvent(radioId + "", mRadioName, "直播", GeneralUtil.getPlatForm(info.getPlatformId()), "电台", mSecondCommodity, new ArrayList<>());
        // The same thumbnail is loaded twice: sharp into mIvThumb and blurred into the header
        // background. The placeholder covers both loading and errors.
        Glide.with(this).load(mThumb).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).into(mIvThumb);
        Glide.with(this).load(mThumb).placeholder(R.mipmap.ic_place_holder).error(R.mipmap.ic_place_holder).apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(this))).into(mIvBg);
        mTvTitle.setText(mRadioName);
        // INVISIBLE rather than GONE keeps the description row's space in the layout when there is
        // no description.
        if (!MagicUtil.isEmpty(mDescription)) {
            mLlDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText("简介：" + mDescription);
        } else {
            mLlDesc.setVisibility(View.INVISIBLE);
        }

        // The category row is shown and made clickable only when the first category has a name.
        // The click opens that category's station list by name and id.
        if (!MagicUtil.isEmpty(category.getName())) {
            mTvCategory.setText(category.getName());
            mLlRadioCategoryDetail.setVisibility(View.VISIBLE);
            mLlRadioCategoryDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartAcUtil.getInstance().goCategoryRadio(BroadRadioDetailActivity.this, category.getName(), category.getId());
                }
            });
        }
        // Tapping the description opens DescDetailActivity with the thumbnail, name and full
        // description as "url", "name" and "desc" extras.
        if (!MagicUtil.isEmpty(info.getDescription())) {
            mLlDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BroadRadioDetailActivity.this, DescDetailActivity.class);
                    intent.putExtra("url", mThumb);
                    intent.putExtra("name", mRadioName);
                    intent.putExtra("desc", info.getDescription());
                    startActivity(intent);
                    TigerUtil.startActivityTransition(BroadRadioDetailActivity.this);
                }
            });
        }
        // mRadio takes its id from radioId, the request id, not from the response. The icon is
        // refreshed only after mRadio exists, so setPlayState can match it against the current
        // program.
        mRadio = BroadRadio.AppBroadcast.newBuilder().setId(radioId).setName(mRadioName).setThumb(mThumb).setDescription(info.getDescription()).build();
        setPlayState();
    }

    /**
     * Shows the pause icon only when this station is the current program and the play status is 1.
     * For example, current program "123", radioId 123 and status 1 give pause. Any other case
     * gives the play icon.
     */
    private void setPlayState() {
        if (mRadio == null || mPlayerInfoManager.getCurrentProgram() == null || !mPlayerInfoManager.getCurrentProgram().getSongInfoID().equals(mRadio.getId() + "")) {
            mIvPlay.setImageResource(R.drawable.find_play_blue_selector);
            return;
        }
        if (mPlayerInfoManager.getPlayStatus() == 1) {
            mIvPlay.setImageResource(R.drawable.find_pause_blue_selector);
        } else {
            mIvPlay.setImageResource(R.drawable.find_play_blue_selector);
        }
    }


    /**
     * Behaves like the back button: finish, then the exit transition.
     */
    @Override
    public void onBackPressedSupport() {
        finish();
        ViewUtils.finishActivityTransition(this);
    }

    /**
     * Runs on the main thread. Both a program change and a play-state change refresh the icon, and
     * other event sources are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState eventMusicState) {
        if (eventMusicState.getEventFrom() == ZConstant.MUSIC_CHANGE) {
            setPlayState();
        } else if (eventMusicState.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            setPlayState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The navigator exists only if changeUi ran, so the null check covers a screen that closed
        // before any response arrived.
        if (null != mCommonNavigator) {
            mCommonNavigator.setSelectedListener(null);
        }
    }
}

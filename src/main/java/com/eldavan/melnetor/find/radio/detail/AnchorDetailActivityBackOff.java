/*
 * Shows a podcast's detail screen: header, price and buy bar, collect or add-to-channel button,
 * and a tabbed pager of intro, program and recommendation pages. onCreate binds views and starts a
 * detail request, whose callback moves to the UI thread and runs changeUi and then initData.
 * changeUi fills the header, the podcaster list and the category names. initData builds the tabs
 * and the fragments from the charging and purchase state. A successful payment clears the flag
 * fields, refetches the details and rebuilds the pager, and EventBus events received while the
 * screen is registered can do the same or open the buy flow.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.MaoPay;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.adapter.FindPagerAdapter;
import com.eldavan.melnetor.find.baby.BabyGiftBagAty;
import com.eldavan.melnetor.find.baby.BaseBabyActivity;
import com.eldavan.melnetor.find.utils.GlideBlurTransformation;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.ArtistOverlapDecoration;
import com.eldavan.melnetor.find.view.CuPagerTitleView;
import com.eldavan.melnetor.find.view.CustomNavigator;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.FindRadio;
import main.player.Magic;
import main.player.Payment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主播详情Activity
 */
public class AnchorDetailActivityBackOff extends BaseBabyActivity implements View.OnClickListener {

    /**
     * Log tag kept from the class it was copied from; it only appears in the id debug line written
     * by initView.
     */
    public static final String TAG = "AnchorDetailActivity";
    private MagicIndicator mIndicator;
    /**
     * Podcast id read from the intent extra "id" (default 0), then replaced by the id returned in
     * a successful detail response. Every request, event filter and analytics call uses it.
     */
    private long mAnchorId;
    private ViewPager mViewPager;
    private RelativeLayout mRlProgram;
    private ImageView mIvBg;
    private ImageView mIvThumb;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvTopTitle;
    private LinearLayout mLlDescDetail;
    private ConstraintLayout mRlOperate;
    /**
     * These start empty rather than null so intent extras and analytics calls made before the
     * detail response arrives still get a string.
     */
    private String mImageUrl = "";
    private String mName = "";
    private String mDescription = "";
    /**
     * Podcaster avatar adapter; its data is also handed to the program fragments, so it must be
     * filled by changeUi before initViewPager runs.
     */
    private PodIconAdapter adapter;
    /**
     * Last successful detail response; buy() does nothing while it is null, so purchase is only
     * possible after the first load succeeds.
     */
    private FindRadio.AppGetPodcastDetailsRsp mDetailInfo;

    protected ImageView mIvBack;
    protected ImageView mIvShare;
    protected ImageView mIvMb;
    protected RelativeLayout mRlTitle;
    protected ImageView mIvTitleBg;
    private TextView mTvAdd;
    protected RecyclerView mPodRecyclerView;
    /**
     * True only when the response's charging type is 2 and the podcast is not yet purchased; it
     * decides between ProgramChargeFragment and ProgramFragment and whether the buy bar shows.
     */
    private boolean isCharge = false;
    /**
     * Set just before this screen reloads itself after paying, so the purchase event it broadcasts
     * is not handled a second time by acceptBuyState.
     */
    private boolean isUpdatePayStatus = false;
    /**
     * Tab titles; their order and count must match the fragments added in initViewPager, two or
     * three depending on whether a poster exists.
     */
    private List<String> mIndicatorList;
    private CustomNavigator mCommonNavigator;  //自定义的indicator导航

    protected ImageView mIvMusic;
    private TextView mTvFreeListen;
    private TextView mTvRealPrice;
    private TextView mTvOriginalPrice;
    private LinearLayout mRlBuy;
    private View anchorLine;
    private List<String> mSecondCommodity;
    private MaoPay mMaoPay;

    /**
     * Purchase flag from the response; once true, setViewPagerParams always hides the buy bar.
     */
    private boolean mPurchased;
    /**
     * Child mode, read from the intent; it switches the add button to collect or uncollect, hides
     * the original price and changes buy handling.
     */
    private boolean isBaby;
    /**
     * Whether the podcast is in the child-mode collection; it flips only after the server confirms
     * an add or delete.
     */
    private boolean isCollect=false;
    /**
     * Poster URL from the response; a non-empty value adds the intro tab and fragment at position
     * 0.
     */
    private String mIntroPic;
    /**
     * Kept so the free-listen button can forward to the charge fragment; it stays null while the
     * podcast is free, and the button then does nothing.
     */
    private ProgramChargeFragment programChargeFragment;
    protected RelativeLayout mRlTitleParent;
    private int getDataCount=0;
    LinearLayout mLlAddChannel;

    @Override
    protected void initLoadingStatusView() {
        // Builds the loading holder only once. The "empty" state is mapped to the program-empty
        // style, and retry goes through onLoadRetry so a failed load can be requested again.
        if (mHolder == null) {
            Map maps = new HashMap<>();
            maps.put("empty", StatusConstant.EMPTY_PROGRAM);
            mHolder = Gloading.getDefault().wrap(this)
                    .withData(maps)
                    .withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Retrying simply repeats the detail request; initView has already read the id and mode,
        // so the request is built the same way.
        getAnchorDetailInfo();
    }

    @Override
    protected void callBackPlayInfo() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_activity_anchor_detail);
        // Guarded because registering the same subscriber twice makes EventBus throw; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setAndroidNativeLightStatusBar(this, false);
        // initView must run before the request because getAnchorDetailInfo reads mAnchorId and
        // isBaby, which initView takes from the intent.
        initView();
        showLoading();
        getAnchorDetailInfo();
    }

    @Override
    protected boolean getShowFloatView() {
        // The floating view is shown only in child mode, based on the same extra that initView
        // stores in isBaby.
        return getIntent().getBooleanExtra("isBaby", false);
    }

    @Override
    protected void setTranslucentStatus() {
        super.setTranslucentStatus();
        // Makes the status bar transparent so the collapsing header draws under it; the toolbar
        // heights in initView add the status bar height for this reason.
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
    }

    private void initView() {
        mAnchorId = getIntent().getLongExtra("id", 0);
        isBaby = getIntent().getBooleanExtra("isBaby", false);
        MagicLog.d("----" + TAG + " id:" + mAnchorId);

        mTvTopTitle = findViewById(R.id.detail_tv_title);
        mIvBack = findViewById(R.id.detail_iv_back);
        mIvShare = findViewById(R.id.detail_iv_share);
        mIvMusic = findViewById(R.id.detail_iv_music);
        mRlTitle = findViewById(R.id.detail_rl_title);
        mIvTitleBg = findViewById(R.id.detail_iv_bg);
        mIvMb = findViewById(R.id.detail_iv_bg_mb);
        mPodRecyclerView = findViewById(R.id.anchorD_recyclerView);
        initPodRecyclerView();

        mTvName = findViewById(R.id.anchorD_tv_name);
        mIndicator = findViewById(R.id.anchor_indicator);
        mViewPager = findViewById(R.id.anchor_viewpager);
        Toolbar toolbar = findViewById(R.id.anchor_toolbar);
        mIvBg = findViewById(R.id.anchorD_iv_bg);
        mTvTitle = findViewById(R.id.anchorD_tv_title);
        mTvDesc = findViewById(R.id.anchorD_tv_desc);
        mTvAdd = findViewById(R.id.tvAdd);
        mIvThumb = findViewById(R.id.anchorD_iv_thumb);
        mRlOperate = findViewById(R.id.anchorD_rl_operate);
        mRlProgram = findViewById(R.id.find_rl_program_info);

        AppBarLayout appBarLayout = findViewById(R.id.anchor_appBarLayout);
        mLlDescDetail = findViewById(R.id.anchorD_ll_desc_detail);
        mLlAddChannel = findViewById(R.id.anchorD_ll_add_chanel);
        mTvFreeListen = findViewById(R.id.anchorD_tv_free_listen);
        mRlBuy = findViewById(R.id.anchorD_rl_buy);
        anchorLine = findViewById(R.id.anchorD_line);
        mTvRealPrice = findViewById(R.id.anchorD_tv_real_price);
        mTvOriginalPrice = findViewById(R.id.anchorD_tv_original_price);
        mLlDescDetail.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvMusic.setOnClickListener(this);
        mLlAddChannel.setOnClickListener(this);
        mTvFreeListen.setOnClickListener(this);
        mRlBuy.setOnClickListener(this);
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // Toolbar height is 100dp plus the status bar height, so the fixed part stays below the
        // transparent status bar; the title row below gets 82dp plus the same amount.
        layoutParams.height = (int) (getResources().getDimension(R.dimen.dp_100) + DisplayUtil.getStatusBarHeight());
        toolbar.setLayoutParams(layoutParams);
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) mRlTitle.getLayoutParams();
        params.height = (int) (getResources().getDimension(R.dimen.dp_82) + DisplayUtil.getStatusBarHeight());
        mRlTitle.setLayoutParams(params);

        setImageView(mIvMusic);
        // Starts the music icon animation only when the player reports status 1 at the moment the
        // screen opens.
        if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
            startAnimate();
        }
        // The collapsed title background, title text and mask start invisible and fade in as the
        // header scrolls away.
        mIvTitleBg.setAlpha(0f);
        mTvTopTitle.setAlpha(0f);
        mIvMb.setAlpha(0f);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Alpha grows linearly with the scroll distance: an offset of -275 gives 0.5 and
                // -550 gives 1.0. Offsets are negative while collapsing, which is why the absolute
                // value is taken.
                float alpha = Math.abs(verticalOffset) / 550f;
                mIvTitleBg.setAlpha(alpha);
                mTvTopTitle.setAlpha(alpha);
                mIvMb.setAlpha(alpha);

            }
        });

        // In child mode the button turns into collect or uncollect and asks the server for the
        // current state. Otherwise the add-to-channel button is disabled and greyed out when
        // channel adding is not enabled.
        if (isBaby) {
            mTvAdd.setText(getResources().getString(R.string.collect));
            mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect), null, null, null);
            queryIsCollect();
        } else {
            if (!PlayInfoUtil.enableAddChannel()){
                mLlAddChannel.setEnabled(false);
                mTvAdd.setEnabled(false);
                mTvAdd.setTextColor(ApplicationUtils.getColor(R.color.color_999999));
            }
        }
    }

    private void queryIsCollect(){
        // On success the podcast counts as collected and the button shows the filled icon. Failure
        // and empty leave isCollect false, so the button keeps offering "collect".
        BabyNetWorkHelper.getHelper().queryBabyCollect( mAnchorId, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object o) {
                isCollect=true;
                mTvAdd.setText(getResources().getString(R.string.is_collecting));
                mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect_pre), null, null, null);
            }

            @Override
            public void onResponseFailed() {

            }

            @Override
            public void onResponseEmpty() {

            }
        });
    }

    /**
     * 播主头像列表
     */
    private void initPodRecyclerView() {
        // Horizontal list of podcaster avatars drawn overlapping by ArtistOverlapDecoration.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPodRecyclerView.setLayoutManager(manager);
        adapter = new PodIconAdapter(this);
        mPodRecyclerView.setAdapter(adapter);
        mPodRecyclerView.addItemDecoration(new ArtistOverlapDecoration());
        // Clicks act only outside child mode. With one podcaster the click opens that podcaster's
        // page; with several, a dialog lists them all instead of opening the one tapped.
        adapter.setItemClickListener((itemView, position) -> {
            if (!isBaby) {
                List<FindRadio.AppPodcaster> artistList = adapter.getData();
                if (artistList.isEmpty()) {
                    return;
                }
                if (artistList.size() == 1) {
                    FindRadio.AppPodcaster artist = artistList.get(position);
                    if (isBaby) {
                        StartAcUtil.getInstance().goAnchorAll(this, artist.getName(), artist.getAvatar(), artist.getId(), true);
                    } else {
                        StartAcUtil.getInstance().goAnchorAll(this, artist.getName(), artist.getAvatar(), artist.getId());
                    }
                } else {
                    PodIconDialog podIconDialog = new PodIconDialog(this);
                    podIconDialog.setBaby(isBaby);
                    podIconDialog.setArtistList(artistList);
                    podIconDialog.showDialog();
                }
            }
        });
    }

    /**
     * 设置操作栏显示与viewpager的paddingbottom
     */
    private void setViewPagerParams(boolean isShow) {
        // The buy bar shows only when asked and the podcast is not purchased. The pager then gets
        // 50dp of bottom padding so its last items are not hidden behind the bar; otherwise the
        // padding is reset to 0.
        if (isShow && !mPurchased) {
            mRlOperate.setVisibility(View.VISIBLE);
            mViewPager.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_50));
        } else {
            mRlOperate.setVisibility(View.GONE);
            mViewPager.setPadding(0, 0, 0, 0);
        }
    }

    private void initData() {
        // Runs after changeUi, so isCharge, mPurchased, mIntroPic and the podcaster data are
        // already set from the latest response.
        setViewPagerParams(isCharge);
        //设置indicator标题
        mIndicatorList = new ArrayList<>();
        // The intro title is added first only when a poster exists, matching the intro fragment
        // added first in initViewPager; program and recommend always follow.
        if (!MagicUtil.isEmpty(mIntroPic)) {
            mIndicatorList.add(getString(R.string.find_intro));
        }
        mIndicatorList.add(getString(R.string.find_program));
        mIndicatorList.add(getString(R.string.find_rec));
        initViewPager();
    }

    /**
     * Viewpager是放在fragment 或者activity中的 如果要使用viewpager 就需要重新设置Fragment。
     * 如果已经创建了fragment需要重新创建fragment中的Viewpager 就需要先把之前管理的Viewpager中的缓存的fragment移除
     */
    private void initViewPager() {
        // The response callback can arrive after the user has left, so nothing is rebuilt on a
        // finishing activity.
        if (isFinishing()) {
            return;
        }

        // On a reload, for example after payment, the pager already has an adapter. The
        // FragmentManager's private mAdded list and mActive array are emptied by reflection so the
        // new adapter creates fresh fragments instead of restoring the cached ones. If the fields
        // can't be reached, the exception is printed and the new adapter is installed anyway.
        if (mViewPager.getAdapter() != null) {
            Class<?> fragmentClass = getSupportFragmentManager().getClass();
            try {
                Field mAdded = fragmentClass.getDeclaredField("mAdded");
                mAdded.setAccessible(true);
                ArrayList<?> mAddedList = (ArrayList<?>) mAdded.get(getSupportFragmentManager());
                mAddedList.clear();
                Field mActive = fragmentClass.getDeclaredField("mActive");
                mActive.setAccessible(true);
                SparseArray<?> mActiveList = (SparseArray<?>) mActive.get(getSupportFragmentManager());
                mActiveList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This local adapter shadows the avatar adapter field; the field is reached below through
        // this.adapter.
        FindPagerAdapter adapter = new FindPagerAdapter(getSupportFragmentManager());
        if (!MagicUtil.isEmpty(mIntroPic)) {
            IntroFragment introFragment = new IntroFragment();
            adapter.addFragment(introFragment);
        }

        // A paid podcast, whether bought or not, sends a view-pay analytics event each time the
        // pager is built, using the category names gathered in changeUi.
        if (isCharge || mPurchased) {//购买的界面上报
            DataCollectionManager.getInstance().viewDetailPayEvent((mAnchorId + ""), mName, mSecondCommodity);
        }

        if (isCharge) {
            // The charge fragment gets the purchase flag so it can show locked or unlocked
            // programs; the same podcaster list goes to both program fragment types.
            programChargeFragment=ProgramChargeFragment.getInstance(mAnchorId, mImageUrl, mPurchased, this.adapter.getData(),isBaby, mName);
            adapter.addFragment(programChargeFragment);
        } else {
            adapter.addFragment(ProgramFragment.getInstance(mAnchorId, mImageUrl, this.adapter.getData(),isBaby, mName));
        }
        adapter.addFragment(RecommendFragment.getInstance(mAnchorId, isBaby));
        mViewPager.setAdapter(adapter);
        initIndicator(mIndicator);
        // Always opens on the first tab, which is the intro page when a poster exists and the
        // program page otherwise.
        mViewPager.setCurrentItem(0);
    }

    /**
     * 初始化导航栏
     */
    private void initIndicator(MagicIndicator mIndicator) {
        mCommonNavigator = new CustomNavigator(this);
        // Pivot 0.65 keeps the selected title slightly right of centre while the navigator
        // scrolls.
        mCommonNavigator.setScrollPivotX(0.65f);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null-safe because the navigator can ask for the count before initData has built
                // the list.
                return mIndicatorList == null ? 0 : mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CuPagerTitleView simplePagerTitleView = new CuPagerTitleView(context);
                simplePagerTitleView.setText(mIndicatorList.get(index));
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setMinScale(0.75f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.clr_353535));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.clr_353535));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks within 1000 ms of the previous one are ignored, so rapid taps
                        // don't cause repeated page jumps.
                        if (!TigerUtil.isFastDoubleClick(1000)) {
                            mViewPager.setCurrentItem(index);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 24dp-wide, 4dp-high line with 3dp corners under the
                // title, whatever the title width; the two interpolators make its ends move at
                // different speeds.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 24));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.clr_6574a3));
                indicator.setYOffset(15f);
                return indicator;
            }
        });
        mIndicator.setNavigator(mCommonNavigator);
        // Binds the indicator to the pager so swipes move the indicator and indicator clicks move
        // the pager.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        // The buy bar follows the selected tab: on tab 0 it shows according to isCharge, on any
        // other tab it is hidden and the pager padding removed.
        mCommonNavigator.setSelectedListener(new CustomNavigator.IPageSelectedListener() {
            @Override
            public void selected(int index) {
                //第一个选中如果是收费了，显示操作状态
                if (index == 0) {
                    setViewPagerParams(isCharge);
                } else {
                    setViewPagerParams(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_iv_back) {
            finish();
            // The custom exit transition is applied right after finish().
            TigerUtil.finishActivityTransition(this);
        } else if (id == R.id.detail_iv_music) {
            StartAcUtil.getInstance().goMusic(this);
        } else if (id == R.id.anchorD_ll_desc_detail) {
            Intent descDetail = new Intent(this, DescDetailActivity.class);
            // The description screen gets the latest thumbnail, name and description; before the
            // first response these are still empty strings.
            descDetail.putExtra("url", mImageUrl);
            descDetail.putExtra("name", mName);
            descDetail.putExtra("desc", mDescription);
            startActivity(descDetail);
            TigerUtil.startActivityTransition(this);
        } else if (id == R.id.anchorD_ll_add_chanel) {//免费订阅
            // The same button collects in child mode and adds to a channel otherwise.
            if (isBaby) {
                babyCollect();
            } else {
                addChannel();
            }
        } else if (id == R.id.anchorD_rl_buy) {
            // In child mode the buy button opens the gift bag screen instead of paying for this
            // podcast.
            if (isBaby) {
                startActivity(new Intent(this, BabyGiftBagAty.class));
                TigerUtil.startActivityTransition(this);
            } else {
                buy();
            }
        } else if (id == R.id.anchorD_tv_free_listen) {
            // The free-listen button only works when the charge fragment exists, which needs
            // isCharge to have been true at the last pager build.
            if (programChargeFragment!=null){
                programChargeFragment.freeListen();
            }
        }
    }

    private void babyCollect() {
        // Toggles the collection state on the server. On success it shows a toast, posts a refresh
        // event so other child-mode screens update their lists, then flips isCollect and the
        // button. On failure only a toast is shown and the state is left as it was.
        if (isCollect){
            List<Long> ids=new ArrayList<>();
            ids.add(mAnchorId);
            BabyNetWorkHelper.getHelper().deleteBabyCollect(ids, false, new OnResponseState() {
                @Override
                public void onResponseSuccess(Object o) {
                    ToastUtil.showToast(getResources().getString(R.string.collect_cancel));
                    EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
                    isCollect=false;
                    mTvAdd.setText(getResources().getString(R.string.collect));
                    mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect), null, null, null);
                }

                @Override
                public void onResponseFailed() {
                    ToastUtil.showToast(R.string.cancel_collect_failed);
                }

                @Override
                public void onResponseEmpty() {
                }
            });
        }else {
            BabyNetWorkHelper.getHelper().addBabyCollect( mAnchorId, new OnResponseState() {
                @Override
                public void onResponseSuccess(Object response) {
                    ToastUtil.showToast(getResources().getString(R.string.collect_success));
                    EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
                    isCollect=true;
                    mTvAdd.setText(getResources().getString(R.string.is_collecting));
                    mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect_pre), null, null, null);
                }

                @Override
                public void onResponseFailed() {
                    ToastUtil.showToast(R.string.collect_failed);
                }

                @Override
                public void onResponseEmpty() {

                }
            });
        }
    }

    private void buy() {
        // The price is in hundredths of the currency and is divided by 100.0 before formatting, so
        // 1990 becomes 19.9. Good type and tip text mark this as a single-podcast purchase.
        if (mDetailInfo != null) {
            showPayDialog(mAnchorId, mName, MagicUtil.formatPrice(mDetailInfo.getDiscountedPrice() / 100.0) + "", Payment.good_type.GOOD_RADIO_UNICAST,
                    getString(R.string.buy_album_detail_tips), false, new PayResultListener() {
                        @Override
                        public void paySuccess(PayWay payWay) {
                            MagicUtil.formatPrice(mDetailInfo.getDiscountedPrice() / 100.0);
                            // Set before payOkReLoad so that the 2092 event that payOkReLoad posts
                            // is skipped by this activity's own acceptBuyState.
                            isUpdatePayStatus = true;
                            payOkReLoad(true);
                            ToastUtil.showToast(getString(R.string.payment_success_tips));
                        }

                        @Override
                        public void payFailed(String errorMsg) {
                            ToastUtil.showToast(errorMsg);
                            LogUtil.d("商品支付失败=======payWay");
                        }

                        @Override
                        public void payCancel(boolean hasCancel) {
                            LogUtil.d("商品支付取消=======payWay:" + hasCancel);
                        }

                        @Override
                        public void payOpen() {
                            LogUtil.d("商品支付=======payOpen:");
                        }
                    });
        }
    }

    /**
     * 支付成功界面重新加载
     */
    private void payOkReLoad(boolean pushFlush) {
        // Refetches the details so mPurchased, isCharge and the fragments are rebuilt from the
        // server's purchase state.
        LogUtil.d("-----重新获取购买状态start---isSendUpdate:" + pushFlush);
        getAnchorDetailInfo();
        // Only the reload started by this screen's own payment broadcasts event 2092; reloads
        // caused by that event pass false, so the event is never sent again from here.
        if (pushFlush) {
            EventBus.getDefault().post(new BaseEvent(2092, mAnchorId));
        }
        // The buy bar is hidden at once, without waiting for the new response.
        mRlOperate.setVisibility(View.GONE);
        // Marks this podcast's tracks as VIP-playable in the play list; the flag passed through is
        // the same broadcast flag.
        PlayUtil.updateVipMusicList(mAnchorId, true, pushFlush);
    }

    //收到支付成功推送
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptBuyState(BaseEvent baseEvent) {
        // All three BaseEvent subscribers in this class receive every BaseEvent, so each one
        // filters by type first.
        if (baseEvent.getEventType() != 2092) {
            return;
        }
        LogUtil.d("购买成功啦啦===AnchorDetailActivity===isUpdatePayStatus:" + !isUpdatePayStatus);
        // A purchase made elsewhere triggers a reload without a rebroadcast. When this screen paid
        // itself, the flag is already set and the reload has already happened.
        if (!isUpdatePayStatus) {//当前界面未进行刷新的
            payOkReLoad(false);
        }
    }

    /**
     * 添加到频道
     */
    private void addChannel() {
        // Sends an analytics event and then opens the channel picker. The channel label is the
        // name plus a count string built from the stored "totalProgram" value, which defaults to
        // 0.
        DataCollectionManager.getInstance().addChannelEvent((mAnchorId + ""), mName, "点播", "电台", mSecondCommodity, new ArrayList<>());
        RouteKt.collectToChannel(getSupportFragmentManager(), mImageUrl, mName + " " + getString(R.string.all_item_count, SPUtil.INSTANCE.getInt("totalProgram", 0)), Magic.audio_type.RADIO_UNICAST, mAnchorId);
    }


    /**
     * 获取播主详情
     */
    private void getAnchorDetailInfo() {
        // The request carries child mode, podcast id and user id; it is serialized and wrapped by
        // getRequestMapEnc together with the numeric constants 3 and 2021.
        FindRadio.AppGetPodcastDetailsReq req = FindRadio.AppGetPodcastDetailsReq.newBuilder()
                .setChildMode(isBaby)
                .setId(mAnchorId)
                .setUserId(MagicUtil.getUserId(this))
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, req.toByteString(), 3,
                2021), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(data);
                    FindRadio.AppGetPodcastDetailsRsp rsp = FindRadio.AppGetPodcastDetailsRsp.parseFrom(body.getBody());
                    Magic.ErrorInfo errInfo = rsp.getErrInfo();
                    MagicLog.d("---getData code：" + errInfo.getErrorCode());
                    MagicLog.d("---getData消息：" + MagicUtil.convertText(errInfo.getErrorMessage()));
                    // Only error code 0 updates state and the screen. The loading overlay is still
                    // cleared after any response that parses, even one with an error code.
                    if (errInfo.getErrorCode() == 0) {
                        MagicLog.d("---getAnchorDetailInfo：getChargingType:" + rsp.getChargingType());
                        MagicLog.d("---getAnchorDetailInfo：getPrice:" + rsp.getPrice());
                        MagicLog.d("---getAnchorDetailInfo：getDiscountedPrice:" + rsp.getDiscountedPrice());
                        MagicLog.d("---getAnchorDetailInfo：getPurchased:" + rsp.getPurchased());
                        // The server's id replaces the intent id, so later requests and event
                        // filters use the returned value.
                        mAnchorId = rsp.getId();
                        mIntroPic = rsp.getPoster();
                        mImageUrl = rsp.getThumb();
                        mPurchased = rsp.getPurchased();//是否购买过

                        // Charging type 1 is free. With type 2 the page counts as charged only
                        // while not purchased. Any other value leaves isCharge as it was, false on
                        // the first load.
                        if (rsp.getChargingType() == 1) {
                            isCharge = false;
                        } else if (rsp.getChargingType() == 2) {
                            isCharge = !mPurchased;//收费类型 需要判断购买的paid 是 false 才是收费的状态
                        }

                        // changeUi must run before initData: it fills the avatar adapter, mName
                        // and mSecondCommodity, which initViewPager passes on to fragments and
                        // analytics.
                        runOnUiThread(() -> {//adapter需要UI线程维护
                            changeUi(rsp);
                            initData();
                        });

                    }
                    runOnUiThread(() -> showLoadSuccess());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> showLoadFailed());
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                showLoadFailed();
            }
        });
    }

    private void changeUi(FindRadio.AppGetPodcastDetailsRsp rsp) {
        // Name and description are stored before the finishing check, so later intents and
        // analytics still get them even if the views are skipped.
        mName = rsp.getName();
        mDescription = rsp.getDescription();
        if (isFinishing()) {
            return;
        }
        mDetailInfo = rsp;
        mTvTitle.setText(mName);
        mTvTopTitle.setText(mName);
        //商品逻辑
        if (rsp.getDiscountedPrice() == rsp.getPrice() || isBaby) {
            mTvOriginalPrice.setVisibility(View.GONE); //儿童版不需要显示原价
        } else {
            mTvOriginalPrice.setVisibility(View.VISIBLE);
        }
        mTvRealPrice.setText(MagicUtil.formatPrice(rsp.getDiscountedPrice() / 100.0) + "购买");
        mTvOriginalPrice.setText("" + MagicUtil.formatPrice(rsp.getPrice() / 100.0));
        mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        // INVISIBLE rather than GONE keeps the description row's space, so the layout does not
        // shift when there is no description.
        if (!MagicUtil.isEmpty(mDescription)) {
            mLlDescDetail.setVisibility(View.VISIBLE);
            mTvDesc.setText(getString(R.string.find_anchor_radio_desc)+mDescription);
        } else {
            mLlDescDetail.setVisibility(View.INVISIBLE);
        }

        // The same thumbnail is loaded three times: plain into the avatar, and blurred into both
        // the header background and the collapsed title background.
        Glide.with(this)
                .load(mImageUrl)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .into(mIvThumb);

        Glide.with(this)
                .load(mImageUrl)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(this)))
                .into(mIvBg);
        Glide.with(this)
                .load(mImageUrl)
                .placeholder(R.mipmap.ic_place_holder)
                .error(R.mipmap.ic_place_holder)
                .apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(this)))
                .into(mIvTitleBg);

        List<FindRadio.AppPodcaster> podcastersList = rsp.getPodcastersList();


        // Refreshes the avatar list before the names string is built, so the pager built next gets
        // the current podcasters.
        if (adapter != null) {
            adapter.updateData(podcastersList);
        }
        try {
            StringBuilder anchorBuilder = new StringBuilder();
            // Joins podcaster names with "/" and removes the trailing one, so "A/B/" becomes
            // "A/B". With no podcasters the string stays empty and the name view keeps its
            // previous text.
            for (int i = 0; i < podcastersList.size(); i++) {
                anchorBuilder.append(podcastersList.get(i).getName()).append("/");
            }
            String anchor = anchorBuilder.toString();
            if (anchor.length() > 0) {
                mTvName.setText(anchor.substring(0, anchor.length() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Category names are collected for the analytics events sent here and by initViewPager and
        // addChannel; the list is rebuilt on every response.
        mSecondCommodity = new ArrayList<>();
        List<FindRadio.Category> categories = rsp.getCategoriesList();
        for (int i = 0; i < categories.size(); i++) {
            mSecondCommodity.add(categories.get(i).getName());
        }

        // Sends a detail-view analytics event, mapping the response's platform id to a platform
        // name.
        DataCollectionManager.getInstance().viewDetailEvent((mAnchorId + ""), mName, "点播", GeneralUtil.getPlatForm(rsp.getPlatformId()), "电台", mSecondCommodity, new ArrayList<>());
    }


    /**
     * 播放状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState musicState) {
        if (musicState.getEventFrom() != ZConstant.MUSIC_CHANGE) {
            musicState.getEventFrom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(BaseEvent baseEvent) {
        // Event 2094 carrying this podcast's id as a Long opens the buy flow: the child package
        // dialog in child mode, otherwise the same payment as the buy button.
        if (baseEvent.getEventType() != 2094) {
            return;
        }
        long albumId = (long) baseEvent.getEventExtras();
        if (mAnchorId != albumId) {
            return;
        }

        if (isBaby) {
            showBabyPackageDialog(mAnchorId, null, null, null,false);
        } else {
            buy();
        }
    }


    /**
     * 去收听刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent eventBean) {
        // Only events whose extra is a Long equal to this podcast's id get past here. Types 1 and
        // 2 both show the buy button and divider, and show or hide the free-listen button; type 3
        // hides the whole bar. Other types do nothing.
        if (eventBean.getEventExtras() == null || !(eventBean.getEventExtras() instanceof Long)) {
            return;
        }
        long id = (long) eventBean.getEventExtras();
        if (id != mAnchorId) {
            return;
        }
        switch (eventBean.getEventType()) {
            case 1:
                mTvFreeListen.setVisibility(View.GONE);
                mRlBuy.setVisibility(View.VISIBLE);
                anchorLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTvFreeListen.setVisibility(View.VISIBLE);
                mRlBuy.setVisibility(View.VISIBLE);
                anchorLine.setVisibility(View.VISIBLE);
                break;
            case 3:
                mRlOperate.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The navigator's selection listener refers to this activity, so it is cleared before the
        // activity goes away.
        if (mCommonNavigator != null) {
            mCommonNavigator.setSelectedListener(null);  //去除引用，避免内存泄漏
        }
        // Matches the guarded registration in onCreate, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressedSupport() {
        // Back finishes the activity with the shared exit transition instead of the default back
        // handling.
        finish();
        ViewUtils.finishActivityTransition(this);
    }
}

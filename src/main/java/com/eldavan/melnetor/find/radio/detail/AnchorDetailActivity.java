/*
 * Shows the detail page of one podcast album, whose id comes from the launching intent. A network
 * request fills the header, the podcaster row and the price bar, then builds a pager with an
 * optional intro tab, a program list tab and a recommendation tab. Each successful load rewrites
 * the shared flags isCharge, mPurchased, isBaby and qinziBuyStatus. Clicks and EventBus events
 * read those flags to decide between a sold-out dialog, a child-package dialog and the pay dialog.
 * A payment reloads the detail without rebuilding the pager and posts event type 2092. Another
 * instance that receives that event reloads unless it made the payment itself. EventBus
 * registration starts in onCreate and ends in onDestroy.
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
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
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
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ViewUtils;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteKt;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.util.PlayUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.adapter.FindPagerAdapter;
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
 * 主播详情
 */
public class AnchorDetailActivity extends BaseBabyActivity implements View.OnClickListener {

  public static final String TAG = "AnchorDetailActivity";

  private MagicIndicator mIndicator;

  protected RecyclerView mPodRecyclerView;
  private TextView mTvName;
  private ImageView mIvBg;
  protected ImageView mIvBack;
  private ImageView mIvThumb;
  private ImageView mIvAnchor;
  private LinearLayout mLlDescDetail;
  private TextView mTvDesc;

  private List<String> mIndicatorList;
  private ViewPager mViewPager;
  private TextView mTvTitle;

  private ProgramListFragment programListFragment;

  /**
   * Album id. It starts as the intent extra "id" (0 when absent) and is replaced by the id in each
   * successful response. Every EventBus handler compares event extras against it, so events for
   * other albums are ignored.
   */
  private long mAnchorId;

  /**
   * Purchase flag from the latest response. Together with isCharge it decides whether the bottom
   * buy bar and its padding are shown.
   */
  private boolean mPurchased;

  /**
   * Poster URL from the response. When it is non-empty, initData adds an intro title and
   * initViewPager adds an IntroFragment, so titles and fragments keep the same order.
   */
  private String mIntroPic;
  private String mImageUrl = "";
  private String mName = "";
  private String mDescription = "";

  private CustomNavigator mCommonNavigator;

  private boolean isBaby;

  protected ImageView mIvShare;
  protected ImageView mIvMusic;

  protected ImageView mIvTitleBg;
  private TextView mTvTopTitle;
  protected ImageView mIvMb;
  protected RelativeLayout mRlTitle;
  protected RelativeLayout mRlTitleParent;

  private ConstraintLayout mRlOperate;
  private LinearLayout mRlBuy;
  private TextView mTvRealPrice;
  private TextView mTvOriginalPrice;
  /**
   * Discounted price already formatted, e.g. 1990 / 100.0 gives 19.9 before formatPrice. It is
   * passed to the child-package dialog.
   */
  private String albumPrice = "";
  private TextView mTvAdd;
  /**
   * True only after a load whose charging type is 2 while the album is not purchased. Type 1 sets
   * it false. Any other type keeps the previous value, which starts as false.
   */
  private boolean isCharge = false;
  private PodIconAdapter adapter;
  private View anchorLine;

  /**
   * Category names of the album, rebuilt in changeUi on each load and passed to the analytics
   * events for view, pay view and add channel.
   */
  private List<String> mSecondCommodity;

  private ChannelBean channelBean;

  /**
   * Latest detail response stored by changeUi. buy() does nothing while it is still null, that is,
   * before the first successful load.
   */
  private FindRadio.AppGetPodcastDetailsRsp mDetailInfo;
  private RelativeLayout mRlProgram;

  private MaoPay mMaoPay;

  /**
   * Buy status value from the response. With isBaby it decides whether the child-package dialog
   * must come before any purchase.
   */
  private int qinziBuyStatus = 0;

  /**
   * Set once a payment succeeds in this screen and never cleared afterwards. From then on
   * acceptBuyState ignores event 2092, so the reload that payOkReLoad already did is not repeated.
   */
  private boolean isUpdatePayStatus = false;

  /**
   * Whether this album is in the child collection. It is set by queryIsCollect and toggled by
   * babyCollect, but only when the server reports success.
   */
  private boolean isCollect = false;

  private int getDataCount = 0;

  /**
   * Creates the status holder only once. It maps the empty state to the program-empty style and
   * routes the retry button to onLoadRetry.
   */
  @Override protected void initLoadingStatusView() {
    if (null == mHolder) {
      Map<String, Object> map = new HashMap<>();
      map.put("empty", StatusConstant.EMPTY_PROGRAM);
      mHolder = Gloading.getDefault().wrap(this).withData(map).withRetry(this::onLoadRetry);
    }
  }

  /**
   * Retries as a first load (isinit true), so the pager and its fragments are built once the data
   * arrives.
   */
  @Override protected void onLoadRetry() {
    super.onLoadRetry();
    getAnchorDetailInfo(true);
  }

  /**
   * EventBus registration happens before the request, and initView runs before it too, because the
   * response callback writes into the views found there.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.find_activity_anchor_detail);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    setAndroidNativeLightStatusBar(this, false);
    initView();
    showLoading();
    getAnchorDetailInfo(true);
  }

  /**
   * The floating view is shown only for child albums, judged by the intent extra. The server value
   * may change isBaby later, but this method does not follow it.
   */
  @Override protected boolean getShowFloatView() {
    return getIntent().getBooleanExtra("isBaby", false);
  }

  @Override protected void setTranslucentStatus() {
    super.setTranslucentStatus();
    getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
  }

  private void initView() {
    // When a channelBean extra is present it is passed to the program list, and enableAddChannel
    // then always returns false.
    if (getIntent().hasExtra("channelBean")) {
      channelBean = (ChannelBean) getIntent().getSerializableExtra("channelBean");
    }
    mAnchorId = getIntent().getLongExtra("id", 0);
    isBaby = getIntent().getBooleanExtra("isBaby", false);
    MagicLog.d("----AnchorDetailActivity id:" + mAnchorId);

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
    AppBarLayout mAppBarLayout = findViewById(R.id.anchor_appBarLayout);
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

    // The toolbar and title bar grow by the status bar height because setTranslucentStatus makes
    // the status bar transparent, so the content draws under it.
    CollapsingToolbarLayout.LayoutParams toolParams =
        (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
    toolParams.height =
        (int) (getResources().getDimension(R.dimen.dp_100) + DisplayUtil.getStatusBarHeight());
    toolbar.setLayoutParams(toolParams);

    Toolbar.LayoutParams titleParams = (Toolbar.LayoutParams) mRlTitle.getLayoutParams();
    titleParams.height =
        (int) (getResources().getDimension(R.dimen.dp_82) + DisplayUtil.getStatusBarHeight());
    mRlTitle.setLayoutParams(titleParams);

    setImageView(mIvMusic);
    // When the player reports status 1 at open time, startAnimate is called on the music icon.
    if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
      startAnimate();
    }

    // The collapsed title, its blurred background and the mask start fully transparent and fade in
    // as the app bar scrolls up.
    mIvTitleBg.setAlpha(0);
    mTvTopTitle.setAlpha(0);
    mIvMb.setAlpha(0);
    mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Alpha grows linearly with the collapse offset. An offset of -275 gives 0.5, and any
        // offset of 550 or more gives 1 or above.
        float alpha = (Math.abs(i) / 550f);
        mIvTitleBg.setAlpha(alpha);
        mTvTopTitle.setAlpha(alpha);
        mIvMb.setAlpha(alpha);
      }
    });
    setupViewsByIsBaby();
  }

  /**
   * Sets the label, icon and enabled state of the add button. It runs in initView and again after
   * each load, because the response can change isBaby. Child albums get a collect button; other
   * albums get add-channel, which is disabled when enableAddChannel is false.
   */
  void setupViewsByIsBaby() {
    if (isBaby) {//宝贝
      mTvAdd.setText(getResources().getString(R.string.collect));
      mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect), null, null,
          null);
      mLlAddChannel.setEnabled(true);
      mTvAdd.setEnabled(true);
      mTvAdd.setTextColor(ApplicationUtils.getColor(R.color.white));
      // Starts with the plain collect label; only a success reply from queryIsCollect switches it
      // to the collected label.
      queryIsCollect();
    } else {//普通频道
      mTvAdd.setText(getResources().getString(R.string.find_add_channel));
      mTvAdd.setCompoundDrawables(getCompoundDrawable(R.drawable.ic_add_selector), null, null,
          null);
      if (!enableAddChannel()) {//不可添加频道
        mLlAddChannel.setEnabled(false);
        mTvAdd.setEnabled(false);
        mTvAdd.setTextColor(ApplicationUtils.getColor(R.color.color_999999));
      } else {//可添加频道
        mLlAddChannel.setEnabled(true);
        mTvAdd.setEnabled(true);
        mTvAdd.setTextColor(ApplicationUtils.getColor(R.color.white));
      }
    }
  }

  /**
   * A passed-in channelBean always blocks adding. Otherwise the decision comes from PlayInfoUtil.
   */
  boolean enableAddChannel() {
    if (channelBean != null) return false;
    return PlayInfoUtil.enableAddChannel();
  }

  /**
   * 查询宝贝专属的收藏
   */
  private void queryIsCollect() {
    // Only onResponseSuccess changes state. Empty and failed replies leave isCollect false and the
    // collect label unchanged.
    BabyNetWorkHelper.getHelper().queryBabyCollect(mAnchorId, new OnResponseState() {
      @Override public void onResponseSuccess(Object obj) {
        isCollect = true;
        mTvAdd.setText(getResources().getString(R.string.is_collecting));
        mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect_pre), null,
            null, null);
      }

      @Override public void onResponseEmpty() {

      }

      @Override public void onResponseFailed() {

      }
    });
  }

  /**
   * Horizontal row of podcaster avatars, drawn overlapping by ArtistOverlapDecoration. Changing
   * this layout manager affects how that decoration lays the items out.
   */
  private void initPodRecyclerView() {
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mPodRecyclerView.setLayoutManager(manager);
    adapter = new PodIconAdapter(this);
    mPodRecyclerView.setAdapter(adapter);
    mPodRecyclerView.addItemDecoration(new ArtistOverlapDecoration());

    adapter.setItemClickListener((itemView, position) -> {
      // In child mode, taps on avatars do nothing. Otherwise a single podcaster opens that
      // podcaster's page directly, and two or more open a dialog listing all of them.
      if (!isBaby) {//宝贝频道播主不可点击
        List<FindRadio.AppPodcaster> list = adapter.getData();
        if (list.isEmpty()) {
          return;
        }
        if (list.size() == 1) {
          FindRadio.AppPodcaster appPodcaster = list.get(position);
          if (isBaby) {
            StartAcUtil.getInstance()
                .goAnchorAll(AnchorDetailActivity.this, appPodcaster.getName(),
                    appPodcaster.getAvatar(), appPodcaster.getId(), true);
          } else {
            StartAcUtil.getInstance()
                .goAnchorAll(AnchorDetailActivity.this, appPodcaster.getName(),
                    appPodcaster.getAvatar(), appPodcaster.getId());
          }
        } else {
          PodIconDialog dialog = new PodIconDialog(this);
          dialog.setBaby(isBaby);
          dialog.setArtistList(list);
          dialog.showDialog();
        }
      }
    });
  }

  /**
   * 设置ViewPager的Padding（操作按钮的高度）
   */
  private void setViewPagerParams(boolean isCharge) {
    // The bar shows only for albums that are charged and not purchased. The pager then gets a
    // bottom padding of dp_50, so its last rows are not hidden under the bar. Example: isCharge
    // true and mPurchased false gives a visible bar with padding; any other combination gives no
    // bar and no padding.
    if (isCharge && !mPurchased) {
      mRlOperate.setVisibility(View.VISIBLE);
      mViewPager.setPadding(0, 0, 0,
          (int) getResources().getDimension(R.dimen.dp_50));
    } else {
      mRlOperate.setVisibility(View.GONE);
      mViewPager.setPadding(0, 0, 0, 0);
    }
  }

  /**
   * Tab titles are added in the same order that initViewPager adds fragments. For example, with no
   * poster there are two tabs, and the program list is at index 0.
   */
  private void initData(FindRadio.AppGetPodcastDetailsRsp rsp) {
    setViewPagerParams(isCharge);
    mIndicatorList = new ArrayList<>();
    if (!MagicUtil.isEmpty(mIntroPic)) {
      mIndicatorList.add(getString(R.string.find_intro));
    }
    mIndicatorList.add(getString(R.string.find_program));
    mIndicatorList.add(getString(R.string.find_rec));
    initViewPager(rsp);
  }

  private void initViewPager(FindRadio.AppGetPodcastDetailsRsp rsp) {
    // Building fragments on a finishing activity is skipped.
    boolean isDead = isFinishing();
    if (isDead) {
      return;
    }
    // On a rebuild, the fragment manager's internal mAdded and mActive collections are cleared
    // through reflection before the new adapter is set. Any exception is only printed, and the
    // rebuild goes on.
    if (mViewPager.getAdapter() != null) {
      Class c = getSupportFragmentManager().getClass();
      try {
        Field mAddedField = c.getDeclaredField("mAdded");
        mAddedField.setAccessible(true);
        ((ArrayList) mAddedField.get(getSupportFragmentManager())).clear();

        Field mActiveField = c.getDeclaredField("mActive");
        mActiveField.setAccessible(true);
        ((SparseArray) mActiveField.get(getSupportFragmentManager())).clear();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    FindPagerAdapter adapter = new FindPagerAdapter(getSupportFragmentManager());
    if (!MagicUtil.isEmpty(mIntroPic)) {
      adapter.addFragment(new IntroFragment());
    }
    // The pay-view analytics event fires for charged or purchased albums, using the categories
    // gathered in changeUi.
    if (isCharge || mPurchased) {
      DataCollectionManager.getInstance()
          .viewDetailPayEvent(mAnchorId + "", mName, mSecondCommodity);
    }
    // Only charged albums ask whether any free program exists; the answer decides whether the
    // free-listen button shows.
    if (isCharge) {
      obtFreeCount(mAnchorId);
    }
    programListFragment = ProgramListFragment.newInstance(rsp, channelBean);
    adapter.addFragment(programListFragment);
    // The recommendation tab always comes last and gets the current id and child flag.
    adapter.addFragment(RecommendFragment.getInstance(mAnchorId, isBaby));
    mViewPager.setAdapter(adapter);
    initIndicator(mIndicator);
    mViewPager.setCurrentItem(0);
  }

  /**
   * The indicator titles come from mIndicatorList, and ViewPagerHelper keeps the indicator in sync
   * with pager swipes.
   */
  private void initIndicator(MagicIndicator indicator) {
    mCommonNavigator = new CustomNavigator(this);
    mCommonNavigator.setScrollPivotX(0.65f);
    mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override public int getCount() {
        return mIndicatorList == null ? 0 : mIndicatorList.size();
      }

      @Override public IPagerTitleView getTitleView(Context context, final int index) {
        CuPagerTitleView simplePagerTitleView = new CuPagerTitleView(context);
        simplePagerTitleView.setText(mIndicatorList.get(index));
        simplePagerTitleView.setTextSize(20);
        simplePagerTitleView.setMinScale(0.75f);
        simplePagerTitleView.setNormalColor(
            getResources().getColor(R.color.clr_353535));
        simplePagerTitleView.setSelectedColor(
            getResources().getColor(R.color.clr_353535));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // A second tap within 1000 ms is ignored, so fast repeated taps do not trigger a page
            // switch each time.
            if (!TigerUtil.isFastDoubleClick(1000)) {
              mViewPager.setCurrentItem(index);
            }
          }
        });
        return simplePagerTitleView;
      }

      @Override public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(UIUtil.dip2px(context, 4));
        indicator.setLineWidth(UIUtil.dip2px(context, 24));
        indicator.setRoundRadius(UIUtil.dip2px(context, 3));
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(getResources().getColor(R.color.clr_6574a3));
        indicator.setYOffset(15);
        return indicator;
      }
    });
    indicator.setNavigator(mCommonNavigator);
    ViewPagerHelper.bind(indicator, mViewPager);
    mCommonNavigator.setSelectedListener(new CustomNavigator.IPageSelectedListener() {
      @Override public void selected(int position) {
        // Position 0 restores the buy bar according to isCharge; every other position hides it.
        // When an intro tab exists, position 0 is the intro tab, not the program list.
        if (position == 0) {
          setViewPagerParams(isCharge);
        } else {
          setViewPagerParams(false);
        }
      }
    });
  }

  @Override public void onClick(View view) {
    int i = view.getId();
    // Back runs finish first, then TigerUtil's finish transition for the exit animation.
    if (i == R.id.detail_iv_back) {
      finish();
      TigerUtil.finishActivityTransition(this);
    } else if (i == R.id.detail_iv_music) {
      StartAcUtil.getInstance().goMusic(this);
    } else if (i == R.id.anchorD_ll_desc_detail) {
      // The description page gets the thumb URL, name and description last stored by changeUi.
      Intent intent = new Intent(this, DescDetailActivity.class);
      intent.putExtra("url", mImageUrl);
      intent.putExtra("name", mName);
      intent.putExtra("desc", mDescription);
      startActivity(intent);
      TigerUtil.startActivityTransition(this);
    } else if (i == R.id.anchorD_ll_add_chanel) {//添加频道
      // albumDetail is the last loaded response. The sold-out check runs first, so neither
      // collecting nor adding a channel happens for content that cannot be played.
      if (!PlayInfoUtil.isCanPlay(albumDetail)) {//下架
        showSoldOutDialog();
        return;
      }
      if (isBaby) {//收藏
        babyCollect();
      } else {//普通频道添加频道
        addChannel();
      }
    } else if (i == R.id.anchorD_rl_buy) {//购买专辑
      if (!PlayInfoUtil.isCanPlay(albumDetail)) {//下架
        showSoldOutDialog();
        return;
      }
      // Child albums whose package is not yet bought show the child-package dialog; everything
      // else goes to the album pay dialog.
      if (PlayInfoUtil.isNeedBuyQingziPkg(isBaby, qinziBuyStatus)) {//未购买儿童包：弹窗提醒购买儿童包
        showBabyPackageDialog(mAnchorId, mName, mImageUrl, albumPrice, false);
      } else {//购买频道
        buy();
      }
    } else if (i == R.id.anchorD_tv_free_listen) {
      // The program list exists only after the first successful load has built the pager; before
      // that the tap does nothing.
      if (programListFragment != null) {
        programListFragment.freeListen();
      }
    }
  }

  void showSoldOutDialog() {
    UCDialog dialog = new UCDialog(this);
    dialog.setTitle(getString(R.string.prompt))
        .setContentText("内容已下架")
        .setNegativeButton(null, null)
        .setPositiveButton((iDialog, which) -> iDialog.dismiss())
        .show();
  }

  /**
   * Asks for one free program (page 1, size 1) of this album, with request codes 3 and 2005. The
   * answer only matters as empty or not empty.
   */
  void obtFreeCount(long podcastId) {
    FindRadio.AppGetProgramsReq build = FindRadio.AppGetProgramsReq.newBuilder()
        .setUserId(UserInfoManager.INSTANCE.getUserId())
        .setPodcastId(podcastId)
        .setChargingType(FindRadio.ProgramChargingType.Free)
        .setPageIndex(1)
        .setPageSize(1)
        .build();
    MagicNet.getInstance()
        .callDataMain(MagicUtil.getRequestMapEnc(build, 3, 2005),
            new ResponseListener<FindRadio.AppGetProgramsRsp>(
                FindRadio.AppGetProgramsRsp.parser()) {
              @Override public void onSuccess(FindRadio.AppGetProgramsRsp data) {
                int errCode = data.getErrInfo().getErrorCode();
                // An empty free list hides the free-listen button. A non-zero error code or a
                // failed call both keep it visible.
                if (errCode == 0) {
                  if (data.getDataList() == null || data.getDataList().isEmpty()) {
                    setFreeListenVisibility(false);
                  } else {
                    setFreeListenVisibility(true);
                  }
                } else {
                  setFreeListenVisibility(true);
                }
              }

              @Override public void onFailed(int code, String msg) {
                setFreeListenVisibility(true);
              }
            });
  }

  /**
   * Only the free-listen button changes here; the divider line is set visible in both branches.
   */
  void setFreeListenVisibility(boolean isFree) {
    if (isFree) {
      mTvFreeListen.setVisibility(View.VISIBLE);
      anchorLine.setVisibility(View.VISIBLE);
    } else {
      mTvFreeListen.setVisibility(View.GONE);
      anchorLine.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Toggles collection based on isCollect. State, label and icon change only after a success
   * reply, and a failed reply only shows a toast.
   */
  private void babyCollect() {
    if (isCollect) {//取消收藏
      List<Long> programIds = new ArrayList<>();
      programIds.add(mAnchorId);
      BabyNetWorkHelper.getHelper().deleteBabyCollect(programIds, false, new OnResponseState() {
        @Override public void onResponseSuccess(Object obj) {
          ToastUtil.showToast(getResources().getString(R.string.collect_cancel));
          // The cancel event carries the album id and false, while the add event below carries
          // only the refresh type. Subscribers can tell which album was removed.
          EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH, mAnchorId, false));
          isCollect = false;
          mTvAdd.setText(getResources().getString(R.string.collect));
          mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect), null,
              null, null);
        }

        @Override public void onResponseEmpty() {

        }

        @Override public void onResponseFailed() {
          ToastUtil.showToast(R.string.cancel_collect_failed);
        }
      });
    } else {
      BabyNetWorkHelper.getHelper().addBabyCollect(mAnchorId, new OnResponseState() {
        @Override public void onResponseSuccess(Object obj) {
          ToastUtil.showToast(getResources().getString(R.string.collect_success));
          EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
          isCollect = true;
          mTvAdd.setText(getResources().getString(R.string.is_collecting));
          mTvAdd.setCompoundDrawables(getCompoundDrawable(R.mipmap.baby_icon_collect_pre), null,
              null, null);
        }

        @Override public void onResponseEmpty() {

        }

        @Override public void onResponseFailed() {
          ToastUtil.showToast(R.string.collect_failed);
        }
      });
    }
  }

  /**
   * The price shown in the pay dialog is the discounted price divided by 100 and formatted.
   * Example: 1990 is shown from 19.9.
   */
  private void buy() {
    if (mDetailInfo != null) {
      showPayDialog(mAnchorId, mName, MagicUtil.formatPrice(mDetailInfo.getDiscountedPrice()/100.0) + "",
          Payment.good_type.GOOD_RADIO_UNICAST, getString(R.string.buy_album_detail_tips), false,
          new PayResultListener() {
            @Override public void paySuccess(PayWay payWay) {
              MagicUtil.formatPrice(mDetailInfo.getDiscountedPrice()/100.0);
              // The flag is set before payOkReLoad posts event 2092, so this activity's own
              // acceptBuyState skips the second reload.
              isUpdatePayStatus = true;
              payOkReLoad(true);
              ToastUtil.showToast(getString(R.string.payment_success_tips));
            }

            @Override public void payFailed(String tips) {
              ToastUtil.showToast(tips);
              LogUtil.d("商品支付失败=======payWay");
            }

            @Override public void payCancel(boolean isUpdatePayResult) {
              LogUtil.d("商品支付取消=======payWay:" + isUpdatePayResult);
            }

            @Override public void payOpen() {
              LogUtil.d("商品支付=======payOpen:");
            }
          });
    }
  }

  /**
   * @param isSendUpdate 是否需要发送消息更新
   */
  private void payOkReLoad(boolean isSendUpdate) {
    // Reloads the detail without rebuilding the pager, so only the buy bar and the program list's
    // purchase state refresh. With isSendUpdate it also posts event 2092 carrying the album id for
    // other screens. It then hides the bar and updates the VIP music list.
    LogUtil.d("-----重新获取购买状态start---isSendUpdate:" + isSendUpdate);
    //获取专辑的详情
    getAnchorDetailInfo(false);
    //通知列表刷新
    if (isSendUpdate) {
      EventBus.getDefault()
          .post(new BaseEvent(2092, mAnchorId));
    }
    //隐藏底部操作按钮
    mRlOperate.setVisibility(View.GONE);
    PlayUtil.updateVipMusicList(mAnchorId, true, isSendUpdate);
  }

  /**
   * Handles event 2092 posted after a payment. It reloads without re-posting the event, so two
   * screens that both listen do not trigger each other again. EventBus also delivers every
   * BaseEvent to the other two BaseEvent subscribers here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void acceptBuyState(BaseEvent event) {
    if (event.getEventType() == 2092) {
      LogUtil.d("购买成功啦啦===AnchorDetailActivity===isUpdatePayStatus:" + !isUpdatePayStatus);
      if (!isUpdatePayStatus)//本地未发送更新才会进行更新，不会重复更新
      {
        payOkReLoad(false);
      }
    }
  }

  /**
   * The add-channel analytics event is sent before the route opens the collect-to-channel sheet.
   * This uses the album's thumb, name and id as the unicast radio type.
   */
  private void addChannel() {
    DataCollectionManager.getInstance()
        .addChannelEvent(mAnchorId + "", mName, "点播", "电台", mSecondCommodity,
            new ArrayList<>());
    // Called on the program list fragment that initViewPager created.
    programListFragment.getProgramCount();
    RouteKt.collectToChannel(getSupportFragmentManager(), mImageUrl, mName,
        Magic.audio_type.RADIO_UNICAST_NEW, mAnchorId);
  }

  /**
   * Set on the UI thread after each successful load. Until then it is null, and it is the value
   * every sold-out check reads.
   */
  FindRadio.AppGetPodcastDetailsRsp albumDetail;

  /**
   * 获取主播详情
   */
  private void getAnchorDetailInfo(boolean isinit) {
    FindRadio.AppGetPodcastDetailsReq reqData =
        FindRadio.AppGetPodcastDetailsReq.newBuilder().setId(mAnchorId).setUserId(MagicUtil.getUserId(this)).build();
    MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, reqData.toByteString(), 3, 2021), new SocketListener() {
      @Override public void onSuccess(byte[] data) {
        try {
          Magic.MsgBody magic = Magic.MsgBody.parseFrom(data);
          FindRadio.AppGetPodcastDetailsRsp rsp = FindRadio.AppGetPodcastDetailsRsp.parseFrom(magic.getBody());
          Magic.ErrorInfo errorInfo = rsp.getErrInfo();
          MagicLog.net(2021, reqData, rsp);
          // Only an error code of 0 updates the fields and the UI. Any other code leaves the
          // previous data on screen.
          if (errorInfo.getErrorCode() == 0) {
            mAnchorId = rsp.getId();
            mIntroPic = rsp.getPoster();
            mImageUrl = rsp.getThumb();
            mPurchased = rsp.getPurchased();
            qinziBuyStatus = rsp.getBuyStatusValue();
            // The server value replaces the intent's isBaby. This is why setupViewsByIsBaby runs
            // again after every load.
            isBaby = rsp.getIsChild() == 1;
            int mChargeType = rsp.getChargingType();
            // 费用类型
            switch (mChargeType) {
              case 1://免费
                isCharge = false;
                break;
              case 2://收费
                isCharge = !(mPurchased);
                break;
            }
            AnchorDetailActivity.this.runOnUiThread(() -> {
              albumDetail = rsp;
              changeUi(rsp);
              setupViewsByIsBaby();
              // The first load, or any load while the pager has not been built yet, builds the
              // pager and fragments; later loads, such as after a payment, only adjust the buy bar
              // and pass the new detail to the program list.
              if(isinit || programListFragment == null) initData(rsp);
              else {
                setViewPagerParams(isCharge);
                if (!isCharge) {
                  programListFragment.albumPurchased(rsp);
                }
              }
            });
          }
          // Runs after any parse that does not throw, even with a non-zero error code, so the
          // loading view is always dismissed then.
          AnchorDetailActivity.this.runOnUiThread(() -> showLoadSuccess());
        } catch (InvalidProtocolBufferException e) {
          e.printStackTrace();
          // Only a protobuf parse error reaches this branch, and it shows the failed state with
          // its retry button.
          AnchorDetailActivity.this.runOnUiThread(() -> showLoadFailed());
        }
      }

      // This callback posts showLoadFailed to the UI thread, as onSuccess does.
      @Override public void onFailed(String errorMsg) {
        AnchorDetailActivity.this.runOnUiThread(() -> showLoadFailed());
      }
    });
  }

  /**
   * Name and description are stored before the finishing check, so they update even when the views
   * are skipped.
   */
  private void changeUi(FindRadio.AppGetPodcastDetailsRsp mDetailInfo) {
    mName = mDetailInfo.getName();
    mDescription = mDetailInfo.getDescription();
    boolean isDead = isFinishing();
    if (isDead) {
      return;
    }

    this.mDetailInfo = mDetailInfo;
    mTvTitle.setText(mName);
    mTvTopTitle.setText(mName);
    // The struck-through original price is hidden when there is no discount, and always for child
    // albums.
    if (mDetailInfo.getDiscountedPrice()==mDetailInfo.getPrice() || isBaby) {
      mTvOriginalPrice.setVisibility(View.GONE);
    } else {
      mTvOriginalPrice.setVisibility(View.VISIBLE);
    }
    // Example: a discounted price of 1990 becomes 19.9 before formatPrice, and the button text
    // appends the buy label to it.
    albumPrice = MagicUtil.formatPrice(mDetailInfo.getDiscountedPrice()/100.0) + "";
    mTvRealPrice.setText(albumPrice + "购买");
    mTvOriginalPrice.setText(MagicUtil.formatPrice(mDetailInfo.getPrice()/100.0) + "");
    mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    if (!MagicUtil.isEmpty(mDescription)) {
      mLlDescDetail.setVisibility(View.VISIBLE);
      mTvDesc.setText(getString(R.string.find_anchor_radio_desc) + mDescription);
    } else {
      // INVISIBLE rather than GONE keeps the description row's space, so the header layout does
      // not shift.
      mLlDescDetail.setVisibility(View.INVISIBLE);
    }
    // The same thumb URL is loaded three times: plain into the cover, and blurred into both the
    // header background and the collapsed title background.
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

    // The adapter receives the new podcaster list, so later avatar taps use the current data.
    List<FindRadio.AppPodcaster> list = mDetailInfo.getPodcastersList();
    PodIconAdapter adapter = this.adapter;
    if (null != adapter) {
      adapter.updateData(list);
    }
    try {
      StringBuilder sb = new StringBuilder();
      // Names are joined with "/" and the trailing slash is cut. Example: A and B give "A/B/",
      // then "A/B". An empty list leaves the previous text.
      for (int i = 0; i < list.size(); i++) {
        sb.append(list.get(i).getName());
        sb.append("/");
      }
      String podcasters = sb.toString();
      if (podcasters.length() > 0) {
        mTvName.setText(podcasters.substring(0, podcasters.length() - 1));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    mSecondCommodity = new ArrayList<>();
    List<FindRadio.Category> categoryList = mDetailInfo.getCategoriesList();
    for (int j = 0; j < categoryList.size(); j++) {
      mSecondCommodity.add(categoryList.get(j).getName());
    }
    // The view-detail analytics event runs on every successful load, including reloads after
    // payment.
    DataCollectionManager.getInstance()
        .viewDetailEvent(mAnchorId + "", mName, "点播",
            GeneralUtil.getPlatForm(mDetailInfo.getPlatformId()), "电台",
            mSecondCommodity, new ArrayList<>());
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void acceptMusicState(EventMusicState event) {
    if (event.getEventFrom() != ZConstant.MUSIC_CHANGE) {
      event.getEventFrom();
    }
  }

  /**
   * Event 2094 carries the album id as a Long. When it matches, it runs the same sold-out,
   * child-package and pay steps as tapping the buy bar.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void acceptMusicState(BaseEvent event) {
    if (event.getEventType() == 2094) {
      long programId = (Long)event.getEventExtras();
      if (mAnchorId == programId) {
        if (!PlayInfoUtil.isCanPlay(albumDetail)) {//下架
          showSoldOutDialog();
          return;
        }
        if (PlayInfoUtil.isNeedBuyQingziPkg(isBaby, qinziBuyStatus)) {
          showBabyPackageDialog(mAnchorId, mName, mImageUrl, albumPrice, false);
        } else {
          buy();
        }
      }
    }
  }

  /**
   * 购买专辑的操作
   * @param programId 专辑id
   */
  public void buyAlbumAction(long programId){
    // Public entry point with the same checks as the buy button. Calls for a different album id
    // are ignored.
    if (mAnchorId == programId) {
      if (!PlayInfoUtil.isCanPlay(albumDetail)) {//下架
        showSoldOutDialog();
        return;
      }
      if (PlayInfoUtil.isNeedBuyQingziPkg(isBaby, qinziBuyStatus)) {
        showBabyPackageDialog(mAnchorId, mName, mImageUrl, albumPrice, false);
      } else {
        buy();
      }
    }
  }

  private TextView mTvFreeListen;
  LinearLayout mLlAddChannel;

  /**
   * Reacts only to events whose extras are a Long equal to the current album id. Type 1 hides free
   * listen, type 2 shows it, and both show the buy part and the divider. Type 3 hides the whole
   * bar without changing the pager padding.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(
      BaseEvent eventMessage) {
    if (eventMessage.getEventExtras() == null) return;
    if (!(eventMessage.getEventExtras() instanceof Long)) return;
    long anchorId = (long)eventMessage.getEventExtras();
    if (anchorId != mAnchorId) {
      return;
    }
    switch (eventMessage.getEventType()) {
      case 1:
        mTvFreeListen.setVisibility(View.GONE);
        mRlBuy.setVisibility(View.VISIBLE);
        anchorLine.setVisibility(View.VISIBLE);
        break;
      case 3:
        mRlOperate.setVisibility(View.GONE);
        break;
      case 2:
        mTvFreeListen.setVisibility(View.VISIBLE);
        mRlBuy.setVisibility(View.VISIBLE);
        anchorLine.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * 设置操作按钮的显隐状态
   * @param isShow true:显示   false:隐藏
   */
  public void setBuyBarVisibility(boolean isShow){
    if(isShow){
      mRlOperate.setVisibility(View.VISIBLE);
      mViewPager.setPadding(0, 0, 0,
          (int) getResources().getDimension(R.dimen.dp_50));
    } else {
      mRlOperate.setVisibility(View.GONE);
      mViewPager.setPadding(0, 0, 0, 0);
    }
  }

  @Override protected void callBackPlayInfo() {
  }

  /**
   * The navigator's listener is cleared, which drops its reference to this activity, and EventBus
   * stops delivering events to it.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (mCommonNavigator != null) {
      mCommonNavigator.setSelectedListener(null);
    }
    EventBus.getDefault().unregister(this);
  }

  /**
   * Back closes the page with ViewUtils' exit transition instead of the default back handling.
   */
  @Override public void onBackPressedSupport() {
    finish();
    ViewUtils.finishActivityTransition(this);
  }
}

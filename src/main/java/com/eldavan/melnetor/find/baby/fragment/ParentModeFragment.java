/*
 * Shows a parent-mode home page. getData fetches the page layout over a socket call, turns the
 * banner and category sections into ParentModeBean rows for ParentModeAdapter, and ends the list
 * with one podcast-list row. The recommend section of that reply supplies sectionId and
 * vipSectionId, and then getRecommendData loads paged podcasts for two tabs, recommend (type 1)
 * and VIP (type 3), each cached in its own list. Pull-to-refresh resets both tabs and reloads the
 * page, while load-more moves only the current tab's page counter. Bus events about package
 * purchases and server buy status decide whether the purchase banner shows, scrolling fades the
 * header and swaps icon themes, and some player callbacks are passed to the inherited
 * mPlayListDialog.
 */
package com.eldavan.melnetor.find.baby.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.billy.android.loading.Gloading;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.push.DataCollectionManager;
import com.melnetor.radioplayer.baselibrary.push.StartResUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter;
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.BabyHomeActivity;
import com.eldavan.melnetor.find.baby.BaseBabyFragment;
import com.eldavan.melnetor.find.baby.adapter.ParentModeAdapter;
import com.eldavan.melnetor.find.baby.bean.ParentModeBean;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Baby;
import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the player's IPlayInfoListener in initListener and removes itself in
 * onDestroyView, so callbacks only arrive while the view exists.
 */
public class ParentModeFragment extends BaseBabyFragment implements IPlayInfoListener {
    private NestedScrollView nsvParent;
    private View ivTopBg,scanView;
    private ImageView ivExit, ivSearch, ivScan, ivPlay, ivChildren;
    private SmartRefreshLayout slrParentMode;
    private RecyclerView rvParentMode;
    private ParentModeAdapter adapter;

    /**
     * Rows for the adapter, rebuilt by each getData: cleared first, then filled in the order of
     * the page components, always ending with recommendBean.
     */
    private List<ParentModeBean> parentModeBeans = new ArrayList<>();

    /**
     * Starts at 1, is raised only by load-more on the recommend tab, and goes back to 1 on
     * refresh.
     */
    private int pageIndex = 1;//推荐 页数
    private int vipPageIndex = 1;//VIP 页数
    private int tagType = 1;//当前 标签类型 1:推荐，3:VIP

    /**
     * Tag id sent for tab 1, taken from the first item of the recommend section; vipSectionId
     * comes from the second item and keeps its previous value (0 at first) when the section has
     * only one item.
     */
    private long sectionId;
    private long vipSectionId;

    private FrameLayout flLoading;
    /**
     * Row with module type 3 and no data of its own; the podcasts shown in it are passed
     * separately through updateRecommendData.
     */
    private ParentModeBean recommendBean;

    private ViewGroup llSearch,babyBuyLayout;

    private TextView titleTv,buyPkgTv;

    private TextView tvSearch;

    /**
     * Buy status from the last successful podcast reply; a value of 3 always makes the purchase
     * banner visible.
     */
    private int qinziBuyStatus = 0;

    /**
     * Per-tab caches of loaded podcasts, so switching tabs can show the cache without a request;
     * after a load-more they are replaced by the adapter's own list.
     */
    List<FindRadio.AppPodcast> recommendList = new ArrayList<>();
    List<FindRadio.AppPodcast> vipList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.baby_fragment_parent_mode,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nsvParent = view.findViewById(R.id.nsvParent);
        ivTopBg = view.findViewById(R.id.ivTopBg);
        scanView = view.findViewById(R.id.scanView);
        ivExit = view.findViewById(R.id.ivExit);
        llSearch = view.findViewById(R.id.llSearch);
        babyBuyLayout = view.findViewById(R.id.babyBuyLayout);
        ivSearch = view.findViewById(R.id.ivSearch);
        tvSearch = view.findViewById(R.id.tvSearch);
        ivScan = view.findViewById(R.id.ivScan);
        ivPlay = view.findViewById(R.id.ivPlay);
        slrParentMode = view.findViewById(R.id.slrParentMode);
        rvParentMode = view.findViewById(R.id.rvParentMode);
        ivChildren = view.findViewById(R.id.ivChildren);
        flLoading = view.findViewById(R.id.flLoading);
        titleTv = view.findViewById(R.id.titleTv);
        buyPkgTv = view.findViewById(R.id.buyPkgTv);

        setImageView(ivPlay);

        initRecyclerView();
        initListener();
        // Same reset as onRefresh: both page counters go back to 1 and both caches are emptied
        // before the first page request.
        showLoading();
        pageIndex = 1;
        vipPageIndex = 1;
        recommendList.clear();
        vipList.clear();
        getData();
    }

    private void initRecyclerView() {
        slrParentMode.setEnableRefresh(true);
        // Load-more stays off until a tab is picked or a podcast reply brings a full page of 20.
        slrParentMode.setEnableLoadMore(false);
        CustomMainHeader customMainHeader = new CustomMainHeader(getActivity(), false);
        slrParentMode.setRefreshHeader(customMainHeader);
        CustomCommonFooter customCommonFooter = new CustomCommonFooter(getActivity());
        slrParentMode.setRefreshFooter(customCommonFooter);
        slrParentMode.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only the current tab's counter moves, e.g. recommend on page 2 asks next for
                // page 3 while the VIP page stays where it was.
                if (tagType == 1) {
                    pageIndex++;
                } else {
                    vipPageIndex++;
                }
                getRecommendData(tagType, true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both tabs are reset so each one reloads from page 1; getData then calls
                // getRecommendData for the current tab once the recommend section is parsed.
                pageIndex = 1;
                vipPageIndex = 1;
                recommendList.clear();
                vipList.clear();
                getData();
            }
        });
        adapter = new ParentModeAdapter(getActivity());
        rvParentMode.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvParentMode.setAdapter(adapter);
        // type 2: category icon, 24: recommend tab, 25: VIP tab, otherwise a podcast item
        adapter.setOnItemClick((type, position) -> {
            if (type == 2) {
                if (getActivity() == null) return;
                // position indexes the adapter's category icon list; the item's source and type
                // value choose where manageJump goes, and an empty name falls back to a fixed
                // title.
                FindRadio.MPCChildrenCategoryItem item = adapter.getRecommendIconData().get(position);
                StartResUtil.getInstance().manageJump(getActivity(),
                        item.getSource(), item.getTypeValue() + "",
                        TextUtils.isEmpty(item.getName()) ? "标签详情" : item.getName(), true);
                DataCollectionManager.getInstance().bannerClickEvent(item.getName());
            } else if (type == 24) {
                // Picking the recommend tab: if the adapter already shows tab 1 it just shows the
                // list, otherwise the cache is shown or, when empty, the page for pageIndex is
                // fetched.
                tagType = 1;
                slrParentMode.setEnableLoadMore(true);
                if (adapter.getTagType() != 1) {
                    if (recommendList.isEmpty()) {
                        getRecommendData(1, false);
                    } else {
                        adapter.updateRecommendData(1, recommendList);
                    }
                } else {
                    adapter.showList();
                }
            } else if (type == 25) {
                // Same steps as the recommend tab but with the VIP cache, vipPageIndex and tag
                // type 3.
                tagType = 3;
                slrParentMode.setEnableLoadMore(true);
                if (adapter.getTagType() != 3) {
                    if (vipList.isEmpty()) {
                        getRecommendData(3, false);
                    } else {
                        adapter.updateRecommendData(3, vipList);
                    }
                } else {
                    adapter.showList();
                }
            } else {
                // Any other type is a podcast row: position indexes the adapter's current podcast
                // list and the podcast id is passed to the detail route.
                List<FindRadio.AppPodcast> list = adapter.getRecommendData();
                RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", list.get(position).getId());

            }
        });

    }

    private void initListener() {
        PlayerInfoManager.getManagerInstance().setIPlayInfoListener(this);
        // Scroll distance over which the header fades in, read from a dimension resource in
        // pixels.
        int bgMaxHeight = (int) getResources().getDimension(R.dimen.dp_230);
        nsvParent.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Alpha grows linearly from 0 at the top to 1 at bgMaxHeight; e.g. with a 600 px
            // limit, scrollY 300 gives 0.5 and the white style (false), while 360 gives 0.6 and
            // the dark style (true). Past the limit it stays at 1.
            if (scrollY<=bgMaxHeight){
                float alpha = (float) scrollY / bgMaxHeight;
                ivTopBg.setAlpha(alpha);
                if (alpha<=0.5f){
                    changeTheme(false);
                }else {
                    changeTheme(true);
                }
            }else {
                ivTopBg.setAlpha(1);
                changeTheme(true);
            }
        });

        // Each of these handlers casts the host to BabyHomeActivity, so the fragment must live in
        // that activity or the cast throws ClassCastException.
        ivChildren.setOnClickListener(v -> {
            if (getActivity()!=null){
                ((BabyHomeActivity) getActivity()).changeFragment(false);
            }
        });

        scanView.setOnClickListener(v -> {
            if (getActivity()!=null){
                ((BabyHomeActivity) getActivity()).scan();
            }
        });

        llSearch.setOnClickListener(v -> {
            if (getActivity()!=null){
                ((BabyHomeActivity) getActivity()).search();
            }
        });

        ivExit.setOnClickListener(v -> {
            if (getActivity() != null){
                ((BabyHomeActivity) getActivity()).onBackPressedSupport();
            }
        });

        ivPlay.setOnClickListener(v -> {
            // Opens the music player screen from the inherited activity reference; unlike the
            // other handlers there is no null check.
            StartAcUtil.getInstance().goMusic(_mActivity);
        });
        // Opens the package dialog with zero and empty arguments.
        babyBuyLayout.setOnClickListener(v -> ((BaseActivity)_mActivity).showBabyPackageDialog(0L,"","","",false));
    }

    /**
     * Starts true, so no resources are swapped until a scroll gives alpha of 0.5 or less.
     */
    private boolean nowTheme = true;//true 白色  false 黑色

    private void changeTheme(boolean theme){
        // Returns early when the style is unchanged, so resources are only swapped when the
        // threshold is crossed, not on every scroll event.
        if (nowTheme==theme) return;
        nowTheme = theme;
        // true sets the light status bar, dark icons and the dark title color over an opaque
        // header; false sets white icons and text over a see-through header.
        if (nowTheme){
            setAndroidNativeLightStatusBar(_mActivity,true);
            ivExit.setImageResource(R.drawable.selector_back_button);
            llSearch.setBackgroundResource(R.drawable.shape_parent_mode_search_bg2);
            scanView.setBackgroundResource(R.drawable.shape_parent_mode_left_search_bg2);
            ivSearch.setImageResource(R.mipmap.parent_mode_icon_search_gray);
            titleTv.setTextColor(ApplicationUtils.getColor(R.color.color_353535));
            tvSearch.setTextColor(_mActivity.getResources().getColor(R.color.color_999999));
            ivScan.setImageResource(R.mipmap.parent_mode_btn_scan_black);
            ivPlay.setImageResource(R.mipmap.ic_music_black);
        }else {
            setAndroidNativeLightStatusBar(_mActivity,false);
            ivExit.setImageResource(R.mipmap.ic_back_white);
            llSearch.setBackgroundResource(R.drawable.shape_parent_mode_search_bg);
            scanView.setBackgroundResource(R.drawable.shape_parent_mode_left_search_bg);
            ivSearch.setImageResource(R.mipmap.parent_mode_icon_search);
            tvSearch.setTextColor(_mActivity.getResources().getColor(R.color.white));
            titleTv.setTextColor(ApplicationUtils.getColor(R.color.white));
            ivScan.setImageResource(R.mipmap.parent_mode_btn_scan);
            ivPlay.setImageResource(R.mipmap.ic_music_white);
        }
    }
    /**
     * Sends an exchange request with an empty key and type 3, and can only hide the purchase
     * banner: it hides it on error code 10018 or on an expiration time above 0. Empty and failed
     * replies leave the banner as it is.
     */
    void getIsBuyQinziPkg(){
        BabyNetWorkHelper.getHelper().babyCDKeyExchange("", 3, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object response) {
                Baby.QinziCDKeyExchangeRsp rsp = (Baby.QinziCDKeyExchangeRsp) response;
                if (rsp.getErrInfo().getErrorCode() == 10018) {
                    babyBuyLayout.setVisibility(View.GONE);
                } else {
                    if (rsp.getExpirationTime() > 0) {
                        babyBuyLayout.setVisibility(View.GONE);
                    } 
                }
            }

            @Override
            public void onResponseEmpty() {
            }

            @Override
            public void onResponseFailed() {

            }
        });
    }
    private void getData() {
        // Clearing first keeps a refresh or retry from adding the same sections twice.
        parentModeBeans.clear();
        FindRadio.RadioMain request = FindRadio.RadioMain.newBuilder()
                .setUserId(MagicUtil.getUserId(getActivity()))
                .build();
        // Request code 2313 and the encoded request go through getRequestMapEnc. The reply bytes
        // are an outer MsgBody whose body holds the page reply, and view changes are posted with
        // runOnUiThread.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(getActivity(), request.toByteString(), 3, 2313), new SocketListener() {
            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(bytes);
                    FindRadio.MagicPageRsp magicPageRsp = FindRadio.MagicPageRsp.parseFrom(body.getBody());
                    MagicLog.net(2313,request,magicPageRsp);
                    Magic.ErrorInfo errInfo = magicPageRsp.getErrInfo();
                    if (errInfo.getErrorCode() == 0){
                        // Components are handled in server order, so rows keep that order in the
                        // list.
                        List<FindRadio.MagicPageComponent> componentsList = magicPageRsp.getPage().getComponentsList();
                        for (int i = 0;i<componentsList.size();i++){
                            FindRadio.MagicPageComponent magicPageComponent = componentsList.get(i);
                            FindRadio.MagicPageComponentType type = magicPageComponent.getType();
                            switch (type){
                                // Banner sections become rows with module type 0 that carry the
                                // title and banner items.
                                case BannerSection: {
                                    //banner 广告
                                    FindRadio.MPCBannerSection bannerSection = FindRadio.MPCBannerSection.parseFrom(magicPageComponent.getComponent());
                                    if (bannerSection!=null){
                                        ParentModeBean parentModeBean = new ParentModeBean();
                                        parentModeBean.setModuleType(0);
                                        parentModeBean.setTitle(bannerSection.getTitle());
                                        parentModeBean.setBannerList(bannerSection.getItemsList());
                                        parentModeBeans.add(parentModeBean);
                                    }
                                    break;
                                }
                                // Category sections become rows with module type 2; their items
                                // are what the type 2 click handler indexes.
                                case ChildrenCategorySection: {
                                    FindRadio.MPCChildrenCategorySection categorySection = FindRadio.MPCChildrenCategorySection.parseFrom(magicPageComponent.getComponent());
                                    if (categorySection!=null){
                                        ParentModeBean parentModeBean = new ParentModeBean();
                                        parentModeBean.setModuleType(2);
                                        parentModeBean.setTitle(categorySection.getTitle());
                                        parentModeBean.setCategoryItemList(categorySection.getItemsList());
                                        parentModeBeans.add(parentModeBean);
                                    }
                                    break;
                                }
                                // The recommend section adds no row itself; it only sets the tag
                                // ids and starts the podcast request for the current tab.
                                case ChildrenRecommend: {
                                    FindRadio.MPCChildrenRecommend childrenRecommend = FindRadio.MPCChildrenRecommend.parseFrom(magicPageComponent.getComponent());
                                    MagicLog.net(2313,request,childrenRecommend);
                                    if (childrenRecommend!=null && childrenRecommend.getItemsList()!=null && !childrenRecommend.getItemsList().isEmpty()){
                                        sectionId = childrenRecommend.getItemsList().get(0).getId();
                                        if (childrenRecommend.getItemsList().size() > 1) {
                                            vipSectionId = childrenRecommend.getItemsList().get(1).getId();
                                        }
                                        //代表请求list
                                        getRecommendData(tagType, false);
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // Added after the loop even when no recommend section came, so the list
                        // row is always last.
                        recommendBean = new ParentModeBean();//代表是最底部电台列表
                        recommendBean.setModuleType(3);
                        parentModeBeans.add(recommendBean);
                        // Shows the rows, closes any refresh header and swaps the loading view for
                        // the content.
                        runOnUiThread(() -> {
                            adapter.updateData(parentModeBeans);
                            slrParentMode.closeHeaderOrFooter();
                            showLoadSuccess();
                        });
                    } else {
                        LogUtil.debug("获取家长模式首页数据异常，errInfo.code:" + errInfo.getErrorCode() + ",errInfo.msg:" + MagicUtil.convertText(errInfo.getErrorMessage()));
                        runOnUiThread(() -> { slrParentMode.closeHeaderOrFooter(); showLoadFailed(); });
                    }
                    // Reached after both a good reply and a server error code, so the parse-retry
                    // counter always restarts for the next call.
                    getDataCount=0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // Only errors that isParseError flags are retried, by repeating the whole
                    // request: failures 1 to 9 each retry, and the 10th shows the failed state,
                    // which makes at most 10 attempts in all.
                    if (MagicUtil.isParseError(e.getMessage())) {
                        getDataCount++;
                        if (getDataCount < 10) {
                            getData();
                        } else {
                            runOnUiThread(() -> { slrParentMode.closeHeaderOrFooter(); showLoadFailed(); });
                            getDataCount=0;
                        }
                    } else {
                        runOnUiThread(() -> { slrParentMode.closeHeaderOrFooter(); showLoadFailed(); });
                        getDataCount=0;
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // A network failure is not retried; it resets the counter and shows the failed
                // state.
                LogUtil.debug("获取家长模式首页数据异常，message:" + msg);
                getDataCount=0;
                runOnUiThread(() -> { slrParentMode.closeHeaderOrFooter(); showLoadFailed(); });
            }
        });

    }

    /**
     * Runs on the main thread, so it can touch views and the caches directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptBuyState(BaseEvent event) {
        // Event 3009, or event 2092 whose extras equal 9, re-checks the purchase state and drops
        // the VIP cache so VIP podcasts are fetched again from page 1, at once if the VIP tab is
        // showing. The extras must be a Long or the cast throws.
        if (event.getEventType()==3009 || (event.getEventType()==2092 && event.getEventExtras()!=null && (long)event.getEventExtras()==9)){
            LogUtil.d("ParentModeFragment", "亲子礼包领取成功");
            getIsBuyQinziPkg();
            vipList.clear();
            vipPageIndex = 1;
            if (tagType==3){
                getRecommendData(tagType, false);
            }
        } else if (event.getEventType()==2092) {
            if (event.getEventExtras()!=null){
                long po = (long) event.getEventExtras();
                Optional<FindRadio.AppPodcast> first = Stream.of(vipList).filter(podcast -> podcast.getId() == po).findFirst();
                if (first.isPresent()){
                    vipList.clear();
                    vipPageIndex = 1;
                    if (tagType==3){
                        getRecommendData(tagType, false);
                    }
                }
            }
        }
    }

    /**
     * Counts back-to-back parse failures of getData, used to cap its retries.
     */
    private int getDataCount = 0;
    private int getRecommendDataCount =0;
    /**
     * Builds a one-tag request for the given tab: the tag is sectionId or vipSectionId and the
     * page is that tab's counter. loadMore decides whether the reply is appended in the adapter or
     * merged into the cache.
     */
    private void getRecommendData(int type, boolean loadMore) {
        List<Long> tagsid = new ArrayList<>();
        if (type == 1) {
            tagsid.add(sectionId);
        } else {
            tagsid.add(vipSectionId);
        }
        int pageIndex2 = type == 1 ? pageIndex : vipPageIndex;
        FindRadio.GetChildModePodcastsRequest request = FindRadio.GetChildModePodcastsRequest.newBuilder()
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setPageIndex(pageIndex2)
                .addAllTags(tagsid)
                .setChildMode(false)
                .setType(type)
                .build();
        // Request code 2053; the listener is given the reply parser, so onSuccess gets a parsed
        // reply.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getActivity(), request.toByteString(), 3, 2053), new ResponseListener<FindRadio.AppGetPodcastsRsp>(FindRadio.AppGetPodcastsRsp.parser()) {
            @Override
            public void onSuccess(FindRadio.AppGetPodcastsRsp response) {
                MagicLog.net(2053, request, response);
                if (response.getErrInfo().getErrorCode() == 0) {
                    // Banner rule: status 3 shows it; otherwise a stored user status of 2 hides
                    // it; otherwise status 1 hides it and any other value shows it. E.g. status 0
                    // with stored status 1 shows the banner.
                    qinziBuyStatus = response.getBuyStatusValue();
                    if (qinziBuyStatus==3){
                        babyBuyLayout.setVisibility(View.VISIBLE);
                    }else {
                        if (UserInfoManager.INSTANCE.getQingziStatus() == 2) {
                            babyBuyLayout.setVisibility(View.GONE);
                        }else {
                            if (qinziBuyStatus == 1){
                                babyBuyLayout.setVisibility(View.GONE);
                            }else {
                                babyBuyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    List<FindRadio.AppPodcast> podcastList = response.getDataList();

                    // A full page of 20 means more may follow; e.g. a page of 13 is taken as the
                    // last one and turns load-more off.
                    if (podcastList != null && podcastList.size() == 20) {
                        slrParentMode.setEnableLoadMore(true);
                    } else {
                        slrParentMode.setEnableLoadMore(false);
                    }
                    // Only the footer is closed here; after a refresh the header is closed by
                    // getData's UI step.
                    if (loadMore) {
                        slrParentMode.closeHeaderOrFooter();
                    }
                    if (adapter != null) {
                        // Items are appended only when the adapter already shows this tab and the
                        // call is a load-more; otherwise the answer is merged into the cached list
                        // for its tab and the whole list is handed to the adapter only while that
                        // tab is selected, so a late answer for the other tab fills that tab's
                        // cache instead of replacing or appending to the wrong list.
                        if (adapter.getTagType() == type && loadMore) {
                            adapter.addMoreRecommendData(podcastList, loadMore);

                            // After the append the cache points at the adapter's list, so a later
                            // tab switch shows every loaded page.
                            if (type == 1) {
                                recommendList = adapter.getRecommendData();
                            } else {
                                vipList = adapter.getRecommendData();
                            }
                        } else {
                            if (type == 1) {
                                recommendList.addAll(podcastList);
                            } else {
                                vipList.addAll(podcastList);
                            }
                            if (type == tagType) {
                                adapter.updateRecommendData(type, type == 1 ? recommendList : vipList);
                            }
                        }

                    }
                } else {
                    // On a server error a failed load-more turns off further paging, and the
                    // adapter's loading state is ended.
                    if (loadMore) {
                        slrParentMode.setEnableLoadMore(false);
                    }
                    slrParentMode.closeHeaderOrFooter();
                    if (adapter != null) {
                        adapter.closeLoading();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                MagicLog.net(2053,request,code,msg);
                if (loadMore) {
                    slrParentMode.setEnableLoadMore(false);
                }
                slrParentMode.closeHeaderOrFooter();
                if (adapter != null) {
                    adapter.closeLoading();
                }
                getRecommendDataCount=0;
            }
        });
    }

    @Override
    protected void initLoadingStatusView() {
        // The Gloading holder is created only once; it wraps flLoading, maps the empty state to
        // the program-empty style and sends retries to onLoadRetry.
        if (mHolder == null) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("empty", StatusConstant.EMPTY_PROGRAM);
            mHolder = Gloading.getDefault().wrap(flLoading).withData(dataMap).withRetry(this::onLoadRetry);
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Retry reloads the whole page, but unlike onRefresh it keeps the page counters and caches
        // as they are.
        getData();
    }
    @Override
    public void callBackChannelNumber(int channelNumber, boolean isPrivate) {

    }
    @Override
    public void callBackPlayUrl(String url, String videoName) {

    }

    @Override
    public void callBackPlayResourceFromAndId(String from, String id, int playMode) {
        // Only sources equal to "3" update the last played id in the dialog; from must not be null
        // since equals is called on it.
        if (from.equals("3") && mPlayListDialog != null) {
            mPlayListDialog.setLastPlayProgramId(id);
        }
    }

    @Override
    public void callBackCheckUrl(String url, MusicBean musicBean) {

    }

    @Override
    public void callBackSongChange(MusicBean musicBean) {

    }
    @Override
    public void callBackPlayStatus(int playStatus) {
        // Passes every play status change to the dialog whenever it exists, shown or not.
        if (mPlayListDialog != null) {
            mPlayListDialog.setPlayStatus(playStatus);
        }
    }

    @Override
    public void callBackPlayProgress(String currentTime, String duration) {
        // Progress ticks are passed on only while the dialog is showing.
        if (mPlayListDialog != null && mPlayListDialog.isShow()) {
            mPlayListDialog.initPlayTime(currentTime, duration);
        }
    }


    @Override
    public void callBackPlayInfo(String title, String author) {
        // Refreshes the dialog with the host activity's play list, and only when that list is
        // present and not empty.
        if (mPlayListDialog != null && getActivity()!=null && ((BabyHomeActivity)getActivity()).getPlayList()!=null && !((BabyHomeActivity)getActivity()).getPlayList().isEmpty()){
            mPlayListDialog.updatePlayInfo(((BabyHomeActivity)getActivity()).getPlayList());
        }
    }

    @Override
    public void callBackPlayErr(int code, MusicBean musicBean) {

    }

    @Override
    public void callBackSongAutoChange(boolean isAuto) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in initListener, so the player manager holds no reference to
        // this fragment after its view is gone.
        PlayerInfoManager.getManagerInstance().removeIPlayInfoListener(this);
    }
}

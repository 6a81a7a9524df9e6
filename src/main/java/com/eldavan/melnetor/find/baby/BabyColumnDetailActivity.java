/*
 * Shows the detail page of a children's column or album: a header with cover, title, clipped
 * description, subscriber count, prices, trial and buy controls, above a paged list of programs
 * that can be played. onCreate registers a player listener, initView binds the views and the list,
 * and initData reads the column id, source and collect id from the launching Intent before
 * requesting page 1. Each getData success refreshes the header only for non-load-more requests,
 * then replaces or extends mProgramList, which the adapter shares. Collect and cancel requests
 * update mColumnCollectId and broadcast EventBus events, and onDestroy unregisters the listener
 * and cancels any pending calls.
 */
package com.eldavan.melnetor.find.baby;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerWrapperProxy;
import com.eldavan.melnetor.debug.IItemClickListener;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyProgramInfo;
import com.eldavan.melnetor.find.baby.bean.EventBBSCancelCollect;
import com.eldavan.melnetor.find.baby.bean.EventCollectSong;
import com.eldavan.melnetor.find.utils.CollectRequest;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CustomFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class BabyColumnDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "BabyColumnDetailActivity";

    ImageButton mIvBack;
    ImageView mIvCollect;

    RelativeLayout mRlTitle;

    ImageView mIvTopThumb;
    TextView mTvTopTitle;
    TextView mTvTopDesc;
    TextView mTvTopTotal;
    TextView mTvTopSubscribeCount;

    SmartRefreshLayout mSmartRefreshLayout;
    RecyclerView mRecyclerView;

    TextView mTvFreeAudition;
    TextView mTvRealPrice;
    TextView mTvNormalPrice;
    RelativeLayout mRlBuyAlbum;

    LinearLayout mLlBuyPart;

    TextView mTvLineSpace;

    private PlayerInfoManager playerInfoManager;

    private List<BabyDetailProgramBean> mProgramList;
    private BabyDetailProgramAdapter mProgramAdapter;

    /**
     * The source defaults to 3 when the Intent carries none, and both values are sent with every
     * detail request and with collect requests.
     */
    private String mColumnId = "";        //栏目专辑id
    private int    mColumnSource;           //资源来源 1专辑  3栏目
    /**
     * A non-zero value means the column is collected; it picks both the icon and whether a tap on
     * it collects or cancels, and the header response overwrites it.
     */
    private Long mColumnCollectId = 0L; //collect_id

    /**
     * Filled only after the title is laid out; the description gets 4 minus this many lines.
     */
    private int titleLineCount = 1;
    /**
     * Total program count from the first page's paging data, shown in the header and sent with the
     * list in EventBus events.
     */
    private int mTotalRows;

    /**
     * The three calls are kept only so onDestroy can cancel whichever are still pending.
     */
    private Call<ResponseBody> mCall;
    private Call<ResponseBody> mCollectCall;
    private Call<ResponseBody> mCancelCollectCall;

    /**
     * Page number of the last page requested; initData loads page 1 directly, and loadMore
     * increments this before each request.
     */
    private int loadMoreStart = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_column_detail);

        // The listener is removed again in onDestroy; its song-change callback hops to the UI
        // thread before touching the adapter.
        playerInfoManager = PlayerInfoManager.getManagerInstance();
        playerInfoManager.setIPlayInfoListener(iPlayInfoListener);

        // initView must run before initData, because initData sets the collect icon and getData
        // fills the adapter that initView creates.
        initView();

        initData();
    }

    protected void initEvent() {

    }

    protected void initView() {
        mIvBack = findViewById(R.id.baby_iv_back);
        mIvCollect = findViewById(R.id.babyD_iv_collect);

        mRlTitle = findViewById(R.id.babyD_rl_title);

        mIvTopThumb = findViewById(R.id.babyD_iv_thumb);
        mTvTopTitle = findViewById(R.id.babyD_tv_title);
        mTvTopDesc = findViewById(R.id.babyD_tv_desc);
        mTvTopTotal = findViewById(R.id.babyD_tv_total_periods);
        mTvTopSubscribeCount = findViewById(R.id.babyD_tv_subscribe_count);

        mSmartRefreshLayout = findViewById(R.id.babyD_smartRefreshLayout);
        mRecyclerView = findViewById(R.id.babyD_recyclerView);

        mTvFreeAudition = findViewById(R.id.babyD_tv_free_audition);
        mTvRealPrice = findViewById(R.id.babyD_tv_real_price);
        mTvNormalPrice = findViewById(R.id.babyD_tv_normal_price);
        mRlBuyAlbum = findViewById(R.id.babyD_rl_buy_album);

        mLlBuyPart = findViewById(R.id.babyD_ll_buy_part);

        mTvLineSpace = findViewById(R.id.babyD_tv_line_space);

        // The status bar is made transparent, so the title bar below is pushed down by the status
        // bar height to keep it out from under it.
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));

        // The title bar is fixed at 50 dp high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TigerUtil.dpToPixel(50));
        layoutParams.topMargin = DisplayUtil.getStatusBarHeight();
        mRlTitle.setLayoutParams(layoutParams);

        // setFlags replaces all paint flags, so anti-aliasing is set again along with the
        // strike-through for the original price.
        mTvNormalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中间横线

        mIvBack.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mTvFreeAudition.setOnClickListener(this);
        mRlBuyAlbum.setOnClickListener(this);

        // The list is created before initRecyclerView because the adapter is handed this same
        // instance; later code only clears and appends to it, so the adapter sees every change
        // after a notify.
        mProgramList = new ArrayList<>();
        initRecyclerView();
    }

    protected void initData() {
        mColumnId = getIntent().getStringExtra("columnId");
        mColumnSource = getIntent().getIntExtra("columnSource", 3);
        mColumnCollectId = getIntent().getLongExtra("columnCollectId", 0);

        // Uses the collect id passed in the Intent until the header response replaces it.
        changeCollectState();//根据id判断

        getData(mColumnId, mColumnSource, 1, false);
    }

    private void changeCollectState() {
        if (mColumnCollectId != 0) { //已收藏
            mIvCollect.setImageResource(R.mipmap.ic_child_collect_nor);
        } else {
            mIvCollect.setImageResource(R.mipmap.ic_child_collect_act);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.baby_iv_back) {
            finish();

            TigerUtil.finishActivityTransition(this);

        } else if (id == R.id.babyD_iv_collect) {

            if (mColumnCollectId != 0) { //已收藏
                // Cancelling sends the stored collect id with a fixed source of "3", while
                // collecting sends the column id with mColumnSource turned into a string.
                cancelCollect(mColumnCollectId, "3", 0);
            } else { //未收藏
                collectAlbum(mColumnId, mColumnSource + "", 0);
            }

        } else if (id == R.id.babyD_tv_free_audition) {
            // The trial button starts playback from the first program in the list.
            startPlay(0);

        } else if (id == R.id.babyD_rl_buy_album) {
            // Taps within 1000 ms of the previous one are ignored.
            if (TigerUtil.isFastDoubleClick(1000)) return;

            // A toast is shown when the header has not loaded yet, has no buy info, or its can_buy
            // flag is not 1.
            if (mAlbumDetail == null || mAlbumDetail.getBuy_info() == null || mAlbumDetail.getBuy_info().getCan_buy() != 1) {
                ToastUtil.showToast(getString(R.string.cat_album_buy_state));
            }
        }
    }

    private void paySuccessUi(){
        // Resets paging to page 1 and clears the no-more-data flag before reloading, so loading
        // more works again after the list is rebuilt.
        loadMoreStart = 1;
        mSmartRefreshLayout.setNoMoreData(false);
        getData(mColumnId, mColumnSource, 1, false, true);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mProgramAdapter = new BabyDetailProgramAdapter(this, mProgramList);
        mRecyclerView.setAdapter(mProgramAdapter);

        // Pull-to-refresh is off; the layout only loads more at the bottom, with a custom footer
        // and no overscroll.
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setRefreshFooter(new CustomFooter(this));
        mSmartRefreshLayout.setEnableOverScrollDrag(false);

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        mProgramAdapter.setItemClickListener(new IItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                startPlay(position);
            }
        });
    }

    /**
     * Overload for normal loads, where the list is not rebroadcast as after a purchase.
     */
    private void getData(String id, final int source, final int start, final boolean isLoadMore) {
        getData(id, source, start, isLoadMore, false);
    }

    private void getData(String id, final int source, final int start, final boolean isLoadMore, final boolean isPaySuccess) {
        // The blocking dialog is shown only for full loads; a load-more relies on the refresh
        // footer instead.
        if (!isLoadMore) {
            ProgressDialogUtil.showDialog(this, false);
        }

        mCall = RetrofitUtil.getInstance().getApiService().getBabyColumnDetailData(MagicUtil.getBabyToken(this), id, source, start);

        RetrofitUtil.getInstance().callAppData(mCall, new NetListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    if (mSmartRefreshLayout == null) return;

                    ProgressDialogUtil.dismissDialog();

                    JSONObject jsonObject = new JSONObject(response);
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    // The program info is read from the "data" field of the response; if it is
                    // missing, JSONException is thrown and caught below, so nothing on screen
                    // changes.
                    BabyProgramInfo albumInfo = gson.fromJson(jsonObject.getString("data"), BabyProgramInfo.class);
                    if (albumInfo != null) {

                        BabyDetailProgramBean detail = albumInfo.getDetail();
                        List<BabyDetailProgramBean> programBeanList = albumInfo.getList();

                        // The header is rebuilt only on page 1 loads, so paging does not reset the
                        // description layout or prices.
                        if (!isLoadMore) changeTopUi(detail);

                        if (programBeanList != null) {
                            if (programBeanList.size() > 0) {
                                if (!isLoadMore) {
                                    // A full load replaces the list, while a load-more appends;
                                    // for example, page 2 with 20 items on top of 20 gives 40
                                    // rows.
                                    mProgramList.clear();
                                }

                                mProgramList.addAll(programBeanList);

                                if(isPaySuccess){
                                    // Only the reload after a purchase broadcasts the rebuilt list
                                    // with the total row count.
                                    EventBus.getDefault().post(new EventBBSCancelCollect(true , mProgramList , mTotalRows , 2063));
                                }

                                if (isLoadMore) {
                                    mSmartRefreshLayout.finishLoadMore();
                                } else {
                                    if (albumInfo.getPaging_arr() != null) {
                                        mTotalRows = albumInfo.getPaging_arr().getTotal_rows();
                                        mTvTopTotal.setText(getString(R.string.baby_detail_total, "" + mTotalRows));
                                    }

                                    // On a full load the row of the song now playing, if any, is
                                    // marked in the new data.
                                    if (PlayerWrapperProxy.getInstance(BabyColumnDetailActivity.this).getCurrentMusic() != null) {
                                        mProgramAdapter.changePlayState(PlayerWrapperProxy.getInstance(BabyColumnDetailActivity.this).getCurrentMusic());
                                    }

                                    // The album's buy status is taken from the header detail, so a
                                    // response without detail or buy info throws here and is
                                    // swallowed by the catch below.
                                    mProgramAdapter.setAlbumBuyStatus(detail.getBuy_info().getBuy_status());
                                }

                                mProgramAdapter.notifyDataSetChanged();

                                // Every item, including those from earlier pages, is stamped with
                                // the column's collect id from this response's detail.
                                for (int i = 0; i < mProgramList.size(); i++) {
                                    mProgramList.get(i).setColl_id(detail.getColl_id());
                                }

                            } else {
                                // An empty page during load-more marks the end of the data; an
                                // empty first page leaves the list as it was.
                                if (isLoadMore) {
                                    mSmartRefreshLayout.setNoMoreData(true);
                                    mSmartRefreshLayout.finishLoadMore();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }

            @Override
            public void onFailed(String msg) {
                ProgressDialogUtil.dismissDialog();
                if(isLoadMore){
                    // Rolls the page counter back so the next pull asks for the same page again;
                    // for example, a failed request for page 3 leaves the counter at 2.
                    loadMoreStart = loadMoreStart - 1;
                    mSmartRefreshLayout.finishLoadMore(false);
                } else {
                    if (!MagicUtil.isEmpty(msg)) {
                        // Messages containing "cancel" are not shown as a toast.
                        if(!msg.contains("cancel")){
                            ToastUtil.showToast(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pre-increments, so after initData's page 1 the first pull requests page 2.
     */
    private void loadMore() {
        loadMoreStart += 1;
        getData(mColumnId, mColumnSource, loadMoreStart, true);
    }

    @Override
    public void onBackPressedSupport() {
        finish();

        TigerUtil.finishActivityTransition(this);
    }

    /**
     * Header detail from the latest full load; null until the first response arrives, which the
     * buy button checks.
     */
    private BabyDetailProgramBean mAlbumDetail;

    private void changeTopUi(BabyDetailProgramBean detail) {

        if (mIvTopThumb == null) return;
        //top view ui
        mAlbumDetail = detail;

        // The server's collect id overrides the one passed in the Intent.
        mColumnCollectId = mAlbumDetail.getColl_id();
        changeCollectState();

        mTvLineSpace.setVisibility(View.VISIBLE);

        Glide.with(this).load(detail.getImage_url())
                .placeholder(R.mipmap.bg_place_holder).error(R.mipmap.bg_place_holder)
                .into(mIvTopThumb);

        mTvTopTitle.setText(detail.getColumn_name());

        final String desc = detail.getColumn_content();
        mTvTopDesc.setText(desc);

        final ViewTreeObserver observerTitle = mTvTopTitle.getViewTreeObserver();
        // Line counts are only known after layout, so the title and then the description are
        // measured in one-shot global layout listeners chained one after the other.
        observerTitle.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A dead observer cannot have listeners removed, and removing the listener first
                // makes each registration run only once.
                if (observerTitle.isAlive()) {
                    observerTitle.removeOnGlobalLayoutListener(this);
                    titleLineCount = mTvTopTitle.getLineCount();
                    // For example, a one-line title leaves the description 3 lines, and a two-line
                    // title leaves it 2.
                    final int descMaxLine = 4 - titleLineCount; //标题最多2行计算
                    mTvTopDesc.setMaxLines(descMaxLine);

                    final ViewTreeObserver observer = mTvTopDesc.getViewTreeObserver();
                    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (observer.isAlive()) {
                                observer.removeOnGlobalLayoutListener(this);
                                // An ellipsis on the last allowed line (index descMaxLine - 1)
                                // means text was cut, so the description is rebuilt with a "view
                                // all" link; a description over 3 lines gets the same treatment.
                                if (mTvTopDesc.getLayout().getEllipsisCount((descMaxLine - 1)) > 0) { //第descMaxLine-1行，其实就是之后文字都被省略掉了
                                    getLastIndexForLimit(mTvTopDesc, descMaxLine, desc , detail.getImage_url() , detail.getColumn_name());
                                } else if (mTvTopDesc.getLineCount() > 3) {
                                    getLastIndexForLimit(mTvTopDesc, descMaxLine, desc , detail.getImage_url() , detail.getColumn_name());
                                }
                            }
                        }
                    });
                }
            }
        });

        //价格
        BabyDetailProgramBean.BuyInfoBean buyInfoBean = detail.getBuy_info();
        BabyDetailProgramBean.GoodsInfoBean goodsInfoBean = detail.getGoods_info();
        int buyStatus = buyInfoBean.getBuy_status(); //购买状态
        // With buy status 2 the subscriber count is blanked; other statuses show the count plus a
        // label.
        if (buyStatus == 2) {
            mTvTopSubscribeCount.setText("");
        } else {
            mTvTopSubscribeCount.setText(detail.getSubscribe_count() + getString(R.string.cat_subscribe));
        }

        // When the discounted price equals the original, the struck-through original price is
        // hidden.
        if (goodsInfoBean.getPrice().equals(goodsInfoBean.getPrice_after_discount())) { //现价与原价一样
            mTvNormalPrice.setVisibility(View.GONE);
        }
        mTvNormalPrice.setText("" + goodsInfoBean.getPrice());
        mTvRealPrice.setText(goodsInfoBean.getPrice_after_discount() + getString(R.string.cat_album_buy));

        // A show_trial_butt value of 0 hides the trial button; any other value shows it.
        if(goodsInfoBean.getShow_trial_butt() == 0){ //展示试听按钮的条件
            mTvFreeAudition.setVisibility(View.GONE);
        } else {
            mTvFreeAudition.setVisibility(View.VISIBLE);
        }

        //底部购买按钮
        if (buyStatus == 0) {
            mLlBuyPart.setVisibility(View.VISIBLE);
        } else {
            mLlBuyPart.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a clipped copy of the description that fits descMaxLine lines, ending in "... 查看全部",
     * and makes the TextView open the full description page.
     */
    private void getLastIndexForLimit(final TextView textView, final int descMaxLine, final String desc , final String url , final String title) {
        TextPaint textPaint = textView.getPaint();
        // Text is measured against the screen width minus the dp_170 dimension, not the TextView's
        // own width, so this must stay in step with the layout.
        int AllScreenWidth = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.dp_170));
        StaticLayout staticLayout = new StaticLayout(desc, textPaint, AllScreenWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        try {
            // Index of the last character on the last allowed line, taken from where the next line
            // starts.
            int index = staticLayout.getLineStart(descMaxLine) - 1;
            String strNew = desc.substring(0, index - 6);
            strNew = strNew + "... 查看全部";

            // 设置自定义动作
            SpannableString span = new SpannableString(strNew);
            // Only the last four characters, the "查看全部" label, are colored.
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#565656")), strNew.length() - 4, strNew.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(span);

            // The listener is set on the whole TextView, so a tap anywhere on the description
            // opens the full text with the cover URL, description and title.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(BabyColumnDetailActivity.this , BabyAllDescActivity.class)
                            .putExtra("albumUrl" , url).putExtra("albumDesc" , desc).putExtra("albumTitle" , title));
                    TigerUtil.startActivityTransition(BabyColumnDetailActivity.this);

                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void startPlay(final int position) {
        // The programs are copied into a List<Object> for playMusic; later changes to mProgramList
        // do not alter the queue handed over here.
        final List<Object> songInfoList = new ArrayList<>();
        songInfoList.addAll(mProgramList);

        // With an empty list, a tap does nothing.
        if (songInfoList.size() > 0) {

            /**
             * 点击后 0.25s开始改变数据
             */
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgramAdapter.setSelectIndex(position);
                }
            }, 250);
            StartAcUtil.getInstance().playMusic(songInfoList, position);

            // Broadcasts the current list, total rows and column id with code 2061.
            EventBus.getDefault().post(new EventBBSCancelCollect(true, mProgramList , mTotalRows , 2061 , mColumnId));

            // Records this column and its source as the last one played.
            CollectRequest.saveBabyLastPlay(this, mColumnId, mColumnSource);
        }
    }

    private void collectAlbum(String id, String source, final int position) {

        ProgressDialogUtil.showDialog(this, getString(R.string.resource_collect), true);
        mCollectCall = RetrofitUtil.getInstance().getApiService().collectBabyColumn(MagicUtil.getBabyToken(this), id, source);

        RetrofitUtil.getInstance().callAppData(mCollectCall, new NetListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    ProgressDialogUtil.dismissDialog();

                    ToastUtil.showToast(getString(R.string.collect_success));

                    JSONObject jsonObject = new JSONObject(s);
                    // optLong returns 0 when "collect_id" is absent, so such a response leaves the
                    // column shown as not collected.
                    Long collId = jsonObject.optLong("collect_id");

                    if (collId != null) {
                        mColumnCollectId = collId;

                        changeCollectState();
                        // Broadcasts the new collect id with code 2060 and the column id.
                        EventBus.getDefault().post(new EventBBSCancelCollect(true, collId, 2060, mColumnId));
                    }

                    // These two events tell other screens to refresh their collect state; the
                    // cancel path posts the same pair.
                    EventBus.getDefault().post(new EventCollectSong(true, -1, "", 3));//收藏成功

                    EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String msg) {
                ProgressDialogUtil.dismissDialog();
                if (!MagicUtil.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                }
            }
        });
    }

    private void cancelCollect(Long id, String source, final int position) {

        ProgressDialogUtil.showDialog(this, getString(R.string.resource_cancel_collect), true);
        mCancelCollectCall = RetrofitUtil.getInstance().getApiService().cancelCollectBabyColumn(MagicUtil.getBabyToken(this), id + "");

        RetrofitUtil.getInstance().callAppData(mCancelCollectCall, new NetListener() {
            @Override
            public void onSuccess(String s) {
                ProgressDialogUtil.dismissDialog();

                ToastUtil.showToast(getString(R.string.collect_cancel));

                // The id is reset before posting, so the 2060 event carries 0 to signal the column
                // is no longer collected.
                mColumnCollectId = 0L;
                changeCollectState();
                EventBus.getDefault().post(new EventBBSCancelCollect(true, mColumnCollectId, 2060, mColumnId ));

                EventBus.getDefault().post(new EventCollectSong(true, -1, "", 3));//取消收藏成功

                EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
            }

            @Override
            public void onFailed(String msg) {
                ProgressDialogUtil.dismissDialog();
                if (!MagicUtil.isEmpty(msg)) {
                    ToastUtil.showToast(msg);
                }
            }
        });
    }

    /**
     * Only callBackSongChange acts; it marks the new song in the list, and the other callbacks do
     * nothing.
     */
    IPlayInfoListener iPlayInfoListener = new IPlayInfoListener() {
        @Override
        public void callBackPlayUrl(String sourceUrl, String currentUrl) {

        }

        @Override
        public void callBackPlayErr(int errorCode, MusicBean musicBean) {

        }

        @Override
        public void callBackPlayProgress(String currentDuration, String totalDuration) {

        }

        @Override
        public void callBackPlayStatus(int status) {

        }

        @Override
        public void callBackPlayInfo(String songName, String singer) {

        }

        @Override
        public void callBackCheckUrl(String s, MusicBean musicBean) {

        }

        @Override
        public void callBackSongChange(final MusicBean musicBean) {
            LogUtil.d(TAG, "callBackSongChange musicBean = " + musicBean);
            // The callback may arrive off the main thread, so the adapter update is posted to the
            // UI thread.
            BabyColumnDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgramAdapter.changePlayState(musicBean);
                }
            });
        }

        @Override
        public void callBackSongAutoChange(boolean autoChange) {

        }

        @Override
        public void callBackPlayResourceFromAndId(String resourceFrom, String id, int differentId) {

        }

        @Override
        public void callBackChannelNumber(int position, boolean isRadio) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the player listener and cancels any detail, collect or cancel-collect
        // request still in flight.
        if (playerInfoManager != null) playerInfoManager.removeIPlayInfoListener(iPlayInfoListener);
        if (mCall != null) mCall.cancel();
        if (mCollectCall != null) mCollectCall.cancel();
        if (mCancelCollectCall != null) mCancelCollectCall.cancel();
    }

}

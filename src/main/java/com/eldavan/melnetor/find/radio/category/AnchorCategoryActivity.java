/*
 * Shows every podcast category in two grids: a three-column grid of hot categories with thumbnails
 * and a four-column grid of other categories with names only. Both lists are created empty and
 * handed to their adapters first, and one network call fills them later. That order is needed:
 * each adapter keeps the very list object it was given, so data added afterwards shows up once the
 * adapter is notified. Tapping an item is handled by the adapters, not by this activity.
 */
package com.eldavan.melnetor.find.radio.category;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

/**
 * @ Describe 主播分类·全部分类页面
 */
public class AnchorCategoryActivity extends BaseFindBlackActivity implements View.OnClickListener{


    //推荐分类（热门分类）
    private List<FindRadio.Category> mHotList;
    private AnchorHotCategoryAdapter mHotAdapter;
    //其他分类（普通分类）
    private List<FindRadio.Category> mOtherList;
    private AnchorMoreCategoryAdapter mOtherAdapter;
    /**
     * Set back to 0 after each response that parses; nothing in this activity reads it.
     */
    private int count=0;

    //热门（推荐）分类
    private RecyclerView mHotRecyclerView;
    //更多分类
    private RecyclerView mMoreRecyclerView;

//<editor-fold desc="所有分类01-具体内容">

    @Override
    protected int setLayoutId() { return R.layout.find_activity_anchor_category; }

    /**
     * initView must run before the two grid setups, because it creates the lists and finds the
     * RecyclerViews they use; getData runs last so the adapters exist when its callback notifies
     * them.
     */
    @Override
    protected void onCreateActivity() {
        initView();
        initHotRecyclerView();
        initMoreRecyclerView();
        getData();
    }

    /**
     * The title-bar views are fields of the base activity, and this page fills them in from its
     * own layout.
     */
    private void initView(){
        mRlTitle=findViewById(R.id.black_rl_title);
        mIvBack = findViewById(R.id.black_iv_back);
        mTvTitle = findViewById(R.id.black_tv_title);
        mIvMusic = findViewById(R.id.black_iv_music);

        mHotRecyclerView = findViewById(R.id.anchorCT_hot_recyclerView);
        mMoreRecyclerView = findViewById(R.id.anchorCT_more_recyclerView);

        // mTvBlackLine is not looked up here, so the base activity must already have set it before
        // this line runs.
        mTvBlackLine.setVisibility(View.VISIBLE);
        mTvTitle.setText(getString(R.string.find_a_category));

        // These exact list objects are shared with the adapters; replacing them later with new
        // lists would cut the adapters off from the data.
        mHotList = new ArrayList<>();
        mOtherList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
//</editor-fold>

//<editor-fold desc="所有分类02-热门（推荐）分类">

    /**
     * 热门（推荐）分类列表
     */
    private void initHotRecyclerView(){
        // Three columns; the hot list is placed in row order, so six categories fill two rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mHotRecyclerView.setLayoutManager(mLayoutManager);
        mHotAdapter = new AnchorHotCategoryAdapter(this, mHotList);
        mHotRecyclerView.setAdapter(mHotAdapter);
        // Nested scrolling is turned off so the grid scrolls with the page around it rather than
        // on its own.
        mHotRecyclerView.setNestedScrollingEnabled(false);
    }
//</editor-fold>

//<editor-fold desc="所有分类03-更多分类">

    /**
     * 更多分类列表
     */
    private void initMoreRecyclerView(){
        // Four columns for the text-only categories; ten items fill two rows plus two cells in a
        // third.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        mMoreRecyclerView.setLayoutManager(mLayoutManager);
        mOtherAdapter = new AnchorMoreCategoryAdapter(this, mOtherList);
        mMoreRecyclerView.setAdapter(mOtherAdapter);
        mMoreRecyclerView.setNestedScrollingEnabled(false);
    }
//</editor-fold>

//<editor-fold desc="所有分类04-获取所有主播分类数据">

    /**
     * 获取所有主播分类数据
     */
    private void getData(){
        // The request has no fields set; all categories are asked for at once.
        FindRadio.RadioMain request = FindRadio.RadioMain.newBuilder()
                .build();
        // The empty request's bytes are wrapped by MagicUtil.getRequestMapEnc along with the two
        // fixed numbers 3 and 2007, then sent on the data thread; the listener is called back off
        // the UI thread.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(this, request.toByteString(), 3, 2007), new SocketListener() {
            @Override
            public void onSuccess(byte[] buffer) {
                try {
                    // The reply is parsed twice: first as the MsgBody envelope, then its body as
                    // the category response.
                    Magic.MsgBody mgsBody = Magic.MsgBody.parseFrom(buffer);
                    FindRadio.AppGetPodcastCategoriesRsp appGetPodcastCategoriesRsp = FindRadio.AppGetPodcastCategoriesRsp.parseFrom(mgsBody.getBody());

                    Magic.ErrorInfo errInfo = appGetPodcastCategoriesRsp.getErrInfo();
                    MagicLog.d("---getData code："+errInfo.getErrorCode());
                    MagicLog.d("---getData消息："+MagicUtil.convertText(errInfo.getErrorMessage()));
                    // Only error code 0 fills the lists; any other code is just logged, and the
                    // page stays empty.
                    if (errInfo.getErrorCode()==0){
                        final List<FindRadio.Category> hotList = appGetPodcastCategoriesRsp.getHotListList();
                        final List<FindRadio.Category> otherList = appGetPodcastCategoriesRsp.getOtherListList();
                        MagicLog.d("---getData hotList："+hotList.size());
                        MagicLog.d("---getData otherList："+otherList.size());

                        // The lists are appended to, not replaced, so a second successful call
                        // would show every category twice.
                        // The notify calls must run on the UI thread because the adapters belong
                        // to views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHotList.addAll(hotList);
                                mOtherList.addAll(otherList);
                                mOtherAdapter.notifyDataSetChanged();
                                mHotAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // Reached for both zero and non-zero error codes, but not when parsing throws.
                    count=0;
                } catch (InvalidProtocolBufferException e) {
                    // A reply that fails to parse is only printed, so the grids stay as they were.
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so no message is shown and no retry is made.
            @Override
            public void onFailed(String msg) { }
        });
    }
//</editor-fold>

}

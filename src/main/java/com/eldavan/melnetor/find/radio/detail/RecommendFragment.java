package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.listener.IViewClickListener;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.view.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads up to five podcasts related to one anchor and shows them in a list with pull-to-refresh.
 * getInstance stores the anchor id and baby flag as arguments, and onCreateView reads them back.
 * onViewCreated then subscribes to EventBus, builds the list around the shared mRecList and makes
 * the first request. getRecData sends a protobuf request through MagicNet and parses the reply on
 * the callback thread. It then posts the list replacement and the header close to the UI thread.
 * The same request runs again on pull-to-refresh and on event type 2092, and tapping a row opens
 * that podcast's anchor detail.
 */
public class RecommendFragment extends BaseFragment{

    private RecyclerView mRecyclerView;
    private RecommendAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The same list object is handed to RecommendAdapter, so replies must change its contents
     * rather than assign a new list.
     */
    private List<FindRadio.AppPodcast> mRecList;
    private Activity mParentActivity;
    private long mAnchorId;
    private int getDataCount; // 查询次数
    /**
     * Sent as the charging field of the request: 0 by default, and set to 1 when the fragment is
     * opened with isBaby.
     */
    private int charging=0;
    private boolean isBaby;

    /**
     * Fragments must be created through this method, because onCreateView calls getArguments()
     * without a null check.
     */
    public static RecommendFragment getInstance(long anchorId, boolean isBaby){

        RecommendFragment fragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("anchorId", anchorId);
        bundle.putBoolean("isBaby", isBaby);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment_recommend, null);
        mAnchorId = getArguments().getLong("anchorId");
        isBaby = getArguments().getBoolean("isBaby", false);
        if (isBaby){charging=1;}
        MagicLog.d("主播di:" + mAnchorId);
        return view;
    }

    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws an exception when an object registers twice. Unregistering happens only
        // in onDestroy, so a recreated view would register again without this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mParentActivity = getActivity();
        mRecyclerView = view.findViewById(R.id.recommend_recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.recommend_smartRefreshLayout);
        // The list must exist before initRecyclerView, because the adapter keeps this reference.
        // The request comes last so that its reply has an adapter to notify.
        mRecList = new ArrayList<>();
        initRecyclerView();
        getRecData();
    }

    /**
     * 初始化列表相关信息
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RecommendAdapter(mParentActivity, mRecList);
        mRecyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout.setEnableRefresh(true);
        // Load-more is off because each request asks for a fixed count and replaces the whole
        // list.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(mParentActivity, true));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mSmartRefreshLayout.resetNoMoreData();
                getRecData();
            }
        });

        mAdapter.setViewClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View v, int position) {
                // In baby mode the anchor detail is opened with an extra true argument, and
                // otherwise with the two-argument call.
                if (isBaby){
                    StartAcUtil.getInstance().goAnchorDetail(mParentActivity, mRecList.get(position).getId(),true);
                }else {
                    StartAcUtil.getInstance().goAnchorDetail(mParentActivity, mRecList.get(position).getId());
                }

            }
        });
    }

    private void getRecData(){
        // Sends nothing while the host activity is finishing or before the refresh layout is
        // bound, which is what the reply handlers rely on.
        if (mParentActivity != null && mParentActivity.isFinishing()){
            return;
        }
        if (mSmartRefreshLayout == null){
            return;
        }

        // Asks for five podcasts related to mAnchorId, filtered by the charging value and tagged
        // with the current user id.
        FindRadio.AppGetRelevantPodcastsReq reqBody = FindRadio.AppGetRelevantPodcastsReq.newBuilder()
                .setPodcastId(mAnchorId)
                .setCount(5)
                .setCharging(charging)
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mParentActivity, reqBody.toByteString(),
                3, 2023), new SocketListener() {
            @Override
            public void onSuccess(byte[] resultData) {
                FindRadio.AppGetRelevantPodcastsRsp resultBody = null;
                try {
                    // The reply is a Magic.MsgBody envelope whose body field holds the actual
                    // AppGetRelevantPodcastsRsp bytes.
                    Magic.MsgBody result = Magic.MsgBody.parseFrom(resultData);
                    resultBody = FindRadio.AppGetRelevantPodcastsRsp.parseFrom(result.getBody());
                    Magic.ErrorInfo info = resultBody.getErrInfo();
                    MagicLog.d("---getRecData getErrorCode：" + info.getErrorCode());
                    MagicLog.d("---getRecData getErrorMessage：" + MagicUtil.convertText(info.getErrorMessage()));

                    // resultBody is assigned twice, so it is not effectively final, and this copy
                    // lets the lambda capture it.
                    FindRadio.AppGetRelevantPodcastsRsp finalResultBody = resultBody;
                    runOnUiThread(() -> {
                        // Only error code 0 replaces the rows. Any other code keeps the previous
                        // rows but still closes the refresh header.
                        if (info.getErrorCode() == 0) {
                            List<FindRadio.AppPodcast> list = finalResultBody.getDataList();
                            // Clear plus addAll keeps the adapter's list reference. Doing this on
                            // the UI thread keeps the list from changing while the RecyclerView
                            // reads it.
                            mRecList.clear();
                            mRecList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        mSmartRefreshLayout.closeHeaderOrFooter();
                    });

                    getDataCount = 0;
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // If the reply cannot be parsed, the header is still closed, after the same
                    // guards as at the top of getRecData.
                    runOnUiThread(() -> {
                        if (mParentActivity != null && mParentActivity.isFinishing()){
                            return;
                        }
                        if (mSmartRefreshLayout == null){
                            return;
                        }
                        mSmartRefreshLayout.closeHeaderOrFooter();
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                // The header is closed on the UI thread, since this callback runs on the network
                // thread.
                runOnUiThread(() -> {
                    if (mSmartRefreshLayout != null){mSmartRefreshLayout.closeHeaderOrFooter();}
                });
            }
        });


    }

    /**
     * 接收购买状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptBuyState(BaseEvent mBaseEvent) {
        // Event type 2092 reloads the list. Type 2093 is only logged, and any other type is
        // ignored. ThreadMode.MAIN delivers the event on the main thread, so getRecData runs
        // there.
        if (mBaseEvent.getEventType() == 2092) {
            LogUtil.d("购买成功===更新推荐内容====>");
            getRecData();
        } else if (mBaseEvent.getEventType() == 2093) {
            LogUtil.d("购买成功啦啦啦ANCHOR_FREE_LISTEN啦啦啦");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onViewCreated so that events are not delivered to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}

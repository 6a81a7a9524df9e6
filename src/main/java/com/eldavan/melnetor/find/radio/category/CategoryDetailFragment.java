package com.eldavan.melnetor.find.radio.category;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.view.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.player.FindRadio;

/**
 * 主播分类详情：一个分类下的电台，按人气(1)或按更新(2)排序，上拉加载下一页
 */
public class CategoryDetailFragment extends BaseFragment {
    private Activity mParentActivity;
    private SmartRefreshLayout mSmartRefreshLayout;
    private CategoryDetailAdapter mAdapter;
    private final List<FindRadio.AppPodcast> mAlbumList = new ArrayList<>();
    private int mSortType;
    private long mCategoryId;
    private int mPageIndex = 1;

    public static CategoryDetailFragment getInstance(int sortType, long categoryId) {
        CategoryDetailFragment fragment = new CategoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sortType", sortType);
        bundle.putLong("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSortType = getArguments().getInt("sortType");
        mCategoryId = getArguments().getLong("categoryId");
        return inflater.inflate(R.layout.find_fragment_category_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParentActivity = getActivity();
        RecyclerView recyclerView = view.findViewById(R.id.categoryD_recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.categoryD_smartRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mParentActivity));
        mAdapter = new CategoryDetailAdapter(mParentActivity, mAlbumList);
        recyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(mParentActivity, true));
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> getAlbumData(1));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> getAlbumData(mPageIndex + 1));
        getAlbumData(1);
    }

    private void getAlbumData(int pageIndex) {
        FindRadio.GetChildModePodcastsRequest req = FindRadio.GetChildModePodcastsRequest.newBuilder()
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setPageIndex(pageIndex)
                .addAllTags(Collections.singletonList(mCategoryId))
                .setOrder(mSortType == 2 ? FindRadio.Order.Time : FindRadio.Order.Popularity)
                .setChildMode(false)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req, 3, 2053),
                new ResponseListener<FindRadio.AppGetPodcastsRsp>(FindRadio.AppGetPodcastsRsp.parser()) {
                    @Override
                    public void onSuccess(FindRadio.AppGetPodcastsRsp rsp) {
                        MagicLog.net(2053, req, rsp);
                        runOnUiThread(() -> {
                            if (rsp.getErrInfo().getErrorCode() == 0) {
                                if (pageIndex == 1) {
                                    mAlbumList.clear();
                                }
                                if (!rsp.getDataList().isEmpty()) {
                                    mPageIndex = pageIndex;
                                }
                                mAlbumList.addAll(rsp.getDataList());
                                mAdapter.notifyDataSetChanged();
                            }
                            mSmartRefreshLayout.closeHeaderOrFooter();
                        });
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        MagicLog.net(2053, req, errCode, errMsg);
                        runOnUiThread(() -> mSmartRefreshLayout.closeHeaderOrFooter());
                    }
                });
    }
}

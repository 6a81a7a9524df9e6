package com.eldavan.melnetor.find.radio.hotprogram;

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
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.view.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热门节目详情：一个分类（0为全部）下的热门节目，点击播放；未购买的收费节目先提示购买
 */
public class HotProgramDetailFragment extends BaseFragment {
    private Activity mParentActivity;
    private SmartRefreshLayout mSmartRefreshLayout;
    private HotProgramDetailAdapter mAdapter;
    private final List<FindRadio.AppProgram> mProgramList = new ArrayList<>();
    private long mCategoryId;
    private int mPageIndex = 1;

    public static HotProgramDetailFragment getInstance(long categoryId) {
        HotProgramDetailFragment fragment = new HotProgramDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCategoryId = getArguments().getLong("categoryId");
        return inflater.inflate(R.layout.find_fragment_hot_program_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        mParentActivity = getActivity();
        RecyclerView recyclerView = view.findViewById(R.id.hotPD_recyclerView);
        mSmartRefreshLayout = view.findViewById(R.id.hotPD_smartRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mParentActivity));
        mAdapter = new HotProgramDetailAdapter(mParentActivity, mProgramList);
        mAdapter.setMusicBean(PlayerInfoManager.getManagerInstance().getCurrentProgram(), false);
        mAdapter.setPlayState(PlayerInfoManager.getManagerInstance().getPlayStatus(), false);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setPlayClickListener((v, position) -> play(position));
        mSmartRefreshLayout.setRefreshHeader(new CustomHeader(mParentActivity, true));
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> getProgramData(1));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> getProgramData(mPageIndex + 1));
        getProgramData(1);
    }

    private void play(int position) {
        FindRadio.AppProgram program = mProgramList.get(position);
        if ((program.getId() + "").equals(PlayerInfoManager.getManagerInstance().getCurrentProgramId())) {
            if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                PlayerControlManager.getManagerInstance().setPause();
            } else {
                PlayerControlManager.getManagerInstance().setPlay();
            }
        } else if (!program.getIsFree() && !program.getPurchased()) {
            StartAcUtil.getInstance().goChargeAnchorDetail(mParentActivity, program.getPodcastId());
        } else {
            List<Object> list = new ArrayList<>();
            list.add(program);
            StartAcUtil.getInstance().playMusic(list, 0, program.getPodcastThumb());
        }
    }

    private void getProgramData(int pageIndex) {
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(UserInfoManager.INSTANCE.getUserId())
                .setCategoryId(mCategoryId)
                .setOrder(FindRadio.Order.Popularity)
                .setPageIndex(pageIndex)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req, 3, 2005),
                new ResponseListener<FindRadio.AppGetProgramsRsp>(FindRadio.AppGetProgramsRsp.parser()) {
                    @Override
                    public void onSuccess(FindRadio.AppGetProgramsRsp rsp) {
                        MagicLog.net(2005, req, rsp);
                        runOnUiThread(() -> {
                            if (rsp.getErrInfo().getErrorCode() == 0) {
                                if (pageIndex == 1) {
                                    mProgramList.clear();
                                }
                                if (!rsp.getDataList().isEmpty()) {
                                    mPageIndex = pageIndex;
                                }
                                mProgramList.addAll(rsp.getDataList());
                                mAdapter.notifyDataSetChanged();
                            }
                            mSmartRefreshLayout.closeHeaderOrFooter();
                        });
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        MagicLog.net(2005, req, errCode, errMsg);
                        runOnUiThread(() -> mSmartRefreshLayout.closeHeaderOrFooter());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState state) {
        if (mAdapter != null) {
            mAdapter.setMusicBean(PlayerInfoManager.getManagerInstance().getCurrentProgram(), false);
            mAdapter.setPlayState(state.getPlayState(), true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}

package com.eldavan.melnetor.find.radio.radio;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.listener.ResponseListener;
import com.melnetor.radioplayer.baselibrary.entity.FindSpecialBean;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.activity.BaseFindBlackActivity;
import com.eldavan.melnetor.find.radio.SpecialFMAdapter;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import main.player.FindRadio;

/**
 * 全部电台：发现页顶部电台标签（tagId）下的全部电台，上拉加载下一页
 */
public class AllRadioActivity extends BaseFindBlackActivity {
    protected final List<FindSpecialBean> mRadioList = new ArrayList<>();
    // the stations as the backend gives them: they play as broadcast stations (2033)
    private final List<FindRadio.AppBroadcastRadio> mRadios = new ArrayList<>();
    protected SmartRefreshLayout mSmartRefreshLayout;
    private SpecialFMAdapter mAdapter;
    private long mTagId;
    private int mPageIndex = 1;

    @Override
    protected int setLayoutId() {
        return R.layout.find_activity_radio_list;
    }

    @Override
    protected void onCreateActivity() {
        mTvTitle.setText(getTitleText());
        mTagId = getTagId();
        RecyclerView recyclerView = findViewById(R.id.radioList_recyclerView);
        mSmartRefreshLayout = findViewById(R.id.radioList_smartRefreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SpecialFMAdapter(this, mRadioList);
        recyclerView.setAdapter(mAdapter);
        // as the discover tab's station rows: the station on now toggles, another plays the list from it
        mAdapter.setSpecialPlayClickListener((view, position) -> {
            MusicBean current = PlayerInfoManager.getManagerInstance().getCurrentProgram();
            if (current != null && (mRadioList.get(position).getId() + "").equals(current.getSongInfoID())) {
                if (PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
                    PlayerControlManager.getManagerInstance().setPause();
                } else {
                    PlayerControlManager.getManagerInstance().setPlay();
                }
            } else {
                StartAcUtil.getInstance().playMusic(new ArrayList<Object>(mRadios), position);
            }
        });
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> getRadioList(mPageIndex + 1));
        getRadioList(1);
    }

    protected String getTitleText() {
        return getString(R.string.find_all_radio);
    }

    protected long getTagId() {
        return getIntent().getLongExtra("tagId", 0);
    }

    private void getRadioList(int pageIndex) {
        FindRadio.AppGetBroadcastsWithTagReq req = FindRadio.AppGetBroadcastsWithTagReq.newBuilder()
                .setTagId(mTagId)
                .setPageIndex(pageIndex)
                .setPageSize(20)
                .build();
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(req, 3, 2017),
                new ResponseListener<FindRadio.AppGetBroadcastsWithTagRsp>(FindRadio.AppGetBroadcastsWithTagRsp.parser()) {
                    @Override
                    public void onSuccess(FindRadio.AppGetBroadcastsWithTagRsp rsp) {
                        MagicLog.net(2017, req, rsp);
                        runOnUiThread(() -> {
                            if (rsp.getErrInfo().getErrorCode() == 0) {
                                if (!rsp.getDataList().isEmpty()) {
                                    mPageIndex = pageIndex;
                                }
                                for (FindRadio.AppBroadcastRadio radio : rsp.getDataList()) {
                                    FindSpecialBean bean = new FindSpecialBean();
                                    bean.setId(radio.getId());
                                    bean.setName(radio.getName());
                                    bean.setThumb(radio.getThumb());
                                    bean.setDescription(radio.getDescription());
                                    mRadioList.add(bean);
                                    mRadios.add(radio);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            mSmartRefreshLayout.closeHeaderOrFooter();
                        });
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
                        MagicLog.net(2017, req, errCode, errMsg);
                        runOnUiThread(() -> mSmartRefreshLayout.closeHeaderOrFooter());
                    }
                });
    }
}

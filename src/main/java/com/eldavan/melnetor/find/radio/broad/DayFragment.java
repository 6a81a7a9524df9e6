/*
 * Shows the broadcast schedule of one station for one day, chosen as yesterday, today or tomorrow
 * by the type argument. onViewCreated derives the day number, builds an adapter over mProgramList,
 * and requests that day's programs. A successful response refills the same list in place on the UI
 * thread, then getTodayPlayPosition finds the program airing now and passes its index to the
 * adapter. Pull-to-refresh repeats the request with isRefresh true, which refreshes the highlight
 * without scrolling. EventBus play-state events, received between onViewCreated and onDestroyView,
 * switch the adapter's selected row on or off.
 */
package com.eldavan.melnetor.find.radio.broad;

import android.app.Activity;
import android.os.Bundle;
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
import com.melnetor.radioplayer.baselibrary.entity.EventMusicState;
import com.melnetor.radioplayer.baselibrary.fragment.BaseFragment;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.CustomHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * “今日”“昨天”“明天”的数据显示
 */
public class DayFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private Activity mParentActivity;
    private DayRadioAdapter mAdapter;
    /**
     * The same list instance is handed to DayRadioAdapter, so clear/addAll here changes what the
     * adapter shows; reassigning the field after initRecyclerView would detach the two.
     */
    private List<FindRadio.AppBroadcastProgram> mProgramList;
    /**
     * Stays 0 when mType is not 1, 2 or 3, because initData then sets nothing.
     */
    private int day;
    private int mType;// 1昨天 2今天 3明天
    private int getProgramData = 0;
    /**
     * Set to -1 when no program covers the current time.
     */
    private int mPosition;//currentTime在list中存在的位置
    private long radioId;//电台的ID

    /**
     * Values go into the arguments Bundle rather than fields, so onCreateView can read them back
     * after the system recreates the fragment.
     */
    public static DayFragment getInstance(int type, long radioId) {
        DayFragment fragment = new DayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("radioId", radioId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_fragment_today, null);
        // Read here, before onViewCreated, which relies on mType and radioId.
        mType = getArguments().getInt("type");
        radioId = getArguments().getLong("radioId");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Balanced by unregister in onDestroyView, so events only arrive while the views exist.
        EventBus.getDefault().register(this);
        mParentActivity = getActivity();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.days_recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.days_smartRefreshLayout);
        // Order matters: initData creates mProgramList, which the adapter needs, and the request
        // goes last because its callback uses both the list and mAdapter.
        initData();
        initRecyclerView();
        getProgramData(false);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mProgramList = new ArrayList<>();
        if (mType == 1) {//昨天
            day = TigerUtil.getYesterday();
        } else if (mType == 2) {// 今天
            day = TigerUtil.getCurrentDay();
        } else if (mType == 3) {// 明天
            day = TigerUtil.getTomorrowDay();
        }
    }

    /**
     * 初始化RecyclerView和SmartRefreshLayout
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DayRadioAdapter(mParentActivity, mType, mProgramList);
        mRecyclerView.setAdapter(mAdapter);

        mSmartRefreshLayout.setEnableRefresh(true);//打开下拉刷新功能
        // A whole day comes back in one response, so only pull-down refresh is offered.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);
        CustomHeader header = new CustomHeader(mParentActivity, true);
        mSmartRefreshLayout.setRefreshHeader(header);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getProgramData(true);
            }
        });
    }

    /**
     * 获取天的列表
     */
    private void getProgramData(boolean isRefresh) {
        FindRadio.BroadcastProgramsReq req = FindRadio.BroadcastProgramsReq.newBuilder()
                .setBroadcastId(radioId)
                .setDay(day)
                .build();
        // The reply is handled with runOnUiThread, so list and view changes are posted to the UI
        // thread rather than made on the network thread.
        MagicNet.getInstance().callDataThread(MagicUtil.getRequestMapEnc(mParentActivity, req.toByteString(), 3, 2027), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    // The payload is wrapped twice: an outer MsgBody whose body bytes hold the
                    // BroadcastProgramsRsp.
                    Magic.MsgBody body = Magic.MsgBody.parseFrom(data);
                    FindRadio.BroadcastProgramsRsp parseFrom = FindRadio.BroadcastProgramsRsp.parseFrom(body.getBody());
                    Magic.ErrorInfo errInfo = parseFrom.getErrInfo();
                    MagicLog.d("---getProgramData code：" + errInfo.getErrorCode());
                    MagicLog.d("---getProgramData 消息：" + MagicUtil.convertText(errInfo.getErrorMessage()));

                    // Drops replies that arrive while the activity is closing, so no views are
                    // touched after it goes away.
                    if (mParentActivity != null && mParentActivity.isFinishing()) return;
                    if (mSmartRefreshLayout == null) return;

                    if (errInfo.getErrorCode() == 0) {
                        List<FindRadio.AppBroadcastProgram> data1 = parseFrom.getDataList();
                        MagicLog.d("---getProgramData size：" + data1.size());
                        // An empty list, like a non-zero error code, leaves the previous items on
                        // screen.
                        if (data1.size() > 0) {
                            runOnUiThread(() -> {
                                mProgramList.clear();
                                mProgramList.addAll(data1);
                                getTodayPlayPosition(isRefresh);
                            });
                        }
                    }
                    // Runs whether or not data arrived, so the refresh header stops spinning in
                    // every case that gets past the checks above.
                    runOnUiThread(() -> {
                        mSmartRefreshLayout.closeHeaderOrFooter();
                    });
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    if (mParentActivity != null && mParentActivity.isFinishing()) return;
                    if (mSmartRefreshLayout == null) return;
                    runOnUiThread(() -> {
                        mSmartRefreshLayout.closeHeaderOrFooter();
                    });
                }
            }

            @Override
            public void onFailed(String error) {
                // Unlike onSuccess, this has no activity check.
                if (mSmartRefreshLayout == null) return;
                runOnUiThread(() -> {
                    mSmartRefreshLayout.closeHeaderOrFooter();
                });
            }
        });
    }

    /**
     * 获取今天当前播放的位置
     *
     * @param isRefresh
     */
    private void getTodayPlayPosition(boolean isRefresh) {
        //1、获取当前时间
        Calendar c = Calendar.getInstance();
        //当前时间的秒
        int currentTime = c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60;
        // Reset on every load so a stale index from earlier data is never reused.
        mPosition = -1;
        for (int i = 0; i < mProgramList.size(); i++) {
            //当前mProgram的开始时间
            int startTime = mProgramList.get(i).getStartTime();
            //当前mProgram的结束时间
            int endTime = mProgramList.get(i).getEndTime();
            // Half-open range: with currentTime 14:30 = 14*3600 + 30*60 = 52200, a program from
            // 50400 to 54000 matches, while one starting at 54000 does not; if ranges overlap, the
            // last match wins.
            if (currentTime >= startTime && currentTime < endTime) {
                mPosition = i;
            }
        }
        // The row is marked as playing only when the player's current program belongs to this
        // station and the play status is 1.
        if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID().equals(radioId + "") && PlayerInfoManager.getManagerInstance().getPlayStatus() == 1) {
            mAdapter.setSelectIndex(mPosition);
        }
        // setCurrentRadioIndex does not redraw by itself, hence the notifyDataSetChanged that
        // follows. For yesterday and tomorrow the index is still computed but the adapter ignores
        // it.
        mAdapter.setCurrentRadioIndex(mPosition);
        mAdapter.notifyDataSetChanged();
        //进入页面，滚动到当前播放的位置
        if (mType == 2 && mPosition != -1 && isRefresh == false) {
            MagicLog.d("-----需要滚动到position:" + mPosition);
            mRecyclerView.smoothScrollToPosition(mPosition);
        }
    }

    /**
     * 接收Eventbus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptMusicState(EventMusicState eventMessage) {
        // Track changes are ignored; only play/pause events change the highlight, and any other
        // event type does nothing.
        if (eventMessage.getEventFrom() == ZConstant.MUSIC_CHANGE) return;
        if (eventMessage.getEventFrom() == ZConstant.MUSIC_PLAY_STATE) {
            if (PlayerInfoManager.getManagerInstance().getCurrentProgram() != null
                    && PlayerInfoManager.getManagerInstance().getCurrentProgram().getSongInfoID().equals(radioId + "")
                    && eventMessage.getPlayState() == 1) {//play
                // Reuses the index from the most recent load instead of recomputing it from the
                // clock.
                mAdapter.setSelectIndex(mPosition);
            } else {//pause
                mAdapter.setSelectIndex(-1);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}

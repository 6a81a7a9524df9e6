/*
 * Shows the user's collected children's albums as a vertical list with pull-to-refresh and paged
 * loading, and plays an album's programs when its play button is tapped or when a device event
 * asks for next, previous or auto-play. getBabyData fills the card list page by page.
 * getColumnProgramData fetches up to 20 programs of one card into mPlayList and calls startPlay,
 * which hands them to the player and copies column id, source and play list into the host
 * BabyHomeActivity. Player callbacks and EventBus events find the playing card's index and send
 * message 802 to mHandler, which calls setAlbumPlayState to set the adapter's play icon.
 * currentPlayPosition, mPlayList and playColumnId are shared by all these paths, and the floating
 * button opens the play-list dialog from the host's copy.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.IPlayInfoListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter;
import com.melnetor.radioplayer.baselibrary.widget.CustomMainHeader;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.melnetor.radioplayer.playercontrol.local.manager.PlayerWrapperProxy;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.eldavan.melnetor.find.baby.bean.EventBBSCancelCollect;
import com.eldavan.melnetor.find.baby.bean.EventRoleControl;
import com.eldavan.melnetor.find.utils.CollectRequest;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.player.Baby;
import main.player.FindRadio;
import main.player.Magic;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Registered as the player manager's info listener in onViewCreated and removed in onDestroyView,
 * so status and progress callbacks reach it only while the view exists.
 */
public class BabyLikeListVerFragment extends BaseBabyFragment implements View.OnClickListener, IPlayInfoListener {

    private View rootView;
    RecyclerView mRecyclerView;
    SmartRefreshLayout mSmartRefreshLayout;

    private BabyLikeListAdapter mCardAdapter;
    private List<BabyCardBean> mCardList;
    private List<BabyDetailProgramBean> mPlayList;
    /**
     * Set from the size of the fetched program page (at most 20) or from the count carried by a
     * play-list event, then copied to the host activity.
     */
    private int mTotalProgram = 0;
    private boolean isPause;//是否暂停状态
    /**
     * Counts onResume calls so the first resume, which follows view creation and the initial load,
     * skips the extra adapter refresh.
     */
    private int resumeCount = 0;
    /**
     * Column source of the album last started or reported here, kept in step with the host
     * activity's copy.
     */
    private int playColumnSource;
    private String playColumnId = "";
    private boolean adapterEvent = true;
    /**
     * Consumed once by setPlayStatePlay, which then starts mPlayList from its first program
     * instead of resuming the player.
     */
    private boolean deviceConnectFlag;//设备连接接口需要播放数据标识
    /**
     * Set by setUserVisibleHint; together with likeVisit it gates both the floating button and
     * device next/previous/auto-play commands.
     */
    private boolean listVisit;
    private boolean likeVisit;
    /**
     * Total taken from the first-page response; passed to the edit screen and posted as
     * BABY_LIKE_TOTAL (0 when the list comes back empty).
     */
    private int totalCollectCount;
    /**
     * Index into mCardList of the card treated as current; next/previous move it, matches against
     * the host's playing column reset it, and setAlbumPlayState clamps it into range.
     */
    private int currentPlayPosition = 0;

    private BabyHomeActivity mBabyActivity;
    private ImageView mBabyFloatView;
    /**
     * Becomes true the first time the floating button state is applied after a play list exists,
     * so later lists do not repeat that step.
     */
    private boolean showFloatView;

    /**
     * Written by callBackPlayStatus and read by the play-button handler and setAlbumPlayState.
     */
    private int currentPlayStatus;//1-播放
    private PlayerInfoManager mPlayInfoManager;
    private PlayerControlManager mPlayerControlManager;
    private Activity mParentActivity;
    /**
     * The next setAlbumPlayState call consumes it by returning early and clearing it; a click or a
     * new card-page load also clears it.
     */
    private boolean currentAlbumState;//点击播放触发callBackPlayStatus调用不需要切换item播放图标

    private Call<ResponseBody> mGetPlayListCall;
    /**
     * Bumped by each getColumnProgramData call; a reply is used only if it carries the latest
     * value.
     */
    private int mProgramRequestSeq = 0;
    /**
     * createBabyFloatView comes first because it reads rootView; the adapter is bound to the same
     * mCardList instance the loaders later fill, and page 1 is then fetched as a refresh (not a
     * load-more).
     */
    private void initView() {
        createBabyFloatView(0);
        mCardList = new ArrayList<>();
        mPlayList = new ArrayList<>();
        initRecyclerView();
        getBabyData(1, false,false,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; onViewCreated looks up the list views from the returned root.
        rootView = inflater.inflate(R.layout.fragment_baby_like_list, null);
        return rootView;
    }

    /**
     * POSTING mode runs this on the poster's thread, which is why the index lookup below goes
     * through mHandler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void accessCollect(EventBBSCancelCollect message) {
        if (message.getEventFrom() == ZConstant.BABY_COLLECT) {
            boolean success = message.isSuccess();
        } else if (message.getEventFrom() == ZConstant.BABY_COLLECT_BATCH) {
            if (message.isSuccess()) {
                // Cards stay in the list with their collect id cleared; they disappear only after
                // a reload.
                if (mCardList != null && mCardList.size() > 0) {
                    // The event carries the removed ids joined by commas, e.g. "12,34".
                    List<String> columnIds = Arrays.asList(message.getColumnId().split(","));
                    for (int i = 0; i < mCardList.size(); i++) {
                        // Every card whose outer id is one of the listed ids is cleared.
                        if (columnIds.contains(mCardList.get(i).getOuter_id())) {
                            mCardList.get(i).setColl_id(0L);
                        }
                    }
                    mCardAdapter.notifyDataSetChanged();
                }
            }
        } else if (message.getEventFrom() == ZConstant.BABY_PLAY_lIST) {
            if (message.isSuccess()) {
                // The event's list replaces the local one, and the list and its total are mirrored
                // into the host activity for the floating button and dialog.
                mPlayList.clear();
                mPlayList.addAll(message.getPlayList());
                mTotalProgram = message.getTotalCount();
                mBabyActivity.setPlayList(mPlayList);
                mBabyActivity.setTotalProgram(mTotalProgram);

                if(!showFloatView && mBabyFloatView != null) {
                    setFloatState();
                    showFloatView = true;
                }

                // The column id comes from the event, while the source is always read from the
                // first card, whichever card matches.
                if (mCardList != null && mCardList.size() > 0) {
                    playColumnId = message.getColumnId();
                    playColumnSource = mCardList.get(0).getSource();
                    mBabyActivity.setPlayColumnId(playColumnId);
                    mBabyActivity.setPlayColumnSource(playColumnSource);
                    //主线程中查找当前播放专辑的位置，再刷新播放状态
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mCardList.size(); i++) {
                                if (mCardList.get(i).getOuter_id().equals(playColumnId)) {
                                    currentPlayPosition = i;
                                    break;
                                }
                            }
                            // onDestroyView drops the messages still queued, while the handler
                            // itself lives as long as the fragment and serves a recreated view.
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(changePlayState);
                            }
                        }
                    });
                }
            }
        //获取完节目后需要刷新一次收藏节目
        } else if (message.getEventFrom() == 2063) {
            if (message.isSuccess()) {
                if(mCardList != null && mCardList.size() > 0) {
                    if (mBabyActivity.getPlayColumnId().equals(mCardList.get(currentPlayPosition).getOuter_id())){
                        mPlayList.clear();
                        mPlayList.addAll(message.getPlayList());
                        mBabyActivity.setPlayList(mPlayList);
                        mTotalProgram = message.getTotalCount();
                        mBabyActivity.setTotalProgram(mTotalProgram);
                    }
                }
            }
        }
    }

    /**
     * Device commands are acted on only while this list and the like tab are both visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessRoleControl(EventRoleControl message){
        if(message.getEventFrom() == ZConstant.BABY_MODE_START){
            if (listVisit && likeVisit) {
                if (message.getAction() == ZConstant.ROLE_CONTROL_NEXT) {
                    // Moves to the next card and fetches its programs; past the last card it
                    // requests the next page instead.
                    nextPressed(true);
                    setViewClick("亲子首页-设备切换下一个内容", "");
                } else if (message.getAction() == ZConstant.ROLE_CONTROL_PRE) {
                    // Makes the list visible again before stepping back one card.
                    setRecyclerViewState(false);
                    revertPressed(true);
                    setViewClick("亲子首页-设备切换上一个内容", "");
                } else if (message.getAction() == ZConstant.BLE_AUTO_PLAY) {
                    // Flag is set before the branch so a later resume through setPlayStatePlay
                    // restarts from the first program.
                    deviceConnectFlag = true;
                    // Does nothing unless more than one card is loaded.
                    if (mCardList.size() > 1) {
                        // When the current card's id equals clickCardId, its programs are fetched
                        // and clickCardId is reset to empty; otherwise the host's existing list is
                        // replayed from index 0.
                        if (clickCardId.equals(mCardList.get(currentPlayPosition).getOuter_id())) {
                            getColumnProgramData(mCardList.get(currentPlayPosition));
                            clickCardId = "";
                            MagicLog.d("----babyMain: 获取数据自动播放");
                        } else {
                            MagicLog.d("----babyMain: 自动播放过的");
                            if (mPlayList.size() > 0) {
                                List<Object> playData = new ArrayList<>();
                                playData.addAll(mBabyActivity.getPlayList());
                                // An unbought first program only shows a toast; playback is still
                                // requested.
                                if (mBabyActivity.getPlayList().get(0).getBuy_info().getBuy_status() == 0) {
                                    ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
                                }
                                StartAcUtil.getInstance().playMusic(playData, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void initData() {
        // Reports the page start under this class's simple name.
        startPage(getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mParentActivity = getActivity();
        // The cast throws ClassCastException if the host is not a BabyHomeActivity, so this
        // fragment can only be hosted there.
        mBabyActivity = (BabyHomeActivity) getActivity();
        mPlayInfoManager = PlayerInfoManager.getManagerInstance();
        // Registers for player callbacks before initView, so status changes during the first load
        // already reach this fragment.
        mPlayInfoManager.setIPlayInfoListener(this);
        mPlayerControlManager = PlayerControlManager.getManagerInstance();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.babyLKL_recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.babyLKL_smartRefreshLayout);
        // initView needs the list and refresh views found just above, and rootView from
        // onCreateView.
        initView();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        MagicLog.d("喜欢list可见状态：" + isVisibleToUser);
        listVisit = isVisibleToUser;
        // setFloatState does nothing until the floating button exists, so a hint that arrives
        // before the view is built only records the flag.
        setFloatState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessLikeState(EventBabyChangeUi message) {
        if (message.getEventFrom() == ZConstant.BABY_LIKE_VISIT) {
            likeVisit = message.isLikeVisit();
            MagicLog.d("喜欢list可见状态likeVisit："+likeVisit);
            setFloatState();
        }else if(message.getEventFrom() == ZConstant.BABY_LIKE_EDIT){
            Intent intent = new Intent(getActivity(), BabyEditCollectActivity.class);
            // mCardList is an ArrayList, so the Serializable cast holds; the edit screen gets the
            // cards and the total count.
            intent.putExtra("babyEditData", (Serializable) mCardList);
            intent.putExtra("totalCollectCount",totalCollectCount);
            startActivity(intent);
            TigerUtil.startActivityXTS(mParentActivity);
        }else if(message.getEventFrom() == ZConstant.BABY_LIKE_REFRESH){
            // A refresh request from elsewhere reloads page 1 and resets paging like a pull-down.
            refreshData();
        }else if (message.getEventFrom() == ZConstant.BABY_UPDATE_F1){
            setFloatState();
        }
    }



    @Override
    public void onClick(View v) {
        int i = v.getId();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        resumeCount += 1;
        // The first resume returns early because initView has just filled the list.
        if (resumeCount == 1) {
            return;
        }
        if (mCardAdapter != null) {
            mCardAdapter.notifyDataSetChanged();
        }
    }

    private void initRecyclerView() {
        setRevertButtonState(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        mCardAdapter = new BabyLikeListAdapter(mParentActivity, mCardList);
        mRecyclerView.setAdapter(mCardAdapter);

        mSmartRefreshLayout.setEnableRefresh(true);
        // Load-more stays off until a response returns a full page of 20.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setRefreshHeader(new CustomMainHeader(getActivity(), false));
        mSmartRefreshLayout.setRefreshFooter(new CustomCommonFooter(getActivity()));
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> refreshData());//刷新
        // Loads the next page without turning to a new card (turnPage false).
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMore(true,false));//加载更多
        mCardAdapter.setCustomItemListener(((view, position) -> {
            BabyCardBean babyCardBean = mCardList.get(position);
            // A card tap opens the detail screen with the outer id parsed as a long; a non-numeric
            // id throws NumberFormatException.
            RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity",Long.valueOf(babyCardBean.getOuter_id()).longValue());
            TigerUtil.startActivityTransition(mParentActivity);

        }));
        manageClick();
    }

    /**
     * 滑动后当前播放专辑状态设置
     */
    private void afterSwipePlayState(){
       if(mCardList.size() > 0) {
           BabyCardBean babyCardBean = mCardList.get(0);
           // A first card in state 10 leaves the icons unchanged.
           if(babyCardBean.getCardState() == 10)return;
           String currentSelectColumn = babyCardBean.getOuter_id();
           if (mBabyActivity.getPlayColumnId().equals(currentSelectColumn)){
               if (mPlayerControlManager.isPlaying()){
                   MusicBean musicBean = PlayerWrapperProxy.getInstance(mParentActivity).getCurrentMusic();
                   // Only a current track whose songFrom is "3" counts as playing; any other
                   // source shows state 0.
                   if(musicBean != null && "3".equals(musicBean.getSongFrom())){
                       mCardAdapter.setPlayState(1,currentPlayPosition,true);
                   }else{
                       mCardAdapter.setPlayState(0,currentPlayPosition,true);
                   }
               }else {
                   mCardAdapter.setPlayState(0,currentPlayPosition, true);//暂停状态不需要显示
               }
           }else {
               mCardAdapter.setPlayState(0,currentPlayPosition, true);//暂停状态不需要显示
           }
       }
    }

    /**
     * Play-button logic: tapping the card whose column the host is playing, with a program list
     * loaded and channel number 12, opens the detail, resumes or restarts; every other case
     * refetches that card's programs, which then starts playback.
     */
    private void manageClick() {
        //播放点击
        mCardAdapter.setPlayClickListener((view, position) -> {
            if (isFastClick()) {
                currentPlayPosition = position;
                // Clearing this makes the next setAlbumPlayState update the icons again.
                currentAlbumState = false;
                //是否是继续播放  当前播放声音来源是否是同一列表 并且项目Id是否一致
                if (currentPlayStatus == 1) {
                    String clickColumn = mCardList.get(position).getOuter_id();
                    if (clickColumn.equals(mBabyActivity.getPlayColumnId()) ){
                        // If the card matches the playing column but no programs are loaded, the
                        // tap does nothing.
                        if(mPlayList.size()>0) {
                            if (mPlayInfoManager.getChannelNumber() == 12){
                                MusicBean musicBean = PlayerWrapperProxy.getInstance(mParentActivity).getCurrentMusic();
                                // While playing, tapping the playing card with a "3" track opens
                                // its detail screen instead of pausing; otherwise the list
                                // restarts from program 0.
                                if(musicBean != null && "3".equals(musicBean.getSongFrom())){
                                    BabyCardBean babyCardBean = mCardList.get(position);
                                    RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity",Long.parseLong(babyCardBean.getOuter_id()));
                                }else{
                                    startPlay(playColumnId, playColumnSource, 0);
                                }
                            }else{
                                getColumnProgramData(mCardList.get(currentPlayPosition));
                            }
                        }
                    } else{
                        getColumnProgramData(mCardList.get(currentPlayPosition));
                    }
                } else{
                    String clickColumn = mCardList.get(position).getOuter_id();
                    if (clickColumn.equals(mBabyActivity.getPlayColumnId())) {
                        if(mPlayList.size()>0) {
                            if (mPlayInfoManager.getChannelNumber() == 12){
                                // The buy toast is informational; the resume or restart below
                                // still runs.
                                if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {//未购买
                                    ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
                                }
                                MusicBean musicBean = mPlayInfoManager.getCurrentProgram();
                                // Paused on a "3" program, the tap resumes through
                                // setPlayStatePlay; with any other current program the album
                                // restarts from index 0.
                                if (musicBean != null && "3".equals(musicBean.getSongFrom())){
                                    setPlayStatePlay();
                                } else {
                                    startPlay(playColumnId, playColumnSource, 0);
                                }
                            }else{
                                getColumnProgramData(mCardList.get(currentPlayPosition));
                            }
                        }
                    } else {
                        getColumnProgramData(mCardList.get(currentPlayPosition));
                    }
                }
            }
        });
    }

    /**
     * Page number of the last requested card page: raised before each load-more, lowered again if
     * that request fails, reset to 1 on refresh. Example: page 2 fails, the counter goes back to
     * 1, and the next load-more asks for page 2 again.
     */
    private int loadMoreStart = 1;

    /**
     * 下一个-专辑卡片
     */
    private void nextPressed(boolean isOauto) {
        currentPlayPosition = ++currentPlayPosition;
        if (currentPlayPosition < mCardList.size()) {
            afterTurnCard();
        } else {
            loadMore(true,true);
            currentPlayPosition = mCardList.size()-1;
        }
    }

    /**
     * 上一个-专辑卡片
     */
    private void revertPressed(boolean isOauto) {
        currentPlayPosition = --currentPlayPosition;
        if (currentPlayPosition >= 0) {
            afterTurnCard();
        } else {
            currentPlayPosition = 0;
            if (!mPlayerControlManager.isPlaying()) {
                if(mPlayList.size()>0){
                    mPlayerControlManager.setPlay();
                }
            }
        }
    }

    /**
     * Fetches the current card's programs, and the reply starts playback.
     */
    private void afterTurnCard(){
        if(mCardList.size() > 0) {
            BabyCardBean babyCardBean = mCardList.get(currentPlayPosition);
            getColumnProgramData(babyCardBean);//获取节目数据
        }
    }


    /**
     * 设置recyclerView状态
     *
     * @param isOauto true 隐藏，false 显示
     */
    private void setRecyclerViewState(boolean isOauto){
        if (isOauto){
            mRecyclerView.setVisibility(View.INVISIBLE);
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * type is the page index: page 1 clears the list and publishes the total, while later pages
     * append. canLoad marks a load-more, and turnPage makes an empty load-more wrap to the first
     * card.
     */
    private void getBabyData(int type, boolean canLoad,boolean noMoreData,boolean turnPage) {
        currentAlbumState = false;
        BabyNetWorkHelper.getHelper().getBabyCollect(type, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object result) {
                if(mSmartRefreshLayout == null)return;
                Baby.QinziCollectGetRsp qinziCollectGetRsp = (Baby.QinziCollectGetRsp) result;
                if (type == 1) {
                    mCardList.clear();
                    totalCollectCount = qinziCollectGetRsp.getTotalCount();
                    EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_TOTAL, totalCollectCount));
                }
                List<Baby.Qinzi> listList = qinziCollectGetRsp.getListList();
                List<BabyCardBean>list = new ArrayList<>();
                for (int i = 0; i < listList.size(); i++) {
                    Baby.Qinzi qinzi = listList.get(i);
                    BabyCardBean babyCardBean = new BabyCardBean();
                    babyCardBean.setName(qinzi.getName());
                    babyCardBean.setPic(qinzi.getPic());
                    babyCardBean.setInfo(qinzi.getIntro());
                    // A card is marked type 1 when its channel id equals the id stored under
                    // babyShootColumnId; a stored value that is not a number would throw here.
                    if(Long.parseLong(SPUtil.INSTANCE.getString("babyShootColumnId","0")) == qinzi.getChannelId()){
                        babyCardBean.setType(1);
                    }
                    babyCardBean.setOuter_id(String.valueOf(qinzi.getChannelId()));
                    babyCardBean.setProgram_count(qinzi.getProgramCount());
                    babyCardBean.setIs_free(qinzi.getIsFree());
                    list.add(babyCardBean);
                }
                mCardList.addAll(list);

                //获取收藏列表以后，先找到当前播放的专辑位置，再更新播放状态
                for (int i = 0; i < mCardList.size(); i++) {
                    if (mCardList.get(i).getOuter_id().equals(mBabyActivity.getPlayColumnId())) {
                        currentPlayPosition = i;
                        break;
                    }
                }
                setAlbumPlayState();
                // A full page of 20 means more may follow; 13 items, for example, turn load-more
                // off.
                mSmartRefreshLayout.setEnableLoadMore(list.size() == 20);
                mSmartRefreshLayout.closeHeaderOrFooter();
                mCardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseEmpty() {
                // An empty load-more marks the end of data; an empty refresh clears the list and
                // posts a total of 0.
                if (canLoad) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    if(turnPage){
                        currentPlayPosition = 0;
                        afterTurnCard();
                    }
                } else {
                    mCardList.clear();
                    totalCollectCount = 0;
                    EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_TOTAL, totalCollectCount));
                }
                mSmartRefreshLayout.closeHeaderOrFooter();
                mCardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseFailed() {
                if (mSmartRefreshLayout == null) {
                    return;
                }
                if (canLoad) {
                    // Undoes the increment made in loadMore so the same page is retried next time.
                    loadMoreStart -= 1;
                }
                mSmartRefreshLayout.closeHeaderOrFooter();
            }
        });
    }

    private void setNextButtonState(boolean isEnable) {
    }

    private void setRevertButtonState(boolean isEnable) {
    }

    /**
     * Advances the page counter, then requests that page as a load-more.
     */
    private void loadMore(boolean is,boolean turnPage) {
        loadMoreStart += 1;
        getBabyData(loadMoreStart, true, is,turnPage);
    }

    private long goPlayCurrentDuration;
    /**
     * When true, the program fetch looks up the saved program to start from, and the next
     * play-info callback seeks inside it and clears the flag.
     */
    private boolean needGoPlay;
    private int goPlayPosition;
    private float goPlayTotalDuration;

    /**
     * 接口获取数据
     */
    private void getColumnProgramData(BabyCardBean babyCardBean) {
        String columnId = babyCardBean.getOuter_id();
        int source = babyCardBean.getSource();
        // The sequence is captured per call. Example: tap album A (seq 1), then album B (seq 2);
        // A's reply arrives with 1, which is not 2, and is dropped, so only B plays.
        final int requestSeq = ++mProgramRequestSeq;
        // Asks for page 1 of 20 programs of the card's podcast, with order value 1 and ascending
        // false; the column id must be numeric or parseLong throws.
        FindRadio.AppGetProgramsReq programsReq = FindRadio.AppGetProgramsReq.newBuilder()
                .setUserId(MagicUtil.getUserId(mParentActivity)).setPodcastId(Long.parseLong(columnId)).setOrderValue(1)
                .setAsc(false).setPageIndex(1).setPageSize(20).build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(getActivity(), programsReq.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] result) {
                if (requestSeq != mProgramRequestSeq) {
                    return;
                }
                try {//首先在这里获取节目信息
                    FindRadio.AppGetProgramsRsp programsRsp = FindRadio.AppGetProgramsRsp.parseFrom(Magic.MsgBody.parseFrom(result).getBody());
                    if (programsRsp.getErrInfo().getErrorCode() == 0) {
                        List<FindRadio.AppProgram> aidec = programsRsp.getDataList();
                        if (aidec != null && !aidec.isEmpty()) {

                            BabyOftenBean babyDbBean = new BabyOftenBean();
                            babyDbBean.setAlbumId(babyCardBean.getOuter_id());
                            babyDbBean.setName(babyCardBean.getName());
                            babyDbBean.setPic(babyCardBean.getPic());
                            babyDbBean.setUserId(UserInfoManager.INSTANCE.getUserId());
                            babyDbBean.setFree(babyCardBean.getIs_free()==1);
                            // The album is added to the often-listened store before its programs
                            // are built.
                            BabyDBManager.getInstance().addBabyOftenListen(babyDbBean);    //增加到常听里面

                            // This is the number of programs returned, at most 20, not a
                            // server-side total.
                            mTotalProgram = aidec.size();

                            mPlayList.clear();
                            for (int i = 0; i < aidec.size(); i++) {
                                FindRadio.AppProgram appProgram = aidec.get(i);
                                BabyDetailProgramBean programBean = new BabyDetailProgramBean();
                                programBean.setColumn_id(Long.parseLong(babyCardBean.getOuter_id()));
                                programBean.setDuration(appProgram.getDuration());

                                // Duration is multiplied by 1000 before formatting, e.g. 95
                                // becomes 95000.
                                programBean.setDuration_str(StringFormatUtil.formatDuration(appProgram.getDuration() * 1000));
                                programBean.setAdd_time(appProgram.getUpdateTime());
                                programBean.setProgram_name(appProgram.getName());
                                programBean.setSource(Integer.parseInt("3"));
                                programBean.setProgram_url(String.valueOf(appProgram.getId()));

                                BabyDetailProgramBean.BuyInfoBean buyInfoBean = new BabyDetailProgramBean.BuyInfoBean();
                                boolean isFree = appProgram.getIsFree();
                                boolean isPurChased = appProgram.getPurchased();
                                // Buy status: 2 if free, 1 if bought, 0 otherwise; free takes
                                // priority over bought, and 0 on the first program triggers the
                                // buy toast in startPlay.
                                if (isFree) {
                                    buyInfoBean.setBuy_status(2);
                                } else {
                                    if (isPurChased) {
                                        buyInfoBean.setBuy_status(1);
                                    } else {
                                        buyInfoBean.setBuy_status(0);

                                    }
                                }
                                programBean.setBuy_info(buyInfoBean);
                                programBean.setProgram_id(appProgram.getId());
                                mPlayList.add(programBean);
                            }
                            mBabyActivity.setPlayList(mPlayList);
                            mBabyActivity.setTotalProgram(mTotalProgram);
                            // Playback starts at program 0 unless the saved program is found
                            // below.
                            int goPlayPosition = 0;
                            goPlayTotalDuration = 0;
                            if (needGoPlay) {
                                String shootPodId = SPUtil.INSTANCE.getString("babyShootColumnId", "0");
                                String shootProgramId = SPUtil.INSTANCE.getString("babyShootProgramId", "0");
                                for (int i = 0; i < mPlayList.size(); i++) {
                                    // Both the saved column id and the saved program id must match
                                    // for a program to become the start position.
                                    if (shootPodId.equals(columnId) && shootProgramId.equals((mPlayList.get(i).getProgram_id() + ""))) {
                                        goPlayPosition = i;
                                        // Stored multiplied by 1000 so callBackPlayInfo can turn
                                        // the saved position into a seek fraction.
                                        goPlayTotalDuration = mPlayList.get(i).getDuration() * 1000f;
                                        MagicLog.d("---baby goPlayPosition:" + goPlayPosition);
                                        MagicLog.d("---baby goPlayTotalDuration:" + goPlayTotalDuration);
                                        break;
                                    }
                                }
                            }
                            //赋值，列表收藏状态赋值给节目收藏播放状态
                            for (int i = 0; i < mPlayList.size(); i++) {
                                // Every program takes the collect id of the card being played.
                                mPlayList.get(i).setColl_id(babyCardBean.getColl_id());
                            }
                            // Playback starts only on error code 0 with a non-empty list; a parse
                            // error is just printed and onFailed does nothing, so current playback
                            // continues.
                            startPlay(columnId,source,goPlayPosition);
                            EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_UPDATE_F1));
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMsg) {

            }
        });
    }

    /**
     * Hands the whole mPlayList to the player starting at selectPosition, then records the column
     * in both this fragment and the host, updates icons and the floating button, saves the
     * last-played album and refreshes the dialog; with an empty list it does nothing.
     */
    private void startPlay(String columnId,int source,int selectPosition){
        List<Object> playData = new ArrayList<>();
        playData.addAll(mPlayList);
        if (playData.size() > 0) {
            if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {
                ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
            }
            SPUtil.INSTANCE.putBoolean("mobilePlayFlag", true);
            StartAcUtil.getInstance().playMusic(playData, selectPosition);

            mPlayerControlManager.setPause();
            playColumnId = columnId;
            playColumnSource = source;
            mBabyActivity.setPlayColumnId(playColumnId);
            mBabyActivity.setPlayColumnSource(playColumnSource);

            // With an unbought first program, the icon is left to the status callback; otherwise
            // it is set now and currentAlbumState makes the next setAlbumPlayState return early.
            if (mPlayList.get(0).getBuy_info().getBuy_status() == 0){
                currentAlbumState = false;
            }else {
                mCardAdapter.setPlayState(1,currentPlayPosition,!isPause);
                currentAlbumState = true;
            }

            if(!showFloatView && mBabyFloatView != null){
                setFloatState();
                showFloatView = true;
            }
            // Uses the card at currentPlayPosition, so that index must be valid for mCardList at
            // this point.
            CollectRequest.saveBabyLastPlay(mParentActivity,mCardList.get(currentPlayPosition).getOuter_id(),mCardList.get(currentPlayPosition).getSource());
            mPlayListDialog.changePlayData(playColumnId, playColumnSource, mTotalProgram, mPlayList);
        }
    }
    /**
     * Compared with the current card in the auto-play branch and reset to empty once it matches.
     */
    private String clickCardId = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        adapterEvent = false;
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPlayInfoManager != null) {
            mPlayInfoManager.removeIPlayInfoListener(this);
        }
        if (mGetPlayListCall != null) {
            mGetPlayListCall.cancel();
        }
        if(mPlayListDialog != null ) {
            mPlayListDialog.unRegistEvent();
        }
    }

    //暂停播放
    private void setPlayStatePause(){
        mPlayerControlManager.setPause();
    }
    //继续播放
    private void setPlayStatePlay() {
        if(deviceConnectFlag){
            deviceConnectFlag = false;
            if (mPlayList.size() > 0) {
                List<Object> playData = new ArrayList<>();
                playData.addAll(mPlayList);
                if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {
                    ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
                }
                StartAcUtil.getInstance().playMusic(playData, 0);
            }
        }else {
            mPlayerControlManager.setPlay();
        }
    }

    /**
     * 创建常听浮动按钮，初始隐藏
     */
    protected void createBabyFloatView(int type) {
        View content = rootView.findViewById(R.id.content);
        if (!(content instanceof FrameLayout)) {
            return;
        }
        FrameLayout contentParent = (FrameLayout) content;
        RelativeLayout floatView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.baby_float_view, null);
        mBabyFloatView = floatView.findViewById(R.id.baby_iv_float);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        int mTbHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        params.rightMargin = (int) (mTbHeight * 1.5);
        floatView.setLayoutParams(params);
        contentParent.addView(floatView);
        mBabyFloatView.setVisibility(View.GONE);
        floatView.setOnClickListener(v -> {

               // Clicks within 700 ms of the last one are ignored; the dialog uses the host's play
               // data and shows a toast when that list is empty.
               if(!TigerUtil.isFastDoubleClick(700L)){
                   if(mBabyActivity.getPlayList().size() > 0){
                       mPlayListDialog.showDialog(PlayerInfoManager.getManagerInstance().getPlayStatus(), mBabyActivity.getPlayColumnId(), mBabyActivity.getPlayColumnSource(), mBabyActivity.getTotalProgram(), mBabyActivity.getPlayList());
                   }else{
                       ToastUtil.showToast(getString(R.string.baby_no_program));
                   }
               }
        });
    }

    /**
     * With no play list in the host, visibility is left as it is; with a list, the button shows
     * only while both visibility flags are true.
     */
    private void setFloatState(){
        if(mBabyFloatView != null) {
            if (mBabyActivity.getPlayList() != null && mBabyActivity.getPlayList().size() > 0) {
                if (listVisit && likeVisit) {
                    mBabyFloatView.setVisibility(View.VISIBLE);
                } else {
                    mBabyFloatView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Clears the no-more-data mark and resets paging before reloading page 1.
     */
    private void refreshData(){
        if(mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setNoMoreData(false);
            loadMoreStart = 1;
            getBabyData(1, false, false, false);
         }
     }

    /**
     * Each program-info callback refreshes the dialog from the host's data and consumes a pending
     * seek once.
     */
    @Override
    public void callBackPlayInfo(String s, String s1) {
        if (mPlayListDialog != null) {
            mPlayListDialog.changePlayData(mBabyActivity.getPlayColumnId(), mBabyActivity.getPlayColumnSource(), mBabyActivity.getTotalProgram(), mBabyActivity.getPlayList());
        }
        //需要跳转进度时，按记录的播放时长定位
        if (needGoPlay) {
            needGoPlay = false;
            if (goPlayTotalDuration > 0f) {
                // Float division scaled by 1000: e.g. 30000 of 120000 gives 250, which is passed
                // to setPlaySeekTo.
                float percent = goPlayCurrentDuration / goPlayTotalDuration * 1000f;
                MagicLog.d("---total seekTime:" + goPlayCurrentDuration);
                MagicLog.d("---total goPlayTotalDuration:" + goPlayTotalDuration);
                MagicLog.d("---total percent:" + percent);
                mPlayerControlManager.setPlaySeekTo(percent);
            }
        }
    }

    @Override
    public void callBackPlayResourceFromAndId(String sourceFrom, String id, int buyStatus) {
        // Only source "3" updates the dialog's last-played program id.
        if(sourceFrom.equals("3")) {
            if (mPlayListDialog != null) {
                mPlayListDialog.setLastPlayProgramId(id);
            }
        }
    }

    @Override
    public void callBackPlayStatus(int i) {
        MagicLog.d("---babyMain---callBackPlayStatus->" + i);
        currentPlayStatus = i;
        // Same pattern as the column-change event: the index is looked up on the main thread
        // through the handler, where the lists are changed too, then the icon update is posted to
        // it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < mCardList.size(); j++) {
                    if (mCardList.get(j).getOuter_id().equals(mBabyActivity.getPlayColumnId())) {
                        currentPlayPosition = j;
                        break;
                    }
                }
                // If playback started elsewhere, with no local program list but one in the host,
                // the host's list and column are adopted so a later tap can resume them.
                if (mCardList.size() > 0 && mPlayList.size() <= 0 && mBabyActivity.getPlayList().size() > 0) {
                    mPlayList.clear();
                    mPlayList.addAll(mBabyActivity.getPlayList());
                    playColumnId = mBabyActivity.getPlayColumnId();
                    playColumnSource = mBabyActivity.getPlayColumnSource();
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(changePlayState);
                }
            }
        });
        if(mPlayListDialog != null) {
            mPlayListDialog.setPlayStatus(i);
        }
    }

    @Override
    public void callBackPlayProgress(String s, String s1) {
        // Progress reaches the dialog only while it is showing.
        if(mPlayListDialog != null && mPlayListDialog.isShow()){
            mPlayListDialog.initPlayTime(s,s1);
        }
    }

    @Override
    public void callBackSongAutoChange(boolean b) {
    }

    @Override
    public void callBackChannelNumber(int i, boolean b) {
    }

    @Override
    public void callBackSongChange(MusicBean musicBean) {
    }

    @Override
    public void callBackCheckUrl(String s, MusicBean musicBean) {
    }

    @Override
    public void callBackPlayErr(int i, MusicBean musicBean) {
    }

    @Override
    public void callBackPlayUrl(String s, String s1) {
    }


    /**
     * 设置专辑列表播放状态
     */
    private void setAlbumPlayState(){
        if(currentAlbumState){
            currentAlbumState = false;
            MagicLog.d("---babyMain---callBackPlayStatus currentAlbumState ");
            return;
        }
        if(mCardList.size() > 0 && mPlayList.size()>0) {
            if(currentPlayPosition >= mCardList.size()){
                currentPlayPosition = mCardList.size() - 1;
            }else if (currentPlayPosition < 0){
                currentPlayPosition = 0;
            }
            if (mCardList.get(currentPlayPosition).getOuter_id().equals(mBabyActivity.getPlayColumnId()) ){
                if (currentPlayStatus == 1){
                    // While playing on a channel other than 12 the icons are left unchanged.
                    if (mPlayInfoManager.getChannelNumber() != 12)return;
                    MusicBean musicBean = PlayerWrapperProxy.getInstance(mParentActivity).getCurrentMusic();
                    if(musicBean != null && "3".equals(musicBean.getSongFrom())){
                        mCardAdapter.setPlayState(1,currentPlayPosition,!isPause);
                        MagicLog.d("---babyMain---callBackPlayStatus 设置 1");
                    }else{
                        MagicLog.d("---babyMain---callBackPlayStatus 非亲子歌曲");
                    }
                }else{
                    mCardAdapter.setPlayState(0,currentPlayPosition, !isPause);
                    MagicLog.d("---babyMain---callBackPlayStatus 设置 0");
                }
            }else {
                mCardAdapter.setPlayState(0, currentPlayPosition, !isPause);
                MagicLog.d("---babyMain---callBackPlayStatus 设置 0");
            }
        }
    }

    /**
     * The only message code the handler acts on.
     */
    private final int changePlayState = 802;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; the
     * same handler object is reused by a recreated view.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == changePlayState) {
                // A message that arrives before initRecyclerView has created the adapter is
                // ignored.
                if(mCardAdapter != null) {
                    setAlbumPlayState();
                }
            }
        }
    };
}

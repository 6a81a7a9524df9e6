/*
 * Shows the user's favourited children's albums as a paged list of Baby.Qinzi rows, 20 per page.
 * Tapping a row opens its detail page. The "more" action fetches an album's programs and starts
 * playing them. A batch edit mode supports select-all, removing favourites and drag reordering,
 * which is saved as descending sort values. The fields isEdit, isMove, collectCount, haveMore and
 * pageIndex are shared by the click listeners and network callbacks and decide which branch each
 * tap takes. initView must run before getData because every callback writes to the views and the
 * adapter.
 */
package com.eldavan.melnetor.find.baby;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.android.loading.Gloading;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galtario.base.utils.SPUtil;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.BaseEvent;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.gloading.StatusConstant;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.helper.MyItemTouchCallback;
import com.melnetor.radioplayer.baselibrary.listener.OnItemTouchListener;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.baselibrary.widget.CustomCommonFooter;
import com.melnetor.radioplayer.baselibrary.widget.HtmlTagHandler;
import com.melnetor.radioplayer.database.baby.BabyDBManager;
import com.melnetor.radioplayer.database.baby.BabyOftenBean;
import com.melnetor.radioplayer.database.music.MusicBean;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.PlayerInfoManager;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.BabyCollectAdapter;
import com.eldavan.melnetor.find.utils.StartAcUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Baby;
import main.player.FindRadio;
import main.player.Magic;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on BaseBabyActivity for the loading holder, the float view and the player callbacks it
 * overrides.
 */
public class BabyCollectActivity extends BaseBabyActivity {

    private TextView btnLeft, btnRight, tvTitle, tvUnCollect;
    private ImageView ivRight;

    private SmartRefreshLayout srlCollect;
    private RecyclerView rvBabyCollect;
    private BabyCollectAdapter adapter;
    private Group groupBottom;

    /**
     * One-based page number sent with each list request; load-more increments it first, and a
     * delete that empties the loaded rows while more pages exist resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * isMove is set once a drag lands on a different position and decides whether "finish" saves
     * the order or only leaves edit mode. haveMore is true when the last page held exactly 20
     * rows.
     */
    private boolean isMove = false, haveMore = false;

    /**
     * Server total of favourites, shown in the title. It is also the top sort value in
     * moveCollect, and while it is zero the multi-select icon does nothing.
     */
    private int collectCount;

    /**
     * Programs of the album last fetched through the "more" action; refilled on each non-empty
     * successful fetch and also posted on the event bus.
     */
    private List<BabyDetailProgramBean> mPlayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_collect);

        initView();
        // A full-screen loading state covers the first page; getData(false) replaces the adapter
        // contents instead of appending.
        showLoading();
        getData(false);
    }

    @Override
    protected void callBackPlayInfo() {
        // Only a playing program is matched; when paused, the adapter's play position is left
        // unchanged.
        if (!PlayerControlManager.getManagerInstance().isPlaying()) return;
        if (adapter != null) {
            MusicBean program = PlayerInfoManager.getManagerInstance().getCurrentProgram();
            if (program == null) return;
            // Only programs whose song source is "3" carry an album id that can match a channel id
            // here.
            if ("3".equals(program.getSongFrom())) {

                long temp = 0;
                try {
                    temp = Long.parseLong(program.getSongAlbumID());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An album id that fails to parse leaves temp at 0, so no row is touched.
                if (temp == 0) return;
                int position = -1;


                List<Baby.Qinzi> data = adapter.getQzList();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getChannelId() == temp) {
                        position = i;
                        break;
                    }
                }
                // Passes -1 when no loaded row matches, so a row that is no longer playing loses
                // its marker.
                adapter.setPlayPosition(position);
            }
        }
    }

    private void initView() {

        // The float view is enabled because getShowFloatView returns true.
        createFloatView((ViewGroup) findViewById(R.id.content));

        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        ivRight = findViewById(R.id.ivRight);
        tvTitle = findViewById(R.id.tvTitle);
        srlCollect = findViewById(R.id.srlCollect);
        rvBabyCollect = findViewById(R.id.rvBabyCollect);
        tvUnCollect = findViewById(R.id.tvUnCollect);
        groupBottom = findViewById(R.id.groupBottom);

        btnLeft.setTextColor(getResources().getColor(R.color.color_353535));
        btnRight.setTextColor(getResources().getColor(R.color.color_353535));
        tvTitle.setTextColor(getResources().getColor(R.color.color_353535));

        btnLeft.setText("");
        // Outside edit mode the left button is a bare back arrow; updateTitle swaps it for
        // select-all text and back again.
        btnLeft.setCompoundDrawables(getCompoundDrawable(R.drawable.selector_back_button), null, null, null);
        btnRight.setVisibility(View.GONE);
        // The right button's text is set now but it stays hidden until updateTitle(true) shows it.
        btnRight.setText(getResources().getString(R.string.finish));
        ivRight.setVisibility(View.GONE);
        ivRight.setImageResource(R.mipmap.baby_collect_ic_multiplechoice);
        tvTitle.setText(getResources().getString(R.string.string_favorites));

        groupBottom.setVisibility(View.GONE);

        srlCollect.setEnableRefresh(false);
        // Load-more stays off until getData sees a full page of 20 rows.
        srlCollect.setEnableLoadMore(false);
        srlCollect.setRefreshFooter(new CustomCommonFooter(this));
        rvBabyCollect.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BabyCollectAdapter(this);
        rvBabyCollect.setAdapter(adapter);

        setListener();

    }

    private void setListener() {
        btnLeft.setOnClickListener(view -> {

            // In edit mode the left button toggles selection, and its label names the action the
            // next tap will perform.
            if (isEdit) {
                if (adapter.isAllSelect()) {
                    btnLeft.setText(R.string.string_check_all);
                    adapter.unSelectAll();
                } else {
                    btnLeft.setText(R.string.string_cancel_check_all);
                    adapter.selectAll();
                }
            } else {
                onBackPressedSupport();
            }
        });

        ivRight.setOnClickListener(view -> {
            // With no favourites, edit mode cannot be entered.
            if (collectCount == 0) return;
            if (!isEdit) {
                updateTitle(true);
            }
        });

        btnRight.setOnClickListener(view -> {
            if (isEdit) {
                // If the order changed, the sort request is sent first and edit mode is left only
                // when it succeeds.
                if (isMove) {
                    moveCollect();
                } else {
                    updateTitle(false);
                }
            }
        });

        srlCollect.setOnLoadMoreListener(refreshLayout -> {
            // The page is advanced before the request so getData fetches the next page, and the
            // results are appended.
            pageIndex++;
            getData(true);
        });

        tvUnCollect.setOnClickListener(view -> {
            if (adapter == null) return;
            boolean allSelect = adapter.isAllSelect();
            // With the all-select flag set, every loaded row's channel id is sent, even rows not
            // on the check list.
            if (allSelect) {
                List<Long> ids = new ArrayList<>();
                List<Baby.Qinzi> list = adapter.getQzList();
                for (int i = 0; i < list.size(); i++) {
                    ids.add(list.get(i).getChannelId());
                }
                deleteCollect(ids);
            } else {
                List<String> positions = adapter.getCheckPositions();
                if (positions != null && !positions.isEmpty()) {
                    List<Long> ids = new ArrayList<>();
                    List<Baby.Qinzi> list = adapter.getQzList();
                    for (String item : positions) {
                        // Checked positions are stored as strings. Each is parsed and mapped to
                        // its row's channel id, and positions outside the list add nothing. For
                        // example, checks "0" and "2" over 3 rows send the ids of rows 0 and 2.
                        int i = Integer.parseInt(item);
                        for (int j = 0; j < list.size(); j++) {
                            if (i == j) {
                                ids.add(list.get(j).getChannelId());
                            }
                        }
                    }

                    deleteCollect(ids);
                } else {
                    // An empty selection only shows a toast and sends no request.
                    ToastUtil.showToast("请选择专辑");
                }
            }
        });


        MyItemTouchCallback itemTouchCallback = new MyItemTouchCallback(adapter);
        itemTouchCallback.setOnDragListener((srcPos, targetPos) -> {
            // Only the first real move matters; isMove is cleared again only by moveCollect.
            if (srcPos != targetPos && !isMove) {
                isMove = true;
            }
        });


        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        // Drags begin through onItemMove calling startDrag with the touched row's holder.
        itemTouchHelper.attachToRecyclerView(rvBabyCollect);

        adapter.setOnCheckChange(() -> {
            List<String> checkPositions = adapter.getCheckPositions();
            List<Baby.Qinzi> list = adapter.getQzList();
            // Keeps the all-select flag and left label in step with individual checks. With 5 rows
            // and 4 checked, the flag clears and the label reads "check all"; checking the fifth
            // sets it and shows "cancel check all".
            if (checkPositions.size() < list.size()) {
                if (adapter.isAllSelect()) {
                    btnLeft.setText(R.string.string_check_all);
                    adapter.setAllSelect(false);
                }
            } else {
                if (!adapter.isAllSelect()) {
                    btnLeft.setText(R.string.string_cancel_check_all);
                    adapter.setAllSelect(true);
                }
            }

        });
        adapter.setOnItemTouchListener(new OnItemTouchListener() {
            @Override
            public void onItemClick(int position) {
                Baby.Qinzi qinzi = adapter.getQzList().get(position);
                // The album's channel id is passed as the route argument.
                RouteUtils.getUtilInstance().goActivity("/find/AnchorDetailActivity", qinzi.getChannelId());
            }

            @Override
            public void onItemMoreClick(int position) {
                Baby.Qinzi qinzi = adapter.getQzList().get(position);
                // The row is marked as playing at once, before the program fetch returns.
                getCollectDetail(qinzi);
                adapter.setPlayPosition(position);
            }

            @Override
            public void onItemMove(RecyclerView.ViewHolder viewHolder) {
                itemTouchHelper.startDrag(viewHolder);
            }
        });

    }

    private void moveCollect() {
        if (!isMove) return;
        // The flag is cleared before the request is sent and set again if the sort fails, so
        // pressing "finish" again retries it.
        isMove = false;
        List<Baby.QinziCollectSort> list = new ArrayList<>();
        List<Baby.Qinzi> qzList = adapter.getQzList();

        // A local copy is counted down so the field keeps the total. With collectCount 10 and 3
        // loaded rows, the sort values are 10, 9 and 8, top row highest.
        int collectCount = this.collectCount;
        for (Baby.Qinzi qz : qzList) {
            Baby.QinziCollectSort item = Baby.QinziCollectSort.newBuilder()
                    .setId(qz.getChannelId())
                    .setSort(collectCount)
                    .build();
            list.add(item);
            collectCount--;
        }

        BabyNetWorkHelper.getHelper().sortBabyCollect(list, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object data) {
                String currentPlayName = PlayerInfoManager.getManagerInstance().getCurrentPlayProgramName();
                String currentPlayArtist = PlayerInfoManager.getManagerInstance().getCurrentProgramArtist();
                // Re-applies the play indicator after the reorder and then leaves edit mode.
                callBackPlayInfo(currentPlayName, currentPlayArtist);
                updateTitle(false);
                // Tells other screens to reload their favourites.
                EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {
                // Restores the flag so the next "finish" tap resends the order.
                isMove = true;
            }
        });
    }

    private void getCollectDetail(Baby.Qinzi qz) {

        long columnId = qz.getChannelId();
        // Asks for the album's first 20 programs in child mode, using order value 1 with asc
        // false.
        FindRadio.AppGetProgramsReq req = FindRadio.AppGetProgramsReq.newBuilder().setUserId(MagicUtil.getUserId(this))
                .setPodcastId(columnId)
                .setOrderValue(1)
                .setAsc(false)
                .setChildMode(true)
                .setPageIndex(1)
                .setPageSize(20)
                .build();

        // The request is encoded with the command 2005 and the value 3. The reply comes wrapped in
        // a MsgBody whose body holds the AppGetProgramsRsp.
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(this, req.toByteString(), 3, 2005), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {
                try {
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    FindRadio.AppGetProgramsRsp rsp = FindRadio.AppGetProgramsRsp.parseFrom(msgBody.getBody());

                    MagicLog.net(2005, req, rsp);

                    // Nonzero error codes and empty lists are ignored, so the previous play list
                    // is kept.
                    if (rsp.getErrInfo().getErrorCode() == 0) {
                        List<FindRadio.AppProgram> list = rsp.getDataList();
                        if (list == null || list.isEmpty()) return;

                        // Cleared only after a non-empty success, so a failed or empty fetch never
                        // wipes the current list.
                        mPlayList.clear();

                        BabyOftenBean babyOftenBean = new BabyOftenBean();
                        babyOftenBean.setAlbumId(String.valueOf(qz.getChannelId()));
                        babyOftenBean.setName(qz.getName());
                        babyOftenBean.setPic(qz.getPic());
                        babyOftenBean.setUserId(UserInfoManager.INSTANCE.getUserId());
                        babyOftenBean.setFree(true);
                        // The album is recorded as often-listened for the current user before its
                        // programs are converted.
                        BabyDBManager.getInstance().addBabyOftenListen(babyOftenBean);

                        for (int i = 0; i < list.size(); i++) {
                            FindRadio.AppProgram appProgram = list.get(i);
                            BabyDetailProgramBean item = new BabyDetailProgramBean();
                            item.setColumn_id(columnId);
                            item.setDuration(appProgram.getDuration());
                            // The duration is multiplied by 1000 before formatting, so 90 becomes
                            // 90000.
                            item.setDuration_str(StringFormatUtil.formatDuration(appProgram.getDuration() * 1000));
                            item.setAdd_time(appProgram.getUpdateTime());
                            item.setProgram_name(appProgram.getName());
                            // The program id is stored as the URL string, and its source is set to
                            // 3 to match the check in callBackPlayInfo.
                            item.setSource(Integer.parseInt("3"));
                            item.setProgram_url(String.valueOf(appProgram.getId()));


                            BabyDetailProgramBean.BuyInfoBean buyInfo = new BabyDetailProgramBean.BuyInfoBean();

                            boolean isFree = appProgram.getIsFree();
                            boolean hasBought = appProgram.getPurchased();

                            // 2: free, 1: bought, 0: not bought
                            if (isFree) {
                                buyInfo.setBuy_status(2);
                            } else if (hasBought) {
                                buyInfo.setBuy_status(1);
                            } else {
                                buyInfo.setBuy_status(0);
                            }
                            item.setBuy_info(buyInfo);
                            item.setProgram_id(appProgram.getId());
                            mPlayList.add(item);
                        }

                        // Playback starts before the list is posted, so receivers get the same
                        // list that is now playing.
                        startPlay();

                        EventBus.getDefault().post(new BaseEvent(ZConstant.BABY_ALBUM_PLAY, mPlayList));
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors are only printed, and onFailed below is empty, so either
                    // failure leaves playback unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {

            }
        });


    }

    private void startPlay() {
        List<Object> tempList = new ArrayList<>();
        // The beans are copied into a List<Object> so they can be passed to playMusic.
        tempList.addAll(mPlayList);
        if (tempList.size() > 0) {
            // Only the first program's buy status is checked; the toast warns, but playback still
            // starts at index 0.
            if (mPlayList.get(0).getBuy_info().getBuy_status() == 0) {
                ToastUtil.showToast(getString(R.string.please_buy_album_to_listen));
            }
            // The "mobilePlayFlag" preference is set to true before each play request.
            SPUtil.INSTANCE.putBoolean("mobilePlayFlag", true);
            StartAcUtil.getInstance().playMusic(tempList, 0);
        }
    }

    @Override
    protected void initLoadingStatusView() {
        // The holder is built once and wraps the refresh layout, so status views replace only the
        // list area.
        if (mHolder == null) {
            Map status = new HashMap<>();
            // The "empty" key selects the favourites-specific empty layout.
            status.put("empty", StatusConstant.EMPTY_BABY_COLLECT);
            mHolder = Gloading.getDefault().wrap(srlCollect).withData(status)
                    .withRetry(() -> onLoadRetry());
        }
    }

    @Override
    protected void onLoadRetry() {
        super.onLoadRetry();
        // Retries with getData(false) at the current pageIndex, which replaces the list.
        getData(false);
    }

    /**
     * Read by the button listeners and deleteCollect; only updateTitle assigns it.
     */
    boolean isEdit;

    private void updateTitle(boolean isEdit) {

        this.isEdit = isEdit;

        if (isEdit) {
            btnLeft.setCompoundDrawables(null, null, null, null);
            btnLeft.setText(getResources().getString(R.string.select_all));
            tvTitle.setText(getResources().getString(R.string.string_batch));
            btnRight.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.GONE);
            // Bottom padding keeps the last row from hiding behind the bottom action group shown
            // next.
            rvBabyCollect.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dp_50));
            groupBottom.setVisibility(View.VISIBLE);

            // Load-more is off while editing so new pages cannot shift the checked positions.
            srlCollect.setEnableLoadMore(false);

        } else {

            btnLeft.setText("");
            btnLeft.setCompoundDrawables(getCompoundDrawable(R.drawable.selector_back_button), null, null, null);

            // Leaving edit mode always drops the checks, whether through "finish", a saved sort or
            // a delete.
            adapter.clearCheck();

            resetTitle();

            btnRight.setVisibility(View.GONE);

            if (collectCount > 0)
                ivRight.setVisibility(View.VISIBLE);

            rvBabyCollect.setPadding(0, 0, 0, 0);

            groupBottom.setVisibility(View.GONE);

            // Load-more resumes only if the last page was full.
            srlCollect.setEnableLoadMore(haveMore);

        }

        if (adapter != null)
            adapter.selectMode(isEdit);
    }

    /**
     * 重置收藏标题
     */
    private void resetTitle() {
        String temp = getResources().getString(R.string.string_favorites);
        if (collectCount > 0) {
            // The count is wrapped in the custom myFont tag that HtmlTagHandler renders at 40px. A
            // count of 12 shows the title followed by "(12)", and zero shows the plain title.
            temp = temp + "<myFont size='40px'>(" + collectCount + ")</myFont>";
        }

        tvTitle.setText(Html.fromHtml(temp, null, new HtmlTagHandler("myFont")));
    }

    private void getData(boolean loadMore) {
        BabyNetWorkHelper.getHelper().getBabyCollect(pageIndex, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object data) {
                Baby.QinziCollectGetRsp msg = (Baby.QinziCollectGetRsp) data;
                List<Baby.Qinzi> list = msg.getListList();
                // Each page overwrites the total with the server's value.
                collectCount = msg.getTotalCount();

                if (collectCount > 0)
                    ivRight.setVisibility(View.VISIBLE);

                // A full page of 20 means another may follow. When the total is an exact multiple
                // of 20, the extra request comes back empty and onResponseEmpty turns load-more
                // off.
                haveMore = list.size() == 20;

                srlCollect.setEnableLoadMore(list.size() == 20);

                if (loadMore) {
                    // Load-more appends, while a first load or retry replaces the adapter data.
                    adapter.addMoreData(list);
                } else {
                    adapter.updateData(list);
                }
                resetTitle();
                if (PlayerControlManager.getManagerInstance().isPlaying()) {
                    MusicBean program = PlayerInfoManager.getManagerInstance().getCurrentProgram();
                    if (program != null) {

                        long temp = 0;
                        try {
                            temp = Long.parseLong(program.getSongAlbumID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (temp != 0) {
                            // Only the newly received page is searched. On a load-more, i is an
                            // index into that page, so it is offset by the rows loaded before it.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getChannelId() == temp) {
                                    // For example, with 20 rows loaded before, a new page of 20
                                    // and a match at i = 3, the position is 40 - 20 + 3 = 23.
                                    adapter.setPlayPosition(adapter.getQzList().size() - list.size() + i);
                                    break;
                                }
                            }
                        }
                    }
                }
                showLoadSuccess();
                // Closes the footer animation that a load-more left running.
                srlCollect.closeHeaderOrFooter();
            }

            @Override
            public void onResponseEmpty() {
                // An empty extra page only stops paging; an empty first page shows the empty view.
                if(loadMore){
                    srlCollect.setEnableLoadMore(false);
                    srlCollect.closeHeaderOrFooter();
                }else {
                    showEmpty();
                }
            }

            @Override
            public void onResponseFailed() {
                // A failed extra page keeps the rows already shown; only a failed first load
                // replaces them with the failure view.
                if (loadMore) {
                    srlCollect.setEnableLoadMore(false);
                    srlCollect.closeHeaderOrFooter();
                } else {
                    showLoadFailed();
                }
            }
        });
    }

    private void deleteCollect(List<Long> ids) {
        // finalAll is true only when no pages remain and the ids cover every loaded row. With
        // haveMore false, 7 rows and 7 ids, the server is told everything is removed.
        boolean finalAll = !haveMore && ids.size() == adapter.getQzList().size();
        BabyNetWorkHelper.getHelper().deleteBabyCollect(ids, finalAll, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object data) {
                ToastUtil.showToast(R.string.cancel_collect_success);
                EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
                // In that case no rows are removed from the adapter; the empty view simply covers
                // the list.
                if (finalAll) {
                    collectCount = 0;
                    ivRight.setVisibility(View.GONE);
                    resetTitle();
                    showEmpty();
                } else {
                    // The string positions are sorted into ascending integers. With checks 1 and
                    // 3, row 1 is removed and then row 3 - 1 = 2.
                    List<Integer> positions = GeneralUtil.bubbleSort(adapter.getCheckPositions());

                    // positions are sorted ascending; each removal shifts the following items up by one
                    for (int i = 0; i < positions.size(); i++) {
                        int p = positions.get(i).intValue();
                        adapter.removeItem(p - i);
                    }

                    // If every loaded row was removed but the server still has more pages, the
                    // first page is fetched again as a fresh (non-append) load. Without this the list
                    // would look empty while collections remain.
                    if (adapter.getItemCount() == 0) {
                        if (haveMore) {
                            showLoading();
                            pageIndex = 1;
                            // A fresh first-page load replaces whatever remains in the adapter.
                            getData(false);
                        } else {
                            collectCount = 0;
                            resetTitle();
                            ivRight.setVisibility(View.GONE);
                            showEmpty();
                        }
                    } else {
                        // After a partial delete the count shown in the title drops by the number
                        // of deleted channels.
                        collectCount -= ids.size();
                        resetTitle();
                    }
                }

                if (isEdit) {
                    // Edit mode ends after any successful delete, which clears the checks used
                    // above.
                    updateTitle(false);
                }

            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {
                // On failure the rows, the checks and edit mode are all kept, so the user can try
                // again.
                ToastUtil.showToast(R.string.collect_failed);
            }
        });
    }

    @Override
    public void callBackPlayStatus(int status) {
        super.callBackPlayStatus(status);
        if (adapter != null) {
            int position = adapter.getPlayPosition();
            // A negative position means no loaded row is marked, so nothing is redrawn.
            if (position < 0) return;
            if (status == 1) {
                // Partial refresh: only the marked row is rebound, with the "play" payload for
                // status 1 and "pause" for any other status.
                adapter.notifyItemChanged(position, "play");
            } else{
                adapter.notifyItemChanged(position, "pause");
            }
        }
    }

    @Override
    protected boolean getShowFloatView() {
        return true;
    }
}

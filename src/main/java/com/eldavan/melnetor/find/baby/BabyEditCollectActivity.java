/*
 * Edit screen for collected albums. It receives the list and the total count through intent
 * extras, then lets the user tick rows, select or clear all, and drag rows into a new order. From
 * there it either removes the ticked albums on the server or saves the new order. Checked state
 * lives in each card's flag and is mirrored in a map keyed by list position; manageSelectState
 * compares that map's size with the list size to label the select-all button. A drag only marks
 * the order as changed, and the order is sent when the finish button is pressed. A successful
 * removal or reorder is announced to other screens through EventBus.
 */
package com.eldavan.melnetor.find.baby;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.melnetor.radioplayer.baselibrary.entity.EventBabyChangeUi;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.bean.BabyCardBean;
import com.eldavan.melnetor.find.baby.bean.EventBBSCancelCollect;
import com.eldavan.melnetor.find.utils.TigerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import main.player.Baby;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * <p> 儿童App 收藏的 整理 列表 </P>
 */

public class BabyEditCollectActivity extends BaseBabyActivity implements View.OnClickListener {

    private RelativeLayout mRlTitle;
    private TextView mTvSelect;
    private TextView mTvOver;
    private LinearLayout mLlCancelCollect;
    private RecyclerView mRecyclerView;

    private BabyEditCollectAdapter mEditAdapter;
    private List<BabyCardBean> mCollectList;
    /**
     * Checked cards keyed by their current index in mCollectList. Its size drives the select-all
     * label and the all-removed check, so its keys must stay in step with the list.
     */
    private Map<Integer, BabyCardBean> mCheckListMap;

    private Call<ResponseBody> mSortCall;
    private Call<ResponseBody> mCancelCall;

    /**
     * 收藏 总数量   页面显示 收藏(10) 大小
     */
    private int totalCollectCount;
    /**
     * 是否全选
     */
    private boolean isSelectAll = false;

    /**
     * 是否拖动排序
     */
    private boolean isDrag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_edit_collect);

        // initTitle must run first because it looks up the views that initView wires and
        // initRecyclerView fills.
        initTitle();
        initView();
        initData();
    }

    @Override
    protected boolean getShowFloatView() {
        return true;
    }

    @Override
    protected void callBackPlayInfo() {

    }

    protected void initTitle() {
        ViewGroup contentView = findViewById(R.id.content);
        createFloatView(contentView);

        mTvSelect = findViewById(R.id.babyEC_tv_select_all);
        mTvOver = findViewById(R.id.babyEC_tv_over);
        mRlTitle = findViewById(R.id.babyEC_rl_title);
        mRecyclerView = findViewById(R.id.babyEC_recyclerView);
        mLlCancelCollect = findViewById(R.id.babyEC_ll_cancel_collect);

        // The status bar color is set to transparent and the title bar is moved down by the status
        // bar height, so the title sits below the status bar area.
        getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlTitle.getLayoutParams();
        layoutParams.topMargin = DisplayUtil.getStatusBarHeight();
        mRlTitle.setLayoutParams(layoutParams);
    }

    protected void initView() {
        mLlCancelCollect.setOnClickListener(this);
        mTvSelect.setOnClickListener(this);
        mTvOver.setOnClickListener(this);

    }

    protected void initData() {
        // The list arrives serialized in the extra named babyEditData. The cast assumes the sender
        // put a List of cards there, and a missing extra leaves the list null.
        totalCollectCount = getIntent().getIntExtra("totalCollectCount", 0);
        mCollectList = (List<BabyCardBean>) getIntent().getSerializableExtra("babyEditData");
        mCheckListMap = new HashMap<>();

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Created on the main thread during onCreate, so the delayed refresh posted below also
        // runs on the main thread.
        final Handler handler = new Handler();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mEditAdapter = new BabyEditCollectAdapter(this, mCollectList);
        mRecyclerView.setAdapter(mEditAdapter);

        // 1、 先把adapter回调传递给ItemDragAndSwipeCallback
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(mEditAdapter);
        // 2、把ItemDragAndSwipeCallback传递给ItemTouchHelper
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // 3、把touchHelper设置到RecyclerView里就可以了
        helper.attachToRecyclerView(mRecyclerView);
        // 4、给适配器设置callback来控制实现拖动和滑动的效果
        mEditAdapter.disableSwipeItem();
        // Only dragging is enabled; swiping to dismiss a row is turned off.
        mEditAdapter.enableDragItem(helper);

        mEditAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(
                    RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Any finished drag marks the order as changed, even one that puts a row back
                // where it was, and this makes the finish button send the order to the server.
                isDrag = true;
                // Re-key the checked items by their new positions.
                mCheckListMap.clear();
                for (int i = 0; i < mCollectList.size(); i++) {
                    if (mCollectList.get(i).isCheck()) {
                        mCheckListMap.put(i, mCollectList.get(i));
                    }
                }
            }
        });


        mEditAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, final int position) {
                //取反 选中标记, 设置 选中集合
                BabyCardBean cardBean = mCollectList.get(position);
                if (cardBean.isCheck()) {
                    cardBean.setCheck(false);
                    // The key is the current position. After a drag reorders items, the keys are
                    // rebuilt in onItemDragEnd so they match the list indices.
                    mCheckListMap.remove(position);
                } else {
                    cardBean.setCheck(true);
                    mCheckListMap.put(position, cardBean);
                }

                //管理 选中状态
                manageSelectState();
                // Each tap posts its own redraw 200 ms later. The check flag and the map are
                // already updated by then, so the redraw only shows the state changed above.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //取消 选中 效果延时刷新
                        mEditAdapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.babyEC_ll_cancel_collect) {
            cancelCollect();
        } else if (id == R.id.babyEC_tv_select_all) {
            selectAll();
        } else if (id == R.id.babyEC_tv_over) {
            // Repeated taps are ignored when the helper reports a fast double click, with 500
            // passed as its interval, so the sort request is not sent twice.
            if (TigerUtil.isFastDoubleClick(500)) {
                return;
            }

            // Without a drag nothing is sent and the screen just closes. Finishing does not remove
            // ticked rows.
            if (isDrag) {
                sortData();
            } else {
                finishUI();
            }
        }
    }

    /**
     * 管理 全选 或 取消 全选 状态
     */
    private void manageSelectState() {
        // Compares counts only. The label switches to cancel-all once every card is ticked, for
        // example 5 of 5, and goes back to select-all at 4 of 5.
        if (mCheckListMap.size() == mCollectList.size()) {
            isSelectAll = true;
            mTvSelect.setText(getString(R.string.cancel_select_all));
        } else {
            isSelectAll = false;
            mTvSelect.setText(getString(R.string.select_all));
        }
    }

    /**
     * 全选 与 取消全选
     */
    private void selectAll() {
        // Selecting all rebuilds the map with keys 0 to size-1, which match list positions.
        // Clearing empties it, so both counts used by the label checks start from zero.
        if (!isSelectAll) {
            isSelectAll = true;
            mTvSelect.setText(getString(R.string.cancel_select_all));
            //全选
            for (int i = 0; i < mCollectList.size(); i++) {
                mCollectList.get(i).setCheck(true);
                mCheckListMap.put(i, mCollectList.get(i));
            }
        } else {
            isSelectAll = false;
            mTvSelect.setText(getString(R.string.select_all));
            //取消全选
            for (int i = 0; i < mCollectList.size(); i++) {
                mCollectList.get(i).setCheck(false);
            }
            mCheckListMap.clear();
        }

        mEditAdapter.notifyDataSetChanged();
    }

    /**
     * 取消收藏
     */
    private void cancelCollect() {
        // The count comes from the card flags, not the map, so the empty check and the request
        // list below use the same source.
        int cancelCollectItemCount = 0;
        for (int i = 0; i < mCollectList.size(); i++) {
            if (mCollectList.get(i).isCheck()) {
                cancelCollectItemCount++;
            }
        }

        if (cancelCollectItemCount > 0) {
            final List<Long> cancelCollectDataList = new ArrayList<>();
            StringBuilder idList = new StringBuilder();
            BabyCardBean cardBean;
            for (int i = 0; i < mCollectList.size(); i++) {
                cardBean = mCollectList.get(i);
                if (cardBean.isCheck()) {
                    // Each outer id must be a decimal number, because Long.parseLong throws
                    // NumberFormatException otherwise.
                    cancelCollectDataList.add(Long.parseLong(cardBean.getOuter_id()));
                    idList.append(cardBean.getOuter_id()).append(",");
                }
            }
            // At least one id was appended, so the builder ends with a comma, which is cut here;
            // ids 12 and 34 give 12,34.
            final String inCollectAlbumList = idList.substring(0, idList.length() - 1);
            // The request gets the numeric ids. The comma-joined text is sent only in the event
            // posted on success, for listeners elsewhere.
            BabyNetWorkHelper.getHelper().deleteBabyCollect(cancelCollectDataList, false, new OnResponseState() {
                @Override
                public void onResponseSuccess(Object obj) {
                    ToastUtil.showToast(R.string.cancel_collect_success);
                    EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
                    EventBus.getDefault().post(new EventBBSCancelCollect(true, 2084, inCollectAlbumList));
                    ProgressDialogUtil.dismissDialog();

                    cancelCollectSuccess();
                }

                @Override
                public void onResponseFailed() {
                    // On failure only a toast is shown. The list and the ticks stay as they were,
                    // so the user can try again.
                    ToastUtil.showToast(R.string.collect_failed);
                }

                @Override
                public void onResponseEmpty() {

                }
            });
        } else {
            ToastUtil.showToast("请选择");
        }
    }

    /**
     * 取消收藏 请求成功后 方法
     */
    private void cancelCollectSuccess() {
        // If every card was ticked, the list would be left empty, so the screen closes instead of
        // showing an empty list.
        if (mCheckListMap.size() == mCollectList.size()) {
            //剩余列表 为空, 则退出编辑页面
            finishUI();
        } else {
            //从列表中 删除 该数据
            Iterator<BabyCardBean> iterator = mCollectList.iterator();
            // Removing through the iterator avoids ConcurrentModificationException while walking
            // the list. The map is cleared afterwards because every remaining card is unticked.
            while (iterator.hasNext()) {
                if (iterator.next().isCheck()) {
                    iterator.remove();
                }
            }
            mEditAdapter.notifyDataSetChanged();
            mCheckListMap.clear();
        }
    }

    /**
     * 排序
     */
    private void sortData() {
        List<Baby.QinziCollectSort> collectSortList = new ArrayList<>();
        // Sort values count down from the total collect count in the current list order, so the
        // first row gets the largest value. With a total of 10 and three rows, the values are 10,
        // 9 and 8.
        int sort = totalCollectCount;
        //按当前顺序 从总数量 递减 设置排序值
        for (BabyCardBean data : mCollectList) {
            Baby.QinziCollectSort collectSort = Baby.QinziCollectSort.newBuilder().setId(Long.parseLong(data.getOuter_id()))
                    .setSort(sort).build();
            collectSortList.add(collectSort);

            sort--;
        }

        // On success, other screens are told to refresh their collect list and this screen closes.
        // Failure and an empty response both only show a toast and leave the screen open with
        // isDrag still set, so the next finish tap sends the order again.
        BabyNetWorkHelper.getHelper().sortBabyCollect(collectSortList, new OnResponseState() {
            @Override
            public void onResponseSuccess(Object obj) {
                EventBus.getDefault().post(new EventBabyChangeUi(ZConstant.BABY_LIKE_REFRESH));
                finishUI();
            }
            
            @Override
            public void onResponseFailed() {
                ToastUtil.showToast("排序失败");
            }

            @Override
            public void onResponseEmpty() {
                ToastUtil.showToast("排序失败");
            }
        });
    }

    /**
     * 完成
     */
    private void finishUI() {
        // Back, the finish button and both successful requests all leave through here, so the
        // helper's transition is applied after finish.
        finish();
        TigerUtil.finishActivitySTX(this);
    }

    @Override
    public void onBackPressedSupport() {
        finishUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSortCall != null) {
            mSortCall.cancel();
        }

        if (mCancelCall != null) {
            mCancelCall.cancel();
        }
    }
}

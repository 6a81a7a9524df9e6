/*
 * Drop-down category picker built on a popup window that darkens the area below an anchor view.
 * The constructor inflates the layout and builds the adapter and the popup at once; show then
 * restores the saved multi-select state and displays the popup. When the adapter reports a row
 * click, the popup is dismissed and the position is reported under key 0. In type 2, the reset and
 * confirm buttons act on the adapter's filter map, and confirm reports that map. The confirmed map
 * is kept in categoryMap so the next opening restores it.
 */
package com.eldavan.melnetor.find.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.util.DisplayUtil;
import com.melnetor.radioplayer.baselibrary.widget.BackgroundDarkPopupWindow;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.CategoryDialogAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BabyCategoryDialog {
    private Context mContext;
    /**
     * Row to highlight at first; it is passed to the adapter only when type is not 2.
     */
    private int selectPosition;
    private List<?> dataList;
    private int type;
    private CategoryDialogAdapter adapter;
    private View appointView;
    private BackgroundDarkPopupWindow mPopupWindow;
    private OnCategoryCheck onCategoryCheck;
    /**
     * Last confirmed multi-select state. It is handed to the adapter in type 2 and refilled from
     * it on confirm, so closing without confirming keeps the earlier choice for the next show.
     */
    private Map<Integer, Integer> categoryMap = new HashMap<>();

    public BabyCategoryDialog(Context context, View view, List<?> dataList, int selectPosition, int type) {
        this.mContext = context;
        this.appointView = view;
        this.dataList = dataList;
        this.selectPosition = selectPosition;
        this.type = type;
        // initView runs inside the constructor, so dataList must be non-null here because its size
        // sets the height. Listeners set afterwards still work, since the click handlers read
        // onCategoryCheck at click time.
        initView();
    }

    protected void initView() {
        final View rootView = View.inflate(mContext, R.layout.dialog_baby_category, null);
        RecyclerView recyclerView = rootView.findViewById(R.id.rvCategory);
        TextView tvReset = rootView.findViewById(R.id.tvReset);
        TextView tvConfirm = rootView.findViewById(R.id.tvConfirm);
        ConstraintLayout clFilter = rootView.findViewById(R.id.clFilter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // type 2 为多选筛选模式，其余为单选
        if (this.type == 2) {
            adapter = new CategoryDialogAdapter(mContext, dataList, categoryMap, type);
            clFilter.setVisibility(View.VISIBLE);
        }else {
            adapter = new CategoryDialogAdapter(mContext, dataList, selectPosition, type);
            clFilter.setVisibility(View.GONE);
        }
        adapter.setOnRecyclerViewItemClickListener(position -> {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            if (onCategoryCheck != null) {
                // A single choice uses key 0 for the position; for example, a click at position 2
                // reports {0=2}.
                Map<Integer, Integer> map = new HashMap<>();
                map.put(0, position);
                onCategoryCheck.onCategoryCheck(type, map);
            }
        });
        recyclerView.setAdapter(adapter);


        tvReset.setOnClickListener(v -> {
            if (adapter != null) {
                adapter.resetCheck();
            }
        });

        tvConfirm.setOnClickListener(v -> {
            if (onCategoryCheck != null) {
                // Clearing before putAll drops keys that were confirmed earlier but are no longer
                // in the adapter's map.
                categoryMap.clear();
                categoryMap.putAll(adapter.getFilterMap());
                onCategoryCheck.onCategoryCheck(type, adapter.getFilterMap());
            }
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        });


        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // More than 7 rows caps the popup at 55% of the second value from getScreenPixelSize, for
        // example 1920 gives 1056 px. With 7 rows or fewer the popup wraps its content.
        if (dataList.size() > 7) {
            dialogHeight = (int) (DisplayUtil.getScreenPixelSize(mContext)[1] * 0.55);
        }
        mPopupWindow = new BackgroundDarkPopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        mPopupWindow.setFocusable(true);
        // With focus and a non-null background drawable, the popup can be dismissed by touching
        // outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setDarkStyle(-1);
        mPopupWindow.setDarkColor(Color.parseColor("#99000000"));
        mPopupWindow.resetDarkPosition();
        mPopupWindow.darkBelow(appointView);
    }

    public void show() {
        if (mPopupWindow == null) {
            return;
        }
        // Restores the last confirmed multi-select state, so changes left unconfirmed at the
        // previous opening are dropped.
        if (adapter != null && type == 2) {
            adapter.setFilterMap(categoryMap);
        }
        showDialog();
    }

    public void showDialog() {
        if (mPopupWindow != null) {
            // The x offset is half of the anchor's getRight(); for example, a right edge of 400
            // places the popup 200 px to the right of the anchor's left edge.
            mPopupWindow.showAsDropDown(appointView, appointView.getRight() / 2, 0);
        }
    }


    /**
     * Returns the adapter's current and possibly unconfirmed selection; the null branch is only
     * reached if no adapter exists, and initView always creates one.
     */
    public Map<Integer ,Integer> getFilterCheck(){
        if (adapter != null) {
            return adapter.getFilterMap();
        }
        return null;
    }

    public void setDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(onDismissListener);
        }
    }

    public void setOnCategoryCheck(OnCategoryCheck onCategoryCheck) {
        this.onCategoryCheck = onCategoryCheck;
    }

    public interface OnCategoryCheck {
        /**
         * 选中回调
         *
         * @param type
         * @param selectMap
         */
        void onCategoryCheck(int type, Map<Integer, Integer> selectMap);
    }
}

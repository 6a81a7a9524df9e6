/*
 * Runs a full-width, top-anchored filter dialog that loads grouped categories from the network,
 * lets the user pick subcategories, and hands the chosen subcategory ids to an OnCategoryCheck
 * callback. initView must run before showDialog, which does nothing while the dialog is null.
 * choseMap keeps the last confirmed picks: the confirm button copies the adapter's selection into
 * it, and a later showDialog passes it back to the adapter through setFilterMap. The status bar is
 * tinted while the dialog shows and reset to transparent when it is dismissed.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.meldator.utils.ThreadManage;

import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.helper.BabyNetWorkHelper;
import com.melnetor.radioplayer.baselibrary.listener.OnResponseState;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.baby.adapter.CategoryDialogAdapter;
import com.eldavan.melnetor.find.baby.bean.BabyLabelBean;
import com.eldavan.melnetor.find.baby.bean.LabelJsonInfo;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.player.Baby;
import main.player.FindRadio;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BabyLabelDialog implements View.OnClickListener {
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private TextView mTvEmptyPart;
    private List<BabyLabelBean> mLabelList;
    private IViewClickListener mSureClickListener;
    private CategoryDialogAdapter adapter;
    /**
     * Receives the confirmed ids; without it the confirm button only closes the dialog.
     */
    private OnCategoryCheck onCategoryCheck;

    public void setOnCategoryCheck(OnCategoryCheck onCategoryCheck) {
        this.onCategoryCheck = onCategoryCheck;
    }

    /**
     * Stays empty after an empty or failed response, so the next showDialog fetches again.
     */
    private List<Baby.GroupCategory> categoriesList = new ArrayList<>();
    /**
     * Maps a group index to its chosen subcategory index and is written only on confirm; the same
     * instance is handed to the adapter when it is built.
     */
    private Map<Integer, Integer> choseMap = new HashMap<>();
    private List<BabyLabelBean> tempList;
    private Dialog mDialog;

    public BabyLabelDialog(Activity activity) {
        mActivity = activity;
    }

    public void initView() {
        View dialogView = View.inflate(mActivity, R.layout.dialog_baby_label, null);
        mDialog = new Dialog(mActivity, R.style.no_bg_dialog);
        mDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvCancel = dialogView.findViewById(R.id.babySL_tv_cancel);
        TextView tvReset = dialogView.findViewById(R.id.babySL_tv_reset);
        TextView tvSure = dialogView.findViewById(R.id.babySL_tv_sure);
        mTvEmptyPart = dialogView.findViewById(R.id.babySL_tv_empty_part);
        mRecyclerView = dialogView.findViewById(R.id.babySL_recyclerView);

        tvCancel.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        mTvEmptyPart.setOnClickListener(this);

        mLabelList = new ArrayList<>();
        tempList = new ArrayList<>();

        initRecyclerView();

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        Display d = mActivity.getWindowManager().getDefaultDisplay();
        dialogWindow.setWindowAnimations(R.style.DialogTopIn);
        // Multiplying by 1.0 keeps the full display width; with MATCH_PARENT height and TOP
        // gravity, the dialog covers the screen from the top.
        params.width = (int) (d.getWidth() * 1.0);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
        mDialog.onWindowAttributesChanged(params);
        mDialog.setCanceledOnTouchOutside(true);
        // Undoes the status bar color set in showDialog however the dialog closes, including a tap
        // outside.
        mDialog.setOnDismissListener(dialogInterface ->
                mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.transparent)));
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(layoutManager);
        // The cast relies on the RecyclerView still having its default DefaultItemAnimator.
        // Turning off change animations avoids the cross-fade when a row is rebound after a
        // selection change.
        DefaultItemAnimator animator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
    }

    private void resetLabel() {
        // Before the first successful fetch there is no adapter, so reset does nothing.
        if (adapter != null) {
            adapter.resetCheck();
        }
    }

    public void showDialog() {
        if (mDialog != null) {
            // Dismissing first means a repeated call shows the same dialog again instead of
            // stacking, and the list scrolls back to the top each time.
            mDialog.dismiss();
            mTvEmptyPart.setVisibility(View.VISIBLE);
            mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(R.color.app_main_color));
            mRecyclerView.scrollToPosition(0);
            mDialog.show();
            // The else branch relies on adapter existing whenever categoriesList is non-empty,
            // which holds because the success callback sets both together.
            if (categoriesList.isEmpty()) {
                getLabelData(true);
            } else {
                adapter.setFilterMap(choseMap);
            }
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the empty-part view closes the dialog the same way as cancel, without
        // confirming.
        if (id == R.id.babySL_tv_empty_part || id == R.id.babySL_tv_cancel) {
            dismissDialog();
        } else if (id == R.id.babySL_tv_reset) {
            resetLabel();
        } else if (id == R.id.babySL_tv_sure) {
            setLabelSure();
        }
    }


    /**
     * A success replaces the category list and builds a new adapter over it with choseMap. Empty
     * and failed responses change nothing.
     */
    public void getLabelData(boolean isShowLoading) {

        BabyNetWorkHelper.getHelper().getBabyFilterData(new OnResponseState() {
            @Override
            public void onResponseSuccess(Object datas) {
                Baby.GetChildModeCategoriesResponse content = (Baby.GetChildModeCategoriesResponse) datas;
                categoriesList = content.getCategoriesList();
                adapter = new CategoryDialogAdapter(mActivity, categoriesList, choseMap, 2);
                mRecyclerView.setAdapter(adapter);
            }

            @Override
            public void onResponseEmpty() {

            }

            @Override
            public void onResponseFailed() {

            }
        });
    }

    private void setLabelSure() {
        if (onCategoryCheck != null) {
            List<Long> ids = new ArrayList<>();
            if (adapter != null) {
                Map<Integer, Integer> stringIntegerMap = adapter.getFilterMap();
                // Clearing first drops groups with nothing chosen from the confirmed picks; a null
                // or empty adapter map leaves choseMap empty and sends an empty id list.
                choseMap.clear();
                if (stringIntegerMap != null && !stringIntegerMap.isEmpty()) {
                    choseMap.putAll(stringIntegerMap);
                    // Each entry maps a group index to the index of the chosen subcategory
                    for (Map.Entry<Integer, Integer> entry : stringIntegerMap.entrySet()) {

                        Integer key = entry.getKey();
                        Integer value = entry.getValue();

                        // Indices are assumed to fit the current lists. For example, entries {0=2,
                        // 3=1} add the id of subcategory 2 in group 0 and of subcategory 1 in
                        // group 3, in the map's iteration order.
                        Baby.GroupCategory category = categoriesList.get(key);
                        FindRadio.Category category1 = category.getSubcategoriesList().get(value);
                        ids.add(category1.getId());
                        LogUtil.debug("选择：" + category.getName() + "-" + category1.getName());
                    }

                }

            }
            // Called even when ids is empty, so the receiver also hears about a cleared selection.
            onCategoryCheck.onCategoryCheck(ids);
        }
        // Runs whether or not a callback is set.
        dismissDialog();
    }

    /**
     * Shows a progress dialog and sends the id with the stored baby token. On success it closes
     * both dialogs and calls the sure listener with (null, 0).
     */
    private void saveLabelId(String id) {
        ProgressDialogUtil.showDialog(mActivity, true);

        Call<ResponseBody> call = RetrofitUtil.getInstance().getApiService()
                .saveBabyAttributes(MagicUtil.getBabyToken(mActivity), id);

        RetrofitUtil.getInstance().callAppData(call, new NetListener() {
            @Override
            public void onSuccess(String content) {
                ProgressDialogUtil.dismissDialog();
                dismissDialog();
                if (mSureClickListener != null) {
                    mSureClickListener.viewClick(null, 0);
                }
            }

            @Override
            public void onFailed(String msg) {
                ProgressDialogUtil.dismissDialog();
                // A failure whose message equals this fixed string is handled like success: the
                // dialog closes and the listener is notified. Any other message is shown as a
                // toast and the dialog stays open.
                if (msg.equals("修改失败")) {
                    dismissDialog();
                    if (mSureClickListener != null) {
                        mSureClickListener.viewClick(null, 0);
                    }
                } else {
                    ToastUtil.showToast(msg);
                }
            }
        });
    }

    public void setSureClickListener(IViewClickListener sureClickListener) {
        mSureClickListener = sureClickListener;
    }

    private void saveData(String data) {
        ThreadManage.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LabelJsonInfo jsonInfo = new LabelJsonInfo();
                jsonInfo.setId(1L);
                jsonInfo.setJson(data);
            }
        });
    }


    /**
     * Receives the subcategory ids confirmed in the dialog, possibly an empty list.
     */
    public interface OnCategoryCheck {
        void onCategoryCheck(List<Long> ids);
    }
}

/*
 * Wraps a bottom dialog whose four-column grid lets the user choose a range of items. initView
 * must run first, because it creates the dialog and the adapter. Before that call, showDialog and
 * dismissDialog do nothing and setSelectIndex returns early. updateSelectionList has no such
 * guard. Range taps go from SelectionAdapter through this class to the listener set with
 * setRangeClickListener, and the selection is applied only when the caller calls setSelectIndex.
 */
package com.eldavan.melnetor.find.radio.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.bean.SelectionInfo;
import com.eldavan.melnetor.find.listener.IViewClickListener;

import java.util.List;

public class SelectionDialog {
    private Activity mActivity;
    /**
     * Dialog配置相关
     */
    private Dialog mDialog;

    private RecyclerView mRecyclerView;
    private ImageView mIvClose;



    private SelectionAdapter mAdapter;
    private List<SelectionInfo> mSelectionList;

    private IViewClickListener mRangeClickListener;


    /**
     * The list is kept by reference and passed on to the adapter in initRecyclerView.
     */
    public SelectionDialog(Activity activity, List<SelectionInfo> list) {
        mActivity = activity;
        mSelectionList = list;
    }

    /**
     * 初始化界面控件
     */
    public void initView() {
        View view = View.inflate(mActivity, R.layout.find_dialog_selection, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mRecyclerView = view.findViewById(R.id.selectionD_recyclerView);
        mIvClose = view.findViewById(R.id.selectionD_iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        initRecyclerView();

        // The dialog is sized to the full screen width and to the height of its content, and
        // placed at the bottom. onWindowAttributesChanged applies the changed attributes to the
        // window.
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = mActivity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        dialogWindow.setWindowAnimations(R.style.DialogIn);
        lp.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(lp);

        // 点击外部可关闭dialog
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 用于设置列表相关
     */
    private void initRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new SelectionAdapter(mActivity, mSelectionList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setRangeClickListener(new IViewClickListener() {
            @Override
            public void viewClick(View v, int position) {
                // The dialog's listener is read at tap time, so it may be set before or after
                // initView.
                if (mRangeClickListener != null){
                    mRangeClickListener.viewClick(v, position);
                }
            }
        });


    }

    /**
     * 更新 数据
     * @param list
     */
    public void updateSelectionList(List<SelectionInfo> list){
        // Clear then addAll, because the adapter holds this same list object. If the argument is
        // the same list as the stored one, it already holds the new data and is left as it is.
        if (list != mSelectionList) {
            mSelectionList.clear();
            mSelectionList.addAll(list);
        }
        // mAdapter is created in initView, so initView must have run before this method is called.
        mAdapter.notifyDataSetChanged();
    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void setSelectIndex(int selectIndex) {
        if (mAdapter == null){return;}
        // Indexes at or beyond the list size are ignored. A negative index such as -1 goes through
        // and clears the highlight, because no position equals it.
        if (selectIndex >= mSelectionList.size()){return;}
        mAdapter.setSelectIndex(selectIndex);
    }

    public void setRangeClickListener(IViewClickListener listener){
        mRangeClickListener = listener;
    }
}

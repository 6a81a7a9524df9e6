/*
 * Shows a modal hint with a link to an anchor's detail page. The constructor only stores the
 * activity and the anchor id. initView must be called to build the Dialog, and it shows the dialog
 * at once. showDialog and dismissDialog act on that built Dialog and do nothing before initView
 * has run.
 */
package com.eldavan.melnetor.find.radio.hotprogram;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.radio.detail.AnchorDetailActivity;
import com.eldavan.melnetor.find.utils.TigerUtil;

public class ChargeHintDialog {

    private Activity mActivity;
    private Dialog mDialog;
    private long anchorId;



    public ChargeHintDialog(Activity activity, long anchorId) {
        mActivity = activity;
        this.anchorId = anchorId;
    }


    /**
     * 初始化View控件
     */
    public void initView() {
        // 1、获取xml布局
        // 2、创建dialog
        View contentView = View.inflate(mActivity, R.layout.find_charge_hint_dialog, null);
        // Each call builds a fresh Dialog, and mDialog then refers only to the newest one.
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View tv_detail = contentView.findViewById(R.id.findCH_tv_detail);
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the detail view opens AnchorDetailActivity with the stored anchor id
                // under the "id" extra, applies the transition and then closes this dialog.
                mActivity.startActivity(new Intent(mActivity, AnchorDetailActivity.class).putExtra("id",anchorId));
                TigerUtil.startActivityTransition(mActivity);
                dismissDialog();

            }
        });

        //设置宽度、高度
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is 70% of the display width, truncated to int: a display 1080 px wide gives
        // 756 px.
        attributes.width = (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        attributes.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(attributes);
        mDialog.setCanceledOnTouchOutside(true);
        showDialog();
    }

    /**
     * 显示弹窗
     */
    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }

    }


    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


}

/*
 * Two-button center dialog whose title, content and button labels are given as resource IDs and
 * applied when initView builds the view. A value of 0 means unset and keeps the layout's own text
 * or color. A button without a listener falls back to dismissing the dialog. A caller's listener
 * replaces that fallback, so it must dismiss the dialog itself if the dialog should close.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;

/**
 *  通用dialog：左右两侧，一个取消，一个确定
 */
public class SimpleCommonDialog extends BaseCenterDialog {

    private int titleResource;

    private int contentResource;

    private int leftTextResource;

    private int rightTextResource;

    private int contentColorResource;

    private View.OnClickListener onCancelClickListener;

    private View.OnClickListener onDefineClickListener;

    /**
     * mContext is inherited from BaseCenterDialog. It must be set here because initView uses it to
     * inflate the layout and resolve every resource.
     */
    public SimpleCommonDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void setOnDefineClickListener(View.OnClickListener onDefineClickListener) {
        this.onDefineClickListener = onDefineClickListener;
    }

    public void setDialogText(int titleResource, int contentResource) {
        // Passes 0 for both button labels, so the layout's own cancel and ok texts stay.
        setDialogText(titleResource, contentResource, 0, 0);
    }

    public void setDialogText(int titleResource, int contentResource, int leftTextResource,
                              int rightTextResource) {
        this.titleResource = titleResource;
        this.contentResource = contentResource;
        this.leftTextResource = leftTextResource;
        this.rightTextResource = rightTextResource;
    }

    public void setContentColorResource(int contentColorResource) {
        this.contentColorResource = contentColorResource;
    }

    /**
     * The fields are read only here, so setter calls made after this runs do not change views
     * already built.
     */
    @Override
    public void initView() {
        View dialogView = View.inflate(mContext, R.layout.dialog_simple_common, null);
        TextView tvTitle, tvContent, tvCancel, tvDefine;
        tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvContent = dialogView.findViewById(R.id.tvContent);
        tvCancel = dialogView.findViewById(R.id.tvCancel);
        tvDefine = dialogView.findViewById(R.id.tvDefine);
        if (titleResource != 0) {
            tvTitle.setText(mContext.getResources().getString(titleResource));
        }
        if (contentResource != 0) {
            tvContent.setText(mContext.getResources().getString(contentResource));
        }
        if (leftTextResource != 0) {
            tvCancel.setText(mContext.getResources().getString(leftTextResource));
        }
        if (rightTextResource != 0) {
            tvDefine.setText(mContext.getResources().getString(rightTextResource));
        }
        // contentColorResource is a color resource ID that getColor resolves to a color, not a
        // color value itself.
        if (contentColorResource != 0) {
            tvContent.setTextColor(mContext.getResources().getColor(contentColorResource));
        }
        if (onCancelClickListener != null) {
            tvCancel.setOnClickListener(onCancelClickListener);
        } else {
            tvCancel.setOnClickListener(v -> dismissDialog());
        }

        if (onDefineClickListener != null) {
            tvDefine.setOnClickListener(onDefineClickListener);
        } else {
            tvDefine.setOnClickListener(v -> dismissDialog());
        }
        setContentView(dialogView, true);
    }
}

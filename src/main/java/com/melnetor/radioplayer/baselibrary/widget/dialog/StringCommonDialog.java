/*
 * Two-button center dialog like the resource-based one, but the title, content and button labels
 * arrive as literal strings. Each is checked with MagicUtil.isEmpty before initView applies it.
 * The content color stays a resource ID, where 0 keeps the layout color. Buttons without a
 * listener dismiss the dialog. A supplied listener replaces that, so it must dismiss the dialog
 * itself if the dialog should close.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.R;

/***
 *   通用dialog:左右两侧，一个取消，一个确定
 */
public class StringCommonDialog extends BaseCenterDialog {

    /**
     * These fields hold literal text; an empty value keeps the layout's default.
     */
    private String titleText;

    private String contentText;

    private String leftText;

    private String rightText;

    private int contentColorResource;

    private View.OnClickListener onCancelClickListener;

    private View.OnClickListener onDefineClickListener;

    /**
     * Stores the context in the inherited mContext field, which initView uses to inflate the
     * layout and resolve the color.
     */
    public StringCommonDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    public void setOnDefineClickListener(View.OnClickListener onDefineClickListener) {
        this.onDefineClickListener = onDefineClickListener;
    }

    public void setDialogText(String titleText, String contentText) {
        // Passes empty strings for both button labels.
        setDialogText(titleText, contentText, "", "");
    }

    public void setDialogText(String titleText, String contentText, String leftText,
                              String rightText) {
        this.titleText = titleText;
        this.contentText = contentText;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public void setContentColorResource(int contentColorResource) {
        this.contentColorResource = contentColorResource;
    }

    /**
     * The text fields are read only when this runs, so later setter calls do not reach views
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
        if (!MagicUtil.isEmpty(titleText)) {
            tvTitle.setText(titleText);
        }
        if (!MagicUtil.isEmpty(contentText)) {
            tvContent.setText(contentText);
        }
        if (!MagicUtil.isEmpty(leftText)) {
            tvCancel.setText(leftText);
        }
        if (!MagicUtil.isEmpty(rightText)) {
            tvDefine.setText(rightText);
        }
        if (contentColorResource != 0) {
            // getColor resolves the resource ID to a color before it is applied.
            tvContent.setTextColor(mContext.getResources().getColor(contentColorResource));
        }
        // Each button gets either the caller's listener or the dismiss-only default, never both.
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

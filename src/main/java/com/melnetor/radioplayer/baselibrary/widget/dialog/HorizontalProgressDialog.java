/*
 * Shows download progress as a horizontal bar with a status line and a close button that cancels
 * the dialog. onCreateView finds the views and keeps them in fields, so the setProgress overloads
 * can update them later.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

/**
 * 水平进度Dialog
 */
public class HorizontalProgressDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView contentTv;
    private ImageView closeBtn;

    public HorizontalProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        View inflate = View.inflate(context, R.layout.layout_melnetor_download_dialog, null);
        progressBar = inflate.findViewById(R.id.cpb_download_progress);
        contentTv = inflate.findViewById(R.id.tv_download_dialog_content);
        closeBtn = inflate.findViewById(R.id.iv_download_dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        return inflate;
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // Zero or negative progress shows only the downloading text. Otherwise the progress label
        // is followed by the number and a percent sign; for example, 45 gives the label followed
        // by 45%.
        String text = progress <= 0 ? ApplicationUtils.getString(R.string.app_update_downloading) : ApplicationUtils.getString(R.string.app_update_download_progress) + progress + "%";
        setProgress(text, progress);
    }

    /**
     * 设置进度
     *
     * @param text     文本
     * @param progress 进度
     */
    public void setProgress(String text, int progress) {
        // The null checks let progress be set before onCreateView has created the views; such
        // calls are simply dropped.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (contentTv != null) {
            contentTv.setText(text);
        }
    }

    /**
     * 设置关闭按钮是否显示
     *
     * @param visibility 是否显示
     */
    public void setCloseBtnVisibility(int visibility) {
        // closeBtn is used without a null check, so onCreateView must have run first. Pass
        // View.VISIBLE, View.INVISIBLE or View.GONE.
        closeBtn.setVisibility(visibility);
    }
}

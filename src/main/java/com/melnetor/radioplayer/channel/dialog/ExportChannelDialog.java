/*
 * Builds a centered dialog for exporting one channel into another, in three states: a confirmation
 * naming both channels, a success notice, and a failure notice with a retry button. Callers set
 * the type, the channel names and any override texts first. initView then picks the layout, fills
 * in the defaults for the type, applies the overrides and wires the three buttons to one callback
 * interface. A button press reaches the caller through OnDialogButtonClick and then closes the
 * dialog.
 */
package com.melnetor.radioplayer.channel.dialog;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.widget.dialog.BaseCenterDialog;
import com.melnetor.radioplayer.channel.R;

/**
 * 导出电台对话框
 */
public class ExportChannelDialog extends BaseCenterDialog {

    private String titleText;

    private String tips1;

    private String tips2;

    private String leftBtnText;

    private String rightBtnText;

    /**
     * 0 shows the confirm layout with both channel names; 1 and 2 match EXPORT_SUCCESS and
     * EXPORT_FAILED. OTHER, or any other value, keeps the export layout's default texts unless
     * setDialogText supplies them.
     */
    private int type;

    //第一个电台名称
    private String choiceChannelName;

    //第二个电台名称
    private String targetChannelName;

    public static final int EXPORT_SUCCESS = 1;

    public static final int EXPORT_FAILED = 2;

    public static final int OTHER = 3;

    private OnDialogButtonClick onDialogButtonClick;

    /**
     * Only stores the context; no view exists until initView inflates one.
     */
    public ExportChannelDialog(Context context) {
        this.mContext = context;
    }

    public void setChannelName(String choiceChannelName, String targetChannelName) {
        this.choiceChannelName = choiceChannelName;
        this.targetChannelName = targetChannelName;
    }

    /**
     * Sets only the layout and its default texts; for the confirm state pass 0 and also call
     * setChannelName.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Each setDialogText overload overwrites type and only the texts it takes; texts from earlier
     * calls stay set, since nothing clears them.
     */
    public void setDialogText(int type, String tips1, String tips2) {
        this.type = type;
        this.tips1 = tips1;
        this.tips2 = tips2;
    }

    public void setDialogText(int type, String title, String tips1, String tips2) {
        this.type = type;
        this.titleText = title;
        this.tips1 = tips1;
        this.tips2 = tips2;
    }

    public void setDialogText(int type, String tips1, String tips2, String leftBtnText, String rightBtnText) {
        this.type = type;
        this.tips1 = tips1;
        this.tips2 = tips2;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    @Override
    protected void initView() {
        View view;
        // Type 0 gets the confirm layout; success, failure and any other type share the export
        // layout.
        if (type == 0) {
            view = View.inflate(mContext, R.layout.channel_dialog_export_confirm, null);
        } else {
            view = View.inflate(mContext, R.layout.channel_dialog_export, null);
        }

        TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        ImageView ivCenter = view.findViewById(R.id.ivDialogCenter);
        TextView tvTips1 = view.findViewById(R.id.tvDialogTip1);
        TextView tvTips2 = view.findViewById(R.id.tvDialogTip2);
        // Both layouts need the cancel, right-button and confirm ids, because listeners are
        // attached to them for every type; clBottom is also needed for types 0 to 2.
        TextView tvCancel = view.findViewById(R.id.tvDialogCancel);
        TextView tvRightBtn = view.findViewById(R.id.tvDialogRightBtn);
        ConstraintLayout clBottom = view.findViewById(R.id.clBottom);
        TextView tvConfirm = view.findViewById(R.id.tvDialogConfirm);

        if (type == 0) {
            clBottom.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.GONE);

            // Requires setChannelName to have been called with non-null names. Names longer than
            // ten characters are cut: a 12-character name keeps its first 10 characters plus
            // "...", so 13 in all.
            String exportChannelName = choiceChannelName;
            if (exportChannelName.length() > 10) {
                exportChannelName = exportChannelName.substring(0, 10) + "...";
            }
            String targetName = targetChannelName;
            if (targetName.length() > 10) {
                targetName = targetName.substring(0, 10) + "...";
            }

            tvTips1.setText(String.format(mContext.getResources().getString(R.string.export_channel_tips1), exportChannelName, targetName));

            // The second tip is the tips2 text, then the target name colored with color_6547A3
            // over its full length, then the supply text.
            SpannableStringBuilder builder = new SpannableStringBuilder(mContext.getResources().getString(R.string.export_channel_tips2));
            SpannableString spannableString = new SpannableString(targetName);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_6547A3)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            builder.append(mContext.getResources().getString(R.string.export_channel_tips2_supply));
            tvTips2.setText(builder);
        } else if (type == EXPORT_SUCCESS) {
            // Success shows the single confirm button and hides the clBottom bar; failure does the
            // reverse and relabels the right button as a retry.
            clBottom.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.VISIBLE);

            tvTips1.setText(R.string.export_success);
            tvTips2.setText(R.string.export_success_tips);
            ivCenter.setImageResource(R.mipmap.channel_export_dialog_success_icon);
        } else if (type == EXPORT_FAILED) {
            clBottom.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.GONE);

            ivCenter.setImageResource(R.mipmap.channel_export_dialog_failed_icon);
            tvTips1.setText(R.string.export_failed);
            tvTips2.setText(R.string.export_failed_tips);
            tvRightBtn.setText(R.string.export_try);
        }
        // Each handler does nothing without a listener: the callback and the dismiss sit inside
        // the same null check, so with no listener set the dialog stays open.
        tvCancel.setOnClickListener(v -> {
            if (onDialogButtonClick != null) {
                onDialogButtonClick.onCancelClick();
                dismissDialog();
            }
        });

        tvRightBtn.setOnClickListener(v -> {
            if (onDialogButtonClick != null) {
                onDialogButtonClick.onRightBtnClick();
                dismissDialog();
            }
        });

        tvConfirm.setOnClickListener(v -> {
            if (onDialogButtonClick != null) {
                onDialogButtonClick.onConfirmClick();
                dismissDialog();
            }
        });
        // Texts set through setDialogText replace the defaults above; unset ones are left as is.
        if (titleText != null) {
            tvTitle.setText(titleText);
        }
        if (tips1 != null) {
            tvTips1.setText(tips1);
        }
        if (tips2 != null) {
            tvTips2.setText(tips2);
        }
        if (leftBtnText != null) {
            tvCancel.setText(leftBtnText);
        }
        if (rightBtnText != null) {
            tvRightBtn.setText(rightBtnText);
        }
        setContentView(view, true);
    }

    public void setOnDialogButtonClick(OnDialogButtonClick onDialogButtonClick) {
        this.onDialogButtonClick = onDialogButtonClick;
    }

    /**
     * onCancelClick comes from tvDialogCancel, onRightBtnClick from tvDialogRightBtn and
     * onConfirmClick from tvDialogConfirm; each is called before the dialog is dismissed.
     */
    public interface OnDialogButtonClick {

        void onCancelClick();

        void onRightBtnClick();

        void onConfirmClick();
    }
}

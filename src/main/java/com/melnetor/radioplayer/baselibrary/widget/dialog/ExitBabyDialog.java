/*
 * Shows a centered confirm/cancel prompt with a do-not-remind checkbox. Confirm saves the checkbox
 * state under not_remind_exit_dialog and then calls the caller's callback; cancel only dismisses
 * and saves nothing.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;

/*
 * 后台播放的通知栏中点击退出会弹出这个对话框
 * */
public class ExitBabyDialog extends BaseCenterDialog {

    private OnConfirmButtonClick onConfirmButtonClick;
    /**
     * Mirrors the checkbox; it starts false and is written to preferences only on confirm.
     */
    private boolean check = false;

    public interface OnConfirmButtonClick{
        void onConfirmButtonClick();
    }

    public void setOnConfirmButtonClick(OnConfirmButtonClick onConfirmButtonClick){
        this.onConfirmButtonClick = onConfirmButtonClick;
    }


    public ExitBabyDialog(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void initView() {
        View view = View.inflate(mContext, R.layout.exit_baby_dialog_layout, null);
        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> dismissDialog());
        view.findViewById(R.id.confirmBtn).setOnClickListener(v -> {
            // Dismissal is requested before the preference write and before the callback runs.
            dismissDialog();
            PreferenceUtils.getInstance(mContext).putBoolean("not_remind_exit_dialog", check);
            if (onConfirmButtonClick != null){
                onConfirmButtonClick.onConfirmButtonClick();
            }
        });

        CheckBox checkBox = view.findViewById(R.id.cbNotRemind);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> check = isChecked);
        setContentView(view,true);
    }
}

/*
 * Builds a bottom-anchored, full-width sheet dialog from dialog_collect_cnk, whose tvCollect view
 * passes clicks to a listener the caller supplies. The Dialog is created only inside
 * setOnClickListener, so that call must come before showDialog; until then showDialog and
 * dismissDialog do nothing.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnetor.radioplayer.baselibrary.R;

public class CollectCNKDialog {

    private Context mContext;
    private Dialog mDialog;
    private View.OnClickListener onClickListener;

    public CollectCNKDialog(Context context) {
        mContext = context;
    }

    /**
     * Each call builds a new Dialog and replaces mDialog, so the listener passed here is the one
     * wired to tvCollect.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        initView();
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Multiplying by 1.0 keeps the full display width; for example, a display 1080 pixels
            // wide gives lp.width 1080.
            lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 1.0);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            mDialog.onWindowAttributesChanged(lp);
        }
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.dialog_collect_cnk, null);
        view.findViewById(R.id.tvCollect).setOnClickListener(onClickListener);
        mDialog.setContentView(view);
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

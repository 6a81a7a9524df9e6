/*
 * Confirm-or-cancel tip dialog built on a plain Dialog with its own layout and style. The
 * constructor inflates and sizes the dialog at once; the caller then sets an optional confirm
 * listener and calls showDialog. Both buttons route to this object's onClick, which dismisses in
 * each case and calls the listener only for confirm.
 */
package com.melnetor.radioplayer.device.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnetor.radioplayer.device.R;

public class FlowRechargeTipDialog implements View.OnClickListener {

    private Activity mActivity;
    private Dialog mDialog;
    private OnConfirmClickListener mListener;

    public FlowRechargeTipDialog(Activity mActivity) {
        this.mActivity = mActivity;
        initView();
    }

    public void initView() {
        View view = View.inflate(mActivity, R.layout.device_dialog_flow_cannot_recharge, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(view , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initListener(view);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width is 74% of the default display width, truncated, e.g. 1080 px gives 799 px; -2 is
        // the value of WRAP_CONTENT, so the height follows the content.
        p.width = (int) (0.74 * mActivity.getWindowManager().getDefaultDisplay().getWidth());
        p.height = -2;
        mDialog.onWindowAttributesChanged(p);
        mDialog.setCanceledOnTouchOutside(true);
    }

    private void initListener(View view){
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    public void showDialog(){
        // Does nothing when the activity is finishing, so a late call after the screen closes
        // shows no dialog.
        if(mDialog != null && mActivity != null && !mActivity.isFinishing()){
            mDialog.show();
        }
    }

    public void dismissDialog(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel){
            dismissDialog();
        }else if(id == R.id.tv_confirm){
            // The listener runs before the dismiss, and with no listener set, confirm behaves like
            // cancel.
            if(mListener != null){
                mListener.onConfirmClick();
            }
            dismissDialog();
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener){
        this.mListener = listener;
    }

    public interface OnConfirmClickListener{
        void onConfirmClick();
    }
}

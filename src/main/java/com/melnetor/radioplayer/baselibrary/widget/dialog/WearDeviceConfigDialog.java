/*
 * Builds a bottom-aligned dialog with two buttons whose clicks go to positive and negative
 * listeners. It is sized to the full display width and set cancelable, including by touch outside.
 * The constructor creates and lays out the dialog at once; callers then set the listeners and call
 * showDialog. Button clicks only call the listeners with the wrapped platform dialog and never
 * close it themselves.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnetor.radioplayer.baselibrary.R;

public class WearDeviceConfigDialog {
    private AppCompatTextView deviceConfigWearOpen;
    private AppCompatTextView deviceConfigWearRefused;
    private Dialog mDialog;
    private Context mContext;
    protected DialogInterface.OnClickListener onNegativeClickListener;
    protected DialogInterface.OnClickListener onPositiveClickListener;


    public WearDeviceConfigDialog(Context mContext) {
        // mContext must be set before initDialog, because initView inflates with the field.
        this.mContext = mContext;

        initDialog(mContext);
    }

    private void initDialog(Context mContext)
    {
        // initView needs mDialog to exist, so the dialog is created first.
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

        initView();

        Window dialogWindow = mDialog.getWindow();
        if(dialogWindow != null)
        {
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // A factor of 1.0 keeps the full display width, so a 1080 px display gives 1080.
            int width = (int) (windowManager.getDefaultDisplay().getWidth() * 1.0f);
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            mDialog.onWindowAttributesChanged(lp);
        }
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
    }


    private void initView()
    {
        View inflate = View.inflate(mContext, R.layout.dialog_device_wear_config, null);

        mDialog.setContentView(inflate);

        deviceConfigWearOpen = inflate.findViewById(R.id.device_config_wear_open);
        deviceConfigWearRefused = inflate.findViewById(R.id.device_config_wear_open_no);


        // The listeners are read at click time, so the setters work before or after the dialog is
        // shown.
        deviceConfigWearOpen.setOnClickListener(v -> {
            if(onPositiveClickListener != null) {
                onPositiveClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });


        deviceConfigWearRefused.setOnClickListener(v -> {
            if(onNegativeClickListener != null) {
                onNegativeClickListener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    public void setNegativeButton(@Nullable DialogInterface.OnClickListener listener) {
        onNegativeClickListener = listener;
    }

    public void setPositiveButton(@Nullable DialogInterface.OnClickListener listener) {
        onPositiveClickListener = listener;
    }

    public void showDialog()
    {
        // The isShowing guards make repeated show or dismiss calls no-ops.
        if(mDialog != null && !mDialog.isShowing())
        {
            mDialog.show();
        }
    }

    public void dismissDialog()
    {
        if(mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }
}

/*
 * Builds and shows a dialog asking whether to keep playing, pausing playback through
 * PlayerControlManager just before it appears. Each showDetailDialog call dismisses any earlier
 * dialog and inflates a fresh one at 80% of the display width. Every button dismisses it and
 * reports the choice to the OnDialogClickListener set by setOnDialogListener, and choosing to keep
 * playing also stores true under "mobilePlayFlag" in PreferenceUtils. The isShowing field tracks
 * visibility through dialogDismiss and a dismiss listener bound to the current dialog.
 */
package com.melnetor.radioplayer.playercontrol.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.network.NetType;
import com.melnetor.radioplayer.baselibrary.util.NetworkUtils;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;
import com.melnetor.radioplayer.playercontrol.R;

/**
 * 续播确认弹框
 */
public class WiFIShutDownContinuePlayDialog implements View.OnClickListener {

    private Context mContext;

    private Dialog mDeviceDialog;

    private OnDialogClickListener onDialogListener = null;

    /**
     * Set to true after show and back to false by dialogDismiss or by the dismiss listener.
     */
    private boolean isShowing = false;
    /**
     * Only chooses the label of the stop button in initView.
     */
    private boolean isContinuePlay = false;

    public WiFIShutDownContinuePlayDialog(Context context,boolean isContinuePlay) {
        mContext = context;
        this.isContinuePlay = isContinuePlay;
    }

    public void showDetailDialog() {
        LogUtil.d("LocalPlayListener------显示弹窗");
        // A missing context or finishing activity returns before pausing, so playback is paused
        // only when the dialog will actually be shown.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity
                && ((Activity) mContext).isFinishing()) {
            return;
        }
        PlayerControlManager.getManagerInstance().setPause();

        // An earlier dialog is closed before a new one replaces it, so only one is on screen.
        if (mDeviceDialog != null) {
            mDeviceDialog.dismiss();
        }
        View contentView = View.inflate(mContext, R.layout.dialog_wifi_shut_down, null);
        mDeviceDialog = new Dialog(mContext, R.style.detail_dialog);
        mDeviceDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(contentView);
        WindowManager.LayoutParams lp = mDeviceDialog.getWindow()
                .getAttributes();
        WindowManager wm = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        // A 1080-pixel-wide display gives 1080 × 0.8 = 864 pixels; the height follows the content.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; //设置高度
        mDeviceDialog.onWindowAttributesChanged(lp);
        mDeviceDialog.setCanceledOnTouchOutside(false);
        mDeviceDialog.show();
        isShowing = true;
        mDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Comparing with the current field means a dismiss callback from a dialog that has
                // since been replaced does not clear the flag of the new one.
                if (dialog == mDeviceDialog) {
                    isShowing = false;
                }
            }
        });
    }

    private void initView(View view) {
        TextView keep_playing_text = (TextView) view.findViewById(R.id.keep_playing_text);
        TextView stop_play_text = (TextView) view.findViewById(R.id.stop_play_text);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_wifi_shut_down_close);
        iv_close.setOnClickListener(this);
        keep_playing_text.setOnClickListener(this);
        stop_play_text.setOnClickListener(this);
        // With isContinuePlay the stop button shows the no_continue_play_info text, otherwise the
        // generic cancel text.
        if(isContinuePlay){
            stop_play_text.setText(mContext.getString(R.string.no_continue_play_info));
        }else {
            stop_play_text.setText(mContext.getString(R.string.cancel));
        }
        // The close icon is made visible only on a mobile network; otherwise it keeps the
        // visibility set in the layout.
        if(NetworkUtils.getNetType(mContext) == NetType.MOBILE){
            iv_close.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.keep_playing_text) {
            // The preference is written before the dialog closes and before the listener hears
            // onKeepPlaying.
            PreferenceUtils.getInstance(mContext).putBoolean("mobilePlayFlag",true);
            LogUtil.d("继续播放");
            dialogDismiss();
            if (onDialogListener != null) {
                onDialogListener.onKeepPlaying();
            }
        } else if (id == R.id.stop_play_text) {
            LogUtil.d("取消");
            dialogDismiss();
            if (onDialogListener != null) {

                onDialogListener.onStopPlaying();
            }
        } else if (id == R.id.iv_wifi_shut_down_close) {
            LogUtil.d("取消");
            dialogDismiss();
            if (onDialogListener != null) {

                onDialogListener.onStopPlaying();
            }
        }

    }

    public void setOnDialogListener(OnDialogClickListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /**
     * The flag is cleared even when the dialog was not visible, so isShowing is false after any
     * call.
     */
    public void dialogDismiss() {

        if (mDeviceDialog != null && mDeviceDialog.isShowing()) {
            mDeviceDialog.dismiss();
        }
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }



    /**
     * Both callbacks fire after the dialog has been dismissed, and only when a listener was set.
     */
    public interface OnDialogClickListener {

        void onKeepPlaying();

        void onStopPlaying();
    }
}

/*
 * Shows a dialog in which the user turns a rotary control to confirm leaving the host activity.
 * initView builds the dialog at 70% of the display width and shows it. initListener then finds the
 * rotary and progress views and starts a thread that registers the rotary's listener. While the
 * control turns, its angle drives the progress bar. When the gesture ends, the listener sends a
 * success or failed message to mHandler: success shows a toast and, 400 ms later, dismisses the
 * dialog and finishes the activity; failure shows a toast and resets both views to zero.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.TigerUtil;
import com.eldavan.melnetor.find.view.ExitControlView;
import com.eldavan.melnetor.find.view.ProgressControlView;

public class BabyExitVerifyDialog {
    private Activity mActivity;
    private Dialog mDialog;
    private ExitControlView mRotateView;
    private ProgressControlView mProgressView;
    /**
     * Message codes passed from the rotary listener to mHandler.
     */
    private final int success = 10, failed = 11;

    public BabyExitVerifyDialog(Activity activity) {
        mActivity = activity;
    }

    public void initView( ) {
        View view = View.inflate(mActivity, R.layout.dialog_exit_verify, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initListener(view);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // Width is 70% of the display width, e.g. 1080 px gives 756.
        params.width = (int) (mActivity.getWindowManager().getDefaultDisplay().getWidth() * 0.7);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.onWindowAttributesChanged(params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    private void initListener(View view) {
        mRotateView = view.findViewById(R.id.babyEV_rotate);
        mProgressView = view.findViewById(R.id.babyEV_progress);

        // The thread only registers the listener and then ends; the callbacks run on whatever
        // thread ExitControlView calls them from.
        new Thread(new ProgressRunnable()).start();
    }

    private class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            mRotateView.setOnTempChangeListener(new ExitControlView.OnTempChangeListener() {
                @Override
                public void change(float temp) {
                    // Maps the angle to 0–50 progress: 90 gives (int)50.0 / 2 = 25, 180 gives 100
                    // / 2 = 50, and 179 gives 99 / 2 = 49.
                    int progress = (int)(temp / 180f * 100f) / 2;
                    mProgressView.setProgress(progress);
                }

                @Override
                public void actionOver(float temp) {
                    int progress = (int)(temp / 180f * 100f) / 2;

                    if (mHandler != null) {
                        // Only an end angle that maps to exactly 50 passes, so stopping even one
                        // degree short of 180 fails.
                        if (progress == 50) {
                            mHandler.sendEmptyMessage(success);
                        } else {
                            mHandler.sendEmptyMessage(failed);
                        }
                    }
                }
            });
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this dialog,
     * because field initializers run during construction.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == success) {
                ToastUtil.showToast(mActivity.getString(R.string.baby_verify_success));
                // Dismissing the dialog and finishing the activity wait 400 ms after the success
                // toast.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mActivity.finish();
                            TigerUtil.finishActivityTransition(mActivity);
                        }
                    }
                }, 400);
            } else if (msg.what == failed) {
                if (mRotateView != null) {
                    ToastUtil.showToast(mActivity.getString(R.string.baby_verify_failed));
                    // Resetting both the angle and the progress makes the user start the turn
                    // again from zero.
                    mRotateView.setAngle(0);
                    mProgressView.setProgress(0);
                }
            }
        }
    };
}

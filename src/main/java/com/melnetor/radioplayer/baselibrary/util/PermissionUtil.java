/*
 * Wraps AndPermission runtime requests for one activity and reports the outcome to a single
 * listener, always naming the first permission of the request. requestPermission starts a request
 * whose rationale step shows a dialog that resumes or cancels the paused request, while
 * requestPermissionWithNoDialog resumes it at once. On denial the listener hears onDenied, and if
 * that first permission is always denied, a second dialog offers to open the app's permission
 * settings. Both dialogs choose their text from the permission stored by the last request call, so
 * a request has to run before either show method is called. After removeActivity, requests and
 * dialogs return without doing anything.
 */
package com.melnetor.radioplayer.baselibrary.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

public class PermissionUtil {
    /**
     * Kept so a newer rationale dialog can dismiss the older one, and so the dialog's buttons can
     * close it through dismissRationaleDialog.
     */
    private Dialog mRationaleDialog;
    /**
     * Kept so showSettingDialog can replace an open settings dialog instead of stacking a second
     * one.
     */
    private Dialog mSettingDialog;
    private Activity mActivity;
    /**
     * True from the start of showRationaleDialog until that dialog is dismissed, whether by a
     * button or by its dismiss listener.
     */
    private boolean isShowRationale = false;
    /**
     * First permission of the most recent request; it picks the text of both dialogs.
     */
    private String permission;
    private String[] permissions;
    /**
     * Source code set only by requestPermissionWithMessage; it stays set for later requests on
     * this instance, and only the value 100 changes behaviour.
     */
    private int from = -1;
    private String message = "";
    /**
     * Both callbacks get the first requested permission rather than the whole list, so a caller
     * asking for several permissions learns the result under the first one's name.
     */
    public interface PermissionGrantedListener {
        void onGranted(String permission);

        void onDenied(String permission);
    }

    private PermissionGrantedListener mPermissionListener;

    public PermissionUtil(Activity activity) {
        // The instance binds to the given activity, or to whatever AppManager reports as current
        // when no activity is given.
        this.mActivity = activity != null ? activity : AppManager.getAppManager().currentActivity();
    }

    /**
     * Needs at least one permission: with none, reading permission[0] throws before anything is
     * requested. For (CAMERA, WRITE_EXTERNAL_STORAGE), the dialogs and the listener all use
     * CAMERA.
     */
    public void requestPermission(final String... permission) {
        if(mActivity == null){
            LogUtil.d("我正在----requestPermission mActivity null");
            return;
        }
        // Stored before start() because the rationale and settings dialogs read these fields when
        // the library calls back.
        this.permission = permission[0];
        this.permissions = permission;
        AndPermission.with(mActivity).runtime()
                .permission(permission)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        LogUtil.d("Main------showRationale");
                        showRationaleDialog(executor);
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (mPermissionListener != null) {
                            mPermissionListener.onGranted(permission[0]);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        LogUtil.d("Main------onDenied");
                        if (mPermissionListener != null) {
                            mPermissionListener.onDenied(permission[0]);
                        }
                        // Only after a denial, and only for the first permission, checks whether
                        // the user has blocked further prompts; if so the settings dialog is the
                        // sole way left to grant it.
                        if (AndPermission.hasAlwaysDeniedPermission(mActivity, permission[0])) {
                            LogUtil.d("Main------hasAlwaysDeniedPermission");
                            showSettingDialog();
                        }
                    }
                })
                .start();
    }

    /**
     * Stores the source and message before the request starts, so initView can read them when the
     * rationale dialog appears.
     */
    public void requestPermissionWithMessage(int from,String message,final String... permission) {
        this.from = from;
        this.message = message;
        requestPermission(permission);
    }


    /**
     * Public so it can be called directly, but it reads the permission stored by a request call to
     * choose its text.
     */
    public void showRationaleDialog(final RequestExecutor mExecutor) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Dismisses any earlier rationale dialog first; a failure while dismissing is printed and
        // ignored so the new dialog still opens.
        if (mRationaleDialog != null) {
            try {
                mRationaleDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isShowRationale = true;
        View view = View.inflate(mActivity, R.layout.layout_melnetor_single_dialog, null);
        mRationaleDialog = new Dialog(mActivity, R.style.detail_dialog);
        // The -1 and -2 layout sizes are MATCH_PARENT width and WRAP_CONTENT height for the
        // inflated view.
        mRationaleDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        initView(view, mExecutor);
        WindowManager.LayoutParams lp = mRationaleDialog.getWindow().getAttributes();
        // Dialog width is 80% of the display width, for example 1080 px gives 864 px.
        lp.width = (int) ((mActivity.getWindowManager().getDefaultDisplay().getWidth()) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mRationaleDialog.onWindowAttributesChanged(lp);
        mRationaleDialog.setCanceledOnTouchOutside(true);
        // Back press or a tap outside cancels the dialog, and that cancels the paused request so
        // it does not stay open.
        mRationaleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mExecutor.cancel();
            }
        });

        mRationaleDialog.show();

        // Set after show(), so the flag is cleared however the dialog closes, including a tap
        // outside, which cancels the executor.
        mRationaleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowRationale = false;
            }
        });
    }

    /**
     * Fills the shared single-button dialog layout and wires its three controls to the executor;
     * the title view is looked up but left as inflated.
     */
    private void initView(View dialog, final RequestExecutor mExecutor) {
        ImageView cancel = (ImageView) dialog.findViewById(R.id.single_dialog_cancel);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.single_dialog_title);
        EditText content = (EditText) dialog.findViewById(R.id.single_dialog_content);
        TextView confirm = (TextView) dialog.findViewById(R.id.single_dialog_confirm);
        TextView concel = dialog.findViewById(R.id.tv_single_dialog_cancel);
        // A generic prompt is the fallback for any permission not matched below.
        String tips = "请开启权限";
        if (permission.equals(Manifest.permission.CAMERA)) {
            tips = mActivity.getString(R.string.permission_camera);
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            tips = mActivity.getString(R.string.permission_record_command);
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            tips = mActivity.getString(R.string.permission_pic);
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            tips = mActivity.getString(R.string.permission_location);
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            tips = mActivity.getString(R.string.permission_location_fine);
        }else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // requests from source 100 show the caller's own message
            if (from == 100){
                tips = message;
            }else{
                tips = "开启存储权限，以便正常访问来进行版本升级";
            }
        }
        content.setText(tips);
        confirm.setText(mActivity.getString(R.string.string_define));
        concel.setText(mActivity.getString(R.string.cancel));
        // Confirm closes the dialog first and then resumes the request, so the system prompt does
        // not appear over the rationale dialog.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRationaleDialog();
                mExecutor.execute();
            }
        });
        // The text cancel button ends the paused request the same way a cancel of the dialog does.
        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRationaleDialog();
                mExecutor.cancel();
            }
        });
        // The close icon cancels the paused request, like the cancel button.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRationaleDialog();
                mExecutor.cancel();
            }
        });
    }

    /**
     * Unlike the rationale dialog, this one has no cancel listener and touches no executor,
     * because the request has already ended in denial.
     */
    public void showSettingDialog() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        dismissSettingDialog();
        View view = View.inflate(mActivity, R.layout.layout_melnetor_single_dialog, null);
        mSettingDialog = new Dialog(mActivity, R.style.detail_dialog);
        mSettingDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));

        ImageView cancel = (ImageView) view.findViewById(R.id.single_dialog_cancel);
        TextView dialog_title = (TextView) view.findViewById(R.id.single_dialog_title);
        EditText content = (EditText) view.findViewById(R.id.single_dialog_content);
        TextView confirm = (TextView) view.findViewById(R.id.single_dialog_confirm);
        TextView concel = (TextView) view.findViewById(R.id.tv_single_dialog_cancel);

        // The text is keyed on the stored permission only; the source and message fields are not
        // consulted here.
        String tips = "是否去设置权限";
        if (permission.equals(Manifest.permission.CAMERA)) {
            tips = "请开启相机和存储权限，以便正常拍摄照片，是否去设置权限";
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            tips = "请开启语音权限，以正常向唱机发送语音命令，是否去设置权限";
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            tips = "请开启存储权限，以便访问您的相册，是否去设置权限";
        } else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            tips = "请开启定位权限，以便获取您身边的Wi-Fi网络";
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tips = "请开启存储权限，以便正常访问来进行版本升级，是否去设置权限";
        }else if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            tips = "请开启定位权限";
        }
        content.setText(tips);
        // Button labels are fixed strings here, while the rationale dialog reads them from
        // resources.
        confirm.setText("确定");
        concel.setText("取消");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSettingDialog();
                // open the app's permission settings with request code 201
                AndPermission.with(mActivity).runtime().setting().start(201);
            }
        });
        concel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSettingDialog();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSettingDialog();
            }
        });
        // Same sizing as the rationale dialog: 80% of the display width with wrapped height.
        WindowManager.LayoutParams lp = mSettingDialog.getWindow().getAttributes();
        lp.width = (int) ((mActivity.getWindowManager().getDefaultDisplay().getWidth()) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mSettingDialog.onWindowAttributesChanged(lp);
        mSettingDialog.setCanceledOnTouchOutside(true);

        mSettingDialog.show();
    }


    /**
     * Same flow as requestPermission except the rationale step resumes the request immediately, so
     * the system prompt is shown again with no explanation; a permanent denial still leads to the
     * settings dialog.
     */
    public void requestPermissionWithNoDialog(final String... permission) {
        if(mActivity == null){
            return;
        }
        this.permission = permission[0];
        this.permissions = permission;
        AndPermission.with(mActivity).runtime()
                .permission(permission)
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        LogUtil.d("Main------showRationale");
                        executor.execute();
                    }
                })
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        LogUtil.d("Main------onGranted");
                        if (mPermissionListener != null) {
                            mPermissionListener.onGranted(permission[0]);
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        LogUtil.d("Main------onDenied");
                        if (mPermissionListener != null) {
                            mPermissionListener.onDenied(permission[0]);
                        }
                        if (AndPermission.hasAlwaysDeniedPermission(mActivity, permission[0])) {
                            LogUtil.d("Main------hasAlwaysDeniedPermission");
                            showSettingDialog();
                        }
                    }
                })
                .start();
    }

    /**
     * Checks the app's own package through the package manager; any exception, including a null
     * context, is printed and the result stays false.
     */
    public static boolean havaPermission(Context cxt, String permission) {
        boolean ret = false;
        try {
            ret = (cxt.getApplicationContext().getPackageManager().checkPermission(permission, cxt.getApplicationContext().getPackageName())
                    == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Clears the flag directly as well, so it is false as soon as a button is pressed, not only
     * when the dismiss listener runs.
     */
    private void dismissRationaleDialog() {
        if (mRationaleDialog != null)
            mRationaleDialog.dismiss();
        isShowRationale = false;
    }

    private void dismissSettingDialog() {
        if (mSettingDialog != null)
            mSettingDialog.dismiss();
    }

    /**
     * Lets callers see whether a rationale dialog is currently shown, for example to avoid
     * starting another request over it.
     */
    public boolean isShowRationale() {
        return isShowRationale;
    }

    /**
     * Only one listener is held; setting a new one replaces the old, and null silences the
     * callbacks.
     */
    public void setPermissionListener(PermissionGrantedListener listener) {
        this.mPermissionListener = listener;
    }

    /**
     * Drops the activity so later request calls return early and the show methods skip their
     * dialogs; a dialog already showing is not closed here.
     */
    public void removeActivity(){
        mActivity = null;
    }
}

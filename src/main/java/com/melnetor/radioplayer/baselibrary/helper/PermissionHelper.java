/*
 * Runs Android runtime permission requests through AndPermission and handles denials with a
 * dialog. On grant the caller's runnable runs. If the user chose not to be asked again, a settings
 * dialog appears; its OK stores a retry in currRunnable and opens the settings screen with
 * SETTING_RQCODE. Other denials show a rationale dialog whose OK asks again at once. The host must
 * forward activity results to onActivityResult so the retry runs after settings closes.
 * cancelRunnable, currRunnable and the one open dialog mDialog are shared by all requests made
 * through one instance.
 */
package com.melnetor.radioplayer.baselibrary.helper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.UCDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.option.Option;

import java.util.List;

public class PermissionHelper {

    public final static String TAG = "PermissionHelper";

    /**
     * onActivityResult reacts only to this code, so it must not equal any other request code whose
     * results are forwarded here.
     */
    public int SETTING_RQCODE = 1655;
    /**
     * At most one dialog is open: each new dialog dismisses this one first.
     */
    protected DialogInterface mDialog;

    /**
     * cancelRunnable is set only by the overloads that take one and is not reset by the others, so
     * it stays in effect for later requests; currRunnable is the retry run after returning from
     * settings.
     */
    protected Runnable cancelRunnable, currRunnable;

    public PermissionHelper() {
    }

    public PermissionHelper(int requestCode) {
        SETTING_RQCODE = requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.SETTING_RQCODE = requestCode;
    }

    /**
     * A null fragment or activity returns silently, so runnable never runs.
     */
    public void requestPermission(String funcName, Fragment fragment, Runnable runnable, String... permissions) {
        if (fragment == null) {
            return;
        }
        requestPermission(funcName, fragment, AndPermission.with(fragment), runnable, permissions);
    }

    public void requestPermission(String funcName, Activity activity, Runnable runnable, String... permissions) {
        if (activity == null) {
            return;
        }
        requestPermission(funcName, activity, AndPermission.with(activity), runnable, permissions);
    }

    public void requestPermission(String funcName, Fragment fragment, Runnable cancelRunnable, Runnable runnable, String... permissions) {
        if (fragment == null) {
            return;
        }
        // Stored before requesting, so the denial dialogs can run it when cancelled.
        this.cancelRunnable = cancelRunnable;
        requestPermission(funcName, fragment, AndPermission.with(fragment), runnable, permissions);
    }

    public void requestPermission(String funcName, Activity activity, Runnable cancelRunnable, Runnable runnable, String... permissions) {
        if (activity == null) {
            return;
        }
        this.cancelRunnable = cancelRunnable;
        requestPermission(funcName, activity, AndPermission.with(activity), runnable, permissions);
    }

    /**
     * obj is the host for dialogs and settings: anything that is not a Fragment is cast to
     * Activity. Each retry calls the public overload without a cancel runnable, which leaves the
     * stored one in place, and comes back here with only the permissions that were denied.
     */
    private void requestPermission(final String funcName, final Object obj, Option option, final Runnable runnable, String... permissions) {
        option
                .runtime()
                .permission(permissions)
                .onGranted(permission -> {
                    LogUtil.d(TAG, "onGranted");
                    runnable.run();
                })
                .onDenied(permission -> {
                    if (obj instanceof Fragment) {
                        Fragment fragment = ((Fragment) obj);
                        // A fragment with no activity has no window for a dialog, so the denial is
                        // dropped and runnable does not run.
                        if (fragment.getActivity() != null) {
                            // True when the user chose not to be asked again, so only the settings
                            // screen can grant the permission.
                            if (AndPermission.hasAlwaysDeniedPermission(fragment, permission)) {
                                showSettingDialog(
                                        funcName,
                                        fragment.getActivity(),
                                        permission,
                                        (dialog, which) -> {
                                            // Stored rather than run, because the outcome is only
                                            // known once the settings screen closes and
                                            // onActivityResult is called.
                                            currRunnable = () -> {
                                                requestPermission(
                                                        funcName,
                                                        fragment,
                                                        runnable,
                                                        permission.toArray(new String[permission.size()])
                                                );
                                            };
                                            goAppDetailSettingIntent(fragment);
                                        }
                                );
                            } else {
                                showRationaleDialog(funcName, fragment.getActivity(), permission, (dialog, which) -> {
                                    // Asks again for just the denied permissions, e.g. CAMERA
                                    // alone when storage was already granted.
                                    requestPermission(funcName, fragment, runnable, permission.toArray(new String[permission.size()]));
                                });
                            }
                        }
                    } else {
                        final Activity activity = ((Activity) obj);
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permission)) {
                            showSettingDialog(
                                    funcName,
                                    activity,
                                    permission,
                                    (dialog, which) -> {
                                        currRunnable = () -> {
                                            requestPermission(
                                                    funcName,
                                                    activity,
                                                    runnable,
                                                    permission.toArray(new String[permission.size()])
                                            );
                                        };
                                        goAppDetailSettingIntent(activity);
                                    }
                            );
                        } else {
                            showRationaleDialog(funcName, activity, permission, (dialog, which) -> {
                                requestPermission(funcName, activity, runnable, permission.toArray(new String[permission.size()]));
                            });
                        }
                    }
                })
                .start();
    }

    /**
     * Tapping outside closes the dialog only when no cancelRunnable is set. Cancelling it, by back
     * key or outside tap, runs cancelRunnable. OK dismisses without cancelling, so cancelRunnable
     * does not run, and then calls okListener.
     */
    protected void showRationaleDialog(final String funcName, Activity mActivity, List<String> permission, DialogInterface.OnClickListener okListener) {
        LogUtil.d(TAG, "showRationale");
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        dissmissDialog();
        mDialog = new UCDialog(mActivity).create();
        ((UCDialog) mDialog)
                .setContentText(
                        getPermissionText(
                                funcName,
                                permission,
                                false
                        )
                )
                .setCanceledOnTouchOutside(cancelRunnable == null)
                .setCanceledOnTouchOutside(cancelRunnable == null)
                .setOnCancelListener(dialog -> {
                    if (cancelRunnable != null) {
                        cancelRunnable.run();
                    }
                })
                .setPositiveButton(
                        getString(R.string.string_define),
                        (dialog, which) -> {
                            dialog.dismiss();
                            okListener.onClick(dialog, which);
                        }
                )
                .show();
    }

    /**
     * Same dialog shape as the rationale dialog, but with the settings text; here okListener
     * stores the retry and opens settings.
     */
    public void showSettingDialog(String funcName, Activity mActivity, List<String> permission,
                                  DialogInterface.OnClickListener okListener) {
        LogUtil.d(TAG, "showSettingDialog");
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        dissmissDialog();
        mDialog = new UCDialog(mActivity).create();
        ((UCDialog) mDialog)
                .setContentText(getPermissionText(funcName, permission, true))
                .setCanceledOnTouchOutside(cancelRunnable == null)
                .setCanceledOnTouchOutside(cancelRunnable == null)
                .setOnCancelListener(i -> {
                    if (cancelRunnable != null) {
                        cancelRunnable.run();
                    }
                })
                .setPositiveButton(
                        getString(R.string.string_define),
                        (dialog, which) -> {
                            dialog.dismiss();
                            okListener.onClick(dialog, which);
                        }
                )
                .show();
    }

    protected void dissmissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Starts with pp_open, then adds a name and pp_comma_symbol1 for each matched permission
     * group. It deletes the final character to drop the trailing separator, then appends
     * pp_permission_hint and funcName; the settings form also adds pp_comma_symbol and
     * pp_open_permission_setting. E.g. CAMERA with WRITE_EXTERNAL_STORAGE gives pp_open,
     * pp_camera, separator, pp_storage, then the hint. If no group matches, defText alone is
     * returned without funcName.
     */
    String getPermissionText(String funcName, List<String> permission, boolean setting) {
        String defText = getString(setting ? R.string.pp_open_permission_setting : R.string.pp_open_permission);
        StringBuffer textBuffer = new StringBuffer(getString(R.string.pp_open));
        // Length of the prefix alone; if the length is unchanged later, no group matched.
        int l = textBuffer.length();
        if (permission.contains(android.Manifest.permission.CAMERA)) {
            textBuffer.append(getString(R.string.pp_camera));
            textBuffer.append(getString(R.string.pp_comma_symbol1));
        }
        if (permission.contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            textBuffer.append(getString(R.string.pp_storage));
            textBuffer.append(getString(R.string.pp_comma_symbol1));
        }
        if (permission.contains(android.Manifest.permission.RECORD_AUDIO)) {
            textBuffer.append(getString(R.string.pp_mic));
            textBuffer.append(getString(R.string.pp_comma_symbol1));
        }
        if (permission.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                || permission.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            textBuffer.append(getString(R.string.pp_loc));
            textBuffer.append(getString(R.string.pp_comma_symbol1));
        }
        if (permission.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            textBuffer.append(getString(R.string.pp_loc));
            textBuffer.append(getString(R.string.pp_comma_symbol1));
        }
        if (l == textBuffer.length()) {
            return defText;
        } else {
            textBuffer.delete(textBuffer.length() - 1, textBuffer.length());
            textBuffer.append(getString(R.string.pp_permission_hint));
            textBuffer.append(funcName);
            if (setting) {
                textBuffer.append(getString(R.string.pp_comma_symbol));
                textBuffer.append(getString(R.string.pp_open_permission_setting));
            }
            return textBuffer.toString();
        }
    }

    /**
     * Runs the stored retry when the settings screen returns, whatever the resultCode, because the
     * retry checks the permissions again. currRunnable is kept afterwards, so a later result with
     * this code runs it again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SETTING_RQCODE == requestCode) {
            if (currRunnable != null) {
                currRunnable.run();
            }
        }
    }

    /**
     * Uses the application context, so text resolves without the dialog host.
     */
    String getString(int resId) {
        return ApplicationUtils.getContext().getString(resId);
    }

    /**
     * Builds an app-details settings Intent for the package name fixed in the code;
     * FLAG_ACTIVITY_NEW_TASK lets it be started from a non-activity context.
     */
    public Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.melnetor.radioplayer", null));
        return intent;
    }

    public void goAppDetailSettingIntent(Activity activity) {
        // com.yanzhenjie.permission
        if (activity != null) {
            // Opens the permission settings screen with SETTING_RQCODE, so its return reaches the
            // host's onActivityResult and then onActivityResult here; a null activity does
            // nothing.
            AndPermission.with(activity)
                    .runtime()
                    .setting()
                    .start(SETTING_RQCODE);
        }
    }

    public void goAppDetailSettingIntent(Fragment fragment) {
        // com.yanzhenjie.permission
        if (fragment != null) {
            // Fragment form: the return arrives in the fragment's onActivityResult, which must
            // forward it here.
            AndPermission.with(fragment)
                    .runtime()
                    .setting()
                    .start(SETTING_RQCODE);
        }
    }
}

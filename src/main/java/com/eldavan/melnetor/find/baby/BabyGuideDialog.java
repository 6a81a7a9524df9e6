/*
 * Shows a full-screen guide dialog made of three panels: an intro panel, a panel for when no
 * device mode is set, and a panel with a device-specific picture and hint. The intro appears only
 * the first time ever, tracked by a stored flag. After that, the dialog opens straight on the
 * panel chosen by mDeviceMode, and the intro's next button leads to that same panel. Each "know"
 * button stores its checkbox state in a preference and dismisses the dialog. initView must run
 * first, because it sets the mode and creates the dialog that dismissDialog and isShow check.
 */
package com.eldavan.melnetor.find.baby;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bluetooth.common.BTConstant;
import com.melnetor.radioplayer.baselibrary.util.ZConstant;
import com.eldavan.melnetor.find.R;
import com.eldavan.melnetor.find.utils.AppSpUtil;

public class BabyGuideDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog mDialog;
    private RelativeLayout mRlFirst, mRlNoRole, mRlHaveRole;
    private CheckBox mCbNoRole, mCbHaveRole;
    /**
     * Zero means no device mode: the no-role panel is shown, and the device icon and hint keep
     * their layout defaults.
     */
    private int mDeviceMode = 0;

    public BabyGuideDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns this so a caller can keep the instance, e.g. to call isShow or dismissDialog later.
     */
    public BabyGuideDialog initView(int deviceMode) {
        mDeviceMode = deviceMode;
        View view = View.inflate(mActivity, R.layout.dialog_baby_guide, null);
        mDialog = new Dialog(mActivity, R.style.detail_dialog);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initListener(view);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // Uses the full display width, matching the MATCH_PARENT height.
        params.width = mActivity.getWindowManager().getDefaultDisplay().getWidth()*1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.onWindowAttributesChanged(params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        return this;
    }

    private void initListener(View view) {
        mRlFirst = view.findViewById(R.id.babyGF_rl_first);
        mRlNoRole = view.findViewById(R.id.babyGS_rl_no_role);
        mRlHaveRole = view.findViewById(R.id.babyGT_rl_have_role);

        ImageView mIvFirstNext = view.findViewById(R.id.babyGF_iv_next);
        ImageView mIvNoKnow = view.findViewById(R.id.babyGS_iv_know);
        mCbNoRole = view.findViewById(R.id.babyGS_cb_no_role);

        ImageView mIvHaveKnow = view.findViewById(R.id.babyGT_iv_know);
        mCbHaveRole = view.findViewById(R.id.babyGT_cb_no_role);

        ImageView mIvLaunchIcon = view.findViewById(R.id.babyGT_iv_role_icon);
        TextView mTvLaunchAction = view.findViewById(R.id.babyGT_tv_change);

        // Picks the icon and hint for the device; any nonzero mode not listed here gets the B612
        // picture with the move-card hint.
        if (mDeviceMode != 0) {
            if (mDeviceMode == ZConstant.BLE_FOR_EAR) {
                mIvLaunchIcon.setImageResource(R.mipmap.bg_child_b1);
                mTvLaunchAction.setText(mActivity.getString(R.string.baby_role_down_up_card));
            } else if (mDeviceMode == ZConstant.BLE_SMALL_TAIL) {
                mIvLaunchIcon.setImageResource(R.mipmap.bg_child_small_tail);
                mTvLaunchAction.setText(mActivity.getString(R.string.baby_role_down_small_tail));
            } else if (mDeviceMode == ZConstant.BLE_P6) {
                mIvLaunchIcon.setImageResource(R.mipmap.bg_child_p6);
                // These two modes set fixed text rather than string resources.
                mTvLaunchAction.setText("按左、右键可切换故事");
            } else if (mDeviceMode == BTConstant.BLE_XWZ) {
                mIvLaunchIcon.setImageResource(R.mipmap.ic_xiaowz);
                mTvLaunchAction.setText("频道旋钮可切换故事");
            } else if (mDeviceMode == BTConstant.BLE_B2) {
                mIvLaunchIcon.setImageResource(R.mipmap.bg_child_cnk);
                mTvLaunchAction.setText(mActivity.getString(R.string.baby_role_move_card));
            } else if (mDeviceMode == BTConstant.BLE_P5) {
                mIvLaunchIcon.setImageResource(R.mipmap.bg_child_sweet_doctor);
                mTvLaunchAction.setText(mActivity.getString(R.string.baby_role_move_card));
            } else if (mDeviceMode == BTConstant.BLE_PVX) {
                mIvLaunchIcon.setImageResource(R.mipmap.bg_child_pvx_mini);
                mTvLaunchAction.setText(mActivity.getString(R.string.baby_role_move_card));
            } else {
                mIvLaunchIcon.setImageResource(R.mipmap.bg_child_b612);
                mTvLaunchAction.setText(mActivity.getString(R.string.baby_role_move_card));
            }
        }

        mIvFirstNext.setOnClickListener(this);
        mIvNoKnow.setOnClickListener(this);
        mCbNoRole.setOnClickListener(this);

        mIvHaveKnow.setOnClickListener(this);
        mCbHaveRole.setOnClickListener(this);

        // The flag is written as soon as the intro is shown, so the intro never appears again,
        // even if the dialog is dismissed before next is pressed.
        if (!AppSpUtil.getBGEnterFlag(mActivity, false)) {
            mRlFirst.setVisibility(View.VISIBLE);
            AppSpUtil.putBGEnterFlag(mActivity, true);
        } else {
            mRlFirst.setVisibility(View.GONE);
            // Makes the same panel choice as the next button in onClick.
            if (mDeviceMode == 0) {
                mRlHaveRole.setVisibility(View.GONE);
                mRlNoRole.setVisibility(View.VISIBLE);
            } else {
                mRlHaveRole.setVisibility(View.VISIBLE);
                mRlNoRole.setVisibility(View.GONE);
            }
        }
    }

    public void dismissDialog() {
        // Does nothing until initView has created the dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        // Returns false until initView has run, and again once the dialog is dismissed.
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.babyGF_iv_next) {
            // Leaving the intro hides it and shows the no-role panel for mode 0, or the device
            // panel for any other mode.
            if (mDeviceMode == 0) {
                mRlFirst.setVisibility(View.GONE);
                mRlHaveRole.setVisibility(View.GONE);
                mRlNoRole.setVisibility(View.VISIBLE);
            } else {
                mRlFirst.setVisibility(View.GONE);
                mRlHaveRole.setVisibility(View.VISIBLE);
                mRlNoRole.setVisibility(View.GONE);
            }
        } else if (id == R.id.babyGS_iv_know) {
            // Stores whether the no-role checkbox is ticked, then closes the dialog.
            AppSpUtil.putBGNoRoleFlag(mActivity, mCbNoRole.isChecked());
            dismissDialog();
        } else if (id == R.id.babyGT_iv_know) {
            // Each mode has its own stored flag for the device panel's checkbox; any mode not
            // matched here, BLE_PVX included, writes the B612 flag.
            if (mDeviceMode == ZConstant.BLE_FOR_EAR) {
                AppSpUtil.putBGFlagForEar(mActivity, mCbHaveRole.isChecked());
            } else if (mDeviceMode == ZConstant.BLE_SMALL_TAIL) {
                AppSpUtil.putBGFlagSmallTail(mActivity, mCbHaveRole.isChecked());
            } else if (mDeviceMode == ZConstant.BLE_P6) {
                AppSpUtil.putBGFlagP6(mActivity, mCbHaveRole.isChecked());
            } else if (mDeviceMode == BTConstant.BLE_XWZ) {
                AppSpUtil.putBGFlagXWZ(mActivity, mCbHaveRole.isChecked());
            } else if (mDeviceMode == BTConstant.BLE_B2) {
                AppSpUtil.putBGFlagForCNK(mActivity, mCbHaveRole.isChecked());
            } else if (mDeviceMode == BTConstant.BLE_P5) {
                AppSpUtil.putBGFlagForP5(mActivity, mCbHaveRole.isChecked());
            } else {
                AppSpUtil.putBGFlagB612(mActivity, mCbHaveRole.isChecked());
            }
            dismissDialog();
        }
    }
}

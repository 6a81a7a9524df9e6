package com.melnetor.radioplayer.playercontrol.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melnetor.radioplayer.playercontrol.R;

/**
 * 使用规则弹框
 */
public class CouponsUseRuleDialog implements View.OnClickListener {

    /**
     * Used to resolve string resources and, in showDialog, to skip showing once the activity is
     * finishing.
     */
    private Activity mActivity;
    private Dialog mDialog;
    private TextView mTvRuleDetail;
    private TextView mTvRuleTitle;
    private TextView mTvIKnow;
    /**
     * Read only in initDialog to decide whether the width is narrowed.
     */
    private boolean isCouponRule = false;

    public CouponsUseRuleDialog(Activity activity) {
        this.mActivity = activity;
        initDialog(activity);
    }

    /**
     * The flag is set before initDialog runs, because the width rule is applied only there.
     */
    public CouponsUseRuleDialog(Activity activity, boolean couponRule) {
        this.mActivity = activity;
        this.isCouponRule = couponRule;
        initDialog(activity);
    }

    private void initDialog(Activity activity) {
        View dialogView = View.inflate(activity, R.layout.dialog_coupons_use_rule, null);
        mDialog = new Dialog(activity, R.style.detail_dialog);
        mDialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        initView(dialogView);


        if (isCouponRule) {
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            Display display = activity.getWindowManager().getDefaultDisplay();
            // The width is truncated to an int: a 1080-pixel display gives 1080 × 0.74 = 799.2, so
            // 799.
            lp.width = (int) (display.getWidth() * 0.74); //设置宽度
            mDialog.onWindowAttributesChanged(lp);
        }

        // By default a touch outside does not close the dialog but the back key does; the two
        // setters below can change either.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
    }

    public void initView(View view) {
        mTvIKnow = (TextView) view.findViewById(R.id.tv_i_know);
        mTvRuleDetail = (TextView) view.findViewById(R.id.tv_use_rule_detail);
        mTvRuleTitle = (TextView) view.findViewById(R.id.tv_use_rule_title);
        mTvIKnow.setOnClickListener(this);
    }

    /**
     * The two strings fill the two placeholders of coupons_use_rule_detail in order.
     */
    public void setRuleDetail(String number1, String number2) {
        mTvRuleDetail.setText(String.format(mActivity.getString(R.string.coupons_use_rule_detail), number1, number2));
    }

    /**
     * The argument is a string resource id, not text.
     */
    public void setRuleDetail(int string) {
        mTvRuleDetail.setText(mActivity.getString(string));
    }

    public void setRuleTitle(int ruleTitle) {
        // The title resource is parsed as HTML, so markup in the string is rendered as styling.
        mTvRuleTitle.setText(Html.fromHtml(mActivity.getString(ruleTitle)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_i_know) {
            dialogDismiss();
        }

    }

    /**
     * 显示Dialog
     */
    public void showDialog() {

        // Calling while already visible does nothing, and a missing or finishing activity prevents
        // the show.
        if (mDialog != null && !mDialog.isShowing()) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mDialog.show();
        }
    }

    /**
     * 判断dialog是否在显示
     *
     * @return true 为显示
     */
    public boolean isDialogShow() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Dialog 取消
     */
    public void dialogDismiss() {

        // Dismissing is skipped when the dialog is not visible, so repeated calls are harmless.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置点击dialog外部 是否可以隐藏
     *
     * @param isDismiss true 隐藏,false不隐藏
     */
    public void setDialogOnTouchOutside(boolean isDismiss) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(isDismiss);
        }
    }

    /**
     * 设置dialog是否可以取消
     *
     * @param isDismiss true 可取消,false不可取消
     */
    public void setDialogCancelable(boolean isDismiss) {
        if (mDialog != null) {
            mDialog.setCancelable(isDismiss);
        }
    }

}

/*
 * Shows a privacy consent prompt whose notice text is joined from five string resources. Two
 * ranges of that text become clickable links that open web pages through WebViewUtils, using the
 * stored Activity. Both buttons report to one OnClickLister: cancel passes
 * DialogInterface.BUTTON_NEGATIVE and ok passes BUTTON_POSITIVE, so the caller tells them apart by
 * the argument.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.listener.OnClickLister;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;

/**
 * 同意隐私政策
 */
public class PrivacyPolicyDialog extends BaseDialog {
    private Activity mActivity;
    private OnClickLister onNegativeClickListener;


    public PrivacyPolicyDialog(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
    }


    @Override
    protected View onCreateView(Context context) {

        // Cancelling by back press and by outside touch is switched off before the view is
        // inflated.
        setCancelable(false);
        setCancelableOnTouchOutside(false);
        View inflate = View.inflate(context, R.layout.layout_privacy_policy_dialog, null);

        TextView tvNoticeInfo0 = inflate.findViewById(R.id.notice_info_1);
        TextView tvCancel = inflate.findViewById(R.id.privacy_policy_cancel);
        TextView tvOk = inflate.findViewById(R.id.privacy_policy_ok);

        initPolicyInfoViews(tvNoticeInfo0);

        tvCancel.setOnClickListener(v -> {
            if (onNegativeClickListener != null) {
                onNegativeClickListener.onClick(DialogInterface.BUTTON_NEGATIVE);
            }
        });

        tvOk.setOnClickListener(v -> {
            // Ok goes to the same listener as cancel and differs only in the button constant it
            // passes.
            if (onNegativeClickListener != null) {
                onNegativeClickListener.onClick(DialogInterface.BUTTON_POSITIVE);
            }
        });

        return inflate;
    }

    /**
     * The span offsets come from the lengths of the five parts. Example: with lengths 10, 4, 2, 4
     * and 5, the privacy link covers characters 10 to 14 (part 9) and the agreement link covers 16
     * to 20 (part 11). Parts 8, 10 and 12 stay plain. Editing any of these strings shifts the link
     * ranges with it.
     */
    private void initPolicyInfoViews(TextView textViewTemp) {
        String userPrivacyPolicyInfo8 = textViewTemp.getContext().getString(R.string.user_privacy_policy_info_8);

        String userPrivacyPolicyInfo9 = textViewTemp.getContext().getString(R.string.user_privacy_policy_info_9);

        String userPrivacyPolicyInfo10 = textViewTemp.getContext().getString(R.string.user_privacy_policy_info_10);

        String userPrivacyPolicyInfo11 = textViewTemp.getContext().getString(R.string.user_privacy_policy_info_11);

        String userPrivacyPolicyInfo12 = textViewTemp.getContext().getString(R.string.user_privacy_policy_info_12);

        String policyInfo = userPrivacyPolicyInfo8 + userPrivacyPolicyInfo9 + userPrivacyPolicyInfo10 + userPrivacyPolicyInfo11 + userPrivacyPolicyInfo12;

        SpannableString spannableString = new SpannableString(policyInfo);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewUtils.goWebViewAty(mActivity, view.getContext().getString(R.string.user_privacy_policy_0), "https://app.example/privacy/protocol", "", null, false);
            }

            // Sets only the color and skips the super call, so the link is drawn without the
            // default underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(textViewTemp.getContext().getResources().getColor(R.color.color_D00000));
            }
        }, userPrivacyPolicyInfo8.length(), userPrivacyPolicyInfo8.length() + userPrivacyPolicyInfo9.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewUtils.goWebViewAty(mActivity, mActivity.getString(R.string.ohplay_user_agreement_0), "https://app.example/user/protocol", "", null, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(textViewTemp.getContext().getResources().getColor(R.color.color_D00000));
            }
        }, userPrivacyPolicyInfo8.length() + userPrivacyPolicyInfo9.length() + userPrivacyPolicyInfo10.length(), userPrivacyPolicyInfo8.length() + userPrivacyPolicyInfo9.length() + userPrivacyPolicyInfo10.length() + userPrivacyPolicyInfo11.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links do nothing.
        // The transparent highlight hides the highlight on a pressed span.
        textViewTemp.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTemp.setHighlightColor(textViewTemp.getContext().getResources().getColor(R.color.transparent));
        textViewTemp.setText(spannableString);
    }


    public void setClickButton(OnClickLister onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
    }


}

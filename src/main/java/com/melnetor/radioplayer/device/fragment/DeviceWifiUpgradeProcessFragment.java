/*
 * Shows the screen reached after a Wi-Fi firmware update command was accepted: an OK button and an
 * error text ending in a help link. OK and the back key both finish the hosting activity instead
 * of returning to the device list.
 */
package com.melnetor.radioplayer.device.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.util.StringFormatUtil;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.device.R;

public class DeviceWifiUpgradeProcessFragment extends BaseLazyFragment {

    public DeviceWifiUpgradeProcessFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.device_fragment_wifi_upgrade_process, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // OK routes through onBackPressedSupport so both exits behave the same.
        view.findViewById(R.id.tvOk).setOnClickListener(view1 -> {
            onBackPressedSupport();
        });
        TextView textViewErr = view.findViewById(R.id.tvWrong);
        // Appends the help phrase to the error text as a link in the colour 0xFFCEB4FF.
        SpannableStringBuilder spanMulti = StringFormatUtil.formatStr(getString(R.string.device_wifi_upgrade_wrong),
                getString(R.string.string_look_help), 0xFFCEB4FF, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Opens the help page in the app's web view, titled with the uc_help
                        // string.
                        WebViewUtils.goWebViewAty(getString(R.string.uc_help), "https://help.example/help/6/1");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Overriding without calling super replaces ClickableSpan's default
                        // drawing, so the link keeps this colour and is not underlined.
                        ds.setColor(0xFFCEB4FF);
                    }
                });
        textViewErr.setText(spanMulti);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textViewErr.setMovementMethod(LinkMovementMethod.getInstance());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true marks the back event as handled after the activity is finished.
        _mActivity.finish();
        return true;
    }

}

/*
 * Shows a voice-function guide for one device model, read from the "deviceModel" argument. After
 * the views are bound, initData underlines the help text, colours part of the tip and picks a
 * guide image by model. It also wires two taps: help opens a web page, and continue pushes
 * DeviceFlowPermissionFragment with the same arguments.
 */
package com.melnetor.radioplayer.device.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.fragment.BaseLazyFragment;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.device.R;

public class DeviceVoiceInstructFragment extends BaseLazyFragment {

    private ImageView ivDevice;
    private TextView tvTip;
    private TextView tvHelp;
    private TextView tvContinue;
    private String deviceModel;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_voice_instruct, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before super.onViewCreated and initData, since initData uses all four of
        // them.
        ivDevice = view.findViewById(R.id.ivDevice);
        tvTip = view.findViewById(R.id.tvTip);
        tvHelp = view.findViewById(R.id.tvHelp);
        tvContinue = view.findViewById(R.id.tvContinue);
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, deviceModel stays null.
            deviceModel = arguments.getString("deviceModel");
        }
        SpannableString spannableString = new SpannableString(getString(R.string.can_not_experience_voice_function));
        // The underline spans the whole help string, from 0 to its length.
        spannableString.setSpan(new UnderlineSpan(),0,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvHelp.setText(spannableString);

        SpannableString spannable = new SpannableString(getString(R.string.string_device_voice_instruct_tip));
        ForegroundColorSpan purpleSpan = new ForegroundColorSpan(Color.parseColor("#6547a3")); // 设置颜色

        // Colours characters 11 through 15 of the tip, because the end index 16 is exclusive. The
        // string resource must be at least 16 characters long or setSpan throws.
        spannable.setSpan(purpleSpan, 11, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannable);
        ivDevice.setImageResource(getDeviceIcon(deviceModel));
        tvHelp.setOnClickListener(
                v ->
                        WebViewUtils.goWebViewAty(_mActivity.getResources().getString(R.string.can_not_experience_voice_function), "https://voice-help.example/system/use_voice.html"));
        tvContinue.setOnClickListener(
                v -> {
                    DeviceFlowPermissionFragment fragment = new DeviceFlowPermissionFragment();
                    // Passes the same Bundle on, so the next fragment sees the same deviceModel,
                    // and null arguments are passed on as null.
                    fragment.setArguments(arguments);
                    extraTransaction().setCustomAnimations(R.anim.h_fragment_enter, R.anim.h_fragment_pop_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_exit).start(fragment);
                }
        );

    }

    /**
     * Each check is a substring test, run in order, so the first match wins: a model containing
     * both "MW-P2" and "MW-B1" gets the P2 image. The first three branches return the same image,
     * and an unknown model returns 0, which is not a valid resource id.
     */
    public int getDeviceIcon(String deviceModel) {
        if (deviceModel.contains("MW-P1-A") || deviceModel.contains("MW-P1-B") || deviceModel.contains("MW-P1-M")) {
            return R.mipmap.bg_voiceguide_b612;
        } else if (deviceModel.contains("MW-X")) {
            return R.mipmap.bg_voiceguide_b612;
        } else if (deviceModel.contains("MW-R") || deviceModel.contains("LorsaRex")) {
            return R.mipmap.bg_voiceguide_b612;
        } else if (deviceModel.contains("MW-P6")) {
            return R.mipmap.bg_voiceguide_p6;
        } else if (deviceModel.contains("MW-P2")) {
            return R.mipmap.bg_voiceguide_p2;
        } else if (deviceModel.contains("MW-B1")) {
            return R.mipmap.bg_voiceguide_b1;
        } else if (deviceModel.contains("MW-2AS")) {
            return R.mipmap.bg_voiceguide_otr_net;
        } else if (deviceModel.contains("MW-B2")) {
            return R.mipmap.bg_voiceguide_cnk;
        } else {
            return 0;
        }
    }

}

/*
 * Help screen for having no network: it shows a titled layout with an underline, and its button
 * opens the platform's Wi-Fi network picker.
 */
package com.melnetor.radioplayer.baselibrary.gloading;

import android.content.Intent;
import android.os.Bundle;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.activity.BaseTitleActivity;

public class NoNetWorkHelpActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_no_net_work_help;
    }

    @Override
    protected void initView() {
        showUnderLine();
        findViewById(R.id.tvSetNet).setOnClickListener(v -> {
            Intent intent = new Intent();
            // This is the platform's intent action for picking a Wi-Fi network.
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
            // Called right after startActivity so the slide animation applies to this transition.
            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
        });
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.string_solution);
    }

    @Override
    protected void initData() {

    }
}

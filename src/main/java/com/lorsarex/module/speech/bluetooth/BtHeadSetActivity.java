/*
 * Hosts the Bluetooth headset scan popup from PopupDialog. Each launch or new intent shows the
 * dialog and routes its connect, dismiss and reject events to the shared BTHeadsetHelper. Any
 * touch-down closes and releases the popup and finishes the activity, and the dismiss listener
 * also finishes it, so closing the popup either way ends the activity.
 */
package com.lorsarex.module.speech.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lorsarex.module.speech.bluetooth.dialog.PopupDialog;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.activity.BaseActivity;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

public class BtHeadSetActivity extends BaseActivity {

    /**
     * Taken from the helper's companion singleton, so every instance of this activity reports to
     * the same helper.
     */
    BTHeadsetHelper btHeadsetHelper = BTHeadsetHelper.Companion.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialogByIntent(getIntent());
    }

    @Override
    protected void setTranslucentStatus() {
        getWindow().setStatusBarColor(ApplicationUtils.getColor(R.color.transparent));
        // A transparent status bar plus the LAYOUT_STABLE and LAYOUT_FULLSCREEN flags let the
        // window content extend behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the same setup, so a repeat launch that reaches this existing activity shows the
        // scan dialog again.
        showDialogByIntent(intent);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled before the super call, so any touch-down delivered to this activity's window
        // tears the popup down and ends the activity; the event is still passed on to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            PopupDialog.INSTANCE.dismiss();
            PopupDialog.INSTANCE.release();
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showDialogByIntent(Intent intent) {
        PopupDialog.INSTANCE.showScanDialog(this, v -> btHeadsetHelper.onBtnConnectClickCallBack());
        // Dismissing the popup notifies the helper first and then closes this host activity.
        PopupDialog.INSTANCE.setOnDismissListener(dialogInterface -> {
            btHeadsetHelper.onDialogDismissCallback();
            BtHeadSetActivity.this.finish();
        });
        PopupDialog.INSTANCE.setOnRejectCallBack(() -> btHeadsetHelper.onRejectCallBack());
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
        // Runs after super has handled back, replacing the exit animation with the push-down pair.
        overridePendingTransition(com.lorsarex.module.speech.R.anim.push_down_in,
                com.lorsarex.module.speech.R.anim.push_down_out);
    }
}

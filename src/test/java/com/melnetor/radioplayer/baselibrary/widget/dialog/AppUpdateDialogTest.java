package com.melnetor.radioplayer.baselibrary.widget.dialog;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An update dialog shown with the default settings is not cancelable: Back leaves it open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateDialogTest {

    @Test
    public void backLeavesADefaultDialogOpen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppUpdateDialog dialog = new AppUpdateDialog(activity).setContentText("新版本").show();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }
}

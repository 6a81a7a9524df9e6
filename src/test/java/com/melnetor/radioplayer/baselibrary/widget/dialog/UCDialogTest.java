package com.melnetor.radioplayer.baselibrary.widget.dialog;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A dialog shown with the default settings is not cancelable: Back leaves it open.
 */
@RunWith(RobolectricTestRunner.class)
public class UCDialogTest {

    @Test
    public void backLeavesADefaultDialogOpen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UCDialog dialog = new UCDialog(activity).setContentText("内容").show();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
    }
}

package com.melnetor.radioplayer.baselibrary.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Back closes a loading dialog shown as cancelable and leaves one shown as not cancelable.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void backClosesOnlyACancelableLoadingDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogUtil.showDialog(activity, "loading", true);
        ProgressDialog cancelable = ProgressDialogUtil.baseDialog;
        cancelable.onBackPressed();
        assertFalse(cancelable.isShowing());

        ProgressDialogUtil.showDialog(activity, "loading", false);
        ProgressDialog blocking = ProgressDialogUtil.baseDialog;
        blocking.onBackPressed();
        assertTrue(blocking.isShowing());
        blocking.dismiss();
    }
}

package com.lorsarex.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.lorsarex.player.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.playercontrol.PlayerControlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sleep timer dialog: picking 20 minutes starts the player's shut-down timer and is shown
 * checked when the dialog opens again; picking "off" cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShutDownFragmentTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    private ShutDownFragment open(FragmentActivity activity) {
        ShutDownFragment dialog = ShutDownFragment.Companion.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "shutDown");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void choosingTwentyMinutesSetsTheTimer() throws Exception {
        AppStart.boot();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.setup().get();
        PlayerControlManager player = PlayerControlManager.getManagerInstance();

        ShutDownFragment dialog = open(activity);
        assertEquals(activity.getString(R.string.shut_down_20), ((CheckBox) dialog.requireView().findViewById(R.id.shut_down_check_3)).getText().toString());
        dialog.requireView().findViewById(R.id.shut_down_check_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, PlayerControlManager.shutDownIndex);
        assertTrue(player.isSetShutDown);

        ShutDownFragment again = open(activity);
        assertTrue(((CheckBox) again.requireView().findViewById(R.id.shut_down_check_3)).isChecked());
        assertFalse(((CheckBox) again.requireView().findViewById(R.id.shut_down_check_1)).isChecked());

        again.requireView().findViewById(R.id.shut_down_check_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PlayerControlManager.shutDownIndex);
        assertFalse(player.isSetShutDown);
    }
}

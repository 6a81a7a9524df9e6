package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.PreferenceUtils;
import com.melnetor.standin.backend.SessionStandIn;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * A gift pack opened from the user's specials (enterFlag 1) offers "begin listening"; the tap asks
 * the backend for the child's info (1553) and, with info present, opens the kids' home.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyKeyGiftActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
        PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean("mobilePlayFlag", true);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void beginListeningOpensTheKidsHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyKeyGiftActivity.class)
                .putExtra("enterFlag", 1).putExtra("expirationTime", 1767225600L);
        // the user center's kids' key row opens it so (/baby/BabyKeyGiftActivity)
        BabyKeyGiftActivity activity = AppStart.open(BabyKeyGiftActivity.class, intent);
        TextView keyState = activity.findViewById(R.id.babyKG_tv_key_state);
        assertEquals(activity.getString(R.string.baby_begin_listen), keyState.getText().toString());

        keyState.performClick();
        await(() -> !session.received(1553).isEmpty() && activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("-1", SPUtil.INSTANCE.getString("baby_basic_info", ""));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

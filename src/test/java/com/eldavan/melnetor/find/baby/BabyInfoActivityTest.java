package com.eldavan.melnetor.find.baby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.eldavan.melnetor.find.R;
import com.galtario.base.utils.SPUtil;
import com.melnetor.ohplay.AppStart;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import main.player.FindRadio;

/**
 * On the child's profile page, choosing boy and 3-6 years and going on sends the profile (1551),
 * marks it as filled in and opens the kids' home.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoActivityTest {

    private SessionStandIn session;

    @Before
    public void start() throws Exception {
        session = AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void sendsTheProfileAndOpensTheKidsHome() throws Exception {
        // the discover tab's kids category opens it so for a user with no kids' profile
        BabyInfoActivity activity = AppStart.open(BabyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyInfoActivity.class));

        activity.findViewById(R.id.baby_ll_boy).performClick();
        activity.findViewById(R.id.babyAgeRb3).performClick();
        activity.findViewById(R.id.baby_iv_next).performClick();

        await(activity::isFinishing);
        List<byte[]> sent = session.received(1551);
        FindRadio.QinziUserAddReq req = FindRadio.QinziUserAddReq.parseFrom(sent.get(sent.size() - 1));
        assertEquals(1, req.getSex());
        assertEquals("3-6岁", req.getBirthBetween());
        assertEquals("-1", SPUtil.INSTANCE.getString("baby_basic_info", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BabyHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

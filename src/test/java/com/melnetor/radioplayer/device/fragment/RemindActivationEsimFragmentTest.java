package com.melnetor.radioplayer.device.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.activity.ShowmacFlowControlActivity;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * eSIM reactivation: the page shows the user and the stopped card, "next" opens the plans of that
 * card from the 4G server, and a paid plan shows the success page, which counts down back to the
 * flow page.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindActivationEsimFragmentTest {

    private static final String ICCID = "89860088100000000881";

    @Before
    public void start() throws Exception {
        AppStart.boot();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void stoppedCardIsRechargedAndTheFlowPageReturns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStandIn backend = BackendStandIn.start("backend-seed.json");
        UserInfoManager.INSTANCE.setUserName("H8 User");

        Bundle bund = new Bundle();
        bund.putString("deviceAreaCode", ICCID);
        Intent intent = new Intent(app, ShowmacFlowControlActivity.class).putExtra("bund", bund);
        ShowmacFlowControlActivity activity = AppStart.open(ShowmacFlowControlActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        // no screen opens it yet: it is started on the flow page like the plan page
        RemindActivationEsimFragment esim = new RemindActivationEsimFragment();
        Bundle args = new Bundle();
        args.putString("iccid", ICCID);
        args.putString("stopTime", "2026-12-01");
        esim.setArguments(args);
        activity.findFragment(QueryMqttFlowFragment.class).start(esim);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.flow_activation_user_name, "H8 User"), text(esim.getView(), R.id.tv_user_name));
        assertEquals(ICCID, text(esim.getView(), R.id.tv_esim_card_num));
        assertEquals("2026-12-01", text(esim.getView(), R.id.tv_esim_card_unused_time));

        esim.getView().findViewById(R.id.tv_ok_and_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectMqttFlowSetmealFragment plans = activity.findFragment(SelectMqttFlowSetmealFragment.class);
        await(() -> plans.getMSetmeals().size() == 1);
        List<Map<String, String>> calls = backend.calls("api.fourg.example/sdk/v1/helper/productRateplans");
        assertEquals(ICCID, calls.get(calls.size() - 1).get("iccid"));

        // the pay wrapper reports the paid plan to the page
        plans.paySuccess(PayWay.Alipay);
        shadowOf(Looper.getMainLooper()).idle();
        ShowmacPaymentResultFragment result = activity.findFragment(ShowmacPaymentResultFragment.class);
        assertEquals(View.VISIBLE, result.getView().findViewById(R.id.tv_showmac_pay_success).getVisibility());
        assertEquals(app.getString(R.string.showmac_pay_success_count_down, 3), text(result.getView(), R.id.tv_showmac_pay_success_count_down));
        await(() -> activity.getTopFragment() instanceof QueryMqttFlowFragment);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

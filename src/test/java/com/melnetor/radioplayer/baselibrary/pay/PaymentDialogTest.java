package com.melnetor.radioplayer.baselibrary.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;
import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import main.player.Payment;

/**
 * Buying through the pay sheet: the sheet opens with the goods and price, the close icon reports
 * a cancel, and paying with the pay SDK stand-ins never reports a success.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private MaoPay maoPay;

    @Before
    public void open() throws Exception {
        AppStart.boot();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        maoPay = new MaoPay(activity, new PayResultListener() {
            @Override
            public void paySuccess(PayWay payWay) {
                results.add("success");
            }

            @Override
            public void payFailed(String content) {
                results.add("failed");
            }

            @Override
            public void payCancel(boolean isCancel) {
                results.add("cancel");
            }

            @Override
            public void payOpen() {
                results.add("open");
            }
        });
        maoPay.showPayDialog(301L, "猫币充值", "9.9", Payment.good_type.GOOD_RECHARGE, "", false);
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void sheetShowsTheGoodsAndTheCloseIconCancels() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("猫币充值", ((TextView) sheet.findViewById(R.id.tv_commodity_start)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.tv_payment_price)).getText().toString().contains("9.90"));
        assertEquals(301L, maoPay.getGoodsId());

        sheet.findViewById(R.id.iv_close_payment).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(2, results.size());
        assertEquals("open", results.get(0));
        assertEquals("cancel", results.get(1));
    }

    @Test
    public void payingThroughTheStandInsIsNeverPaid() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rl_alipay_content).performClick();
        sheet.findViewById(R.id.tv_buy_vip).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
        assertFalse(results.contains("success"));
    }
}

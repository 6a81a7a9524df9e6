package com.melnetor.radioplayer.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.ShowmacDataManager;
import com.melnetor.radioplayer.device.R;
import com.melnetor.radioplayer.device.entity.showmac.HistoricalOrdersBean;
import com.melnetor.radioplayer.device.fragment.QueryMqttFlowFragment;
import com.melnetor.radioplayer.device.fragment.ShowmacHistoricalOrdersFragment;
import com.melnetor.standin.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 4G card orders: after the card is registered (its deviceNo kept), "orders" on the flow page asks
 * the 4G server for the card's orders and lists the paid ones (status 2, 4, 14).
 */
@RunWith(RobolectricTestRunner.class)
public class ShowmacFlowControlActivityTest {

    private static final String ICCID = "89860012345678901234";
    private BackendStandIn backend;

    @Before
    public void start() throws Exception {
        AppStart.boot();
        backend = BackendStandIn.start("backend-seed.json");
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void ordersOfTheCardAreListed() throws Exception {
        ShowmacDataManager.INSTANCE.activeShowmacFlow(ICCID);
        await(() -> !ShowmacDataManager.INSTANCE.getShowmacDeviceNo(ICCID, "").isEmpty());

        Bundle bund = new Bundle();
        bund.putString("deviceAreaCode", ICCID);
        bund.putString("deviceName", "Car Radio");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowmacFlowControlActivity.class).putExtra("bund", bund);
        ShowmacFlowControlActivity activity = AppStart.open(ShowmacFlowControlActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment query = activity.getSupportFragmentManager().findFragmentByTag(QueryMqttFlowFragment.class.getName());
        query.getView().findViewById(R.id.tv_flow_orders).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShowmacHistoricalOrdersFragment orders = (ShowmacHistoricalOrdersFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShowmacHistoricalOrdersFragment.class.getName());
        RecyclerView list = orders.getView().findViewById(R.id.rv_showmac_historical_orders);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(!backend.calls("api.fourg.example/sdk/v1/orders/device/DEV42").isEmpty());
        List<String> names = new ArrayList<>();
        for (HistoricalOrdersBean.DataBean order : orders.getMOrders()) {
            names.add(order.getName());
        }
        assertEquals(Arrays.asList("Month 10G", "Year 120G"), names);
        // the first order's 1990 cents show with both decimals
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView price = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_showmac_order_price);
        assertEquals(activity.getString(R.string.currency_2, "19.90"), price.getText().toString());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

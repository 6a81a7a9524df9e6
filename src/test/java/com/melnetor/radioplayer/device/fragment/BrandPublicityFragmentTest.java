package com.melnetor.radioplayer.device.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;
import com.melnetor.radioplayer.database.device.DeviceDBManager;
import com.melnetor.radioplayer.device.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * A user with no device: the device tab shows the brand's page, its picture and the goods that the
 * backend lists (1389, 1395).
 */
@RunWith(RobolectricTestRunner.class)
public class BrandPublicityFragmentTest {

    @Before
    public void start() throws Exception {
        AppStart.boot();
        DeviceDBManager.getInstance().deleteAllDevice();
    }

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void noDeviceShowsTheBrandsGoods() throws Exception {
        MainActivity main = AppStart.openTabHost();
        main.findViewById(com.melnetor.ohplay.R.id.rb_main_device).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(PathUtils.DEVICE_UI_DEVICEFRG) != null);
        DeviceFragment fragment = (DeviceFragment) main.getSupportFragmentManager().findFragmentByTag(PathUtils.DEVICE_UI_DEVICEFRG);
        await(() -> fragment.getView().findViewById(R.id.brandPublicityLayout).getVisibility() == View.VISIBLE);
        RecyclerView goods = fragment.getView().findViewById(R.id.publicityRv);
        // the brand picture's row and the two goods
        await(() -> goods.getAdapter().getItemCount() == 3);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

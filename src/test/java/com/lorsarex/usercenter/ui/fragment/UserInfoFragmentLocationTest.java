package com.lorsarex.usercenter.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lorsarex.usercenter.R;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.ohplay.activity.MainActivity;
import com.melnetor.standin.backend.SessionStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import main.player.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's location picker lists the provinces and cities of assets/location.json; the
 * picked province and city go out with the profile update (1029) and the profile shows them, also
 * when opened again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class UserInfoFragmentLocationTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void thePickedProvinceAndCityAreSentAndShown() throws Exception {
        SessionStandIn session = AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> host.findViewById(R.id.userIconIv) != null);
        host.findViewById(R.id.userIconIv).performClick();
        AppStart.await(() -> host.findViewById(R.id.locationLayout) != null);
        host.findViewById(R.id.locationLayout).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left) != null);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog picker = ShadowDialog.getLatestDialog();
        // the sheet over the profile: its two buttons above the province and city wheels, side by side
        View sheet = ScreenCheck.drawWithDialog(host, picker, "mine-profile-location-picker");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tv_cancel));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tv_finish));
        View cities = sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_middle);
        assertTrue(cities.getLeft() >= sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left).getRight() && cities.getWidth() > 0);
        WheelPicker provinces = picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left);
        assertTrue("广东省".equals(provinces.getData().get(2).toString()));
        provinces.setSelectedItemPosition(2);
        provinces.getOnItemSelectedListener().onItemSelected(provinces, provinces.getData().get(2), 2);
        ((WheelPicker) picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_middle)).setSelectedItemPosition(1);
        picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tv_finish).performClick();

        AppStart.await(() -> {
            for (byte[] request : session.received(1029)) {
                try {
                    User.user_info_detail_update_req update = User.user_info_detail_update_req.parseFrom(request);
                    if (update.getProvince() == 440000 && update.getCity() == 440300) {
                        return true;
                    }
                } catch (Exception e) {
                    // the profile query on the same servant
                }
            }
            return false;
        });
        TextView shown = host.findViewById(R.id.locationTv);
        AppStart.await(() -> shown.getText().toString().endsWith("-广东省-深圳市"));
        ScreenCheck.assertTappable(host, "mine-profile-location", R.id.locationLayout);

        // opened again, the profile shows the location in the backend's answer to its query (1029)
        host.onBackPressedSupport();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.findViewById(R.id.userIconIv).performClick();
        AppStart.await(() -> host.getTopFragment() instanceof UserInfoFragment && ((UserInfoFragment) host.getTopFragment()).getView() != null);
        UserInfoFragment again = (UserInfoFragment) host.getTopFragment();
        AppStart.await(() -> again.viewModel.getUserLiveData().getValue() != null);
        assertEquals("中国-广东省-深圳市", ((TextView) again.getView().findViewById(R.id.locationTv)).getText().toString());
        ScreenCheck.assertTappable(host, "mine-profile-location-kept", R.id.locationLayout);
    }
}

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import main.player.User;

import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's location picker lists the provinces and cities of assets/location.json; the
 * picked province and city go out with the profile update (1029) and the profile shows them, also
 * when opened again; a location that the backend refuses is neither shown nor kept.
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
        Dialog picker = locationPicker(host);
        // the sheet over the profile: its two buttons above the province and city wheels, side by side
        View sheet = ScreenCheck.drawWithDialog(host, picker, "mine-profile-location-picker");
        ScreenCheck.assertTappable(sheet, sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tv_cancel));
        ScreenCheck.assertTappable(sheet, sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tv_finish));
        View cities = sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_middle);
        assertTrue(cities.getLeft() >= sheet.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left).getRight() && cities.getWidth() > 0);
        pick(picker, "广东省", 2, 1);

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
        assertEquals("中国-广东省-深圳市", openedAgain(host));
        ScreenCheck.assertTappable(host, "mine-profile-location-kept", R.id.locationLayout);
    }

    @Test
    public void aRefusedLocationIsNotKept() throws Exception {
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        // 浙江省-杭州市, which the backend refuses: the profile says so and keeps its location
        pick(locationPicker(host), "浙江省", 3, 0);
        AppStart.await(() -> ShadowToast.getLatestToast() != null
                && "修改个人资料失败".contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        assertEquals("Shanghai", ((TextView) host.findViewById(R.id.locationTv)).getText().toString());
        ScreenCheck.assertTappable(host, "mine-profile-location-refused", R.id.locationLayout);
        // opened again, the profile shows the location it had
        assertEquals("Shanghai", openedAgain(host));
        ScreenCheck.assertTappable(host, "mine-profile-location-refused-again", R.id.locationLayout);
    }

    /** The location picker over the profile, opened from the mine tab's avatar. */
    private static Dialog locationPicker(MainActivity host) throws InterruptedException {
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();
        AppStart.await(() -> host.findViewById(R.id.userIconIv) != null);
        host.findViewById(R.id.userIconIv).performClick();
        AppStart.await(() -> host.findViewById(R.id.locationLayout) != null
                && "Shanghai".contentEquals(((TextView) host.findViewById(R.id.locationTv)).getText()));
        host.findViewById(R.id.locationLayout).performClick();
        AppStart.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The province at that place of the left wheel and the city at that place of the middle one, then 完成. */
    private static void pick(Dialog picker, String name, int province, int city) {
        WheelPicker provinces = picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_left);
        assertEquals(name, provinces.getData().get(province).toString());
        provinces.setSelectedItemPosition(province);
        provinces.getOnItemSelectedListener().onItemSelected(provinces, provinces.getData().get(province), province);
        ((WheelPicker) picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.wp_middle)).setSelectedItemPosition(city);
        picker.findViewById(com.melnetor.radioplayer.baselibrary.R.id.tv_finish).performClick();
    }

    /** The location that the profile, left and opened again, shows once the backend answered its query. */
    private static String openedAgain(MainActivity host) throws InterruptedException {
        host.onBackPressedSupport();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.findViewById(R.id.userIconIv).performClick();
        AppStart.await(() -> host.getTopFragment() instanceof UserInfoFragment && ((UserInfoFragment) host.getTopFragment()).getView() != null);
        UserInfoFragment again = (UserInfoFragment) host.getTopFragment();
        AppStart.await(() -> again.viewModel.getUserLiveData().getValue() != null);
        return ((TextView) again.getView().findViewById(R.id.locationTv)).getText().toString();
    }
}

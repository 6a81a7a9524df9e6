package com.lorsarex.usercenter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.lorsarex.usercenter.ui.fragment.AboutFragment;
import com.lorsarex.usercenter.ui.fragment.AccountSettingFragment;
import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The user centre's settings open with the cache size shown, go on to the account settings and
 * from there to the cancellation notice, whose button waits for its check box; the about page
 * shows its version and, after the version check, that it is up to date; the log viewer opens its
 * drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {

    @After
    public void stop() {
        AppStart.stop();
    }

    @Test
    public void settingsAccountCancellationAboutAndLogOpen() throws Exception {
        AppStart.boot();
        MainActivity host = AppStart.openTabHost();
        host.findViewById(com.melnetor.ohplay.R.id.rb_main_mine).performClick();

        SettingActivity settings = fromMineTab(host, R.id.settingTv, SettingActivity.class);
        await(() -> settings.findViewById(R.id.cacheSizeTv) != null);
        assertFalse(TextUtils.isEmpty(((TextView) settings.findViewById(R.id.cacheSizeTv)).getText()));
        settings.findViewById(R.id.accountSettingLayout).performClick();
        await(() -> settings.getTopFragment() instanceof AccountSettingFragment
                && ((AccountSettingFragment) settings.getTopFragment()).getView() != null);
        AccountSettingFragment account = (AccountSettingFragment) settings.getTopFragment();
        account.getView().findViewById(R.id.cancellationBtn).performClick();
        CancellationAccountActivity cancel = AppStart.started(CancellationAccountActivity.class);
        CheckBox read = cancel.findViewById(R.id.cancellation_read_checkbox);
        read.performClick();
        assertTrue(read.isChecked());

        AboutActivity about = fromMineTab(host, R.id.aboutTv, AboutActivity.class);
        await(() -> about.getTopFragment() instanceof AboutFragment && about.findViewById(R.id.versionTv) != null);
        assertEquals("V2.6.5", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
        // the version check (1355) answers this build's version: up to date
        await(() -> about.getString(R.string.uc_new_version_tip).equals(((TextView) about.findViewById(R.id.newVersionTv)).getText().toString()));
        assertEquals(View.GONE, about.findViewById(R.id.newVersionIv).getVisibility());

        // as the playback notification opens it in a debug build (OhplayService.getLaunchIntent)
        UCLogActivity log = AppStart.open(UCLogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UCLogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        log.findViewById(R.id.menuIv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NavigationView drawer = log.findViewById(R.id.nav_view);
        assertEquals(GravityCompat.START, ((DrawerLayout.LayoutParams) drawer.getLayoutParams()).gravity);
        assertEquals("只有该level", drawer.getMenu().getItem(2).getTitle().toString());
    }

    private static <T extends Activity> T fromMineTab(MainActivity host, int entry, Class<T> screen) throws InterruptedException {
        await(() -> host.findViewById(entry) != null);
        AppStart.drainStarted();
        host.findViewById(entry).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppStart.started(screen);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        AppStart.await(condition);
    }
}

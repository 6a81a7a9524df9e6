package com.melnetor.radioplayer.baselibrary.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.melnetor.radioplayer.baselibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Two tabs switched by show/hide, the way the tab hosts switch their pages: each page hears
 * onFirstUserVisible once, when it is first shown, and onUserVisible / onUserInvisible after that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLazyFragmentTest {

    public static class Host extends SupportActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    public static class Page extends BaseLazyFragment {
        int firstVisible, visible, invisible;

        @Override
        public void onFirstUserVisible() {
            firstVisible++;
        }

        @Override
        public void onUserVisible() {
            visible++;
        }

        @Override
        public void onUserInvisible() {
            invisible++;
        }
    }

    @Test
    public void firstVisibleOnceThenVisibleAndInvisible() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page home = new Page();
        Page mine = new Page();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home)
                .add(android.R.id.content, mine)
                .hide(mine)
                .commitNow();
        assertEquals(1, home.firstVisible);
        assertEquals(0, mine.firstVisible);

        host.getSupportFragmentManager().beginTransaction().hide(home).show(mine).commitNow();
        assertEquals(1, mine.firstVisible);
        assertEquals(1, home.invisible);

        host.getSupportFragmentManager().beginTransaction().hide(mine).show(home).commitNow();
        assertEquals(1, home.firstVisible);
        assertEquals(1, home.visible);
        assertEquals(1, mine.invisible);
        assertEquals(1, mine.firstVisible);
    }
}

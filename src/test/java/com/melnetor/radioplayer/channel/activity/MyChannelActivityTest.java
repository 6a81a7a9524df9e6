package com.melnetor.radioplayer.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.channel.ChannelDBManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import main.player.Channel;

/**
 * The user's 12 stored channels are listed by name on the channel screen, and tapping the third
 * one opens its detail screen as the red-heart list. Clearing a channel reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyChannelActivityTest.ShadowGifViewUtils.class)
public class MyChannelActivityTest {

    private static final int USER = 9;
    private int oldUser;
    private ActivityController<MyChannelActivity> controller;

    /**
     * The gif library's native decoder (libpl_droidsonroids_gif.so) is not there under
     * Robolectric, so no resource opens as a GIF; GifImageView then shows it as an ImageView.
     */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class ShadowGifViewUtils {
        @Implementation
        protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
            return false;
        }
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        ChannelDBManager.getInstance().deleteChannel(USER);
        ChannelDBManager.getInstance().deleteChannel(7);
        UserInfoManager.INSTANCE.setUserId(oldUser);
        AppStart.stop();
    }

    @Test
    public void listsStoredChannelsAndTheThirdOpensItsDetail() throws Exception {
        AppStart.boot();
        oldUser = UserInfoManager.INSTANCE.getUserId();
        UserInfoManager.INSTANCE.setUserId(USER);
        // a full set of channels, stored as the app stores the server's list
        List<Channel.channel> channels = new ArrayList<>();
        for (int n = 1; n <= 12; n++) {
            channels.add(Channel.channel.newBuilder().setId(40 + n).setChannelId(n)
                    .setName(n == 3 ? "Favourites" : "Channel " + n).setChannelType(2).build());
        }
        ChannelDBManager.getInstance().insertOrReplaceChannel(USER, channels);

        controller = Robolectric.buildActivity(MyChannelActivity.class, new Intent());
        MyChannelActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rvChannel);
        assertEquals(12, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        assertEquals("Channel 1", name(list, 0));
        assertEquals("Favourites", name(list, 2));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.clItem).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isRedHeart", false));
        assertEquals("Favourites", ((ChannelBean) opened.getSerializableExtra("channel")).getChannelName());
    }

    @Test
    public void clearingAChannelWithNoDeviceCheckedReloadsTheList() throws Exception {
        // user 7, signed in with no device checked, has 12 channels stored
        AppStart.boot();
        oldUser = UserInfoManager.INSTANCE.getUserId();
        List<Channel.channel> channels = new ArrayList<>();
        for (int n = 1; n <= 12; n++) {
            channels.add(Channel.channel.newBuilder().setId(40 + n).setChannelId(n).setName("Channel " + n).setChannelType(2).build());
        }
        ChannelDBManager.getInstance().insertOrReplaceChannel(7, channels);

        controller = Robolectric.buildActivity(MyChannelActivity.class, new Intent());
        MyChannelActivity screen = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.rvChannel);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2400);
        // 更多 -> 清空频道 on the fourth channel: the server clears it (1405), then the list is read anew (1413)
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivMore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView).performClick();
        AppStart.await(() -> list.getAdapter().getItemCount() == 2);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvChannelName)).getText().toString();
    }
}

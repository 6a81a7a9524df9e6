package com.melnetor.radioplayer.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnetor.ohplay.AppStart;
import com.melnetor.ohplay.ScreenCheck;
import com.melnetor.radioplayer.baselibrary.util.aroute.RouteUtils;
import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.eldavan.melnetor.device.DeviceManager;
import com.melnetor.radioplayer.device.activity.DeviceChannelInitActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel screens opened by the app's routes, each drawn at 480x800: the user's channels and a
 * channel's programs from the backend, the radio channel's controls and free podcasts, the featured
 * channel's radios, today's date and the picked radio's programmes, and the
 * favourites to move with the channel drawer, the cartoons that the channel menu's 我的频道偏好 offers,
 * one chosen with its mark, then the styles, the one chosen told apart, each control with a word or an image, none under another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = MyChannelActivityTest.ShadowGifViewUtils.class)
public class ChannelScreensTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();


    @After
    public void stop() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        DeviceManager.getInstance().resetCheckDevice(null);
        AppStart.stop();
    }


    @Test
    public void channelScreensShowTheirTitleDataAndControls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.boot();
        AppStart.openTabHost();
        AppStart.checkRadio("bt-01", "MW-2");

        RouteUtils.getUtilInstance().goActivity("/channel/MyChannelActivity");
        MyChannelActivity channels = open(MyChannelActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView channelList = channels.findViewById(R.id.rvChannel);
        AppStart.await(() -> channelList.getAdapter().getItemCount() == 2);
        View first = check(channels, "channel-mine", channelList, R.id.tv_title, R.id.btn_left, R.id.ivRight);

        first.findViewById(R.id.clItem).performClick();
        MaoKingRadioActivity radioPage = open(MaoKingRadioActivity.class, shadowOf(channels).getNextStartedActivity());
        RecyclerView free = radioPage.findViewById(R.id.rvMKRadioProgram);
        AppStart.await(() -> free.getAdapter().getItemCount() == 2);
        check(radioPage, "channel-radio", free, R.id.tv_title, R.id.btn_left, R.id.ivMore, R.id.ivCollect,
                R.id.ivPlayOrPause, R.id.ivNext, R.id.ivShare, R.id.tvBuy);

        // the featured channel, as the device tab's channel name opens it for the radio's second channel
        Bundle theme = new Bundle();
        theme.putLong("themeId", 61);
        RouteUtils.getUtilInstance().goActivity("/channel/MKFeaturedRadioActivity", theme);
        MKFeaturedRadioActivity featured = open(MKFeaturedRadioActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView radios = featured.findViewById(R.id.rvRadio);
        AppStart.await(() -> radios.getAdapter().getItemCount() == 2);
        RecyclerView schedule = featured.findViewById(R.id.rvProgram);
        AppStart.await(() -> schedule.getChildCount() == 2);
        check(featured, "channel-featured", radios, R.id.btn_left, R.id.ivShare, R.id.ivRight, R.id.tvRadioDesc,
                R.id.tvDay, R.id.tvMonth);
        ScreenCheck.assertTappable(featured.getWindow().getDecorView(), schedule.getChildAt(0).findViewById(R.id.tvProgram));

        ChannelBean favourites = new ChannelBean();
        favourites.setChannelId(33);
        favourites.setChannelName("Favourites");
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", favourites);
        bundle.putBoolean("isRedHeart", true);
        RouteUtils.getUtilInstance().goActivity("/channel/ChannelDetailActivity", bundle);
        ChannelDetailActivity detail = open(ChannelDetailActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView programs = detail.findViewById(R.id.rvChannel);
        AppStart.await(() -> programs.getAdapter().getItemCount() == 2);
        check(detail, "channel-detail", programs, R.id.tv_title, R.id.btn_left);

        RouteUtils.getUtilInstance().goActivity("/channel/CollectMoveToChannelActivity");
        CollectMoveToChannelActivity move = open(CollectMoveToChannelActivity.class, shadowOf(app).getNextStartedActivity());
        RecyclerView collects = move.findViewById(R.id.rvCollect);
        AppStart.await(() -> collects.getAdapter() != null && collects.getAdapter().getItemCount() == 1);
        View collect = check(move, "channel-move", collects, R.id.btn_left, R.id.btn_right, R.id.ivSwitch,
                R.id.ivMoveAllDemand, R.id.ivMoveAllLive, R.id.tvDemandTotal, R.id.tvLiveTotal, R.id.ivBack);
        ScreenCheck.assertTappable(move.getWindow().getDecorView(), collect.findViewById(R.id.ivMoveCollect));
        move.findViewById(R.id.ivMoveAllDemand).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        check(move, "channel-move-drawer", move.findViewById(R.id.rvChannel), R.id.ivClose, R.id.tvConfirm);
        // 完成 asks first (完成移动 with 取消 / 确定); with nothing moved yet, 确定 says so and closes the card
        move.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog finish = ShadowDialog.getLatestDialog();
        View card = ScreenCheck.drawWithDialog(move, finish, "channel-move-finish");
        for (int id : new int[]{R.id.tvTitle, R.id.tvContent, R.id.tvCancel, R.id.tvDefine}) {
            ScreenCheck.assertTappable(card, card.findViewById(id));
        }
        card.findViewById(R.id.tvDefine).performClick();
        assertFalse(finish.isShowing());
        assertEquals("您并未选择任何内容转移哦", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aCartoonIsChosenAsTheRadiosChannelPreference() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.boot();
        AppStart.openTabHost();
        AppStart.checkRadio("bt-01", "MW-2");
        RouteUtils.getUtilInstance().goActivity("/channel/MyChannelActivity");
        MyChannelActivity channels = open(MyChannelActivity.class, shadowOf(app).getNextStartedActivity());

        // the channel menu's 我的频道偏好 opens the cartoons that the backend names for the radio
        channels.findViewById(R.id.ivRight).performClick();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.listLayout);
        TextView preference = menu.getChildAt(1).findViewById(R.id.textView);
        assertEquals(MyChannelActivity.CHANNEL_INIT, preference.getText().toString());
        preference.performClick();
        DeviceChannelInitActivity cartoons = open(DeviceChannelInitActivity.class, shadowOf(app).getNextStartedActivity());
        AppStart.await(() -> cartoons.findViewById(R.id.photoIv6) != null);
        shadowOf(Looper.getMainLooper()).idle();

        cartoons.findViewById(R.id.photoIv2).performClick();
        ScreenCheck.assertTappable(cartoons, "channel-cartoons", R.id.btn_left, R.id.btn_right, R.id.photoIv1, R.id.photoIv2,
                R.id.photoIv3, R.id.photoIv4, R.id.photoIv5, R.id.photoIv6);
        View root = cartoons.getWindow().getDecorView();
        ScreenCheck.assertTappable(root, cartoons.findViewById(R.id.photoIv2).findViewById(R.id.checkIv));
        assertEquals(View.INVISIBLE, cartoons.findViewById(R.id.photoIv1).findViewById(R.id.checkIv).getVisibility());
        // the chosen cartoon lets the styles come next; the one tapped (摇滚) shows chosen, and 完成 is on
        cartoons.findViewById(R.id.btn_right).performClick();
        AppStart.await(() -> cartoons.findViewById(R.id.flowLayout) != null);
        ViewGroup styles = cartoons.findViewById(R.id.flowLayout);
        styles.getChildAt(1).performClick();
        View page = ScreenCheck.draw(cartoons, "channel-styles");
        TextView classical = (TextView) ((ViewGroup) styles.getChildAt(0)).getChildAt(0);
        TextView rock = (TextView) ((ViewGroup) styles.getChildAt(1)).getChildAt(0);
        assertEquals("摇滚", rock.getText().toString());
        ScreenCheck.assertTappable(page, classical);
        ScreenCheck.assertTappable(page, rock);
        assertTrue(styles.getChildAt(1).getLeft() > styles.getChildAt(0).getRight());
        assertNotEquals(classical.getCurrentTextColor(), rock.getCurrentTextColor());
        assertTrue(cartoons.findViewById(R.id.btn_right).isEnabled());
    }

    /** Draws the screen, checks the views by id and the first row of the list, and returns that row. */
    private static View check(Activity activity, String name, RecyclerView list, int... ids) throws Exception {
        ScreenCheck.assertTappable(activity, name, ids);
        View row = list.getChildAt(0);
        ScreenCheck.assertTappable(activity.getWindow().getDecorView(), row);
        return row;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }
}

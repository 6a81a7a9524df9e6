package com.melnetor.radioplayer.channel.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;

import com.melnetor.radioplayer.channel.R;
import com.melnetor.radioplayer.database.channel.ChannelBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import main.player.Channel;

/**
 * A further page of programs is reported as rows inserted after those already listed. In channel
 * edit mode a tap on a row checks it once, and only channels of the live and on-demand types can
 * be checked; each row's box shows what is recorded and how the row can be edited.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelOrProgramAdapterTest {

    @Test
    public void aLoadedPageIsInsertedAfterTheListedPrograms() {
        ChannelOrProgramAdapter<Channel.channel_audio> adapter = new ChannelOrProgramAdapter<>(RuntimeEnvironment.getApplication(), 1);
        Channel.channel_audio audio = Channel.channel_audio.getDefaultInstance();
        adapter.notifyProgramData(Collections.singletonList(audio));
        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        adapter.loadMoreProgramData(Arrays.asList(audio, audio));

        assertArrayEquals(new int[]{1, 2}, inserted);
    }

    @Test
    public void aCheckedChannelBoundAgainStaysCheckedAndTheNextTapUnchecksIt() {
        RecyclerView list = editList(2, 2);
        tap(list, 1);
        // scrolled out and back: the row is bound afresh
        list.getAdapter().notifyItemChanged(1);
        layout(list);
        assertTrue(holder(list, 1).cbChannel.isChecked());
        tap(list, 1);
        assertEquals(Collections.emptyList(), adapter(list).getCheckPositions());
    }

    @Test
    public void aChannelOfAnotherTypeIsNotCheckedByATap() {
        RecyclerView list = editList(2, 3);
        tap(list, 1);
        assertEquals(Collections.emptyList(), adapter(list).getCheckPositions());
    }

    @Test
    public void aRowOfAnotherTypeBoundAgainAsALiveChannelShowsTheEditBox() {
        RecyclerView list = editList(2, 3);
        ChannelOrProgramHolder holder = adapter(list).onCreateViewHolder(list, 0);
        adapter(list).bindViewHolder(holder, 1);
        adapter(list).bindViewHolder(holder, 0);
        assertEquals(R.drawable.channel_selector_edit_cb, shadowOf(holder.cbChannel.getBackground()).getCreatedFromResId());
    }

    /** The channel list in edit mode on a screen: two fixed channels, then one of each type given (rows 0, 1 ...). */
    private static RecyclerView editList(int... types) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<ChannelBean> channels = new ArrayList<>();
        for (int n = 1; n <= types.length + 2; n++) {
            ChannelBean channel = new ChannelBean();
            channel.setChannelNumber(n);
            channel.setChannelType(n <= 2 ? 1 : types[n - 3]);
            channel.setChannelName("Channel " + n);
            channels.add(channel);
        }
        ChannelOrProgramAdapter<ChannelBean> adapter = new ChannelOrProgramAdapter<>(screen);
        adapter.notifyData(channels);
        adapter.selectMode(true);
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        screen.setContentView(list);
        layout(list);
        return list;
    }

    private static void tap(RecyclerView list, int row) {
        holder(list, row).clItem.performClick();
        layout(list);
    }

    private static void layout(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2400, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
    }

    private static ChannelOrProgramHolder holder(RecyclerView list, int row) {
        return (ChannelOrProgramHolder) list.findViewHolderForAdapterPosition(row);
    }

    @SuppressWarnings("unchecked")
    private static ChannelOrProgramAdapter<ChannelBean> adapter(RecyclerView list) {
        return (ChannelOrProgramAdapter<ChannelBean>) list.getAdapter();
    }
}

package com.melnetor.radioplayer.channel.adapter;

import static org.junit.Assert.assertArrayEquals;

import android.support.v7.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import main.player.Channel;

/**
 * A further page of programs is reported as rows inserted after those already listed.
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
}

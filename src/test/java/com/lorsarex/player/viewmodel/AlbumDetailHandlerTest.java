package com.lorsarex.player.viewmodel;

import static org.junit.Assert.assertEquals;

import com.lorsarex.player.entity.Label;
import com.lorsarex.player.entity.PlayDetailOrder;
import com.melnetor.radioplayer.baselibrary.entity.BaseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.player.FindRadio;

/**
 * The player's album page: the album's reply puts its label and album ahead of the related radios'
 * sections that an earlier reply for the same album left in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailHandlerTest {

    @Test
    public void albumWithoutPodcastersComesBeforeTheRelatedRadios() {
        PlayRepository repository = new PlayRepository();
        repository.getDetailList$main().add(new Label("相关电台", 5));
        FindRadio.AppGetPodcastDetailsRsp album = FindRadio.AppGetPodcastDetailsRsp.newBuilder()
                .setId(55L).setName("晚安故事").build();

        new AlbumDetailHandler(repository, 55L).invoke(55L, new BaseBean<>(0, "", album));
        List<Integer> orders = new ArrayList<>();
        for (Object section : repository.getDetailList$main()) orders.add(((PlayDetailOrder) section).getOrder());
        assertEquals(Arrays.asList(0, 2, 5), orders);
    }
}

/*
 * Static helpers that build AlbumBean records from a channel and its channel_audio entries. Each
 * entry becomes one bean, keyed by the channel key and audio id, with its text fields passed
 * through MagicUtil.convertText. The list form maps each entry in order.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.database.album.AlbumBean;
import com.melnetor.radioplayer.database.channel.ChannelBean;

import java.util.ArrayList;
import java.util.List;

import main.player.Channel;

public class ChannelAudio2AlbumConvert {


    /**
     * Returns null for a null channel, and channelAudio must be non-null. Flag example: key abc
     * with audio id 42 gives abc_42.
     */
    public static AlbumBean convert(ChannelBean channelBean, Channel.channel_audio channelAudio) {

        if (channelBean == null) {
            return null;
        }

        AlbumBean albumBean = new AlbumBean();

        long audioId = channelAudio.getAudioId();
        albumBean.setAlbumFlag(channelBean.getChannelKey() + "_" + audioId);

        albumBean.setChannelNum("" + channelBean.getChannelNumber());
        albumBean.setChannelUid(channelBean.getChannelKey());

        albumBean.setAlbumId("" + audioId);
        albumBean.setAlbumName(MagicUtil.convertText(channelAudio.getAudioName()));
        albumBean.setAlbumThumb(MagicUtil.convertText(channelAudio.getAudioUrl()));
        albumBean.setAlbumInfo(MagicUtil.convertText(channelAudio.getAudioInfo()));
        albumBean.setOrder(channelAudio.getAudioOrder());
        albumBean.setFreeType(channelAudio.getAudioFree());
        albumBean.setStatus(channelAudio.getAudioStatus());

        return albumBean;
    }


    public static List<AlbumBean> convert(ChannelBean channelBean, List<Channel.channel_audio> channelAudios) {
        // A null or empty input list yields null rather than an empty list. Because the channel is
        // checked here, every element added below is non-null.
        if (channelBean == null || channelAudios == null || channelAudios.isEmpty()) {
            return null;
        }

        List<AlbumBean> albumBeans = new ArrayList<>();

        // The output keeps the input order, one bean per entry, duplicates included.
        for (int i=0; i<channelAudios.size(); i++) {
            AlbumBean albumBean = convert(channelBean, channelAudios.get(i));
            albumBeans.add(albumBean);
        }
        return albumBeans;
    }
}

/*
 * Retrofit converter that turns one AppBroadcast item into a MusicBean for the player, keyed by
 * the channel it was built for. The broadcast id becomes the song URL, info id, detail id and
 * album id. The name serves as both song and album title, and the thumbnail as both covers. The
 * remaining fields get fixed codes or empty strings.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.BroadRadio;

import retrofit2.Converter;

public class AppBroadcastConvert implements Converter<main.player.BroadRadio.AppBroadcast, MusicBean> {

    /**
     * Channel key used as the song uid and as the flag prefix. It keeps its default when no
     * channel, or a null one, is given.
     */
    private String channelUid = "12";


    public AppBroadcastConvert() {
    }

    public AppBroadcastConvert(ChannelBean channelBean) {
        if (channelBean != null) {
            channelUid = channelBean.getChannelKey();
        }
    }


    @Override
    public MusicBean convert(BroadRadio.AppBroadcast appBroadcast) {

        String audioUrl = "";
        String artistTemp = "蜻蜓FM";

        audioUrl += appBroadcast.getId();
        String audioName = appBroadcast.getName();
        String audioThumb = appBroadcast.getThumb();

        LogUtil.d( "AppBroadcastConvert  channelUid:" + channelUid + " artistTemp:" + artistTemp);

        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid(channelUid);
        // The flag joins the channel key and the id, e.g. key abc and id 7 give abc_7, so the same
        // broadcast in two channels gets two flags.
        musicBean.setSongFlag(channelUid + "_" + audioUrl);
        musicBean.setSongName(audioName);
        musicBean.setSongUrl(audioUrl);
        musicBean.setSongCode_1("2");
        musicBean.setSongCode_2("");
        musicBean.setSongIP("");
        musicBean.setSongFrom("11");
        musicBean.setSongType("1");
        musicBean.setSongInfoID("" + appBroadcast.getId());
        // The artist is always the fixed label, the same text that is logged above.
        musicBean.setSongArtist("蜻蜓FM");
        musicBean.setSongArtistID("");
        musicBean.setSongAlbum(audioName);
        musicBean.setSongArtistCover(audioThumb);
        musicBean.setSongAlbumCover(audioThumb);
        musicBean.setSongAlbumID(audioUrl);
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("");
        musicBean.setSongDesc("");
        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("");
        musicBean.setSongDetailId("" + appBroadcast.getId());

        return musicBean;
    }
}

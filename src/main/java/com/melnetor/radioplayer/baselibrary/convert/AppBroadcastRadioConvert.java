/*
 * Maps one FindRadio.AppBroadcastRadio item to a MusicBean, using the same layout as the broadcast
 * converter. The item id fills the URL, info, detail and album ids. Its name is used as song and
 * album title and its thumbnail as both covers, while the remaining fields get fixed codes or
 * empty strings.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.FindRadio;

import retrofit2.Converter;

public class AppBroadcastRadioConvert implements Converter<FindRadio.AppBroadcastRadio, MusicBean> {

    /**
     * Keeps this default when built without a channel or with a null one. Otherwise it holds the
     * channel key, which is used as the uid and as the flag prefix.
     */
    private String channelUid = "12";


    public AppBroadcastRadioConvert() {
    }

    public AppBroadcastRadioConvert(ChannelBean channelBean) {
        if (channelBean != null) {
            channelUid = channelBean.getChannelKey();
        }
    }


    @Override
    public MusicBean convert(FindRadio.AppBroadcastRadio appBroadcastRadio) {


        String audioUrl = "";
        String artistTemp = "蜻蜓FM";

        // Appending the numeric id to an empty string turns it into text, e.g. 305 becomes "305".
        audioUrl += appBroadcastRadio.getId();
        String audioName = appBroadcastRadio.getName();
        String audioThumb = appBroadcastRadio.getThumb();

        LogUtil.d( "AppBroadcastRadioConvert  channelUid:" + channelUid + " artistTemp:" + artistTemp);

        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid(channelUid);
        // The flag is the channel key, an underscore, then the id. Two items with one id in one
        // channel therefore yield the same flag.
        musicBean.setSongFlag(channelUid + "_" + audioUrl);
        musicBean.setSongName(audioName);
        musicBean.setSongUrl(audioUrl);
        musicBean.setSongCode_1("2");
        musicBean.setSongCode_2("");
        musicBean.setSongIP("");
        musicBean.setSongFrom("11");
        musicBean.setSongType("1");
        musicBean.setSongInfoID("" + appBroadcastRadio.getId());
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
        musicBean.setSongDetailId("" + appBroadcastRadio.getId());

        return musicBean;
    }
}

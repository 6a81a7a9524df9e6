/*
 * Builds a MusicBean from a FindSpecialBean item, using fixed source "13", type "1" and a fixed
 * artist label. The optional ChannelBean only supplies the channel key used for SongUid and the
 * SongFlag prefix.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.entity.FindSpecialBean;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import retrofit2.Converter;

public class FindSpecialConvert implements Converter<FindSpecialBean, MusicBean> {

    /**
     * Channel key; it stays "12" with the empty constructor or a null ChannelBean.
     */
    private String channelUid = "12";

    public FindSpecialConvert() {
    }

    public FindSpecialConvert(ChannelBean channelBean) {
        if (channelBean != null) {
            this.channelUid = channelBean.getChannelKey();
        }
    }

    @Override
    public MusicBean convert(FindSpecialBean bean) {
        String songId = bean.getId() + "";
        String songName = bean.getName();
        String songThumb = bean.getThumb();

        String artistName = "精选FM";
        MusicBean musicBean = new MusicBean();
        LogUtil.d("FindSpecialConvert  channelUid:" + channelUid + " artistTemp:" + artistName);
        // SongUid here holds the channel key itself, not a zero-based channel number as in the
        // channel audio and collect converters.
        musicBean.setSongUid(channelUid);
        musicBean.setSongFlag(channelUid + "_" + songId);
        musicBean.setSongName(songName);
        musicBean.setSongUrl(songId);
        musicBean.setSongCode_1("");
        musicBean.setSongCode_2("");
        musicBean.setSongFrom("13");
        musicBean.setSongType("1");
        musicBean.setSongInfoID(bean.getId() + "");
        musicBean.setSongArtist(artistName);
        musicBean.setSongArtistID("");
        // The item name also serves as the album name, and its thumbnail fills both cover fields.
        musicBean.setSongAlbum(songName);
        musicBean.setSongArtistCover(songThumb);
        musicBean.setSongAlbumCover(songThumb);
        musicBean.setSongAlbumID("");
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("");
        musicBean.setSongDesc(bean.getDescription());
        // SongIP carries the fixed marker "findSpecialFm" instead of an address.
        musicBean.setSongIP("findSpecialFm");
        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("");
        musicBean.setSongDetailId(bean.getId() + "");

        return musicBean;
    }
}

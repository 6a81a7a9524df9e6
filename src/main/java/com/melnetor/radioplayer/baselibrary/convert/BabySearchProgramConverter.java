/*
 * Converts search-result BabyProgramBean items, which already carry song-shaped fields, into
 * MusicBeans tagged with a channel key. Most values are copied across, with numeric ones turned
 * into text. The artist falls back to a fixed label and the cover falls back to the instance's
 * cover field. The source and type codes are fixed.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.BabyProgramBean;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import retrofit2.Converter;

/**
 * 搜索
 */
public class BabySearchProgramConverter implements Converter<BabyProgramBean, MusicBean> {

    /**
     * Fallback cover, used only when an item's own album cover is empty. The local variable of the
     * same name in convert shadows it.
     */
    private String albumCoverURL = "";

    /**
     * Channel key used as the uid and the flag prefix. It keeps its default with no channel or a
     * null one.
     */
    private String channelUid = "12";


    public BabySearchProgramConverter() {
    }

    public BabySearchProgramConverter(ChannelBean channelBean) {
        if (channelBean != null) {
            channelUid = channelBean.getChannelKey();
        }
    }


    @Override
    public MusicBean convert(BabyProgramBean babyProgramBean) {
        MusicBean musicBean = new MusicBean();

        String albumCoverURL = babyProgramBean.getSongAlbumCover();
        LogUtil.d("BabySearchProgramConverter  channelUid:" + channelUid + " artistTemp:" + channelUid);
        String artist = babyProgramBean.getSongArtist();

        // An empty or null artist is replaced by the fixed label. The assignment just above is
        // overwritten on both branches.
        if (!MagicUtil.isEmpty(babyProgramBean.getSongArtist())) {
            artist = babyProgramBean.getSongArtist();
        }else{
            artist = "蜻蜓FM";
        }
        musicBean.setSongUid(channelUid);

        // The flag pairs the key with the raw song URL. A null URL yields the key followed by
        // _null, because string concatenation prints null as text.
        musicBean.setSongFlag(channelUid + "_" + babyProgramBean.getSongUrl());
        musicBean.setSongName(babyProgramBean.getSongName());
        musicBean.setSongUrl(babyProgramBean.getSongUrl());
        musicBean.setSongCode_1("4");
        musicBean.setSongCode_2("");
        musicBean.setSongIP("");
        String audioThumb = albumCoverURL;
        // TextUtils treats null and empty alike, so either one falls back to the field.
        if (TextUtils.isEmpty(audioThumb)) {
            audioThumb = this.albumCoverURL;
        }
        musicBean.setSongFrom("3");
        musicBean.setSongType("2");
        musicBean.setSongInfoID("" + babyProgramBean.getSongInfoID());
        musicBean.setSongArtist(artist);
        musicBean.setSongArtistCover(audioThumb);
        musicBean.setSongArtistID(babyProgramBean.getSongArtistID());
        // The album name takes the cover URL, the same value as both cover fields.
        musicBean.setSongAlbum(audioThumb);
        musicBean.setSongAlbumCover(audioThumb);
        musicBean.setSongAlbumID("" + babyProgramBean.getSongAlbumID());
        musicBean.setSongLength("" + babyProgramBean.getSongLength());
        musicBean.setSongUpdate("" + babyProgramBean.getSongUpdate());
        musicBean.setSongSize(babyProgramBean.getSongSize());
        musicBean.setSongDesc(babyProgramBean.getSongDesc());
        musicBean.setSongFavCount(babyProgramBean.getSongFavCount());
        musicBean.setSongPlayCount(babyProgramBean.getSongPlayCount());
        musicBean.setSongUpdateTime(babyProgramBean.getSongUpdateTime());
        musicBean.setSongDetailId("" + babyProgramBean.getSongInfoID());
        // Both playability values are copied as text, not derived.
        musicBean.setIs_canPlay("" + babyProgramBean.getIs_canPlay());
        musicBean.setVip_canPlay("" + babyProgramBean.getVip_canPlay());
        return musicBean;
    }
}

/*
 * Routes any supported list item to the converter for its type and returns the MusicBean that
 * converter builds. Settings for the program and music converters live in static fields:
 * getInstance resets part of them, the chained setters fill the rest, and the static
 * convertResource methods read them on every call. Callers therefore call getInstance first, then
 * the setters they need, then convertResource. The overload that takes a ChannelBean throws on an
 * unknown type, while the overload without one returns a placeholder bean.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.entity.BabyDetailProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.BabyProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.FindSpecialBean;
import com.melnetor.radioplayer.baselibrary.entity.MKFeaturedBean;
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean;
import com.melnetor.radioplayer.baselibrary.entity.ProgramBean;
import com.melnetor.radioplayer.baselibrary.entity.TopBroadcastRadio;
import com.melnetor.radioplayer.baselibrary.entity.WebAudio;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.BroadRadio;
import main.player.Channel;
import main.player.FindMusic;
import main.player.FindRadio;
import main.player.Magic;
import main.player.MainFindMusic;

public class DataConversion {

    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static DataConversion dataConversion;
    /**
     * Every setting is static, so values set by one caller are read by any later conversion until
     * they are changed.
     */
    private static boolean isBaby;
    /**
     * Channel number passed to the program converters; in the overload without a ChannelBean it is
     * also the channel key for channel audio and collect records. getInstance sets it back to 12.
     */
    private static int channelNum = 12;
    /**
     * albumPicUrl, anchorAlbumId and hotAnchorFlag are not reset by getInstance, so a value set
     * for one list stays for the next unless it is set again.
     */
    private static String albumPicUrl = "";
    private static long anchorAlbumId;
    private static String hotAnchorFlag = "";
    private static boolean order;
    /**
     * Numeric buy status passed to the baby and program converters; it is 0 after getInstance.
     */
    private static int qinziBuyStatus;

    public static DataConversion getInstance() {
        synchronized (DataConversion.class) {
            if (dataConversion == null) {
                dataConversion = new DataConversion();
            }
            // Only these four settings are reset on each getInstance call; the other three keep
            // their last values.
            isBaby = false;
            order = false;
            channelNum = 12;
            qinziBuyStatus = 0;
            return dataConversion;
        }
    }

    public DataConversion setChannelNum(int channelNum) {
        DataConversion.channelNum = channelNum;
        // Returns the shared instance for chaining; each setter writes a static field, not
        // instance state.
        return dataConversion;
    }

    public DataConversion setAlbumPicUrl(String albumPicUrl) {
        DataConversion.albumPicUrl = albumPicUrl;
        return dataConversion;
    }

    public DataConversion setHotAnchorFlag(String hotAnchorFlag) {
        DataConversion.hotAnchorFlag = hotAnchorFlag;
        return dataConversion;
    }

    public DataConversion setAnchorAlbumId(long anchorAlbumId) {
        DataConversion.anchorAlbumId = anchorAlbumId;
        return dataConversion;
    }

    public DataConversion setIsBaby(boolean isBaby) {
        DataConversion.isBaby = isBaby;
        return dataConversion;
    }

    public DataConversion setOrder(boolean order) {
        DataConversion.order = order;
        return dataConversion;
    }

    public DataConversion setQinziBuyState(Magic.EQinziBuyStatus qinziBuyState) {
        // Stores the enum's number, so this overload and the int overload leave the same state.
        DataConversion.qinziBuyStatus = qinziBuyState.getNumber();
        return this;
    }

    public DataConversion setQinziBuyState(int qinziBuyState) {
        DataConversion.qinziBuyStatus = qinziBuyState;
        return this;
    }

    /**
     * 重载带Channel的方法，未知类型抛出异常
     */
    public static MusicBean convertResource(Object o, ChannelBean channelBean) {
        // The checks run top to bottom and the first matching type wins; each branch builds a new
        // converter from the given ChannelBean and the current static settings.
        if (o instanceof BroadRadio.AppBroadcast) {
            return new AppBroadcastConvert(channelBean).convert((BroadRadio.AppBroadcast) o);
        } else if (o instanceof FindRadio.AppBroadcastRadio) {
            return new AppBroadcastRadioConvert(channelBean).convert((FindRadio.AppBroadcastRadio) o);
        } else if (o instanceof TopBroadcastRadio) {
            return new TopBroadcastRadioConvert(channelBean).convert((TopBroadcastRadio) o);
        } else if (o instanceof FindSpecialBean) {
            return new FindSpecialConvert(channelBean).convert((FindSpecialBean) o);
        } else if (o instanceof BabyProgramBean) {
            return new BabySearchProgramConverter(channelBean).convert((BabyProgramBean) o);
        } else if (o instanceof BabyDetailProgramBean) {
            return new BabyProgramConverter(channelBean, qinziBuyStatus).convert((BabyDetailProgramBean) o);//转换DetailProgramBean
        } else if (o instanceof FindRadio.MPCProgramItem) {
            return new MPCProgramItemConvert(channelBean).convert((FindRadio.MPCProgramItem) o);
        } else if (o instanceof FindRadio.AppProgram) {
            return new AppProgramConvert(channelBean, albumPicUrl, hotAnchorFlag, anchorAlbumId, channelNum, isBaby, qinziBuyStatus, order).convert((FindRadio.AppProgram) o);
        } else if (o instanceof ProgramBean) {
            // A ProgramBean is unwrapped to its program and then converted exactly like an
            // AppProgram.
            return new AppProgramConvert(channelBean, albumPicUrl, hotAnchorFlag, anchorAlbumId, channelNum, isBaby, qinziBuyStatus, order).convert(((ProgramBean) o).getProgram());
        } else if (o instanceof MusicStationBean) {
            return new MusicStationConvert(channelBean, albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((MusicStationBean) o);
        } else if (o instanceof FindMusic.SongInfoByMusicDetail) {
            return new SongInfoByMusicDetailConvert(channelBean, albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.SongInfoByMusicDetail) o);
        } else if (o instanceof FindMusic.SongListBySingerDetail) {
            return new SongListBySingerDetailConvert(channelBean, albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.SongListBySingerDetail) o);
        } else if (o instanceof FindMusic.SongInfoByDailyRecommended) {
            return new SongInfoByDailyRecommendedConvert(channelBean, albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.SongInfoByDailyRecommended) o);
        } else if (o instanceof FindMusic.ThemeMusicInfo) {
            return new ThemeMusicInfoConvert(channelBean, albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.ThemeMusicInfo) o);
        } else if (o instanceof Channel.channel_audio) {
            return new ChannelAudioMusicInfoConvert(channelBean).convert((Channel.channel_audio) o);
        } else if (o instanceof Channel.collect) {
            return new CollectAudioMusicInfoConvert(channelBean).convert((Channel.collect) o);
        } else if (o instanceof MKFeaturedBean) {
            return new MKFeaturedConvert(channelBean).convert((MKFeaturedBean) o);
        } else if (o instanceof WebAudio.AudioBean) {
            return new WebAudioBeanConvert(channelBean).convert((WebAudio.AudioBean) o);
        } else if (o instanceof MainFindMusic.TagMusicDetail) {
            return new LabelDetailMusicConvert(channelBean, albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((MainFindMusic.TagMusicDetail) o);
        } else if (o != null && o instanceof MusicBean) {
            return (MusicBean) o;
        } else {
            // null and every other type end here: the error is logged, and the
            // IllegalArgumentException names the class, or says "null".
            LogUtil.e("convert_debug", "实体类型转换为MusicBean");
            String msg = "未知类型转换：" + (o == null ? "null" : o.getClass().getName());
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * 不带Channel的重载方法，未知类型返回空的MusicBean
     */
    public static MusicBean convertResource(Object o) {
        // Same dispatch without channel data, so the converters use their own defaults. The
        // channel audio and collect converters get channelNum as their key, which is 12 after
        // getInstance.
        if (o instanceof BroadRadio.AppBroadcast) {
            return new AppBroadcastConvert().convert((BroadRadio.AppBroadcast) o);
        } else if (o instanceof FindRadio.AppBroadcastRadio) {
            return new AppBroadcastRadioConvert().convert((FindRadio.AppBroadcastRadio) o);
        } else if (o instanceof TopBroadcastRadio) {
            return new TopBroadcastRadioConvert().convert((TopBroadcastRadio) o);
        } else if (o instanceof FindSpecialBean) {
            return new FindSpecialConvert().convert((FindSpecialBean) o);
        } else if (o instanceof BabyProgramBean) {
            return new BabySearchProgramConverter().convert((BabyProgramBean) o);
        } else if (o instanceof BabyDetailProgramBean) {
            return new BabyProgramConverter(qinziBuyStatus).convert((BabyDetailProgramBean) o);//转换DetailProgramBean
        } else if (o instanceof FindRadio.MPCProgramItem) {
            return new MPCProgramItemConvert().convert((FindRadio.MPCProgramItem) o);
        } else if (o instanceof FindRadio.AppProgram) {
            return new AppProgramConvert(albumPicUrl, hotAnchorFlag, anchorAlbumId, channelNum, isBaby, qinziBuyStatus, order).convert((FindRadio.AppProgram) o);
        } else if (o instanceof ProgramBean) {
            return new AppProgramConvert(albumPicUrl, hotAnchorFlag, anchorAlbumId, channelNum, isBaby, qinziBuyStatus, order).convert(((ProgramBean) o).getProgram());
        } else if (o instanceof MusicStationBean) {
            return new MusicStationConvert(albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((MusicStationBean) o);
        } else if (o instanceof FindMusic.SongInfoByMusicDetail) {
            return new SongInfoByMusicDetailConvert(albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.SongInfoByMusicDetail) o);
        } else if (o instanceof FindMusic.SongListBySingerDetail) {
            return new SongListBySingerDetailConvert(albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.SongListBySingerDetail) o);
        } else if (o instanceof FindMusic.SongInfoByDailyRecommended) {
            return new SongInfoByDailyRecommendedConvert(albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.SongInfoByDailyRecommended) o);
        } else if (o instanceof FindMusic.ThemeMusicInfo) {
            return new ThemeMusicInfoConvert(albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((FindMusic.ThemeMusicInfo) o);
        } else if (o instanceof Channel.channel_audio) {
            return new ChannelAudioMusicInfoConvert(channelNum).convert((Channel.channel_audio) o);
        } else if (o instanceof Channel.collect) {
            return new CollectAudioMusicInfoConvert(channelNum).convert((Channel.collect) o);
        } else if (o instanceof MKFeaturedBean) {
            return new MKFeaturedConvert().convert((MKFeaturedBean) o);
        } else if (o instanceof WebAudio.AudioBean) {
            return new WebAudioBeanConvert().convert((WebAudio.AudioBean) o);
        } else if (o instanceof MainFindMusic.TagMusicDetail) {
            return new LabelDetailMusicConvert(albumPicUrl, anchorAlbumId, hotAnchorFlag).convert((MainFindMusic.TagMusicDetail) o);
        } else if (o != null && o instanceof MusicBean) {
            return (MusicBean) o;
        } else {
            // null or an unknown type gives a placeholder bean instead of an exception: its text
            // fields are empty and its numeric fields are "0".
            MusicBean musicBean = new MusicBean();
            musicBean.setSongUid("");
            musicBean.setSongUrl("");
            musicBean.setSongFlag("");
            musicBean.setSongName("");
            musicBean.setSongCode_1("");
            musicBean.setSongCode_2("");
            musicBean.setSongIP("0");
            musicBean.setSongFrom("0");
            musicBean.setSongType("0");
            musicBean.setSongInfoID("0");
            musicBean.setSongArtist("");
            musicBean.setSongArtistCover("");
            musicBean.setSongArtistID("");
            musicBean.setSongAlbum("");
            musicBean.setSongAlbumCover("");
            musicBean.setSongDesc("");
            musicBean.setSongAlbumID("");
            musicBean.setSongLength("0");
            musicBean.setSongUpdate("");
            musicBean.setSongSize("0");
            musicBean.setSongFavCount("");
            musicBean.setSongPlayCount("");
            musicBean.setSongUpdateTime("");
            musicBean.setSongDetailId("");
            musicBean.setCollectId("");
            musicBean.setVip_canPlay("0");
            return musicBean;
        }
    }
}

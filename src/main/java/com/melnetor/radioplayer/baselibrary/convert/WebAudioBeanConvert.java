/*
 * Maps one web audio item into a MusicBean through the Retrofit Converter interface. The channel
 * key fixed at construction becomes the song's uid and the prefix of its flag. The numeric audio
 * type picks the song type and source codes. The remaining fields are copied from the audio item
 * or left empty.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.entity.WebAudio;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import retrofit2.Converter;

public class WebAudioBeanConvert implements Converter<WebAudio.AudioBean, MusicBean> {

    /**
     * Channel key used when no ChannelBean is given, or when the given one is null.
     */
    private String channelUid = "12";
    public WebAudioBeanConvert() {
    }

    public WebAudioBeanConvert(ChannelBean channelBean) {
        if (channelBean != null) {
            // Whatever getChannelKey returns is used as is, so every bean this converter makes
            // carries that key.
            channelUid = channelBean.getChannelKey();
        }
    }

    @Override
    public MusicBean convert(WebAudio.AudioBean audioBean) {
        String songType;
        String songFrom;

        // The audio type arrives as a string and must parse as an int; otherwise parseInt throws
        // NumberFormatException and no bean is made. For example, type "6" gives song type "2" and
        // source "12", and any value outside 1 to 7 gives type "0" with an empty source.
        switch (Integer.parseInt(audioBean.getAudioType())) {
            case 1:
                songType = "" + 1;
                songFrom = "14";
                break;
            case 2:
                songType = "" + 1;
                songFrom = "11";
                break;
            case 3:
            case 5:
                songType = "" + 0;
                songFrom = "14";
                break;
            case 4:
            case 6:
                songType = "" + 2;
                songFrom = "12";
                break;
            case 7:
                songType = "" + 1;
                songFrom = "13";
                break;
            default:
                songType = "" + 0;
                songFrom = "";
        }

        String songId = "" + audioBean.getAudioId();
        String songName = audioBean.getAudioName();
        String songCover = audioBean.getAudioImage();
        String artist = audioBean.getAudioArtist();

        LogUtil.d("WebAudioBeanConvert  channelUid:" + channelUid + " name:" + songName);
        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid(channelUid);
        // The flag joins channel key and audio id, so channel "12" with audio id 305 gives
        // "12_305"; the same audio under another channel gets a different flag.
        musicBean.setSongFlag(channelUid + "_" + songId);
        musicBean.setSongName(songName);
        musicBean.setSongUrl(songId); //表示songId
        musicBean.setSongCode_1(audioBean.getAudioType()); //songId 所属类型
        musicBean.setSongCode_2("");
        musicBean.setSongIP("");
        musicBean.setSongFrom(songFrom);
        musicBean.setSongType(songType); //实际类型
        musicBean.setSongInfoID(String.valueOf(audioBean.getAudioId()));
        musicBean.setSongArtist(artist); //主播名字
        musicBean.setSongArtistID("");
        musicBean.setSongAlbum("");
        musicBean.setSongArtistCover(songCover);
        musicBean.setSongAlbumCover(songCover); //songId所属头像

        musicBean.setSongAlbumID(String.valueOf(audioBean.getPodcastId())); //id所属的播客信息
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("");
        musicBean.setSongDesc("");
        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("");

        musicBean.setSongDetailId("" + audioBean.getAudioId());
        musicBean.setSongCode_1(audioBean.getAudioType());
        return musicBean;
    }
}

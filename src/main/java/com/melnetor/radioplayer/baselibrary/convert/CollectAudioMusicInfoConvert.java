/*
 * Turns one saved (collect) record into a MusicBean, using the same type-to-code table and artist
 * cleanup as the channel audio converter. The constructor fixes the channel key and the zero-based
 * channel number, and convert fills every bean field from the record, using the picture for both
 * covers. Unlike that converter, it has no rejected type, reads no VIP or status data, and sets
 * is_canPlay and vip_canPlay to "0" on every bean.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.Channel;
import main.player.Magic;

import retrofit2.Converter;

/**
 * collect 转MusicBean
 * <p>
 * Magic.audio_type
 */
public class CollectAudioMusicInfoConvert implements Converter<Channel.collect, MusicBean> {
    /**
     * Channel key for SongUidFlag and the SongFlag prefix; it is "12" unless a non-null
     * ChannelBean supplies its key.
     */
    private String channelUid = "12";
    /**
     * Zero-based channel number as text; it is null when the converter is built from an int alias
     * or from a null ChannelBean.
     */
    private String channelNum;

    CollectAudioMusicInfoConvert(int channelAlias) {
        this.channelUid = channelAlias + "";
    }

    CollectAudioMusicInfoConvert(ChannelBean channelBean) {
        if (channelBean != null) {
            this.channelUid = channelBean.getChannelKey();
            // Number 1 gives "0" and 4 gives "3"; values below 1 are clamped to "0".
            int channelNumber = channelBean.getChannelNumber() - 1;
            if (channelNumber < 0) {
                channelNumber = 0;
            }
            this.channelNum = channelNumber + "";
        }
    }

    @Override
    public MusicBean convert(Channel.collect collect) {
        // The record holds its audio type in raw form, so valueOf turns it into the enum before
        // the switch.
        Magic.audio_type songType = Magic.audio_type.valueOf(collect.getAudioType());
        String songFrom;
        String _songType;
        switch (songType) {
            case MUSIC_BROADCAST:
                songFrom = "14";
                _songType = "" + 1;
                break;
            case MUSIC_UNICAST:
            case MUSIC_PROGRAM:
                songFrom = "14";
                _songType = "" + 0;
                break;
            case RADIO_BROADCAST:
                songFrom = "11";
                _songType = "" + 1;
                break;
            case RADIO_UNICAST:
            case RADIO_PROGRAM:
                songFrom = "12";
                _songType = "" + 2;
                break;
            case RADIO_SELECTION:
                songFrom = "13";
                _songType = "" + 1;
                break;
            // Types without a case, RADIO_UNICAST_NEW included, get type "0" and an empty source.
            default:
                _songType = "" + 0;
                songFrom = "";
        }

        String songId = collect.getAudioId() + "";
        String audioName = collect.getAudioName();
        String audioUrl = collect.getAudioPic();
        audioUrl = MagicUtil.convertText(audioUrl);
        audioName = MagicUtil.convertText(audioName);
        String artist = collect.getAudioInfo();
        artist = MagicUtil.convertText(artist);
        // Same cleanup as for channel audio: "3_A,4_B" gives "A,B", a single "9_C" gives "C", and
        // an item with no underscore is kept whole.
        String[] artistArr = artist.split(",");
        if (artistArr.length > 1) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < artistArr.length; i++) {
                String temp = artistArr[i].split("_").length > 1 ? artistArr[i].split("_")[1] : artistArr[i].split("_")[0];
                buffer.append(temp).append(",");
            }
            artist = buffer.toString();
            if (artist.lastIndexOf(",") == artist.length() - 1)
                artist = artist.substring(0, artist.lastIndexOf(","));
        } else {
            artist = artist.split("_").length == 2 ? artist.split("_")[1] : artist;
            artist = artist.replace(",", "");
        }

        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid(channelNum);
        musicBean.setSongUidFlag(channelUid);
        musicBean.setSongFlag(channelUid + "_" + songId);
        musicBean.setSongName(audioName);
        musicBean.setSongUrl(songId);
        musicBean.setSongCode_1("");
        musicBean.setSongCode_2("");
        musicBean.setSongIP("");
        musicBean.setSongFrom(songFrom);
        musicBean.setSongType(_songType);
        musicBean.setSongInfoID(songId);
        musicBean.setSongArtist(artist);
        musicBean.setSongArtistID("");
        if (TextUtils.equals(_songType, String.valueOf(1))) {
            musicBean.setSongAlbum(audioName);
        }
        musicBean.setSongArtistCover(audioUrl);
        musicBean.setSongAlbumCover(audioUrl);
        // Only type "1" sets an album id here, and that id is the song id; no album id is read
        // from the record.
        if (TextUtils.equals(_songType, String.valueOf(1))) {
            musicBean.setSongAlbumID(songId);
        }
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("");
        musicBean.setSongDesc("");
        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("");
        musicBean.setSongDetailId(collect.getAudioId() + "");
        musicBean.setIs_canPlay("0");
        musicBean.setVip_canPlay("0");

        return musicBean;
    }
}

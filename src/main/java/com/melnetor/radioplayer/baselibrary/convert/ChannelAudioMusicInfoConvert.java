/*
 * Turns one channel_audio record into a MusicBean for playback lists. The constructor fixes the
 * channel key and the zero-based channel number once, and convert reads them for every record. For
 * each record, convert maps the audio type to source and type codes, derives the VIP and playable
 * flags, cleans the artist list, then fills every MusicBean field and leaves unused ones empty. A
 * RADIO_UNICAST_NEW record is refused with an exception instead of a bean.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.Channel;
import main.player.Magic;

import retrofit2.Converter;

/**
 * channel_audio 转MusicBean
 * <p>
 * Magic.audio_type
 */
public class ChannelAudioMusicInfoConvert implements Converter<Channel.channel_audio, MusicBean> {
    /**
     * Channel key written to SongUidFlag and used as the prefix of SongFlag; it keeps the default
     * "12" when the ChannelBean constructor gets null.
     */
    private String channelUid = "12";
    /**
     * Zero-based channel number as text for SongUid; it stays null when the converter is built
     * from an int or from a null ChannelBean, and the bean then gets a null SongUid.
     */
    private String channelNum;
    /**
     * Kept only so getChannelType can put the channel type into the exception message.
     */
    private ChannelBean mChannelBean;

    ChannelAudioMusicInfoConvert(int channelAlias) {
        // The alias becomes the channel key in text form, so 5 becomes "5"; channelNum is left
        // unset.
        this.channelUid = channelAlias + "";
    }

    ChannelAudioMusicInfoConvert(ChannelBean channelBean) {
        if (channelBean != null) {
            mChannelBean = channelBean;
            this.channelUid = channelBean.getChannelKey();
            // Channel numbers are made zero-based and clamped: number 3 gives "2", while 0 or a
            // negative number gives "0".
            int channelNumber = channelBean.getChannelNumber() - 1;
            if (channelNumber < 0) {
                channelNumber = 0;
            }
            this.channelNum = channelNumber + "";
        }
    }

    @Override
    public MusicBean convert(Channel.channel_audio channelAudio) {
        Magic.audio_type audioType = channelAudio.getType();
        String songFrom;
        String songType;
        // Each audio type picks a source code for SongFrom and a type code for SongType, and the
        // codes are passed through as given. Type "1" later makes the song name the album name
        // and, unless audioFree is 1, makes the song id the album id.
        switch (audioType) {
            case MUSIC_BROADCAST:
                songFrom = "14";
                songType = "" + 1;
                break;
            case MUSIC_UNICAST:
            case MUSIC_PROGRAM:
                songFrom = "14";
                songType = "" + 0;
                break;
            case RADIO_BROADCAST:
                songFrom = "11";
                songType = "" + 1;
                break;
            case RADIO_UNICAST:
            case RADIO_PROGRAM:
                songFrom = "12";
                songType = "" + 2;
                break;
            case RADIO_SELECTION:
                songFrom = "13";
                songType = "" + 1;
                break;
            // This type is rejected on purpose with an exception. The message carries the channel
            // type so the caller can be traced, and the log line writes the same message.
            case RADIO_UNICAST_NEW: //这种类型貌似不该存在于这里啊
                String msg = "故意抛出异常，看看是在哪里把专辑转换为musicBean了 channelType = " + getChannelType() + " . ";
                LogUtil.e("convert_debug", msg);
                throw new IllegalArgumentException(msg);
            // Any type without its own case keeps type "0" and an empty source.
            default:
                songType = "" + 0;
                songFrom = "";
        }

        // audioFree 1 gives vipCanPlay "2", 3 gives "1" and any other value gives "0"; audioFree 1
        // also makes the album id come from the record further down.
        int audioFree = channelAudio.getAudioFree();
        String vipCanPlay = "0";
        if (audioFree == 1) {
            vipCanPlay = "2";
        } else if (audioFree == 3) {
            vipCanPlay = "1";
        }
        String songId = "" + channelAudio.getAudioId();
        String songName = MagicUtil.convertText(channelAudio.getAudioName());
        // The cleaned audio URL is stored in the two cover fields, while the song URL field holds
        // the song id.
        String audioUrl = channelAudio.getAudioUrl();
        String artistName;
        audioUrl = MagicUtil.convertText(audioUrl);

        String artist = MagicUtil.convertText(channelAudio.getAudioInfo());
        // Artist text is a comma list whose items may carry a prefix before an underscore, and the
        // part after the first underscore is kept. For example, "1_A,2_B" splits into two items,
        // builds "A,B," and loses the trailing comma to become "A,B".
        String[] artistArr = artist.split(",");
        String artistTemp;
        if (artistArr.length > 1) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < artistArr.length; i++) {
                String temp = artistArr[i].split("_").length > 1 ? artistArr[i].split("_")[1] : artistArr[i].split("_")[0];
                buffer.append(temp).append(",");
            }
            artistTemp = buffer.toString();
            if (artistTemp.lastIndexOf(",") == artistTemp.length() - 1)
                artistTemp = artistTemp.substring(0, artistTemp.lastIndexOf(","));
        } else {
            // With a single item, only an exact two-part split is trimmed: "7_C" becomes "C", but
            // "a_b_c" stays whole. split drops trailing empty parts, so "7_C," also counts as one
            // item, and its comma is removed on the next line.
            artistTemp = artist.split("_").length == 2 ? artist.split("_")[1] : artist;
            artistTemp = artistTemp.replace(",", "");
        }
        artistName = artistTemp;

        // Only audio status 4 marks the song playable; every other status gives "0".
        String isCanPlay = channelAudio.getAudioStatus() == 4 ? "1" : "0";

        MusicBean musicBean = new MusicBean();
        musicBean.setSongUid(channelNum);
        musicBean.setSongUidFlag(channelUid);
        // SongFlag joins the channel key and the song id, so key "12" and id 345 give "12_345".
        musicBean.setSongFlag(channelUid + "_" + songId);
        musicBean.setSongName(songName);
        musicBean.setSongUrl(songId);
        musicBean.setSongCode_1("");
        musicBean.setSongCode_2("");
        musicBean.setSongIP("");
        musicBean.setSongFrom(songFrom);
        musicBean.setSongType(songType);
        musicBean.setSongInfoID(songId);
        musicBean.setSongArtist(artistName);
        musicBean.setSongArtistID("");
        if (TextUtils.equals(songType, String.valueOf(1))) {
            musicBean.setSongAlbum(songName);
        }
        musicBean.setSongArtistCover(audioUrl);
        musicBean.setSongAlbumCover(audioUrl);
        // The album id is the record's album id when audioFree is 1, or else the song id for type
        // "1"; in all other cases it is left unset.
        if (audioFree == 1) {
            musicBean.setSongAlbumID(channelAudio.getAlbumId() + "");
        } else if (TextUtils.equals(songType, String.valueOf(1))) {
            musicBean.setSongAlbumID(songId);
        }
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("");
        musicBean.setSongDesc("");
        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("");
        musicBean.setSongDetailId(channelAudio.getAudioId() + "");
        musicBean.setIs_canPlay(isCanPlay);
        musicBean.setVip_canPlay(vipCanPlay);

        return musicBean;
    }


    //获取频道类型
    String getChannelType() {
        // Gives the literal text "null" when the converter was built without a ChannelBean, so the
        // exception message can still be built.
        return mChannelBean != null ? mChannelBean.getChannelType() + "" : "null";
    }

}

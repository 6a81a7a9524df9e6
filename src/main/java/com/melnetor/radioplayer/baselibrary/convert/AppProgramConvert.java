/*
 * Turns FindRadio.AppProgram items into MusicBeans for a program list. Each bean carries list-wide
 * context given at construction: fallback cover, a flag stored as song IP, album id, channel
 * number, purchase status and sort order. The constructors choose the song-from code from the
 * channel type or the isBaby flag. convert adds the per-item title, podcast name, duration, update
 * time and playability. One instance serves many items, and convert updates anchorAlbumId, so that
 * value carries from call to call.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.FindRadio;

import retrofit2.Converter;

public class AppProgramConvert implements Converter<FindRadio.AppProgram, MusicBean> {

    private String coverURL = "";
    private String hotAnchorFlag = "";
    /**
     * Album id written to each bean. convert overwrites it with any nonzero podcast id, so a later
     * program whose podcast id is 0 keeps the previous program's id.
     */
    private long anchorAlbumId = 0;
    private boolean order = true;

    private int channelNumber;
    private String channelUid = "12";
    private String songFrom = "12";
    private boolean isBaby = false;

    private int qinziBuyStatus = 3;

    /**
     * Without a channel, the uid keeps its default and isBaby alone picks songFrom: true gives 3,
     * false gives 12.
     */
    public AppProgramConvert(String coverURL, String hotAnchorFlag, long anchorAlbumId ,int channelNumber, boolean isBaby, int qinziBuyStatus, boolean order){

        this.coverURL = coverURL;
        this.hotAnchorFlag = hotAnchorFlag;
        this.anchorAlbumId = anchorAlbumId;
        this.channelNumber = channelNumber;
        this.isBaby = isBaby;
        this.qinziBuyStatus = qinziBuyStatus;
        if (isBaby) {
            this.songFrom = "3";
        } else {
            this.songFrom = "12";
        }
        this.order = order;
    }


    /**
     * A non-null channel sets the uid and picks songFrom from its type (4 gives 18, anything else
     * 12), and it forces isBaby to false whatever was passed. A null channel falls back to the
     * isBaby rule of the other constructor.
     */
    public AppProgramConvert(ChannelBean channelBean, String coverURL, String hotAnchorFlag, long anchorAlbumId , int channelNumber, boolean isBaby, int qinziBuyStatus, boolean order) {
        if (channelBean != null) {
            channelUid = channelBean.getChannelKey();

            if(channelBean.getChannelType() == 4) {
                songFrom = "18";
            } else {
                songFrom = "12";
            }
            this.isBaby = false;
        } else {
            this.isBaby = isBaby;
            if (isBaby) {
                this.songFrom = "3";
            } else {
                this.songFrom = "12";
            }
        }
        this.qinziBuyStatus = qinziBuyStatus;
        this.coverURL = coverURL;
        this.hotAnchorFlag = hotAnchorFlag;
        this.anchorAlbumId = anchorAlbumId;
        this.channelNumber = channelNumber;
        this.order = order;
    }

    /**
     * Affects only beans converted after this call, because the number is read at conversion time.
     */
    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }


    @Override
    public MusicBean convert(FindRadio.AppProgram appProgram) {

        String artistTemp = songFrom;
        String audioUrl = "";

        audioUrl += appProgram.getId();
        String audioName = appProgram.getName();
        String audioThumb = appProgram.getPodcastThumb();
        // The podcast thumbnail wins; the constructor's cover is used only when that thumbnail is
        // empty.
        if (MagicUtil.isEmpty(audioThumb)) {
            audioThumb = coverURL;
        }

        String artistName = appProgram.getPodcastName();
        if (appProgram.getPodcastId() != 0) {
            anchorAlbumId = appProgram.getPodcastId();
        }

        MusicBean musicBean = new MusicBean();
        // Song uid holds the channel number, while the channel key goes into the uid flag, unlike
        // in the broadcast converters.
        musicBean.setSongUid("" + channelNumber);
        musicBean.setSongUidFlag(channelUid);
        musicBean.setSongFlag(channelUid + "_" + audioUrl);
        musicBean.setSongName(audioName);
        musicBean.setSongUrl(audioUrl);
        musicBean.setSongCode_1("4");
        musicBean.setSongCode_2("");
        musicBean.setSongIP(hotAnchorFlag);
        musicBean.setSongFrom(artistTemp);
        musicBean.setSongType("2");
        musicBean.setSongInfoID(audioUrl);
        musicBean.setSongArtist(artistName);
        musicBean.setSongArtistID("");
        musicBean.setSongAlbum(appProgram.getPodcastName());
        musicBean.setSongArtistCover(audioThumb);
        musicBean.setSongAlbumCover(audioThumb);
        musicBean.setSongAlbumID(anchorAlbumId + "");
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("" + appProgram.getDuration());
        // order true leaves the label empty; false sets it to 2.
        musicBean.setLabel_id(order?"":"2");
        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("" + appProgram.getUpdateTime());
        musicBean.setSongDetailId("" + appProgram.getId());
        // Purchased is checked before free, so a purchased free program gets 1; a program that is
        // neither gets 2.
        int vipCanPlay = 2;
        if (appProgram.getPurchased()) {
            vipCanPlay = 1;
        } else if (appProgram.getIsFree()) {
            vipCanPlay = 0;
        } else {
            vipCanPlay = 2;
        }
        musicBean.setVip_canPlay("" + vipCanPlay);
        musicBean.setBabyBuyStatus(qinziBuyStatus);
        // Only status 2 marks the program playable.
        musicBean.setIs_canPlay(appProgram.getStatus() == 2? "1": "0");
        return musicBean;
    }

}

/*
 * Builds a MusicBean for one podcast program, keyed by program id under the channel key. It
 * derives a three-state play permission from the item's purchased and chargeable flags. The cover
 * fills both the artist and album cover, the podcast name fills the artist field, and the album
 * name and id stay empty.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.FindRadio;

import retrofit2.Converter;

/**
 * 转换播客部分数据
 */

public class MPCProgramItemConvert implements Converter<FindRadio.MPCProgramItem, MusicBean> {

  private String coverURL = "";

  /**
   * Kept as "12" unless a non-null ChannelBean is passed to the constructor.
   */
  private String channelUid = "12";    // channelUid 电台id

  public MPCProgramItemConvert() {

  }

  public MPCProgramItemConvert(ChannelBean channelBean) {   // 转换 电台id
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  @Override
  public MusicBean convert(FindRadio.MPCProgramItem mpcProgramItem) {   // 转换 播客

    String programID = mpcProgramItem.getId() + "";       // 播客id
    String programName = mpcProgramItem.getName();        // 播客名字
    String programURL = mpcProgramItem.getThumb();        // 播客封面
    String podcastName = mpcProgramItem.getPodcastName(); // 播客名称

    LogUtil.d("MPCProgramItemConvert  channelUid:" + channelUid + " artistTemp:" + channelUid);
    MusicBean song = new MusicBean();   // 转换
    song.setSongUid(channelUid);        // 设置电台id
    // Program 88 under the default key gives "12_88".
    song.setSongFlag(channelUid + "_" + programID);   // channelUuid + "_" + detailUid
    song.setSongName(programName);      // 播客名字
    song.setSongUrl(programID);          // 播客id
    song.setSongCode_1("4");
    song.setSongCode_2("");
    song.setSongIP("");
    song.setSongFrom("12");      // 12   播客
    song.setSongType("2");       // 电台类型独有type
    song.setSongInfoID(mpcProgramItem.getId() + "");   // 音乐曲目id
    song.setSongArtist(podcastName);  // 播客名称
    song.setSongArtistID("");  // artistid
    song.setSongAlbum("");
    song.setSongArtistCover(programURL);   // ArtistCover
    song.setSongAlbumCover(programURL);     // 播客封面
    song.setSongAlbumID("");    // 专辑id
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");
    song.setSongDetailId(mpcProgramItem.getId() + "");   // 音乐曲目id


    // 默认 "2"：收费且未购买
    String canPlayState = "2";
    // 是否已经付费
    boolean isFreeState = mpcProgramItem.getPurchased();
    // Purchase is checked first, so a purchased item gets "1" even when it is chargeable.
    // Otherwise, chargeable=false gives "0" and chargeable=true leaves "2". For example,
    // purchased=false with chargeable=true yields "2".
    if (isFreeState) {
      canPlayState = "1";
    } else {
      boolean isVipState = mpcProgramItem.getChargeable();
      if (!isVipState) {
        // 0：免费
        canPlayState = "0";
      }
    }
    song.setVip_canPlay(canPlayState);

    return song;
  }
}

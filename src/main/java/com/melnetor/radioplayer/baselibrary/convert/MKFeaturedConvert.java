/*
 * Maps one featured-FM entry into a radio-type MusicBean with a constant artist label, and also
 * uses the entry name as the album name. The optional ChannelBean supplies two values: the channel
 * key used in the flag and uidFlag, and a zero-based channel position stored as songUid.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.entity.MKFeaturedBean;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import retrofit2.Converter;

/**
 * 精选FM 仅有channelUid电台id和type类型
 */
public class MKFeaturedConvert implements Converter<MKFeaturedBean, MusicBean> {

  private String coverURL = "";

  private String channelUid = "12";
  /**
   * Position written to songUid; stays "1" when no ChannelBean, or a null one, is given.
   */
  private String channelNumber = "1";


  public MKFeaturedConvert() {

  }

  public MKFeaturedConvert(ChannelBean channelBean) {   // 转换 电台id
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();

      // Makes the channel number zero-based and clamps it at 0, so number 3 gives "2", while 1 and
      // 0 both give "0".
      int number = channelBean.getChannelNumber() - 1;
      if (number < 0) {
        number = 0;
      }
      channelNumber = number + "";
    }
  }

  @Override
  public MusicBean convert(MKFeaturedBean featuredFM) {

    String featuredFMID = featuredFM.getId() + "";   // 获取id
    String featuredFMName = featuredFM.getName();
    String featuredURL = featuredFM.getThumb();

    MusicBean song = new MusicBean();
    // Here songUid gets the channel position, and the channel key goes to songUidFlag instead.
    song.setSongUid(channelNumber);
    song.setSongUidFlag(channelUid);
    song.setSongFlag(channelUid + "_" + featuredFMID);
    song.setSongName(featuredFMName);
    song.setSongUrl(featuredFMID);
    song.setSongCode_1("");
    song.setSongCode_2("");
    song.setSongIP("");
    song.setSongFrom("13");      // 13   精选fm
    song.setSongType("1");    // 电台类型独有type
    song.setSongInfoID(featuredFM.getId() + "");
    song.setSongArtist("精选FM");    // 作者
    song.setSongArtistID("");
    song.setSongAlbum(featuredFMName);
    song.setSongArtistCover(featuredURL);
    song.setSongAlbumCover(featuredURL);
    song.setSongAlbumID(featuredFMID);
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");
    song.setSongDetailId(featuredFM.getId() + "");   // 音乐曲目id
    // Runs after the empty description set above, so the bean ends up with the entry's
    // description.
    song.setSongDesc(featuredFM.getDescription());   // 电台描述

    return song;
  }
}

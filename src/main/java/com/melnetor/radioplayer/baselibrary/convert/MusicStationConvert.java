/*
 * Turns one music-station record into a radio-type MusicBean. The station id fills the url, info
 * id, detail id and flag suffix, and the title doubles as the album name. The channel key, album
 * cover override, album id and search flag come from the constructor. convert never changes them,
 * so every bean from one instance carries the same album data and flag.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.MusicStationBean;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import retrofit2.Converter;

/**
 * 电台部分 数据转换
 */
public class MusicStationConvert implements Converter<MusicStationBean, MusicBean> {

  private String mAlbumCover = "";   // 电台封面
  private long mAlbumId = 0;         // 专辑id   普通
  private String mFlag = "";         // 模糊搜索 高级/普通

  /**
   * Default key, kept when no ChannelBean is given or the given one is null.
   */
  private String channelUid = "12";

  public MusicStationConvert(ChannelBean channelBean, String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  public MusicStationConvert(String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
  }

  @Override
  public MusicBean convert(MusicStationBean musicStationBean) {

    String stationId = musicStationBean.getId() + "";   // stationId
    String name = musicStationBean.getTitle();          // 标题
    String cover = musicStationBean.getCover();          // cover

    LogUtil.d("MusicStationConvert  channelUid:" + channelUid + " artistTemp:" + channelUid);
    MusicBean song = new MusicBean();
    // The channel key goes into both songUid and songUidFlag.
    song.setSongUid(channelUid);                 // song_uid
    song.setSongUidFlag(channelUid);
    song.setSongFlag(channelUid + "_" + stationId); // channelUuid + "_" + detailUid
    song.setSongName(name);                      // 设置电台名称
    song.setSongUrl(stationId);                // 设置电台url
    song.setSongCode_1("1");
    song.setSongCode_2("");                  // 用作开始播放时间
    song.setSongIP(mFlag);                // 用作模糊搜索标识
    song.setSongFrom("14");             // 音乐来源
    song.setSongType("1");             // 电台类型
    song.setSongInfoID(stationId);   // id
    song.setSongArtist("");         // artist
    song.setSongArtistID("");       // artistid
    song.setSongAlbum(name);           // 歌单名称
    song.setSongArtistCover(cover);     // ArtistCover
    // An empty album cover from the constructor falls back to the station's own cover.
    if (MagicUtil.isEmpty(mAlbumCover)) {
      song.setSongAlbumCover(cover);      // AlbumCover
    } else {
      song.setSongAlbumCover(mAlbumCover);
    }
    // Comes from the constructor, not from the station, so an album id of 0 becomes "0".
    song.setSongAlbumID(mAlbumId + "");
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");
    // Same value as stationId, built again from getId.
    song.setSongDetailId("" + musicStationBean.getId());

    return song;
  }


}

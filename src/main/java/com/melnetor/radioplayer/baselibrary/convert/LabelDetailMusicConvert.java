/*
 * Turns one tag-list track into a MusicBean for the player, as a Retrofit Converter. The
 * constructors set the channel key, album cover, album id and search flag. convert then copies the
 * track's sid, name, picture and first non-empty singer name into a new bean. It fills the other
 * text fields with constant codes or empty strings. The channel key prefixes the flag, so sid 345
 * under the default key gives "12_345".
 */
package com.melnetor.radioplayer.baselibrary.convert;

import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

import main.player.MainFindMusic;

import retrofit2.Converter;

/**
 * 歌单曲目转换
 * channelUid 电台id
 * 标签歌曲列表转换
 * getMid 歌单id，getSid 歌曲sid ,getSingerList 歌手名字，getName 歌名
 *
 */
public class LabelDetailMusicConvert implements Converter<MainFindMusic.TagMusicDetail, MusicBean> {

  private String mAlbumCover = "";   // 歌单封面
  private long mAlbumId = 0;         // 歌单id
  private String mFlag = "";         // 模糊搜索 高级/普通

  /**
   * Default channel key, kept when no ChannelBean is passed or the one passed is null.
   */
  private String channelUid = "12";

  public LabelDetailMusicConvert(ChannelBean channelBean, String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  /**
   * Same as the four-argument constructor without a channel, so channelUid keeps its default "12".
   */
  public LabelDetailMusicConvert(String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
  }

  @Override
  public MusicBean convert(MainFindMusic.TagMusicDetail tagMusicDetail) {

    // Overwrites the album id given to the constructor on every call. The field therefore holds
    // the mid of the last converted track, and the constructor's value never reaches a bean.
    mAlbumId = tagMusicDetail.getMid();    // 获取歌单id，作为MusicBean中的AlbumId

    String songId = tagMusicDetail.getSid() + "";   // songId
    String songName = tagMusicDetail.getName();
    String songUrl = tagMusicDetail.getPic();
    String songArtist = "";
    List<MainFindMusic.TagMusicSinger> singers = tagMusicDetail.getSingerList();
    // Picks the first singer with a non-empty name: a blank name keeps the loop going and the
    // first filled one stops it. Names ["", "A", "B"] give "A", and an empty list leaves "". The
    // list must be non-null, since the for-each dereferences it.
    for (MainFindMusic.TagMusicSinger tagMusicSinger : singers) {
      if (TextUtils.isEmpty(songArtist)) {
        songArtist = tagMusicSinger.getName();   // 歌手
      } else {
        break;
      }
    }
    LogUtil.d("LabelDetailMusicConvert  channelUid:" + channelUid + " name:" + songName);
    MusicBean song = new MusicBean();
    song.setSongUid(channelUid);    // 电台id
    song.setSongFlag(channelUid + "_" + songId);
    song.setSongName(songName);
    song.setSongUrl(songId);
    song.setSongCode_1("5");
    song.setSongCode_2(""); //用作开始播放时间
    song.setSongIP(mFlag);
    song.setSongFrom("14");      //音乐来源
    song.setSongType("0");       // '0' 歌曲
    song.setSongInfoID(songId);  // id
    song.setSongArtist(songArtist);// 歌手名字
    song.setSongArtistID("");    // 歌手id
    song.setSongAlbum("");       // 歌单名字
    song.setSongArtistCover(songUrl);//歌曲封面
    // A missing album cover falls back to the track's own picture, so in that case both covers
    // point to the same image.
    if (MagicUtil.isEmpty(mAlbumCover)) {  // 歌单封面
      song.setSongAlbumCover(songUrl);
    } else {
      song.setSongAlbumCover(mAlbumCover);
    }
    song.setPlatformId("10");                     // platformId


    song.setSongAlbumID(mAlbumId + "");   // 歌单id
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");

    // Repeats the sid already stored in songUrl and songInfoID.
    song.setSongDetailId(tagMusicDetail.getSid() + "");   // 歌曲id
    song.setMusicRate(0);                                // 消耗音符


    return song;
  }
}

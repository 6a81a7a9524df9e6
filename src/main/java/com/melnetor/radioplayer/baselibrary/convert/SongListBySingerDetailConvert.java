/*
 * Converts one song from a singer's song list into a song-type MusicBean. It joins all singer
 * names with slashes rather than choosing one. The id fills the url, info id, detail id and flag
 * suffix. The album cover, album id and search flag come from the constructor. Without a
 * ChannelBean, the channel key stays "12".
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.List;

import main.player.FindMusic;

import retrofit2.Converter;

/**
 * 默认精选曲目数据转换
 * 拥有：channelUid
 */

public class SongListBySingerDetailConvert implements Converter<FindMusic.SongListBySingerDetail, MusicBean> {

  private String channelUid = "12";       // channelUid
  private String mAlbumCover = "";     // 歌单封面
  private long mAlbumId = 0;         // 歌单id    普通
  private String mFlag = "";         // 模糊搜索 高级/普通

  public SongListBySingerDetailConvert(ChannelBean channelBean, String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  public SongListBySingerDetailConvert(String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
  }

  @Override
  public MusicBean convert(FindMusic.SongListBySingerDetail songListBySingerDetail) {

    String songInfoID = songListBySingerDetail.getId() + "";
    String name = songListBySingerDetail.getName();
    String cover = songListBySingerDetail.getPic();   // 封面
    StringBuilder song_artist = new StringBuilder();

    List<FindMusic.SingerInfo> singerInfoList = songListBySingerDetail.getSingerList();   // 歌手
    // A null or empty list leaves the artist as "". Otherwise the names are joined with "/", so
    // ["A","B","C"] gives "A/B/C". Each name is appended as returned, so a null name appears as
    // the text "null".
    if (singerInfoList != null && singerInfoList.size() > 0) {
      for (int i = 0; i < singerInfoList.size(); i++) {
        // The separator goes only before the second and later names, so the result never starts or
        // ends with "/".
        if (i != 0) {
          song_artist.append("/");
        }
        song_artist.append(singerInfoList.get(i).getName());
      }
    }

    LogUtil.d("SongListBySingerDetailConvert  channelUid:" + channelUid + " name:" + name);
    MusicBean song = new MusicBean();
    song.setSongUid(channelUid);       // 电台id
    // Song id 300 under the default key gives "12_300".
    song.setSongFlag(channelUid + "_" + songInfoID);   //channelUid_id
    song.setSongName(name);                            // 歌曲名称
    song.setSongUrl(songInfoID);                      // 歌曲url，即歌曲id
    song.setSongCode_1("5");
    song.setSongCode_2("");            // 用作开始播放时间
    song.setSongIP(mFlag);                   // 用作模糊搜索标识
    song.setSongFrom("14");            // 音乐来源
    song.setSongType("0");             // '0' 歌曲
    song.setSongInfoID(songInfoID);  // 设置歌曲id
    song.setSongArtist(song_artist.toString());
    // The artist id stays empty even when singers are present.
    song.setSongArtistID("");
    song.setSongAlbum("");
    song.setSongArtistCover(cover);    // 封面
    // An empty album cover from the constructor falls back to the song's picture.
    if (MagicUtil.isEmpty(mAlbumCover)) { // cover
      song.setSongAlbumCover(cover);     // 封面
    } else {
      song.setSongAlbumCover(mAlbumCover);
    }
    song.setPlatformId("10");
    song.setSongAlbumID(mAlbumId + "");
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");
    song.setSongDetailId(songListBySingerDetail.getId() + "");
    // Copies the item's rate into the bean.
    song.setMusicRate(songListBySingerDetail.getRate());

    return song;
  }
}

/*
 * Converts one theme-list song into a song-type MusicBean using only its song id, title and
 * picture. The artist and artist id stay empty, and no rate is set. The album cover, album id and
 * search flag come from the constructor, and the channel key defaults to "12" without a
 * ChannelBean.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import main.player.FindMusic;

import retrofit2.Converter;

/**
 * 正常的musicBean数据 getSongId，getTitle，getPic
 * 拥有：channelUid
 */

public class ThemeMusicInfoConvert implements Converter<FindMusic.ThemeMusicInfo, MusicBean> {

  /**
   * Default key, replaced only by a non-null ChannelBean's key.
   */
  private String channelUid = "12";       // channelUid
  private String mAlbumCover = "";     // 歌单封面
  private long mAlbumId = 0;         // 歌单id   普通
  private String mFlag = "";         // 模糊搜索 高级/普通

  public ThemeMusicInfoConvert(ChannelBean channelBean, String albumCover, long albumId, String flag) {

    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  public ThemeMusicInfoConvert(String albumCover, long albumId, String flag) {

    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
  }

  @Override
  public MusicBean convert(FindMusic.ThemeMusicInfo themeMusicInfo) {

    String songInfoID = themeMusicInfo.getSongId() + "";
    String name = themeMusicInfo.getTitle();
    String cover = themeMusicInfo.getPic();   // 封面
    // Nothing from the item is read into this, so the artist field is always empty.
    String artist = "";

    LogUtil.d("ThemeMusicInfoConvert  channelUid:" + channelUid + " name:" + name);
    MusicBean song = new MusicBean();
    song.setSongUid(channelUid);     // 电台id
    // Song id 900 under the default key gives "12_900".
    song.setSongFlag(channelUid + "_" + songInfoID);   // channelUid_id
    song.setSongName(name);                            // 歌名
    song.setSongUrl(songInfoID);                      // 歌曲url，即歌曲id
    song.setSongCode_1("5");
    song.setSongCode_2("");          // 用作开始播放时间
    song.setSongIP(mFlag);                 // 用作模糊搜索标识
    song.setSongFrom("14");          // 音乐来源
    song.setSongType("0");           // '0' 歌曲
    song.setSongInfoID(songInfoID);// 设置歌曲id
    song.setSongArtist(artist);      // 作者
    song.setSongArtistID("");        // 歌手id
    song.setSongAlbum("");           // 专辑名
    song.setSongArtistCover(cover);  // 封面
    // An empty album cover from the constructor falls back to the song's picture.
    if (MagicUtil.isEmpty(mAlbumCover)) { // cover
      song.setSongAlbumCover(cover);     // 封面
    } else {
      song.setSongAlbumCover(mAlbumCover);
    }
    song.setPlatformId("10");        // platformId
    // The constructor's album id, so 0 becomes "0".
    song.setSongAlbumID(mAlbumId + "");           // 歌单id
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");

    song.setSongDetailId(themeMusicInfo.getSongId() + ""); // 音乐曲目id

    return song;
  }
}

/*
 * Converts one playlist song into a song-type MusicBean. It takes the first usable singer and its
 * id, the song's rate, and the album cover, album id and flag given to the constructor. The
 * channel key prefixes the flag, and it stays "12" when no ChannelBean is supplied.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.Map;

import main.player.FindMusic;

import retrofit2.Converter;

/**
 * 歌单部分正常曲目等数据转换
 * channelUid
 */
public class SongInfoByMusicDetailConvert implements Converter<FindMusic.SongInfoByMusicDetail, MusicBean> {

  private String mAlbumCover = "";   // 歌单封面
  private long mAlbumId = 0;         // 歌单id
  private String mFlag = "";         // 模糊搜索 高级/普通

  /**
   * Default key, replaced only by a non-null ChannelBean's key.
   */
  private String channelUid = "12";

  public SongInfoByMusicDetailConvert(ChannelBean channelBean, String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  public SongInfoByMusicDetailConvert(String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
  }

  @Override
  public MusicBean convert(FindMusic.SongInfoByMusicDetail songInfoByMusicDetail) {

    String songId = songInfoByMusicDetail.getSongId() + "";
    String songName = songInfoByMusicDetail.getSongName();
    String songUrl = songInfoByMusicDetail.getPic();
    String songArtist = "";
    String songArtistID = "";
    Map<Long, String> singerMap = songInfoByMusicDetail.getSingerMap();
    // Stops at the first entry, in the map's iteration order, whose name is non-empty. The id is
    // overwritten alongside the name each time, so the id left in place belongs to the chosen
    // name. An empty map leaves both as "". The map must be non-null for keySet to be called.
    for (Long songArtistId : singerMap.keySet()) {   // 歌手名字可有多个，名字与id是对应的
      if (TextUtils.isEmpty(songArtist)) {
        songArtist = singerMap.get(songArtistId);   // 歌手
        songArtistID = songArtistId + "";           // 歌手id
      } else {
        break;
      }
    }
    MusicBean song = new MusicBean();
    song.setSongUid(channelUid);                // 电台id
    // Song id 77 under the default key gives "12_77".
    song.setSongFlag(channelUid + "_" + songId);  // channelUuid + "_" + detailUid
    song.setSongName(songName);                 // 设置歌名
    song.setSongUrl(songId);                    // 音乐url，即歌曲id
    song.setSongCode_1("5");
    song.setSongCode_2("");
    song.setSongIP(mFlag);
    song.setSongFrom("14");             // 音乐来源
    song.setSongType("0");              // '0' 歌曲
    song.setSongInfoID(songId);         // 设置歌曲id
    song.setSongArtist(songArtist);     // 歌手名字
    song.setSongArtistID(songArtistID);             // 歌手id
    song.setSongAlbum("");                          // 歌单名
    song.setSongArtistCover(songUrl);                 // 歌曲封面
    // With no album cover from the constructor, the song's own picture is used for both covers.
    if (MagicUtil.isEmpty(mAlbumCover)) {  // 歌单封面
      song.setSongAlbumCover(songUrl);
    } else {
      song.setSongAlbumCover(mAlbumCover);
    }
    song.setPlatformId("10");                       // platformId
    // The album id comes from the constructor, not from the song, so 42 becomes "42".
    song.setSongAlbumID(mAlbumId + "");           // 歌单id
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");

    song.setSongDetailId(songInfoByMusicDetail.getSongName() + ""); // 音乐曲目名字
    // Copies the item's rate into the bean.
    song.setMusicRate(songInfoByMusicDetail.getRate());                   // 音符

    return song;
  }
}

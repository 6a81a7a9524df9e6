/*
 * Converts one daily-recommended song into a song-type MusicBean. It adds the first usable singer
 * name, with its matching id, and the song's rate. The channel key, album cover, album id and
 * search flag come from the constructor and are not changed by convert. Repeated calls therefore
 * give beans that differ only in song data.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import android.text.TextUtils;

import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import java.util.Map;

import main.player.FindMusic;

import retrofit2.Converter;

/**
 * 每日推荐  正常的musicBean数据
 * getRate() 音符，getPic() 图片，getSingerMap() 歌手，getSongId() 歌曲id，getSongName() 歌名
 *
 */
public class SongInfoByDailyRecommendedConvert implements Converter<FindMusic.SongInfoByDailyRecommended, MusicBean> {

  private String mAlbumCover = "";   // 歌单封面
  private long mAlbumId = 0;         // 歌单id   普通
  private String mFlag = "";         // 模糊搜索 高级/普通

  /**
   * Default key, kept when no ChannelBean is given or the given one is null.
   */
  private String channelUid = "12";

  public SongInfoByDailyRecommendedConvert(ChannelBean channelBean, String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  public SongInfoByDailyRecommendedConvert(String albumCover, long albumId, String flag) {
    this.mAlbumCover = albumCover;
    this.mAlbumId = albumId;
    this.mFlag = flag;
  }

  @Override
  public MusicBean convert(FindMusic.SongInfoByDailyRecommended songInfoByDailyRecommended) {

    String songId = songInfoByDailyRecommended.getSongId() + "";
    String songName = songInfoByDailyRecommended.getSongName();
    String songUrl = songInfoByDailyRecommended.getPic();
    String songArtist = "";
    String songArtistID = "";
    Map<Long, String> singerMap = songInfoByDailyRecommended.getSingerMap();
    // Walks keys in the map's own iteration order and stops after the first entry whose name is
    // non-empty. Name and id are assigned together, so they stay paired. For {7:"", 9:"A"} in that
    // order, the result is "A" and "9". An empty map leaves both as "". getSingerMap must return a
    // non-null map.
    for (Long songArtistId : singerMap.keySet()) {   // 歌手名字可有多个，名字与id是对应的
      if (TextUtils.isEmpty(songArtist)) {
        songArtist = singerMap.get(songArtistId);   // 歌手
        songArtistID = songArtistId + "";           // 歌手id
      } else {
        break;
      }
    }
    LogUtil.d("SongInfoByDailyRecommendedConvert  channelUid:" + channelUid + " name:" + songName);
    MusicBean song = new MusicBean();
    song.setSongUid(channelUid);   // 电台   channelUid
    // Song id 501 under the default key gives "12_501".
    song.setSongFlag(channelUid + "_" + songId);  // channelUuid + "_" + detailUid
    song.setSongName(songName);    // 歌名
    song.setSongUrl(songId);      // 歌曲id
    song.setSongCode_1("5");
    song.setSongCode_2("");      // 用作开始播放时间
    song.setSongIP(mFlag);            // 用作模糊搜索标识
    song.setSongFrom("14");             // 音乐来源
    song.setSongType("0");             // 电台类型    0     歌曲的type
    song.setSongInfoID(songId);                 // 设置歌曲id   id
    song.setSongArtist(songArtist);             // 歌手名字
    song.setSongArtistID(songArtistID);         // 歌手id
    song.setSongAlbum("");   // 歌单名字
    song.setSongArtistCover(songUrl);           // 歌曲封面
    // An empty album cover from the constructor falls back to the song's own picture.
    if (MagicUtil.isEmpty(mAlbumCover)) {  // 歌单封面
      song.setSongAlbumCover(songUrl);
    } else {
      song.setSongAlbumCover(mAlbumCover);
    }
    song.setPlatformId("10");        // platformId
    song.setSongAlbumID(mAlbumId + "");         // 歌单id
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    song.setSongDesc("");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");
    song.setSongDetailId(songInfoByDailyRecommended.getSongId() + "");   // 音乐曲目id
    // Carries the item's rate into the bean unchanged.
    song.setMusicRate(songInfoByDailyRecommended.getRate());             // 音符

    return song;
  }
}

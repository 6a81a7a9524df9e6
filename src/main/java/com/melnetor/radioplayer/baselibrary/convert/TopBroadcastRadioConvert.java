/*
 * Converts one on-demand radio entry into a radio-type MusicBean. It uses a constant artist label
 * and the entry name as the album name. The entry id fills the url, info id, album id, detail id
 * and flag suffix. Only the channel key can be configured, and it stays "12" without a
 * ChannelBean.
 */
package com.melnetor.radioplayer.baselibrary.convert;

import com.melnetor.radioplayer.baselibrary.entity.TopBroadcastRadio;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.database.channel.ChannelBean;
import com.melnetor.radioplayer.database.music.MusicBean;

import retrofit2.Converter;

/**
 * 蜻蜓FM 点播电台数据转换
 * 点播电台 转化
 */

public class TopBroadcastRadioConvert implements Converter<TopBroadcastRadio, MusicBean> {

  /**
   * Default key, replaced only by a non-null ChannelBean's key.
   */
  private String channelUid = "12";      // channelUid

  public TopBroadcastRadioConvert() {

  }

  public TopBroadcastRadioConvert(ChannelBean channelBean) {
    if (channelBean != null) {
      channelUid = channelBean.getChannelKey();
    }
  }

  @Override
  public MusicBean convert(TopBroadcastRadio broadcastRadio) {

    String broadcastRadioID = broadcastRadio.getId() + "";
    String broadcastRadioName = broadcastRadio.getName();
    String broadcastRadioURL = broadcastRadio.getThumb();

    // Constant label stored as the artist of every bean and also written to the log.
    String artistTemp = "蜻蜓FM";

    LogUtil.d("TopBroadcastRadioConvert  channelUid:" + channelUid + " artistTemp:" + artistTemp);
    MusicBean song = new MusicBean();
    song.setSongUid(channelUid);   // 电台  channelUid
    // Entry id 12345 under the default key gives "12_12345".
    song.setSongFlag(channelUid + "_" + broadcastRadioID); // channelUuid + "_" + detailUid
    song.setSongName(broadcastRadioName);
    song.setSongUrl(broadcastRadioID);
    song.setSongCode_1("2");                          // 标识：电台
    song.setSongCode_2("");
    song.setSongIP("");
    song.setSongFrom("11");       // 11  点播电台
    song.setSongType("1");        // 电台类型独有type
    song.setSongInfoID(broadcastRadio.getId() + "");// 电台id
    song.setSongArtist(artistTemp);   // 歌手
    song.setSongArtistID("");    // 歌手id
    song.setSongAlbum(broadcastRadioName);    // 电台名字
    song.setSongArtistCover(broadcastRadioURL);// 作者封面
    song.setSongAlbumCover(broadcastRadioURL); // 电台封面
    song.setSongAlbumID(broadcastRadioID);// 电台id
    song.setSongLength("");
    song.setSongUpdate("");
    song.setSongSize("");
    // Every bean from this converter carries this constant description.
    song.setSongDesc("findTopRadio");
    song.setSongFavCount("");
    song.setSongPlayCount("");
    song.setSongUpdateTime("");
    song.setSongDetailId(broadcastRadio.getId() + "");   // 音乐曲目id

    return song;
  }
}

/*
 * Maps a QQ Music SDK Data.Song to the app's MusicBean. It copies the id, title, singer and album
 * data and sets the remaining fields to fixed values.
 */
package com.lorsarex.library.speech.qqplay;

import com.melnetor.radioplayer.database.music.MusicBean;
import com.tencent.qqmusic.third.api.contract.Data;

import retrofit2.Converter;

public class QQMusicConverter implements Converter<Data.Song, MusicBean> {

    @Override
    public MusicBean convert(Data.Song song) {
        MusicBean musicBean = new MusicBean();
        // The song id is reused as uid, flag, URL and info id; no separate stream address is
        // stored.
        musicBean.setSongUid(song.getId());
        musicBean.setSongFlag(song.getId());
        musicBean.setSongName(song.getTitle());
        musicBean.setSongUrl(song.getId());
        musicBean.setSongCode_1("");
        musicBean.setSongCode_2("");
        musicBean.setSongIP("");
        // Source and platform are both the fixed code "9", and the type is "0", for every
        // converted song.
        musicBean.setSongFrom("9");
        musicBean.setPlatformId("9");
        musicBean.setSongType(String.valueOf(0));
        musicBean.setSongInfoID(song.getId());
        // Singer and album are dereferenced directly, so the song must carry both or this throws
        // NullPointerException.
        musicBean.setSongArtist(song.getSinger().getTitle());
        musicBean.setSongArtistID(String.valueOf(song.getSinger().getId()));
        musicBean.setSongAlbum(String.valueOf(song.getAlbum().getTitle()));
        // The album cover doubles as the artist cover.
        musicBean.setSongArtistCover(song.getAlbum().getCoverUri());
        musicBean.setSongAlbumCover(song.getAlbum().getCoverUri());
        musicBean.setSongAlbumID(String.valueOf(song.getAlbum().getId()));
        // Fields the SDK song does not supply are set to empty strings.
        musicBean.setSongLength("");
        musicBean.setSongUpdate("");
        musicBean.setSongSize("");
        musicBean.setSongDesc("");
        musicBean.setSongFavCount("");
        musicBean.setSongPlayCount("");
        musicBean.setSongUpdateTime("");
        musicBean.setSongDetailId("");
        return musicBean;
    }

}

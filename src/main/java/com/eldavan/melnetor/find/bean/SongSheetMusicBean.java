package com.eldavan.melnetor.find.bean;

import java.util.List;

/**
 * A row of a song sheet or album page: type 0 is a song, type 1 the row of similar sheets/albums.
 */
public class SongSheetMusicBean {
    private int type;
    private String musicName;
    private String coverUrl;
    private long songId;
    private String artistName;
    private List<SongListBean> songLists;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public List<SongListBean> getSongLists() {
        return songLists;
    }

    public void setSongLists(List<SongListBean> songLists) {
        this.songLists = songLists;
    }
}

package com.lorsarex.library.notifycationlistener;

/**
 * 通知栏读到的正在播放的音乐信息
 */
public class Music {
    private final String album;
    private final String artist;
    private final String title;

    public Music(String album, String artist, String title) {
        this.album = album;
        this.artist = artist;
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }
}

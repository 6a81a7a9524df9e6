package com.melnetor.radioplayer.database.music;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity(nameInDb = "music_percent")
public class MusicPercent {
    /**
     * 音乐Id 数据库主键
     */
    @Id
    private String musicId;
    /**
     * 收听数据百分比
     */
    private int percent;

    /**
     * 用户ID
     */
    private int userId;

    /**
     * 有声读物音乐唯一ID
     */
    private String songInfoId = "";

    /**
     * 有声读物albumId
     */
    private String albumId = "";

    /**
     * 更新时间
     */
    private long updateTime;

    @Generated(hash = 1018971734)
    public MusicPercent() {
    }

    @Generated(hash = 24660120)
    public MusicPercent(String musicId, int percent, int userId, String songInfoId,
            String albumId, long updateTime) {
        this.musicId = musicId;
        this.percent = percent;
        this.userId = userId;
        this.songInfoId = songInfoId;
        this.albumId = albumId;
        this.updateTime = updateTime;
    }

    public String getMusicId() {
        return this.musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public int getPercent() {
        return this.percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSongInfoId() {
        return this.songInfoId;
    }

    public void setSongInfoId(String songInfoId) {
        this.songInfoId = songInfoId;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "MusicPercent{" +
                "musicId='" + musicId + '\'' +
                ", percent=" + percent +
                ", userId=" + userId +
                ", songInfoId='" + songInfoId + '\'' +
                ", albumId='" + albumId + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}

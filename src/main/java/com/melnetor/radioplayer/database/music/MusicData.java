package com.melnetor.radioplayer.database.music;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 歌曲真实播放地址缓存
 */
@Entity
public class MusicData {
    /**
     * 歌曲ID 数据库主键
     */
    @Id
    private String songId;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 播放地址
     */
    private String url;
    private String data1;
    private String data2;
    private String data3;
    private String data4;
    private String data5;

    public MusicData(String songId, long updateTime, String url, String data1,
            String data2, String data3, String data4, String data5) {
        this.songId = songId;
        this.updateTime = updateTime;
        this.url = url;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
        this.data5 = data5;
    }

    public MusicData() {
    }

    public String getSongId() {
        return this.songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData1() {
        return this.data1;
    }

    public void setData1(String data1) {
        this.data1 = data1;
    }

    public String getData2() {
        return this.data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return this.data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public String getData4() {
        return this.data4;
    }

    public void setData4(String data4) {
        this.data4 = data4;
    }

    public String getData5() {
        return this.data5;
    }

    public void setData5(String data5) {
        this.data5 = data5;
    }
}

package com.melnetor.radioplayer.baselibrary.entity;

/**
 * 广播电台的节目单条目，开始、结束时间为秒；列表缓存在 Paper 的 BOOK_PLAY / LIVE_PROGRAMS。
 */
public class LiveProgram {

    private long radioId;
    private String radioName;
    private String platformId;
    private String broadcasters;
    private String name;
    private String songFrom;
    private int startTime;
    private int endTime;
    private long souredId;
    private String thumb;
    private long programId;

    public long getRadioId() {
        return radioId;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getBroadcasters() {
        return broadcasters;
    }

    public void setBroadcasters(String broadcasters) {
        this.broadcasters = broadcasters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSongFrom() {
        return songFrom;
    }

    public void setSongFrom(String songFrom) {
        this.songFrom = songFrom;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public long getSouredId() {
        return souredId;
    }

    public void setSouredId(long souredId) {
        this.souredId = souredId;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }
}

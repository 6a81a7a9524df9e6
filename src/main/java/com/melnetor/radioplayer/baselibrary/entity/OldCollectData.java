package com.melnetor.radioplayer.baselibrary.entity;

import main.player.Magic.audio_type;

/**
 * 移动收藏到频道时的一项收藏：type 1 直播、2 点播；from 1 全部直播、2 全部点播、3 单个收藏。
 * audioType 为收藏内容原本的音频类型，count 为其中节目数。
 */
public class OldCollectData {

    private long id;
    private int count;
    private String name;
    private int type;
    private int from;
    private String pic;
    private audio_type audioType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public audio_type getAudioType() {
        return audioType;
    }

    public void setAudioType(audio_type audioType) {
        this.audioType = audioType;
    }

}

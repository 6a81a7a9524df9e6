package com.lorsarex.module.speech.entity;

/**
 * 语音对话列表的一行：chatType -1 为顶部，0 为助手说的话，1 为用户说的话，3 为歌曲卡片，4 为空白行。
 * 歌曲卡片另带封面、歌名、歌手和来源。
 */
public class AIChat {

    private int chatType;
    private String chatContent;
    private String songImages;
    private String songName;
    private String songSinger;
    private String songFrom;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getSongImages() {
        return songImages;
    }

    public void setSongImages(String songImages) {
        this.songImages = songImages;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongSinger() {
        return songSinger;
    }

    public void setSongSinger(String songSinger) {
        this.songSinger = songSinger;
    }

    public String getSongFrom() {
        return songFrom;
    }

    public void setSongFrom(String songFrom) {
        this.songFrom = songFrom;
    }
}

/*
 * Standalone music-state event tagged with an int source, carrying either a play state or a
 * MusicBean.
 */
package com.melnetor.radioplayer.baselibrary.entity;

import com.melnetor.radioplayer.database.music.MusicBean;

public class EventMusicState {
    private MusicBean musicBean;

    public MusicBean getMusicBean() {
        return musicBean;
    }

    public void setMusicBean(MusicBean musicBean) {
        this.musicBean = musicBean;
    }

    /**
     * musicBean stays null here, so receivers must check for it.
     */
    public EventMusicState(int eventFrom, int playState) {
        this.eventFrom = eventFrom;
        this.playState = playState;
    }

    /**
     * playState stays 0 here, so it cannot be told apart from a real state of 0.
     */
    public EventMusicState(int eventFrom, MusicBean musicBean) {
        this.eventFrom = eventFrom;
        this.musicBean = musicBean;
    }


    private int eventFrom;
    private int playState;

    public int getEventFrom() {
        return eventFrom;
    }

    public void setEventFrom(int eventFrom) {
        this.eventFrom = eventFrom;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}

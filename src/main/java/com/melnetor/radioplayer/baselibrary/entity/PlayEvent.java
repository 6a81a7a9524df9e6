/*
 * BaseEvent adding a play position, an int play state and an auto-play flag. The constructors
 * overlap so callers supply only what they need, and unset values stay 0 or false, with ctrlType
 * -1.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public class PlayEvent extends BaseEvent{

    public PlayEvent(int eventType,Object extras){
        super(eventType,extras);
    }
    public PlayEvent(int eventType,Object extras, int playPosition){
        super(eventType,extras);
        this.playPosition=playPosition;
    }

    public PlayEvent(int eventType, Object extras, int playPosition,boolean isAutoPlay){
        super(eventType,extras);
        this.playPosition = playPosition;
        this.isAutoPlay = isAutoPlay;
    }


    /**
     * isPlay is an int, not a boolean; nothing here fixes its values.
     */
    public PlayEvent(int eventType, Object extras, int playPosition, int isPlay){
        super(eventType,extras);
        this.playPosition = playPosition;
        this.isPlay = isPlay;
    }

    public PlayEvent(int eventType, Object extras, int playPosition, int isPlay,boolean isAutoPlay){
        super(eventType,extras);
        this.playPosition = playPosition;
        this.isPlay = isPlay;
        this.isAutoPlay = isAutoPlay;
    }

    private int playPosition;
    /**
     * isAutoPlay can be set only through a constructor; there is no setter for it.
     */
    private boolean isAutoPlay;
    private int isPlay;

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    /**
     * The getter for isAutoPlay, named without the is prefix.
     */
    public boolean getAutoPlay() {
        return isAutoPlay;
    }
}

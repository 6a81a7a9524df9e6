/*
 * Event that carries a play id and a countdown end time, in addition to the type and data passed
 * to BaseEvent. Both values are stored as given and can be changed through setters.
 */
package com.melnetor.radioplayer.baselibrary.entity;

//特殊事件，指定时间播放特定的电台
public class SpecialRadioEvent extends BaseEvent {

    private long specialId;     //播放ID
    private long endPlayTime;     //倒计时结束时间


    public SpecialRadioEvent(int type, Object data, long specialId, long endPlayTime) {
        super(type, data);
        this.specialId = specialId;
        this.endPlayTime = endPlayTime;
    }

    public long getSpecialId() {
        return specialId;
    }

    public void setSpecialId(long specialId) {
        this.specialId = specialId;
    }

    public long getEndPlayTime() {
        return endPlayTime;
    }

    public void setEndPlayTime(long endPlayTime) {
        this.endPlayTime = endPlayTime;
    }
}

/*
 * BaseEvent carrying an audio total count. Only the three-argument constructor also passes extras;
 * the one-argument form leaves the total at 0, and ctrlType stays -1 in every form.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public class ChannelEvent extends BaseEvent {

    private int channelAudioTotal;

    public ChannelEvent(int eventType) {
        super(eventType);
    }

    public ChannelEvent(int eventType, Object extras, int channelAudioTotal) {
        super(eventType, extras);
        this.channelAudioTotal = channelAudioTotal;
    }

    public ChannelEvent(int eventType, int channelAudioTotal) {
        super(eventType);
        this.channelAudioTotal = channelAudioTotal;
    }

    public int getChannelAudioTotal() {
        return channelAudioTotal;
    }

    public void setChannelAudioTotal(int channelAudioTotal) {
        this.channelAudioTotal = channelAudioTotal;
    }
}

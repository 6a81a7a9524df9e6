/*
 * Base event holding an int type, an untyped extras object and a control type that stays -1 unless
 * the four-argument constructor sets it.
 */
package com.melnetor.radioplayer.baselibrary.entity;

public class BaseEvent {
    /**
     * eventType and ctrlType are package-visible, so subclasses in this package, such as
     * DeviceEvent, assign them directly.
     */
    int eventType;
    private Object eventExtras;
    int ctrlType = -1 ;
    /**
     * The package-visible no-argument form leaves eventType at 0.
     */
    BaseEvent(){

    }
    public BaseEvent(int eventType){
        this.eventType=eventType;
    }

    public BaseEvent(int eventType,Object extras){
        this.eventType=eventType;
        this.eventExtras= extras;
    }

    public BaseEvent(int eventType,Object extras,int ctrlType){
        this.eventType=eventType;
        this.eventExtras= extras;
        this.ctrlType = ctrlType ;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public Object getEventExtras() {
        return eventExtras;
    }

    public void setEventExtras(Object eventExtras) {
        this.eventExtras = eventExtras;
    }

    public int getCtrlType() {
        return ctrlType;
    }

    public void setCtrlType(int ctrlType) {
        this.ctrlType = ctrlType;
    }
}

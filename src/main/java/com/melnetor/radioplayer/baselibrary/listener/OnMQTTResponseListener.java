/*
 * Success-only callback with request type, event id, topic and response strings.
 */
package com.melnetor.radioplayer.baselibrary.listener;

public interface OnMQTTResponseListener {
    public void onRequestSuccess(String requestType, String eventId,String topic, String response);
}

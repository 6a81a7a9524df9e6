/*
 * Listener interface whose single no-argument method carries the voice assistant wake event.
 */
package com.caltenex.ble.conn.listener;

public interface CRPVoiceAssistantListener {
    /**
     * 唤醒语音助手调用
     */
    void onAwake();
}

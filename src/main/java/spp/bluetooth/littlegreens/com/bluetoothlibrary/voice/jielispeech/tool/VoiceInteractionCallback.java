/*
 * Receives voice interaction events: leaving chat mode; the start, cancel and end of an input
 * described by an InputWay; and raw Speex data bytes.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.InputWay;

/**
 *
 * @ClassName: VoiceInteractionCallback
 * @Description: 语音操作回调接口
 *
 */
public interface VoiceInteractionCallback {
    void onExitChatMode();

    void onStartInput(InputWay inputWay);

    void onCancelInput(InputWay inputWay);

    void onEndInput(InputWay inputWay);

    void onSpeexDataReceive(byte[] data);
}

package com.jieli.jlspeex.interfaces;

import com.jieli.jlspeex.utils.SpeexState;

/**
 * Speex编解码状态回调
 */
public interface OnSpeexListener {
    void onEncodeFileStateChange(SpeexState state);

    void onDecodeFileStateChange(SpeexState state);

    void onDecodeStreamStateChange(SpeexState state);

    /**
     * 解码出的音频数据
     */
    void onStream(int whichChannel, byte[] buf);
}

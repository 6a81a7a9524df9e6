// Stand-in for the voice SDK's AudioChunk (outside service): one piece of synthesized audio.
package com.tencent.ai.sdk.playback;

public class AudioChunk {

    public String text;
    public int sessionId;
    public int utteranceId;
    public int msgId;
    public int taskId;
    public byte[] data;
    public int dataLen;
    public boolean hasDataLen;
    public boolean isEnd;
    public boolean newSegment;
}

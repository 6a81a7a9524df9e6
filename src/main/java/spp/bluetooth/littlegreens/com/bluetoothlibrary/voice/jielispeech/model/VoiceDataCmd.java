/*
 * Voice data command: a TLVCmdBase whose command number is always 112, adding a sequence number
 * and its own voice byte array that is kept apart from the base payload.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model;

import java.util.Arrays;

/**
 * 语音数据
 */
public class VoiceDataCmd extends TLVCmdBase {

    //序号
    private int seq = -1;
    /**
     * Separate from getData; toString prints this array but not the base data array.
     */
    private byte[] voiceData;

    public VoiceDataCmd() {
        super(112);
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Returns -1 if setSeq was never called.
     */
    public int getSeq() {
        return seq;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }

    @Override
    public String toString() {
        return "VoiceDataCmd{" +
                "protocolVersion=" + getProtocolVersion() +
                ", cmd=" + getCmd() +
                "seq=" + seq +
                ", voiceData=" + Arrays.toString(voiceData) +
                '}';
    }
}

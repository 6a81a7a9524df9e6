package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.util;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.TLVCmdBase;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.VoiceDataCmd;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool.ITLVCommandCallback;

/**
 * 解析设备发来的TLV语音命令.
 * 帧格式(与SPP的TLV命令相同): 协议头 "TDDH", 1位协议版本, 1位帧总长度, 1位cmd, 1位内容长度, 内容.
 * 语音数据命令(0x70)的内容: 1位序号, 其后为Speex数据.
 */
public class CommodParseManager {

    private static final byte[] TLV_HEAD = new byte[]{0x54, 0x44, 0x44, 0x48};
    private static final int CMD_VOICE_DATA = 0x70;

    public static void parseVoiceCmd(byte[] data, ITLVCommandCallback callback) {
        int i = 0;
        while (data != null && i + TLV_HEAD.length + 4 <= data.length) {
            if (data[i] != TLV_HEAD[0] || data[i + 1] != TLV_HEAD[1] || data[i + 2] != TLV_HEAD[2] || data[i + 3] != TLV_HEAD[3]) {
                i++;
                continue;
            }
            int version = data[i + 4] & 0xFF;
            int frameLength = data[i + 5] & 0xFF;
            int cmd = data[i + 6] & 0xFF;
            int contentLength = data[i + 7] & 0xFF;
            if (frameLength < 8 || i + 8 + contentLength > data.length) {
                return;
            }
            byte[] content = new byte[contentLength];
            System.arraycopy(data, i + 8, content, 0, contentLength);
            TLVCmdBase tlvCmd;
            if (cmd == CMD_VOICE_DATA && contentLength > 0) {
                VoiceDataCmd voiceDataCmd = new VoiceDataCmd();
                voiceDataCmd.setSeq(content[0] & 0xFF);
                byte[] voice = new byte[contentLength - 1];
                System.arraycopy(content, 1, voice, 0, voice.length);
                voiceDataCmd.setVoiceData(voice);
                tlvCmd = voiceDataCmd;
            } else {
                tlvCmd = new TLVCmdBase(cmd);
                tlvCmd.setData(content);
            }
            tlvCmd.setProtocolVersion(version);
            if (callback != null) {
                callback.onTLVCmd(tlvCmd);
            }
            i += Math.max(frameLength, 8 + contentLength);
        }
    }
}

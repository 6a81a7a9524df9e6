/*
 * Plain holder for one voice input: how the audio is encoded, which voice function it serves,
 * optional extra bytes and the file path of the saved voice. VoiceInteractionCallback receives it
 * with its start, cancel and end events.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model;

import java.util.Arrays;

/**
 * @ClassName: InputWay
 * @Description: 输入方式Model
 */
public class InputWay {
    /**
     * SC0编码
     */
    public static final int WAY_SC0_INPUT = 0x00;
    /**
     * SPEEX编码
     */
    public static final int WAY_SPEEX_INPUT = 0x01;

    /**
     * AI语音对话
     */

    public static final int FUN_VOICE_CHAT = 0x00;
    /**
     * AI语音流
     */
    public static final int FUN_VOICE_STREAM = 0x01;

    /**
     * Not range-checked. Compare it with WAY_SC0_INPUT or WAY_SPEEX_INPUT, whose values 0 and 1
     * are the same as the FUN_ codes, so an encoding value and a function code cannot be told
     * apart by value alone.
     */
    private int inputWay;
    private int funCode;
    private byte[] extendData;
    private String filePath;
    /**
     * 获取输入方式字节(0:sc0编码,1:speex编码)
     */
    public int getInputWay() {
        return inputWay;
    }
    /**
     * 设置输入方式字节(0:sc0编码,1:speex编码)
     */
    public void setInputWay(int inputWay) {
        this.inputWay = inputWay;
    }
    /**
     * 获取功能码
     */
    public int getFunCode() {
        return funCode;
    }
    /**
     * 设置语音保存在(sd卡)路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    /**
     * 设置扩展数据
     */
    public void setExtendData(byte[] extendData) {
        // Keeps the caller's array itself, so later changes to that array show up here and in
        // toString.
        this.extendData = extendData;
    }
    /**
     * 获取扩展数据
     */
    public byte[] getExtendData() {
        return extendData;
    }
    /**
     * 获取语音保存路径（sd卡）
     */
    public String getFilePath() {
        return filePath;
    }
    /**
     * 设置语音功能码
     */
    public void setFunCode(int funCode) {
        this.funCode = funCode;
    }

    @Override
    public String toString() {
        // Arrays.toString renders a null extension array as the text null rather than throwing.
        return "InputWay{" +
                "inputWay=" + inputWay +
                ", funCode=" + funCode +
                ", extendData=" + Arrays.toString(extendData) +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}

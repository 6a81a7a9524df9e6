package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool;

/**
 * 语音管理器 (SpeechManager only declares a field of this type)
 */
public class VoiceManager {
}

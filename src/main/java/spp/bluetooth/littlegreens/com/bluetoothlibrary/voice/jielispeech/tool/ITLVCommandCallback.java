package spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.tool;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.voice.jielispeech.model.TLVCmdBase;

/**
 * @ClassName: ITLVCommandCallback
 * @Description: TVL命令回调接口
 */
public interface ITLVCommandCallback {
    /**
     * TVL命令回调
     */
    void onTLVCmd(TLVCmdBase tlvCmdBase);
}

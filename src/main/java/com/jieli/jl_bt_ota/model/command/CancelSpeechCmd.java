/*
 * Declares a command with code 0xd2 that carries no parameter and expects a CommonResponse.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithResponse;
import com.jieli.jl_bt_ota.model.base.CommonResponse;

/**
 * 取消当前语音
 */
public class CancelSpeechCmd extends CommandWithResponse<CommonResponse> {
    public CancelSpeechCmd() {
        super(0xd2, "CancelSpeechCmd");
    }
}

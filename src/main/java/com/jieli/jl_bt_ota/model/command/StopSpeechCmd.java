/*
 * Declares command code 0x05, which sends a StopSpeechParam and expects a CommonResponse; all
 * sending logic sits in the base class.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParamAndResponse;
import com.jieli.jl_bt_ota.model.base.CommonResponse;
import com.jieli.jl_bt_ota.model.parameter.StopSpeechParam;

/**
 * 停止语音识别
 */
public class StopSpeechCmd extends CommandWithParamAndResponse<StopSpeechParam, CommonResponse> {
    public StopSpeechCmd(StopSpeechParam parameter) {
        super(0x05, "StopSpeechCmd", parameter);
    }
}

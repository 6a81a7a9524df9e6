/*
 * Declares command code 0x04, which sends a StartSpeechParam and expects a StartSpeechResponse, a
 * response type that adds no fields of its own.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParamAndResponse;
import com.jieli.jl_bt_ota.model.parameter.StartSpeechParam;
import com.jieli.jl_bt_ota.model.response.StartSpeechResponse;

public class StartSpeechCmd extends CommandWithParamAndResponse<StartSpeechParam, StartSpeechResponse> {
    public StartSpeechCmd(StartSpeechParam parameter) {
        super(0x04, "StartSpeechCmd", parameter);
    }
}

/*
 * Command 0x19 that sends a BreakPoitParam and expects a CommonResponse; it pairs by id with
 * GetBreakPoitInfoCmd, which is 0x18.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithParamAndResponse;
import com.soltelor.otacore.base.CommonResponse;
import com.soltelor.otacore.model.parameter.BreakPoitParam;

public class SetBreakPoitInfoCmd extends CommandWithParamAndResponse<BreakPoitParam, CommonResponse> {
    public SetBreakPoitInfoCmd(BreakPoitParam param) {
        super(0x19, SetBreakPoitInfoCmd.class.getSimpleName(), param);
    }
}

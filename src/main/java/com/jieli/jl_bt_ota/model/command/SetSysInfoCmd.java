/*
 * Declares command code 0x08, which sends a SetSysInfoParam and expects a CommonResponse; all
 * behavior comes from the generic base class.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParamAndResponse;
import com.jieli.jl_bt_ota.model.base.CommonResponse;
import com.jieli.jl_bt_ota.model.parameter.SetSysInfoParam;

/**
 * 设置系统信息
 */
public class SetSysInfoCmd extends CommandWithParamAndResponse<SetSysInfoParam, CommonResponse> {
    public SetSysInfoCmd(SetSysInfoParam parameter) {
        super(0x08, "SetSysInfoCmd", parameter);
    }
}

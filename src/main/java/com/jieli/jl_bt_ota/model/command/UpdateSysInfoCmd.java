/*
 * Declares command code 0x09, which sends an UpdateSysInfoParam and, unlike the other commands
 * here, declares no response type.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParam;
import com.jieli.jl_bt_ota.model.parameter.UpdateSysInfoParam;

/**
 * 更新系统信息
 */
public class UpdateSysInfoCmd extends CommandWithParam<UpdateSysInfoParam> {

    public UpdateSysInfoCmd(UpdateSysInfoParam parameter) {
        super(0x09, "UpdateSysInfoCmd", parameter);
    }
}

/*
 * Declares command code 0x07, which sends a GetSysInfoParam and expects a SysInfoResponse holding
 * a function byte and an attribute list.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParamAndResponse;
import com.jieli.jl_bt_ota.model.parameter.GetSysInfoParam;
import com.jieli.jl_bt_ota.model.response.SysInfoResponse;

/**
 * 查询系统功能信息
 */
public class GetSysInfoCmd extends CommandWithParamAndResponse<GetSysInfoParam, SysInfoResponse> {
    public GetSysInfoCmd(GetSysInfoParam parameter) {
        super(0x07, "GetSysInfoCmd", parameter);
    }
}

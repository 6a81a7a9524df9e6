/*
 * Declares command code 0x0a, which sends a PhoneCallRequestParam and expects a CommonResponse;
 * the class adds nothing beyond the base constructor call.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParamAndResponse;
import com.jieli.jl_bt_ota.model.base.CommonResponse;
import com.jieli.jl_bt_ota.model.parameter.PhoneCallRequestParam;

/**
 * 提交来电状态请求
 */
public class PhoneCallRequestCmd extends CommandWithParamAndResponse<PhoneCallRequestParam, CommonResponse> {

    public PhoneCallRequestCmd(PhoneCallRequestParam parameter) {
        super(0x0a, "PhoneCallRequestCmd", parameter);
    }
}

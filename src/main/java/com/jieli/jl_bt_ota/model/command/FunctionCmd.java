/*
 * Declares command code 0x0e, which sends a FunctionParam payload and expects a CommonResponse;
 * FunctionParam builds the payload bytes.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParamAndResponse;
import com.jieli.jl_bt_ota.model.base.CommonResponse;
import com.jieli.jl_bt_ota.model.parameter.FunctionParam;

/**
 * 查询功能
 */
public class FunctionCmd extends CommandWithParamAndResponse<FunctionParam, CommonResponse> {

    public FunctionCmd(FunctionParam parameter) {
        super(0x0e, "FunctionCmd", parameter);
    }
}

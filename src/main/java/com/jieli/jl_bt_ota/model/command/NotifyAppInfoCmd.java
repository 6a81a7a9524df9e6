/*
 * Declares command code 0xd0, which sends a NotifyAppInfoParam to the other side and expects a
 * plain CommonResponse in return.
 */
package com.jieli.jl_bt_ota.model.command;

import com.jieli.jl_bt_ota.model.base.CommandWithParamAndResponse;
import com.jieli.jl_bt_ota.model.base.CommonResponse;
import com.jieli.jl_bt_ota.model.parameter.NotifyAppInfoParam;

/**
 * 提交app信息
 */
public class NotifyAppInfoCmd extends CommandWithParamAndResponse<NotifyAppInfoParam, CommonResponse> {

    public NotifyAppInfoCmd(NotifyAppInfoParam parameter) {
        super(0xd0, "NotifyAppInfoCmd", parameter);
    }
}

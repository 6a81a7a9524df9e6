/*
 * Command 0x14 that sends a RebootParam and is typed to expect a CommonResponse; the name passed
 * to the base class is the class's simple name.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithParamAndResponse;
import com.soltelor.otacore.base.CommonResponse;
import com.soltelor.otacore.model.parameter.RebootParam;

public class RebootCmd extends CommandWithParamAndResponse<RebootParam, CommonResponse> {
    public RebootCmd(RebootParam param) {
        super(0x14, RebootCmd.class.getSimpleName(), param);
    }
}

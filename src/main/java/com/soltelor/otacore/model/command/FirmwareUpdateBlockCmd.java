/*
 * Command 0x12 that sends a FirmwareUpdateBlockParam and is typed to expect a
 * FirmwareUpdateBlockResponse; the name passed to the base class is the class's simple name.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithParamAndResponse;
import com.soltelor.otacore.model.parameter.FirmwareUpdateBlockParam;
import com.soltelor.otacore.model.response.FirmwareUpdateBlockResponse;

public class FirmwareUpdateBlockCmd extends CommandWithParamAndResponse<FirmwareUpdateBlockParam, FirmwareUpdateBlockResponse> {
    public FirmwareUpdateBlockCmd(FirmwareUpdateBlockParam param) {
        super(0x12, FirmwareUpdateBlockCmd.class.getSimpleName(), param);
    }
}

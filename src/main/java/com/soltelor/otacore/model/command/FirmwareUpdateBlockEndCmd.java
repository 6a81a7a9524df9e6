/*
 * Command 0x13 with no parameter, whose reply is typed as a CommonResponse and whose name is the
 * class's simple name.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithResponse;
import com.soltelor.otacore.base.CommonResponse;

public class FirmwareUpdateBlockEndCmd extends CommandWithResponse<CommonResponse> {
    public FirmwareUpdateBlockEndCmd() {
        super(0x13, FirmwareUpdateBlockEndCmd.class.getSimpleName());
    }
}

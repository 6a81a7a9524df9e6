/*
 * Command 0x10 with no parameter whose reply is typed as UpgradeDeviceInfoResponse, and whose name
 * is the class's simple name.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithResponse;
import com.soltelor.otacore.model.response.UpgradeDeviceInfoResponse;

public class GetUpgradeDeviceInfoCmd extends CommandWithResponse<UpgradeDeviceInfoResponse> {
    public GetUpgradeDeviceInfoCmd() {
        super(0x10, GetUpgradeDeviceInfoCmd.class.getSimpleName());
    }
}

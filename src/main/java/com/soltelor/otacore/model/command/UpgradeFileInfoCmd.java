/*
 * Command 0x11 that sends an UpgradeFileInfoParam and is typed to expect an
 * UpgradeFileInfoResponse; the name passed to the base class is the class's simple name.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithParamAndResponse;
import com.soltelor.otacore.model.parameter.UpgradeFileInfoParam;
import com.soltelor.otacore.model.response.UpgradeFileInfoResponse;

public class UpgradeFileInfoCmd extends CommandWithParamAndResponse<UpgradeFileInfoParam, UpgradeFileInfoResponse> {
    public UpgradeFileInfoCmd(UpgradeFileInfoParam param) {
        super(0x11, UpgradeFileInfoCmd.class.getSimpleName(), param);
    }
}

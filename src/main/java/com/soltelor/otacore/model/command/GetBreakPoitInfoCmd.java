/*
 * Command 0x18 with no parameter whose reply is typed as UpgradeBreakPoitRespone;
 * SetBreakPoitInfoCmd uses the next id, 0x19.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithResponse;
import com.soltelor.otacore.model.response.UpgradeBreakPoitRespone;

public class GetBreakPoitInfoCmd extends CommandWithResponse<UpgradeBreakPoitRespone> {
    public GetBreakPoitInfoCmd() {
        super(0x18, GetBreakPoitInfoCmd.class.getSimpleName());
    }
}

/*
 * Interface for a command's results: either a CommandBase response through onCommandResponse or a
 * BaseError through onErrCode.
 */
package com.soltelor.otacore.interfaces;

import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.base.CommandBase;

public interface CommandCallback {
    void onCommandResponse(CommandBase response);

    void onErrCode(BaseError error);
}

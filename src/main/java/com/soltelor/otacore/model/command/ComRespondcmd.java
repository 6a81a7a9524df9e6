/*
 * Command carrying a ComStatePara, whose id comes from the caller and whose name is this class's
 * simple name.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithParam;
import com.soltelor.otacore.model.parameter.ComStatePara;

public class ComRespondcmd extends CommandWithParam<ComStatePara> {

    public ComRespondcmd( int id, ComStatePara param) {
        super(id, ComRespondcmd.class.getSimpleName(), param);
    }
}

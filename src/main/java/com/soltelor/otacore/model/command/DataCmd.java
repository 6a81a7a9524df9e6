/*
 * Command carrying a DataParam; it always uses id 1, and its name is the class's simple name.
 */
package com.soltelor.otacore.model.command;

import com.soltelor.otacore.base.CommandWithParam;
import com.soltelor.otacore.model.parameter.DataParam;

public class DataCmd extends CommandWithParam<DataParam> {

    public DataCmd(DataParam param) {
        super(1, DataCmd.class.getSimpleName(), param);
    }
}

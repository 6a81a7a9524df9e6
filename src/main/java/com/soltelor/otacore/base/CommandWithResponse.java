/*
 * Command with no parameter that holds a typed response once one is set; after CommandBase is
 * initialized, the constructor marks it as type 3.
 */
package com.soltelor.otacore.base;

public class CommandWithResponse<R extends CommonResponse> extends CommandBase {
    private R response;

    public CommandWithResponse(int id, String name) {
        super(id, name);
        setType(3);
    }

    public void setResponse(R response) {
        this.response = response;
    }

    public R getResponse() {
        return this.response;
    }

    @Override
    public String toString() {
        return "CommandWithResponse{" +
                "response=" + response +
                '}';
    }
}

/*
 * Command that carries both a typed parameter and a typed response, marked with type 2.
 */
package com.soltelor.otacore.base;

public class CommandWithParamAndResponse<P extends BaseParameter, R extends CommonResponse> extends CommandWithResponse<R> {
    protected P param;
    protected R response;

    public CommandWithParamAndResponse(int id, String name, P param) {
        super(id, name);
        // Runs after the CommandWithResponse constructor has set type 3, so this overwrite leaves
        // the final type at 2.
        setType(2);
        this.param = param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public P getParam() {
        return this.param;
    }

    /**
     * Both accessors use this class's own response field, so the private one in
     * CommandWithResponse stays unset.
     */
    @Override
    public void setResponse(R response) {
        this.response = response;
    }

    @Override
    public R getResponse() {
        return this.response;
    }

    @Override
    public String toString() {
        return "CommandWithParamAndResponse{" +
                "opCode : " + getId() +
                ", param=" + param +
                ", response=" + response +
                '}';
    }
}

/*
 * Command that carries a typed parameter and no response; after CommandBase is set up with id and
 * name, the constructor sets type 1 and stores the parameter.
 */
package com.soltelor.otacore.base;

public class CommandWithParam<P extends BaseParameter> extends CommandBase {
    private P param;

    public CommandWithParam(int id, String name, P param) {
        super(id, name);
        setType(1);
        this.param = param;
    }

    public void setParam(P param) {
        this.param = param;
    }

    public P getParam() {
        return this.param;
    }

    @Override
    public String toString() {
        return "CommandWithParam{" +
                "param=" + param +
                '}';
    }
}

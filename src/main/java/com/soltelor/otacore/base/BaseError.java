package com.soltelor.otacore.base;

/**
 * An error of the OTA / AI link: a class code, a sub code naming the cause, a message and the op
 * code of the command it belongs to.
 */
public class BaseError {
    private int code;
    private final int subCode;
    private final String message;
    private int opCode;

    public BaseError(int subCode, String message) {
        this.subCode = subCode;
        this.message = message;
    }

    public BaseError(int code, int subCode, String message) {
        this(subCode, message);
        this.code = code;
    }

    public int getSubCode() {
        return subCode;
    }

    public void setOpCode(int opCode) {
        this.opCode = opCode;
    }

    @Override
    public String toString() {
        return "BaseError{" +
                "code=" + code +
                ", subCode=" + subCode +
                ", opCode=" + opCode +
                ", message='" + message + '\'' +
                '}';
    }
}

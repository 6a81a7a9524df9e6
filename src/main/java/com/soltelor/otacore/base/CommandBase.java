package com.soltelor.otacore.base;

/**
 * A protocol command: its op code (id), a readable name, its kind (1 with parameter, 2 with
 * parameter and response, 3 with response) and the sequence number it is sent with.
 */
public class CommandBase {
    private final int id;
    private final String name;
    private int type;
    private int opCodeSn;

    public CommandBase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOpCodeSn() {
        return opCodeSn;
    }

    public void setOpCodeSn(int opCodeSn) {
        this.opCodeSn = opCodeSn;
    }

    @Override
    public String toString() {
        return "CommandBase{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                '}';
    }
}

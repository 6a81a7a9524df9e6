/*
 * Holds one command: a command number fixed by the constructor, a protocol version that starts at
 * 1 and can be changed, and a payload array that setData stores as the same array, not a copy.
 */
package spp.bluetooth.jackwaiting.lib.model;

import java.util.Arrays;

public class TLVCmdBean {

    private int protocolVersion = 1;

    private int cmd;

    private byte[] data;

    public TLVCmdBean(int cmd) {
        this.cmd = cmd;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the payload bytes as signed decimals, or "null" when no data was
        // set.
        return "TLVCmdBean{" +
                "protocolVersion=" + protocolVersion +
                ", cmd=" + cmd +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}

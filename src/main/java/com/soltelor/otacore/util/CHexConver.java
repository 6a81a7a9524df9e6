package com.soltelor.otacore.util;

/**
 * Byte conversions of the protocol. Multi-byte numbers go on the wire high byte first.
 */
public class CHexConver {
    public static String byte2HexStr(byte[] data, int length) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Math.min(length, data.length); i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    public static byte[] lEndIntToBigBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * The low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] lEndint2byte2(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short swapeByte(short value) {
        return (short) (((value & 0xFF) << 8) | ((value >> 8) & 0xFF));
    }
}

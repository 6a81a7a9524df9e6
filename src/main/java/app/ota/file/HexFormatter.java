package app.ota.file;

/**
 * Byte helpers of the OTA packets: hex dumps, concatenation, null checks, and two codecs.
 * ByteIntCodec reads and writes numbers low byte first; ByteStringWriter reads shorts high byte
 * first (packet head and command key) and moves characters one byte each.
 */
public class HexFormatter {

    public static String toHexString(byte[] data, int length) {
        return toHexRange(data, length, 0);
    }

    public static String toHex(byte[] data, int length) {
        return toHexRange(data, length, 0);
    }

    public static String toHexRange(byte[] data, int length, int offset) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int end = Math.min(data.length, offset + length);
        for (int i = offset; i < end; i++) {
            sb.append(String.format("%02X ", data[i] & 0xFF));
        }
        return sb.toString().trim();
    }

    public static byte[] concat(byte[] first, byte[] second) {
        int secondLength = second == null ? 0 : second.length;
        byte[] result = new byte[first.length + secondLength];
        System.arraycopy(first, 0, result, 0, first.length);
        if (second != null) {
            System.arraycopy(second, 0, result, first.length, secondLength);
        }
        return result;
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static class ByteIntCodec {
        public static short readShort(byte[] data) {
            return readShort(data, 0);
        }

        public static short readShort(byte[] data, int offset) {
            return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
        }

        public static int readInt(byte[] data) {
            return readInt(data, 0);
        }

        public static int readInt(byte[] data, int offset) {
            return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
                    | ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
        }

        public static void putShort(byte[] data, int offset, short value) {
            data[offset] = (byte) (value & 0xFF);
            data[offset + 1] = (byte) ((value >> 8) & 0xFF);
        }

        public static void putInt(byte[] data, int offset, int value) {
            for (int i = 0; i < 4; i++) {
                data[offset + i] = (byte) ((value >> (8 * i)) & 0xFF);
            }
        }
    }

    public static class ByteStringWriter {
        public static short readShort(byte[] data, int offset) {
            return (short) (((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF));
        }

        public static char[] readChars(byte[] data, int offset, int count) {
            char[] chars = new char[count];
            for (int i = 0; i < count; i++) {
                chars[i] = (char) (data[offset + i] & 0xFF);
            }
            return chars;
        }

        public static String readString(byte[] data, int offset, int count) {
            return String.valueOf(readChars(data, offset, count));
        }

        public static void writeChars(byte[] data, int offset, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                data[offset + i] = (byte) chars[i];
            }
        }
    }
}

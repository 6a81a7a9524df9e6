package app.ota.file;

/**
 * Additive checksums: the sum of the unsigned bytes in the range, kept to 16 or 32 bits.
 */
public class ChecksumUtils {
    public static short shortChecksum(byte[] data, int offset, int length) {
        return (short) intChecksum(data, offset, length);
    }

    public static int intChecksum(byte[] data, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum += data[i] & 0xFF;
        }
        return sum;
    }
}

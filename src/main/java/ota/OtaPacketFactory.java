package ota;

import bluz.util.ByteUtils;

/**
 * Builds a Bluz packet: head 0x01 0xFE, two spare bytes, the message id high byte first, the
 * packet length low byte first, arg1 and arg2 as ints low byte first, then the payload; the
 * length is 16 plus the payload rounded up to a multiple of 4. Integer.MIN_VALUE marks an
 * absent argument and is sent as 0.
 */
public class OtaPacketFactory {
    public static final int HEADER_LENGTH = 16;

    public static byte[] create(int msgId, int arg1, int arg2, byte[] payload) {
        int length = HEADER_LENGTH;
        if (payload != null) {
            length += (payload.length + 3) & ~3;
        }
        byte[] packet = new byte[length];
        packet[0] = 1;
        packet[1] = (byte) 0xFE;
        packet[4] = (byte) (msgId >> 8);
        packet[5] = (byte) msgId;
        packet[6] = (byte) length;
        packet[7] = (byte) (length >> 8);
        ByteUtils.writeInt(packet, 8, arg1 == Integer.MIN_VALUE ? 0 : arg1);
        ByteUtils.writeInt(packet, 12, arg2 == Integer.MIN_VALUE ? 0 : arg2);
        if (payload != null) {
            System.arraycopy(payload, 0, packet, HEADER_LENGTH, payload.length);
        }
        return packet;
    }
}

package bluz.protocol;

import android.util.Log;

import com.actions.ibluz.factory.IBluzIO;

import bluz.util.ByteUtils;
import ota.OtaPacketFactory;

/**
 * Writes Bluz packets (OtaPacketFactory format) to the device stream, and once opened reads the
 * packets coming back on its own thread and dispatches them. Sending is dropped while disabled.
 */
public class CommandSender extends MessageDispatcher {
    private final BluzStream stream;
    private volatile boolean enabled = true;
    private Thread readThread;

    public CommandSender(IBluzIO io) {
        stream = new BluzStream(io);
    }

    public void open() {
        readThread = new Thread(this::readLoop, "BluzCommandSender");
        readThread.start();
    }

    public void setEnabled(boolean on) {
        enabled = on;
    }

    public void send(int msgId, int arg1, int arg2, byte[] payload) {
        sendData(OtaPacketFactory.create(msgId, arg1, arg2, payload));
    }

    public void sendData(byte[] data) {
        if (enabled) {
            stream.writeBytes(data);
        }
    }

    private void readLoop() {
        byte[] header = new byte[OtaPacketFactory.HEADER_LENGTH];
        try {
            while (true) {
                stream.readBytes(header, 1);
                if (header[0] != 1) {
                    continue;
                }
                stream.readBytes(header, 1);
                if (header[0] != (byte) 0xFE) {
                    continue;
                }
                byte[] rest = new byte[OtaPacketFactory.HEADER_LENGTH - 2];
                stream.readBytes(rest, rest.length);
                System.arraycopy(rest, 0, header, 2, rest.length);
                int msgId = ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
                int length = ByteUtils.readWord(header, 6);
                byte[] payload = new byte[Math.max(0, length - OtaPacketFactory.HEADER_LENGTH)];
                stream.readBytes(payload, payload.length);
                dispatch(msgId, ByteUtils.readInt(header, 8), ByteUtils.readInt(header, 12), payload);
            }
        } catch (Exception e) {
            Log.w("CommandSender", "read stopped: " + e);
        }
    }
}

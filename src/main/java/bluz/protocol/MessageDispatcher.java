package bluz.protocol;

/**
 * Passes each message read from the device to the listener.
 */
public class MessageDispatcher {
    private MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    protected void dispatch(int msgId, int arg0, int arg1, byte[] payload) {
        if (listener != null) {
            listener.onMessage(msgId, arg0, arg1, payload);
        }
    }

    public interface MessageListener {
        void onMessage(int msgId, int arg0, int arg1, byte[] payload);
    }
}

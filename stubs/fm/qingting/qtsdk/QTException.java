// Stand-in for fm.qingting.qtsdk.QTException (Qingting FM SDK, not served by any Maven registry):
// an SDK failure with its error code.
package fm.qingting.qtsdk;

public class QTException extends Exception {
    private final int mErrorCode;

    public QTException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

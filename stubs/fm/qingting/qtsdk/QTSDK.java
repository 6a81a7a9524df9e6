// Stand-in for fm.qingting.qtsdk.QTSDK (Qingting FM SDK, not served by any Maven registry). An
// outside content service: this plain stand-in has no service behind it, so every request
// answers through its callback, on the main thread, with no result and a QTException.
package fm.qingting.qtsdk;

import android.os.Handler;
import android.os.Looper;

import fm.qingting.qtsdk.callbacks.QTAuthCallBack;
import fm.qingting.qtsdk.callbacks.QTCallback;
import fm.qingting.qtsdk.entity.Editions;
import fm.qingting.qtsdk.entity.RadioProgramList;

public class QTSDK {
    /** Error code of every answer: the content service is not available. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private QTSDK() {
    }

    /** Device id the service gave this install; none without the service. */
    public static String getDeviceId() {
        return "";
    }

    private static <T> void fail(final QTCallback<T> callback, final String what) {
        if (callback == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null, new QTException(ERROR_SERVICE_UNAVAILABLE, what + ": Qingting service not available"));
            }
        });
    }

    public static void requestProgramUrl(int programId, int editionId, QTCallback<Editions> callback) {
        fail(callback, "requestProgramUrl " + programId);
    }

    public static void requestRadioUrl(int radioId, String editionId, QTCallback<Editions> callback) {
        fail(callback, "requestRadioUrl " + radioId);
    }

    public static void requestRadioProgramList(int radioId, QTCallback<RadioProgramList> callback) {
        fail(callback, "requestRadioProgramList " + radioId);
    }

    public static void thirdPartLogin(String userId, final QTAuthCallBack callBack) {
        if (callBack == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onException(new QTException(ERROR_SERVICE_UNAVAILABLE, "thirdPartLogin: Qingting service not available"));
            }
        });
    }
}

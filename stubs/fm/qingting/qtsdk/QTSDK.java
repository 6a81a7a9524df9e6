// Stand-in for fm.qingting.qtsdk.QTSDK (Qingting FM SDK, not served by any Maven registry). An
// outside content service that can't be had here: each request is asked of the service's host
// (MagicUrl.QT_URL) as plain HTTP GETs, which the backend setting (MagicUrl.of) points at the
// backend stand-in, and answered from the JSON found there, on the main thread:
//   requestProgramUrl(programId, editionId)  <host>/media/programs/<programId>/editions/<editionId>
//   requestRadioUrl(radioId, editionId)      <host>/media/radios/<radioId>/editions (?edition=<editionId> when given)
//   requestRadioProgramList(radioId)         <host>/media/radios/<radioId>/programs
// as the entities' fields ({"editions": [{"url": [...]}], "expire": ...}; {"mondayList": [...], ...}).
// What the host doesn't hold (or can't be reached) answers no result and a QTException with the
// HTTP status (ERROR_SERVICE_UNAVAILABLE when unreachable). Sign-in is not offered.
package fm.qingting.qtsdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.melnetor.radio.magichttplibrary.network.MagicUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import fm.qingting.qtsdk.callbacks.QTAuthCallBack;
import fm.qingting.qtsdk.callbacks.QTCallback;
import fm.qingting.qtsdk.entity.Editions;
import fm.qingting.qtsdk.entity.RadioProgramList;

public class QTSDK {
    /** Error code of an answer when the content service can't be reached. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private QTSDK() {
    }

    /** Device id the service gave this install; none without the service. */
    public static String getDeviceId() {
        return "";
    }

    private static <T> void request(final String path, final Class<T> type, final QTCallback<T> callback) {
        if (callback == null) {
            return;
        }
        Thread get = new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                QTException error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(MagicUrl.of(MagicUrl.QT_URL + path)).openConnection();
                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        result = new Gson().fromJson(read(connection.getInputStream()), type);
                    } else {
                        error = new QTException(status, path + ": " + status);
                    }
                    connection.disconnect();
                } catch (IOException | RuntimeException e) {
                    error = new QTException(ERROR_SERVICE_UNAVAILABLE, path + ": " + e.getMessage());
                }
                final T answer = result;
                final QTException failure = error;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(answer, failure);
                    }
                });
            }
        }, "qtsdk");
        get.setDaemon(true);
        get.start();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static void requestProgramUrl(int programId, int editionId, QTCallback<Editions> callback) {
        request("/media/programs/" + programId + "/editions/" + editionId, Editions.class, callback);
    }

    public static void requestRadioUrl(int radioId, String editionId, QTCallback<Editions> callback) {
        String edition = editionId == null || editionId.isEmpty() ? "" : "?edition=" + editionId;
        request("/media/radios/" + radioId + "/editions" + edition, Editions.class, callback);
    }

    public static void requestRadioProgramList(int radioId, QTCallback<RadioProgramList> callback) {
        request("/media/radios/" + radioId + "/programs", RadioProgramList.class, callback);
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

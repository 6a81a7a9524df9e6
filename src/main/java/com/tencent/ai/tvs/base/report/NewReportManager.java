/*
 * Process-wide switch and sender for SDK exception reports. init loads the persisted enabled flag
 * from the "dmsdk" preferences, and send drops reports while the flag is off. Enabled reports are
 * encoded as a small JSON document and sent through WupManager as a tskmUniAccess request in the
 * "sdkreport" domain. send only logs the outcome; sendExceptionReport lets a caller in the package
 * supply its own callback.
 */
package com.tencent.ai.tvs.base.report;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.TskmRequest;
import SmartService.TskmResponse;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.wup.WupManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewReportManager {

    private final WupManager wupManager = new WupManager(false);
    /**
     * Makes init run only once; later init calls, even with another context, are ignored.
     */
    private boolean initialized = false;
    private SharedPreferences prefs;
    /**
     * Stays false until init runs, so send drops every report before initialization. After init it
     * defaults to true when no value was ever stored.
     */
    private boolean enabled;

    private NewReportManager() {
    }

    public static NewReportManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context) {
        if (initialized) return;
        initialized = true;
        prefs = context.getApplicationContext().getSharedPreferences("dmsdk", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("reportManagerEnabled", true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * init must be called first, since prefs is null before it. The in-memory flag changes at
     * once, while apply writes the preference asynchronously.
     */
    public void setEnabled(boolean enabled) {
        DMLog.i("ReportManager", "setEnabled: enabled = [" + enabled + "]");
        this.enabled = enabled;
        prefs.edit().putBoolean("reportManagerEnabled", enabled).apply();
    }

    public void send(final ExceptionReport exceptionReport) {
        DMLog.i("ReportManager", "send: exceptionReport = [" + exceptionReport + "]");

        if (!enabled) {
            DMLog.i("ReportManager", "send: ignore request because mEnabled = [" + enabled + "]");
            return;
        }

        sendExceptionReport(exceptionReport, new ReportCallback() {
            @Override
            public void onSent() {
                DMLog.i("ReportManager", "send: exception sent");
            }

            @Override
            public void onFailed() {
                DMLog.e("ReportManager", "send: fail to send exception");
            }
        });
    }

    void sendExceptionReport(ExceptionReport exceptionReport, ReportCallback callback) {
        DMLog.i("ReportManager", "sendExceptionReport");
        // Produces {"sdkName":"dmsdk","dataList":[{"reqTime":…,"errCode":…,"errMsg":…}]}, holding
        // a single entry for this report. An encoding error triggers onFailed.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("sdkName", "dmsdk");
            JSONArray dataList = new JSONArray();
            JSONObject data = new JSONObject();
            data.put("reqTime", exceptionReport.time);
            data.put("errCode", exceptionReport.code);
            data.put("errMsg", exceptionReport.message);
            dataList.put(data);
            jsonObject.put("dataList", dataList);
        } catch (JSONException e) {
            DMLog.e("ReportManager", "sendExceptionReport: Fail to encode JSON: " + e.getMessage());
            callback.onFailed();
        }

        sendViaTskm(jsonObject.toString(), callback);
    }

    private void sendViaTskm(String strJsonBlobInfo, final ReportCallback callback) {
        TskmRequest request = new TskmRequest();
        // The account info is left at its defaults; only the device info carries an app key and
        // token.
        request.sAccountBaseInfo = new AIAccountBaseInfo();

        AIDeviceBaseInfo deviceBaseInfo = new AIDeviceBaseInfo();
        deviceBaseInfo.strAppKey = "YOUR_APP_KEY";
        deviceBaseInfo.strAppAccessToken = "YOUR_APP_ACCESS_TOKEN";
        request.sDeviceBaseInfo = deviceBaseInfo;

        request.strDomain = "sdkreport";
        request.strIntent = "exception_report";
        request.strJsonBlobInfo = strJsonBlobInfo;

        wupManager.sendOneOneRequest("AppLogicServer", "tskmUniAccess", "req", request, "rsp", new TskmResponse(), new WupManager.WupOneOneCallback<TskmResponse>() {
            @Override
            public void onSuccess(TskmResponse response) {
                DMLog.i("ReportManager", "sendViaTskm: Successful. response.sessionId = [ + " + response.sessionId + "]");

                // A delivered response still counts as a failure when retCode is non-zero. In that
                // case errMsg is logged and onFailed is called instead of onSent.
                if (response.retCode != 0) {
                    DMLog.e("ReportManager", "sendViaTskm: retCode = [" + response.retCode + "], response.errMsg = [" + response.errMsg + "]");
                    callback.onFailed();
                    return;
                }
                callback.onSent();
            }

            @Override
            public void onError(int code, String message) {
                DMLog.e("ReportManager", "sendViaTskm: onError: code = [" + code + "], message = [" + message + "]");
                callback.onFailed();
            }
        });
    }

    interface ReportCallback {
        void onSent();

        void onFailed();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that happen exactly once.
     */
    private static class InstanceHolder {
        private static final NewReportManager instance = new NewReportManager();
    }

}

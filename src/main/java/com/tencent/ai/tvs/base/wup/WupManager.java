/*
 * Sends asynchronous WUP calls. newRequest creates a WupRequest that gathers request values and
 * expected response values by key. send wraps the caller's listener in a proxy, builds a WupMethod
 * and starts it. WupMethod copies the request entries into the outgoing UniPacket, then reads the
 * result code and each response key back into that same response map. When it finishes it passes
 * the proxy either the filled map or an error. When reporting is enabled the proxy sends an
 * ExceptionReport for every error before forwarding it; sendOneOneRequest is a single-key
 * shortcut.
 */
package com.tencent.ai.tvs.base.wup;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.report.ExceptionReport;
import com.tencent.ai.tvs.base.report.NewReportManager;

import java.util.HashMap;
import java.util.Map;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupOption;

public class WupManager {
    /**
     * Copied into every WupRequest built by newRequest; it decides whether failed calls send an
     * ExceptionReport with code 20001.
     */
    private final boolean reportEnabled;

    /**
     * The no-argument constructor turns error reporting on.
     */
    public WupManager() {
        this(true);
    }

    public WupManager(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * One started call. It holds the WupRequest's own maps, so responseParams serves first as the
     * expected values and then as the result.
     */
    private static class WupMethod extends AsyncWupMethod {

        private final String servantName;
        private final String funcName;
        private final Map<String, Object> requestParams;
        private final Map<String, Object> responseParams;
        private final WupCallback callback;
        /**
         * The code read from the packet under the empty key, or 0 when absent. It reaches callers
         * only through onError when a response value is missing.
         */
        private int resultCode = 0;
        /**
         * Set when an expected response key has no value; onFinished then reports an error instead
         * of success.
         */
        private boolean responseNull = false;

        private WupMethod(String servantName, String funcName, Map<String, Object> requestParams, Map<String, Object> responseParams, WupCallback callback) {
            super(servantName, funcName, new WupOptionConfig());
            this.servantName = servantName;
            this.funcName = funcName;
            this.requestParams = requestParams;
            this.responseParams = responseParams;
            this.callback = callback;
        }

        @Override
        protected void fillReqUniPacket(UniPacket uniPacket) {
            for (String s : requestParams.keySet()) {
                uniPacket.put(s, requestParams.get(s));
            }
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket uniPacket) {
            // In v3 mode getByClass is given an example value to decode against: 0 for the code
            // and the map's current value for each response key. Otherwise values are read by key
            // alone.
            boolean isV3 = this.mWupOption.isUseUniPacketV3();
            Integer resultCode = isV3 ? (Integer) uniPacket.getByClass("", 0) : (Integer) uniPacket.get("");
            this.resultCode =  resultCode != null ? resultCode : 0;
            if (resultCode == null)
                DMLog.w("WupManager", "fillFieldsByUniPacket: Function " + servantName + "." + funcName + " return null code");
            // Decoded values replace the example values in place. The loop stops at the first
            // missing key, so keys not yet reached in HashMap order keep their example values. The
            // call then fails through responseNull.
            for (String s : responseParams.keySet()) {
                Object o = isV3 ? uniPacket.getByClass(s, responseParams.get(s)) : uniPacket.get(s);
                if (o != null) {
                    responseParams.put(s, o);
                } else {
                    responseNull = true;
                    return;
                }
            }
        }

        @Override
        protected void onFinished() {
            // A missing response value is reported as an error with the result code read from the
            // packet, even though the call itself completed.
            if (responseNull) {
                callback.onError(resultCode, "Some response struct is null due to WUP function error");
            } else {
                callback.onSuccess(responseParams);
            }
        }

        @Override
        protected void onError(int i, String s) {
            callback.onError(i, s);
        }

        /**
         * Every call uses a normal request type, the default handler and a 10 000 ms timeout.
         */
        private static class WupOptionConfig extends AsyncWupOption {
            private WupOptionConfig() {
                super(WupOption.WupType.WUP_NORMAL_REQUEST, new WupDefaultHandler());
                this.setTimeoutMs(10 * 1000);
            }
        }
    }

    /**
     * Receives the filled response map on success, or a code and a message on failure.
     */
    public interface WupCallback {
        void onSuccess(Map<String, Object> responseParams);

        void onError(int code, String msg);
    }

    /**
     * Typed form used by sendOneOneRequest for a single response value.
     */
    public interface WupOneOneCallback<T> {
        void onSuccess(T result);

        void onError(int code, String msg);
    }

    /**
     * Builder for one call. withRequest and withResponse return this for chaining, and repeating a
     * key overwrites its earlier value. The value given to withResponse is the example the v3
     * decoder reads against.
     */
    public static class WupRequest {
        private final String servantName;
        private final String funcName;
        private final Map<String, Object> requestParams;
        private final Map<String, Object> responseParams;
        private final boolean reportEnabled;

        private WupRequest(boolean reportEnabled, String servantName, String funcName) {
            this.reportEnabled = reportEnabled;
            this.servantName = servantName;
            this.funcName = funcName;
            this.requestParams = new HashMap<>();
            this.responseParams = new HashMap<>();
        }

        public WupRequest withRequest(String k, Object v) {
            this.requestParams.put(k, v);
            return this;
        }

        public WupRequest withResponse(String k, Object v) {
            this.responseParams.put(k, v);
            return this;
        }

        public void send(WupCallback listener) {
            DMLog.i("WupManager", "send: mServant = [" + servantName + "], mFunc = [" + funcName + "]");
            // Failures from start() and from the asynchronous path both go through this proxy,
            // which reports when enabled and then forwards. A null listener is allowed, and the
            // result is then dropped.
            WupCallback proxyCallback = new WupCallback() {
                @Override
                public void onSuccess(Map<String, Object> responseParams) {
                    if (listener != null) {
                        listener.onSuccess(responseParams);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (reportEnabled) {
                        NewReportManager.getInstance().send(new ExceptionReport(20001, servantName + "|" + funcName + "|" + code + "|" + msg));
                    }
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
            };
            // The request's own maps are passed on, so sending the same WupRequest again reuses
            // and overwrites the same responseParams map.
            WupMethod wupMethod = new WupMethod(servantName, funcName, requestParams, responseParams, proxyCallback);
            try {
                wupMethod.start();
            } catch (WupException e) {
                e.printStackTrace();
                proxyCallback.onError(e.getErrorCode(), e.getErrorMsg());
            } catch (Exception e) {
                e.printStackTrace();
                proxyCallback.onError(-233009, e.getMessage());
            }
        }
    }

    /**
     * The new request inherits this manager's reportEnabled setting.
     */
    public WupRequest newRequest(String servantName, String funcName) {
        return new WupRequest(reportEnabled, servantName, funcName);
    }

    /**
     * responseValue is the example the decoder reads against. The cast to T on success is
     * unchecked, so a mismatched type shows up only where the listener uses the value.
     */
    public <T> void sendOneOneRequest(String servantName, String funcName,
                                      String requestKey, Object requestValue,
                                      String responseKey, T responseValue,
                                      final WupOneOneCallback<T> listener) {
        newRequest(servantName, funcName)
            .withRequest(requestKey, requestValue)
            .withResponse(responseKey, responseValue)
            .send(new WupCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Map<String, Object> responseParams) {
                    if (listener != null) {
                        listener.onSuccess((T) responseParams.get(responseKey));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
            });
    }
}

/*
 * Uploads the SDK's zipped logs to a remote log server. performLogReport asks DMLog to build the
 * zip, then starts an UploadLogTask that reads the file in 1 MiB slices. Each slice is sent as a
 * separate reportCommonFileInfo request, and the task waits for each reply before reading the
 * next. All slices share one random report id in their file name. On success that id is passed to
 * the caller's callback; any zip or upload failure is passed on as an error code.
 */
package com.tencent.ai.tvs.base.report;

import SmartService.AIAccountBaseInfo;
import SmartService.AIDeviceBaseInfo;
import SmartService.FileBaseInfo;
import SmartService.LastActionInfo;
import SmartService.LogReportRsp;
import SmartService.ReportCommonReq;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.util.WupEnumUtil;
import com.tencent.ai.tvs.base.wup.WupManager;
import com.tencent.ai.tvs.core.account.TVSAccountInfo;
import com.tencent.ai.tvs.core.common.TVSCallback1;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class LogReport {

    /**
     * accountInfo must be non-null, because the upload reads its platform, app id and open id for
     * every slice.
     */
    public static void performLogReport(Context context, final TVSAccountInfo accountInfo, final String lastResult, final TVSCallback1<String> callback) {
        DMLog.prepareForLogReport(context.getApplicationContext(), new TVSCallback1<File>() {
            @Override
            public void onSuccess(File file) {
                onZipReady(file);
            }

            public void onZipReady(File zipFile) {
                DMLog.i("LogReport", "performLogReport: Successful with zipFile: " + zipFile.getAbsolutePath());
                // This runs from the zip task's onPostExecute, so the upload task is started from
                // the main thread.
                new UploadLogTask(accountInfo, lastResult, callback).execute(zipFile);
            }

            @Override
            public void onError(int code) {
                DMLog.e("LogReport", "preformLogReport: code = [" + code + "]");
                callback.onError(code);
            }
        });
    }

    /**
     * Task to upload a file to the log server in slices of 1M.
     */
    private static class UploadLogTask extends AsyncTask<File, Void, Void> {
        private final TVSAccountInfo accountInfo;
        private final String lastResult;
        private final TVSCallback1<String> callback;
        private final String reportId;
        /**
         * Set at the end of doInBackground and read in onPostExecute; 0 means every slice was
         * accepted.
         */
        private int error = 0;

        private UploadLogTask(TVSAccountInfo accountInfo, String lastResult, TVSCallback1<String> callback) {
            this.accountInfo = accountInfo;
            this.lastResult = lastResult;
            this.callback = callback;
            // The id is 32 characters drawn from the 62-character alphabet, followed by the
            // 14-digit local timestamp, 46 characters in all. It is built once per task, so every
            // slice carries the same file name.
            Random random = new Random();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(62)));
            }
            sb.append(DateFormat.format("yyyyMMddHHmmss", new Date()));
            reportId = sb.toString();
        }

        @Override
        protected Void doInBackground(File... files) {
            if (files.length == 0) return null;

            File zipFile = files[0];
            long zipFileLength = zipFile.length();
            final int sliceSize = 1024 * 1024;
            // Ceiling division with a minimum of one slice. A 0-byte file gives 1; exactly 1048576
            // bytes gives 1048575 / 1048576 + 1 = 1; a 2621440-byte file gives 2 + 1 = 3.
            final int totalSlices = zipFileLength == 0 ? 1 : (int) ((zipFileLength - 1) / sliceSize + 1);
            DMLog.i("LogReport", "UploadLogZipFileTask: Start uploading " + totalSlices + " slice(s)");

            int err = 0;
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(zipFile))) {
                // One buffer is reused for all slices, and a full slice is sent without copying.
                // This depends on the latch wait below holding back the next read until the
                // current request's callback has run.
                byte[] buffer = new byte[sliceSize];

                for (int sliceIndex = 0; sliceIndex < totalSlices; ++sliceIndex) {
                    int length = in.read(buffer);
                    ReportCommonReq req = new ReportCommonReq();

                    req.deviceInfo = new AIDeviceBaseInfo();
                    req.deviceInfo.strAppKey = "YOUR_APP_KEY";
                    req.deviceInfo.strAppAccessToken = "placeholder";

                    req.accountInfo = new AIAccountBaseInfo();
                    req.accountInfo.eAcctType = WupEnumUtil.toEAcctType(accountInfo.getPlatform());
                    req.accountInfo.iTokenType = WupEnumUtil.toTokenTypeEnum(accountInfo.getPlatform());
                    req.accountInfo.strAppId = accountInfo.getAppId();
                    req.accountInfo.strAcctId = accountInfo.getOpenID();

                    FileBaseInfo fileInfo = new FileBaseInfo();
                    fileInfo.fileName = "dma-" + reportId + ".zip";
                    // A short final slice is copied down to its real length; for a 2621440-byte
                    // file the third slice is 524288 bytes.
                    if (length == sliceSize) {
                        fileInfo.data = buffer;
                    } else {
                        // A read at end of file returns -1, which is sent as an empty fragment,
                        // e.g. for an empty file or one that shrank after its length was taken.
                        fileInfo.data = Arrays.copyOf(buffer, Math.max(length, 0));
                    }
                    fileInfo.description = "DMSDK日志上报";
                    // curFragment is zero-based, so a three-slice file sends fragments 0, 1 and 2,
                    // each with totalFragment 3.
                    fileInfo.totalFragment = totalSlices;
                    fileInfo.curFragment = sliceIndex;
                    req.fileInfo = fileInfo;

                    req.action = 1;

                    LastActionInfo lastActionInfo = new LastActionInfo();
                    lastActionInfo.lastResultStr = lastResult;
                    req.lastActInfo = lastActionInfo;

                    final ErrorHolder errorHolder = new ErrorHolder();
                    final CountDownLatch latch = new CountDownLatch(1);

                    // sendOneOneRequest reports its result through a callback, and the latch makes
                    // each slice a blocking step on this worker thread. ErrorHolder is needed
                    // because the anonymous callback can only capture final locals; countDown
                    // before await makes its write visible here.
                    new WupManager().sendOneOneRequest("LogManagerServer", "reportCommonFileInfo", "req", req, "rsp", new LogReportRsp(), new WupManager.WupOneOneCallback<LogReportRsp>() {
                        @Override
                        public void onSuccess(LogReportRsp response) {
                            // A reply with a non-zero result is turned into -233002, while
                            // transport errors keep the code supplied to onError.
                            if (response.result != 0) {
                                DMLog.e("LogReport", "UploadLogZipFileTask: response.result = [" + response.result + "], response.description = [" + response.description + "]");
                                errorHolder.errorCode = -233002;
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onError(int code, String message) {
                            DMLog.e("LogReport", "UploadLogZipFileTask: code = [" + code + "], message = [" + message + "]");
                            errorHolder.errorCode = code;
                            latch.countDown();
                        }
                    });

                    latch.await();
                    // The first failing slice ends the upload: later slices are not sent, and that
                    // slice's code becomes the task result.
                    if (errorHolder.errorCode != 0) {
                        err = errorHolder.errorCode;
                        break;
                    }
                }
            } catch (IOException e) {
                // A read failure maps to -233010, and an interrupted wait maps to -233002, the
                // same code as a rejected slice.
                err = -233010;
            } catch (InterruptedException e) {
                err = -233002;
            }
            error = err;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (error != 0) {
                callback.onError(error);
            } else {
                // On success the caller receives the report id, the value embedded in the uploaded
                // file's name.
                callback.onSuccess(reportId);
            }
        }

        private static class ErrorHolder {
            private int errorCode;
        }
    }
}

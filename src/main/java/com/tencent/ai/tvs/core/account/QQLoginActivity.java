/*
 * Short-lived activity that hosts one QQ login request. It reads a request id from the REQ_ID
 * extra, hands itself to NorbeLiaDelegate under that id, and finishes after the first activity
 * result. Without a non-negative id it sends ExceptionReport 20008 and closes at once.
 */
package com.tencent.ai.tvs.core.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.base.log.DMLog;
import com.tencent.ai.tvs.base.report.ExceptionReport;
import com.tencent.ai.tvs.base.report.NewReportManager;

public class QQLoginActivity extends Activity {
    /**
     * -1 means "no id"; it stays -1 when the intent is null or lacks REQ_ID.
     */
    private int reqId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DMLog.i("QQLoginActivity", "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            reqId = intent.getIntExtra("REQ_ID", -1);
        }
        if(reqId < 0) {
            NewReportManager.getInstance().send(new ExceptionReport(20008, "reqId < 0"));
            finish();
            return;
        }
        NorbeLiaDelegate.onQQLoginActivityCreate(reqId, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DMLog.i("QQLoginActivity", "onActivityResult: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        // Only results that LoginProxy recognizes as QQ login requests are forwarded to the
        // delegate. The activity finishes on any result, so an unrecognized one closes it without
        // a forward.
        if(LoginProxy.getInstance().isQQRequestLogin(requestCode)) {
            NorbeLiaDelegate.onQQLoginActivityResult(reqId, requestCode, resultCode, data);
        }
        finish();
    }
}

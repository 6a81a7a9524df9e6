/*
 * Runs an Alipay app payment, then confirms it with the server. toPay starts the SDK on a
 * background thread, and the SDK's result map comes back to mHandler as SDK_PAY_FLAG. Status 9000
 * leads handleAlipayResultInfo to read out_trade_no from the result JSON and call
 * queryAlipayResult, which asks the server over MagicNet and then posts PAY_SUCCESS, schedules
 * QUERY_PAY_RESULT retries or reports failure. failCount is shared across these steps to bound
 * retries, and mUid must be set by toPay before any query is sent.
 */
package com.eldavan.melnetor.third.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radio.netty.entity.MsgData;
import com.eldavan.melnetor.third.pay.bean.AlipayInfo;
import com.eldavan.melnetor.third.pay.bean.PayResult;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.listener.AliPayListener;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import java.util.Map;

import main.player.Magic;
import main.player.Payment;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayWrapper {

    private int mUid;
    private String mToken;
    private Activity mPayActivity;
    private PayResultListener resultListener;
    private boolean isRecharge;

    private OnAliPayResultListener mAliListener;
    private AliPayListener aliPayListener;

    /**
     * Starts at 1 and is reset to 1 on success, on final failure and in reportPayFailed, so each
     * order begins with a fresh retry budget.
     */
    private int failCount = 1;

    private static final int SDK_PAY_FLAG = 1;
    private static final int QUERY_PAY_RESULT = 2;
    private static final int PAY_SUCCESS = 3;
    private static final int UPDATE_CHANNEL = 4;
    private static final int PAY_CANCEL_DELAYED = 5;

    public AlipayWrapper(Activity activity, PayResultListener payResultListener, boolean isRecharge) {
        mPayActivity = activity;
        this.resultListener = payResultListener;
        this.isRecharge = isRecharge;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this wrapper, so
     * results from the pay thread and the network callback are all handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    //支付宝支付
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String aliPayStatus = payResult.getResultStatus();

                    // Only 9000 goes on to the server check; 6001 is reported as a cancel after a
                    // 300 ms delay, and any other status reports payFailed plus code 105 at once.
                    if (TextUtils.equals(aliPayStatus, "9000")) {

                        handleAlipayResultInfo(payResult.getResult());
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (TextUtils.equals(aliPayStatus, "6001")) {
                            //支付取消
                            mHandler.sendEmptyMessageDelayed(PAY_CANCEL_DELAYED, 300);
                        } else {
                            //支付失败
                            if (resultListener != null) {
                                resultListener.payFailed("支付失败");
                            }
                            if (mAliListener != null){
                                mAliListener.onAliPayResult(105);
                            }

                        }
                    }
                    break;
                }
                case QUERY_PAY_RESULT: {
                    // Each retry message adds one to failCount before the check. Trace: the first
                    // retry takes it from 1 to 2 and queries again, the second to 3 and queries
                    // again, and the third to 4, which exceeds 3 and reports failure. That makes
                    // three server queries at most per order.
                    int tryLoseCount = 3;
                    failCount++;
                    if (failCount > tryLoseCount) {
                        String message = "";
                        // arg1 picks the text: 2 for pending or status-3 answers, 3 for parse or
                        // network errors; any other value leaves the message empty.
                        if (msg.arg1 == 2) {
                            message = "支付失败";
                        } else if (msg.arg1 == 3) {
                            message = "支付异常";
                        }
                        if (resultListener != null) {
                            resultListener.payFailed(message);
                        }
                        failCount = 1;
                    } else {
                        queryAlipayResult((Long) msg.obj);
                    }
                    break;
                }
                case PAY_SUCCESS: {
                    failCount = 1;
                    if (resultListener != null) {
                        resultListener.paySuccess(PayWay.Alipay);
                    }
                    MagicLog.d("kiwi---支付成功---> ");
                    if (mAliListener != null){
                        mAliListener.onAliPayResult(104);
                    }
                    break;
                }

                case PAY_CANCEL_DELAYED: {
                    // The cancel carries the recharge flag given at construction, and the status
                    // listener gets code 106.
                    MagicLog.d("kiwi---取消支付---> " + isRecharge);
                    if (resultListener != null) {
                        resultListener.payCancel(isRecharge);
                    }
                    if (mAliListener != null){
                        mAliListener.onAliPayResult(106);
                    }

                    break;
                }

            }
        }
    };

    /**
     * 支付宝支付成功后解析订单号，并向服务器查询订单处理结果。
     */
    private void handleAlipayResultInfo(String orderInfo) {
        // An empty result, a missing response key or an empty out_trade_no ends here without
        // calling any listener; a JSON error is only printed.
        if (!TextUtils.isEmpty(orderInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(orderInfo);
                if (jsonObject.has("alipay_trade_app_pay_response")) {
                    Gson gson = new GsonBuilder().create();
                    // The value under this key is itself JSON, which Gson maps to AlipayInfo.
                    AlipayInfo alipayInfo = gson.fromJson(jsonObject.getString("alipay_trade_app_pay_response"), AlipayInfo.class);
                    if (alipayInfo != null) {
                        String out_trade_no = alipayInfo.getOut_trade_no();
                        if (!TextUtils.isEmpty(out_trade_no)) {
                            // out_trade_no is read as the numeric order id the server query
                            // expects.
                            queryAlipayResult(Long.parseLong(out_trade_no));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportPayFailed() {
        failCount = 1;
        if (resultListener != null) {
            resultListener.payFailed("支付失败");
        }
    }

    /**
     * Asks the server for the order's pay state. Status 2 counts as paid, while 1 and 3 are
     * retried after 2 s. A nonzero error code or any other status stops the retry loop and
     * reports failure.
     */
    private void queryAlipayResult(long out_trade_no) {
        // Kept in a final local so every retry message carries the same id in message.obj, which
        // the QUERY_PAY_RESULT branch passes back here.
        final long orderId = out_trade_no;
        Payment.order_pay_res_req req = Payment.order_pay_res_req.newBuilder()
                .setOrderId(orderId)
                .setUid(mUid)
                .build();
        MsgData encReq = MagicUtil.getRequestMapEnc(mPayActivity, req.toByteString(), 2, 1705);
        MagicNet.getInstance().callDataMain(encReq, new SocketListener() {

            @Override
            public void onSuccess(byte[] bytes) {
                try {
                    // The reply is a MsgBody whose body holds the serialized order_pay_res_rsp.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(bytes);
                    Payment.order_pay_res_rsp res = Payment.order_pay_res_rsp.parseFrom(msgBody.getBody());
                    if (res.getErrInfo().getErrorCode() == 0) {
                        if (res.getStatus() == 2) {
                            // aliPayListener is called directly inside this callback, while
                            // resultListener learns of success only when PAY_SUCCESS is handled on
                            // mHandler's thread.
                            if (aliPayListener != null) {
                                aliPayListener.paySuccess();
                            }
                            mHandler.sendEmptyMessage(PAY_SUCCESS);
                            mHandler.sendEmptyMessageDelayed(UPDATE_CHANNEL, 5 * 1000);

                        } else if (res.getStatus() == 1) {
                            Message message = mHandler.obtainMessage();
                            message.what = QUERY_PAY_RESULT;
                            message.obj = orderId;
                            // Status 1 and status 3 both use arg1 2, so if retries run out either
                            // one ends with "支付失败".
                            message.arg1 = 2;
                            mHandler.sendMessageDelayed(message, 2000);


                        } else if (res.getStatus() == 3) {
                            Message message = mHandler.obtainMessage();
                            message.what = QUERY_PAY_RESULT;
                            message.obj = orderId;
                            message.arg1 = 2;
                            mHandler.sendMessageDelayed(message, 2000);


                        } else {
                            // Posted so the failure reaches the listener on mHandler's thread;
                            // reportPayFailed also resets failCount.
                            mHandler.post(() -> reportPayFailed());
                        }
                    } else {
                        mHandler.post(() -> reportPayFailed());
                    }

                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                    // A parse error and a network failure both retry with arg1 3, which ends as
                    // "支付异常" once the retries run out.
                    Message message = mHandler.obtainMessage();
                    message.what = QUERY_PAY_RESULT;
                    message.obj = orderId;
                    message.arg1 = 3;
                    mHandler.sendMessageDelayed(message, 2000);
                }
            }

            @Override
            public void onFailed(String s) {
                Message message = mHandler.obtainMessage();
                message.what = QUERY_PAY_RESULT;
                message.obj = orderId;
                message.arg1 = 3;
                mHandler.sendMessageDelayed(message, 2000);
            }
        });
    }

    public void toPay(String alipayInfo, int mUid, AliPayListener aliPayListener) {
        this.aliPayListener = aliPayListener;
        // aliPayListener is stored even for an empty order string, which returns without any
        // callback; mUid is updated only for a non-empty one.
        if (TextUtils.isEmpty(alipayInfo)) {
            return;
        }
        this.mUid = mUid;
        Runnable payRunnable = () -> {
            // payOpen is called on the background thread, before the SDK screen opens.
            if (resultListener != null) resultListener.payOpen();

            PayTask alipay = new PayTask(mPayActivity);
            Map<String, String> result = alipay.payV2(alipayInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void setOnAliPayResultListener(OnAliPayResultListener aliPayResultListener) {
        // Only one status listener is kept; each call replaces the previous one.
        mAliListener = aliPayResultListener;
    }

    public interface OnAliPayResultListener {
        void onAliPayResult(int status);
    }
}

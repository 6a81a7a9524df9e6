/*
 * Bottom-sheet payment dialog that shows goods name and price, lets the user pick coin balance,
 * Alipay or WeChat plus a coupon, and hands the chosen way to an OnPayListener when the pay button
 * is pressed. A caller first calls setGoodsInfo, which stores total and final price and resets the
 * coupon row, then showDialog. For ordinary purchases showDialog fetches the coin balance over
 * MagicNet, and processMaoCoinBalance selects coin payment when the balance covers the final price
 * before showing the dialog; recharge purchases skip the balance and show at once. Coupon
 * callbacks, keyed by goods id, post price updates through a Handler. While visible the dialog is
 * registered on EventBus, and dismissal unregisters it.
 */
package com.melnetor.radioplayer.baselibrary.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.melnetor.radio.magichttplibrary.listener.SocketListener;
import com.melnetor.radio.magichttplibrary.network.MagicNet;
import com.melnetor.radio.magichttplibrary.util.MagicLog;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.pay.MaoPay;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.bean.PaymentEvent;

import java.text.DecimalFormat;

import main.player.Magic;
import main.player.Payment;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PaymentDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private RelativeLayout mRlMaoCoinContent;
    private RelativeLayout mRlAlipayContent;
    private RelativeLayout mRlWechatPayContent;
    private ImageView mIvClose;
    private TextView mTvPayment;
    private TextView mTvGoodsName;
    private TextView mTvGoodsTip;
    private TextView mTvGoodsDetail;
    private TextView mTvGoodsPrice;
    private CheckBox mCbMaoCoin;
    private CheckBox mCbAlipay;
    private CheckBox mCbWechatpay;
    private RelativeLayout mRlCoupon;
    private TextView mTvCouponDetail;
    private TextView mTvAlipay;
    private TextView mTvMaoCoinBalance;
    private TextView mTvMaoCoinRecharge;
    private LinearLayout mLlMaoCoinCbParent;
    private ImageView mIvAlipay;

    private Dialog mDialog;

    private OnPayListener mPayListener = null;

    private boolean isSingleBtn = true;

    private int mSelectCouponPosition = -1;

    private Call<ResponseBody> mCouponCall = null;

    /**
     * Way passed to the listener; starts as WeChat and changes through row clicks, resetPayWay,
     * resetPayWayToMaoCoin, and a coupon that brings the price to zero.
     */
    private PayWay payWay = PayWay.Wechat;

    /**
     * When true, the coin and coupon rows are hidden and showDialog shows the dialog without
     * fetching a balance.
     */
    private boolean isRecharge = false;

    private Activity mActivity;

    /**
     * Coupon callbacks whose id differs from this return early, so results for other goods never
     * touch these views.
     */
    private long goodsId;

    /**
     * Price before any coupon; mFinalPrice is after the coupon and is what the pay checks use; bal
     * is the coin balance in whole units after dividing by 100.
     */
    private float mTotalPrice;
    private float mFinalPrice;
    private float bal;

    private String token;

    /**
     * No-arg Handler binds to the looper of the thread that builds the dialog, so coupon callbacks
     * from other threads run their view updates there.
     */
    Handler handler = new Handler();

    /**
     * Only used to open coupon selection from the coupon row.
     */
    MaoPay maoPay;

    private boolean isCouponEnable = false;

    public PaymentDialog(Activity activity) {
        mActivity = activity;
        initDialog(activity);
    }

    public PaymentDialog(Activity activity, boolean isSignBtn) {
        isSingleBtn = isSignBtn;
        mActivity = activity;
        initDialog(activity);
    }

    /**
     * Sizes the window to the full display width and content height, pins it to the bottom, and
     * lets back and outside touch cancel it; registering this as dismiss listener is what releases
     * the EventBus registration on every way of closing.
     */
    private void initDialog(Activity activity) {
        View rootView = View.inflate(activity, R.layout.dialog_buy_vip_details, null);
        mDialog = new Dialog(activity, R.style.detail_dialog);
        Window window = mDialog.getWindow();
        mDialog.setContentView(rootView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        mDialog.setOnDismissListener(this);
        initView(rootView);
        window.setWindowAnimations(R.style.DialogIn);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        mDialog.onWindowAttributesChanged(params);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
    }

    /**
     * Binds views and routes every clickable row to onClick; the user token is read once here,
     * when the dialog is built.
     */
    public void initView(View rootView) {
        mIvClose = rootView.findViewById(R.id.iv_close_payment);
        mTvPayment = rootView.findViewById(R.id.tv_buy_vip);
        mTvGoodsName = rootView.findViewById(R.id.tv_commodity_start);
        mTvGoodsTip = rootView.findViewById(R.id.tv_commodity_details_tip);
        mTvGoodsDetail = rootView.findViewById(R.id.tv_commodity_details);
        mTvGoodsPrice = rootView.findViewById(R.id.tv_payment_price);
        mRlMaoCoinContent = rootView.findViewById(R.id.rl_mao_coin_content);
        mRlAlipayContent = rootView.findViewById(R.id.rl_alipay_content);
        mRlWechatPayContent = rootView.findViewById(R.id.rl_wxpay_content);
        mLlMaoCoinCbParent = rootView.findViewById(R.id.ll_mao_coin_check_parent);
        mCbMaoCoin = rootView.findViewById(R.id.cb_mao_coin);
        mCbAlipay = rootView.findViewById(R.id.cb_alipay);
        mCbWechatpay = rootView.findViewById(R.id.cb_wechat_pay);
        mTvCouponDetail = rootView.findViewById(R.id.tv_coupon_detail);
        mRlCoupon = rootView.findViewById(R.id.rl_coupon_content);
        mIvAlipay = rootView.findViewById(R.id.iv_alipay);
        mTvAlipay = rootView.findViewById(R.id.tv_alipay);
        mTvMaoCoinBalance = rootView.findViewById(R.id.tv_mao_coin_balance);
        mTvMaoCoinRecharge = rootView.findViewById(R.id.tv_recharge_mao_coin);

        mIvClose.setOnClickListener(this);
        mRlCoupon.setOnClickListener(this);
        mTvPayment.setOnClickListener(this);
        mTvMaoCoinRecharge.setOnClickListener(this);
        mRlAlipayContent.setOnClickListener(this);
        mRlWechatPayContent.setOnClickListener(this);
        mRlMaoCoinContent.setOnClickListener(this);

        token = UserInfoManager.INSTANCE.getUserToken();
    }

    /**
     * Dispatches by view id; each payment-row branch leaves exactly one checkbox checked and sets
     * payWay to match.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close_payment) {
            if (mPayListener != null) {
                mPayListener.cancel();
            }
            dialogDismiss();
        } else if (id == R.id.tv_buy_vip) {
            if (payWay == PayWay.MaoCoin) {
                // Coin payment needs balance at least the final price: balance 12.34 against price
                // 20.00 shows a toast and keeps the dialog open.
                if (bal < mFinalPrice) {
                    ToastUtil.showToast("猫币余额不足，请选择其他支付方式");
                    return;
                }
            }
            if (mPayListener != null) {
                // The coupon id passed from here is always empty.
                mPayListener.payment(payWay, "");
            }
            // Dismissing fires onDismiss, which unregisters from EventBus.
            dialogDismiss();
        } else if (id == R.id.rl_mao_coin_content) {
            if (!mCbMaoCoin.isChecked()) {
                mCbMaoCoin.setChecked(true);
                mCbAlipay.setChecked(false);
                mCbWechatpay.setChecked(false);
            }
            payWay = PayWay.MaoCoin;
        } else if (id == R.id.rl_alipay_content) {
            // A price of 0 leaves the Alipay row unchecked and payWay unchanged.
            if (mFinalPrice == 0) {
                ToastUtil.showToast("支付宝不支持0元支付");
                return;
            }
            if (!mCbAlipay.isChecked()) {
                mCbMaoCoin.setChecked(false);
                mCbAlipay.setChecked(true);
                mCbWechatpay.setChecked(false);
            }
            payWay = PayWay.Alipay;
        } else if (id == R.id.rl_wxpay_content) {
            if (mFinalPrice == 0) {
                ToastUtil.showToast("微信支付不支持0元支付");
                return;
            }
            if (!mCbWechatpay.isChecked()) {
                mCbMaoCoin.setChecked(false);
                mCbWechatpay.setChecked(true);
                mCbAlipay.setChecked(false);
            }
            payWay = PayWay.Wechat;
        } else if(id == R.id.rl_coupon_content) {
            // A repeated tap caught by isFastDoubleClick(600) returns early so the coupon picker
            // is not opened twice.
            if (TimeUtil.isFastDoubleClick(600)) {
                return;
            }
            if(maoPay != null)
                maoPay.goSelectCoupon();
        } else if (id == R.id.tv_recharge_mao_coin) {
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, WebViewUtils.getWebViewIntent(mActivity, mActivity.getString(R.string.uc_trade_detail), "https://pay.example/account/detail"), Intent.FLAG_ACTIVITY_NEW_TASK);
            WebViewUtils.goWebViewAty(mActivity, mActivity.getString(R.string.user_center_account), "https://pay.example/recharge", mActivity.getString(R.string.uc_trade_detail), pendingIntent, 1, false);
        }
    }

    /**
     * Full setup for one purchase; Float.parseFloat throws on a null or non-numeric price, before
     * the total is stored.
     */
    public void setGoodsInfo(MaoPay maoPay, long id, String goodsName, String price, String goodsTip, int hashStore, boolean isMaoCoinRecharge) {
        this.maoPay = maoPay;
        goodsId = id;
        isRecharge = isMaoCoinRecharge;
        mTvGoodsName.setText(goodsName);
        DecimalFormat format = new DecimalFormat("##0.00");
        // Shows at least one integer digit and exactly two decimals: "9.9" gives "9.90", ".5"
        // gives "0.50".
        String originPrice = format.format(Float.parseFloat(price));
        mTvGoodsDetail.setText(String.format(mActivity.getString(R.string.currency_2), originPrice));
        mTvGoodsPrice.setText(String.format(mActivity.getString(R.string.currency_2), originPrice));
        if (isMaoCoinRecharge) {
            mRlMaoCoinContent.setVisibility(View.GONE);
            mRlCoupon.setVisibility(View.GONE);
        } else {
            mRlMaoCoinContent.setVisibility(View.VISIBLE);
            mRlCoupon.setVisibility(View.VISIBLE);
        }
        // When hashStore is 1 the Alipay row is disabled and greyed, and selection moves to WeChat
        // so payWay cannot stay Alipay.
        if (hashStore == 1) {
            resetPayWay();
            mRlAlipayContent.setEnabled(false);
            mTvAlipay.setTextColor(mActivity.getResources().getColor(R.color.clr_a0a0a0));
        } else {
            mRlAlipayContent.setEnabled(true);
            mTvAlipay.setTextColor(mActivity.getResources().getColor(R.color.clr_565656));
        }
        if (MagicUtil.isEmpty(goodsTip)) {
            mTvGoodsTip.setVisibility(View.GONE);
        } else {
            mTvGoodsTip.setVisibility(View.VISIBLE);
            mTvGoodsTip.setText(goodsTip);
        }
        // Both prices restart from the list price, so any earlier coupon reduction is dropped.
        mTotalPrice = mFinalPrice = Float.parseFloat(price);
        // A new purchase starts without a coupon: the marker is cleared, so hasCouponTag() is false
        // until setCouponTag is called for these goods, and the row asks for a coupon again.
        mTvCouponDetail.setTag(null);
        mTvCouponDetail.setTextColor(mActivity.getResources().getColor(R.color.color_353535));
        mTvCouponDetail.setText(mActivity.getString(R.string.click_select_coupon));
    }

    /**
     * Short setup with no coin, coupon or tip row; it leaves isRecharge and maoPay as they were,
     * so showDialog still fetches a balance unless an earlier call marked a recharge.
     */
    public void setGoodsInfo(long id, String goodsName, String price) {
        goodsId = id;
        mTvGoodsName.setText(goodsName);
        DecimalFormat format = new DecimalFormat("##0.00");
        String originPrice = format.format(Float.parseFloat(price));
        mTvGoodsDetail.setText(String.format(mActivity.getString(R.string.currency_2), originPrice));
        mTvGoodsPrice.setText(String.format(mActivity.getString(R.string.currency_2), originPrice));
        // 去掉猫币选项
        mRlMaoCoinContent.setVisibility(View.GONE);
        mRlCoupon.setVisibility(View.GONE);
        mTvGoodsTip.setVisibility(View.GONE);
        mTvAlipay.setTextColor(mActivity.getResources().getColor(R.color.clr_a0a0a0));
        mTotalPrice = mFinalPrice = Float.parseFloat(price);
    }

    private void getCouponsByGoodsId() {}

    /**
     * Applies a coupon amount; the math and view updates run on the handler's thread, and a
     * non-numeric amount throws there.
     */
    public void setCouponText(long id, String couponAmount) {
        if(goodsId != id)
            return;
        handler.post(() -> {
            float couponAmountF = Float.parseFloat(couponAmount);
            // Subtracts from the total, not the previous final price, so picking another coupon
            // replaces the earlier reduction. Example: total 30.00, coupon "10" gives 20.00;
            // coupon "35" gives -5, clamped to 0 below.
            mFinalPrice = mTotalPrice - couponAmountF;

            // Alipay and WeChat refuse a 0 price in onClick, so a price of 0, exact or clamped,
            // forces coin payment.
            if(mFinalPrice <= 0) {
                mFinalPrice = 0;
                mCbMaoCoin.setChecked(true);
                mCbAlipay.setChecked(false);
                mCbWechatpay.setChecked(false);
                payWay = PayWay.MaoCoin;
            }

            DecimalFormat format = new DecimalFormat("##0.00");
            String finalPrice = format.format(mFinalPrice);
            // The coupon text shows the coupon amount, not the reduction actually applied, so a 35
            // coupon on a 30 item reads 35.00.
            String couponTotalAmount = format.format(couponAmountF);
            mTvCouponDetail.setTextColor(mActivity.getResources().getColor(R.color.color_353535));
            mTvCouponDetail.setText(String.format(mActivity.getString(R.string.coupon_reduced_money), couponTotalAmount));
            mTvGoodsPrice.setText(String.format(mActivity.getString(R.string.currency_2), finalPrice));
        });
    }

    /**
     * Removes a coupon reduction: the final price returns to the total and the row prompts for a
     * coupon again.
     */
    public void setCouponEnable(long id) {
        if(goodsId != id)
            return;
        handler.post(() -> {
            mTvCouponDetail.setTextColor(mActivity.getResources().getColor(R.color.color_353535));
            mTvCouponDetail.setText(mActivity.getString(R.string.click_select_coupon));
            mTvGoodsPrice.setText(String.format(mActivity.getString(R.string.currency_2), String.valueOf(mTotalPrice)));
            mFinalPrice = mTotalPrice;
        });
    }
    
    /**
     * Greys the coupon row with a no-coupon message; prices and payWay are left as they are.
     */
    public void setCouponUnEnable(long id) {
        if(goodsId != id)
            return;
        handler.post(() -> {
            mTvCouponDetail.setTextColor(mActivity.getResources().getColor(R.color.clr_a0a0a0));
            mTvCouponDetail.setText(mActivity.getString(R.string.have_no_can_use_coupon));
        });
    }
    
    /**
     * Marks the coupon row with the goods id; being posted, hasCouponTag called right after may
     * still return false until the handler runs.
     */
    public void setCouponTag(long id) {
        if(goodsId != id)
            return;
        handler.post(() -> mTvCouponDetail.setTag(id));
    }

    public boolean hasCouponTag() {
        return mTvCouponDetail.getTag() != null;
    }

    /**
     * Selects WeChat; used when Alipay is disabled and when the balance is short.
     */
    private void resetPayWay() {
        mCbWechatpay.setChecked(true);
        mCbAlipay.setChecked(false);
        mCbMaoCoin.setChecked(false);
        payWay = PayWay.Wechat;
    }

    /**
     * Selects coin payment; used when the balance covers the final price.
     */
    private void resetPayWayToMaoCoin() {
        mCbWechatpay.setChecked(false);
        mCbAlipay.setChecked(false);
        mCbMaoCoin.setChecked(true);
        payWay = PayWay.MaoCoin;
    }

    /**
     * Does nothing while the dialog is showing. Otherwise a recharge shows at once; any other
     * purchase shows a progress dialog, and the dialog appears later from a balance callback.
     */
    public void showDialog() {
        if (!mDialog.isShowing()) {
            mSelectCouponPosition = -1;
            if (isRecharge) {
                show();
            } else {
                ProgressDialogUtil.showDialog(mActivity, mActivity.getString(R.string.loading), false);
                getBalance();
            }
        }
    }

    /**
     * Skips a finishing activity; the isShowing check also keeps EventBus from being registered
     * twice for one showing.
     */
    private void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            if (mActivity != null && !mActivity.isFinishing()) {
                mDialog.show();
                EventBus.getDefault().register(this);
            }
        }
    }

    public boolean isDialogShow() {
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    public void dialogDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setDialogOnTouchOutside(boolean isTouchOutSide) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(isTouchOutSide);
        }
    }

    public void unRegiterEvent() {
        EventBus.getDefault().unregister(this);
    }

    public void setDialogCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    /**
     * payment gets the chosen way and a coupon id; cancel is sent only from the close icon, not
     * from back or outside touch.
     */
    public interface OnPayListener {
        void payment(PayWay paymentType, String couponId);

        void cancel();
    }

    public void setOnPayListener(OnPayListener listener) {
        mPayListener = listener;
    }

    /**
     * Delivered on the main thread while registered. Code 104 closes the dialog; 16029 refetches
     * the balance unless this is a recharge, which can reset the selected way; other codes are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventThread(PaymentEvent paymentEvent) {
        int type = paymentEvent.getEventCode();
        MagicLog.i("onSuccess", "eventType ---> " + type);
        MagicLog.i("onSuccess", "CouponPos ---> " + paymentEvent.getCouponPos());
        switch (type) {
            case 104:
                dialogDismiss();
                break;
            case 16029:
                if(isRecharge) {
                    return;
                }
                getBalance();
                break;
            default:
        }
    }

    /**
     * Sends a protobuf balance request for the current user through MagicNet; both callbacks close
     * the progress dialog.
     */
    private void getBalance() {
        Payment.user_balance_req createOrder = Payment.user_balance_req.newBuilder()
                .setPlatform(2)
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .build();

        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(mActivity, createOrder.toByteString(), 2, 1733), new SocketListener() {
            @Override
            public void onSuccess(byte[] body) {
                ProgressDialogUtil.dismissDialog();
                try {
                    // The reply carries the balance response inside a MsgBody envelope, so two
                    // parses are needed.
                    Payment.user_balance_rsp userRsp = Payment.user_balance_rsp.parseFrom(Magic.MsgBody.parseFrom(body).getBody());
                    Magic.ErrorInfo errorInfo = userRsp.getErrInfo();
                    MagicLog.d("---getData code：" + errorInfo.getErrorCode() + " , req = " + createOrder);
                    MagicLog.d("---getData消息：" + MagicUtil.convertText(errorInfo.getErrorMessage()));
                    // Only error code 0 reaches processMaoCoinBalance; with any other code, or a
                    // parse exception, show() is not called from this callback.
                    if (errorInfo.getErrorCode() == 0) {
                        int amount = userRsp.getBalance();
                        MagicLog.d("---getData  balance：" + amount);
                        DecimalFormat format = new DecimalFormat("##0.00");
                        // Balance arrives in hundredths: 1234 becomes "12.34".
                        String result = format.format(amount / 100.0f);
                        processMaoCoinBalance(result);
                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                MagicLog.i("onFailed", "message ---> " + message);
                ProgressDialogUtil.dismissDialog();
                // The dialog still opens with bal unchanged, 0 on a first open, so coin payment is
                // refused at the pay button unless the final price is 0.
                show();
            }
        });
    }

    /**
     * Compares the balance with the final price at the time of the call. Balance 12.34 against
     * 9.90 shows the coin checkbox and selects coin; 5.00 against 9.90 shows the recharge link,
     * makes the coin row unclickable and selects WeChat.
     */
    private void processMaoCoinBalance(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        // Parses the two-decimal string back to a float, so bal matches the text shown.
        bal = Float.valueOf(amount);
        mTvMaoCoinBalance.setText(String.format(mActivity.getString(R.string.surplus_mao_coin), amount));
        if (bal >= mFinalPrice) {
            mLlMaoCoinCbParent.setVisibility(View.VISIBLE);
            mTvMaoCoinRecharge.setVisibility(View.GONE);
            mRlMaoCoinContent.setClickable(true);
            resetPayWayToMaoCoin();

        } else {
            mLlMaoCoinCbParent.setVisibility(View.GONE);
            mTvMaoCoinRecharge.setVisibility(View.VISIBLE);
            mRlMaoCoinContent.setClickable(false);
            resetPayWay();
        }
        // In the normal path the dialog first becomes visible here; after an event refresh it is
        // already showing and show() does nothing.
        show();
    }

    public void cancelCoupon() {
        if (mCouponCall != null) {
            mCouponCall.cancel();
        }
    }

    /**
     * Runs for every dismissal, whether by close icon, pay button, event 104, back or outside
     * touch, so the registration made in show() is released each time.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        unRegiterEvent();
    }
}

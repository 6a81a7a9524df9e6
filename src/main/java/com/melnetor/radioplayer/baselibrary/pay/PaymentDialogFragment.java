/*
 * Shows a payment sheet for one goods item or recharge and lets the user pay with coin balance,
 * WeChat or Alipay, with an optional coupon. newInstance packs the item data into arguments,
 * onCreate reads them back and sets the recharge and extra-section flags, and onViewCreated binds
 * the views, fills in the price and, unless this is a recharge, starts a balance request and a
 * coupon lookup. The balance reply and coupon results both work against the shared prices
 * mTotalPrice and mFinalPrice and the selected payWay, so setGoodsInfo must run first. The pay
 * button hands payWay to the listener and dismisses. EventBus events can dismiss the sheet or
 * refresh the balance.
 */
package com.melnetor.radioplayer.baselibrary.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity;
import com.melnetor.radioplayer.baselibrary.fragment.BaseDialogFragment;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.dialog.PaymentDialog;
import com.melnetor.radioplayer.baselibrary.toast.ToastUtil;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;
import com.melnetor.radioplayer.baselibrary.util.TimeUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.webview.WebViewUtils;
import com.melnetor.radioplayer.baselibrary.widget.dialog.ProgressDialogUtil;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.bean.PaymentEvent;

import java.text.DecimalFormat;

import main.player.Magic;
import main.player.Payment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the close button, pay button, recharge link and every payment and
 * coupon row, telling them apart by view id in onClick.
 */
public class PaymentDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "PaymentDialogFragment";
    private ImageView mIvClose;
    private TextView mTvPayment;
    private TextView mTvGoodsName;
    private TextView mTvGoodsDetail;
    private TextView mTvGoodsPrice;
    private TextView mTvGoodsTip;
    private TextView mTvMaoCoinBalance;
    private TextView mTvMaoCoinRecharge;
    private CheckBox mCbMaoCoin;
    private LinearLayout mLlMaoCoinCbParent;
    private CheckBox mCbWechatpay;
    private CheckBox mCbAlipay;
    private TextView mTvAlipay;
    private RelativeLayout mRlAlipayContent;
    private RelativeLayout mRlWechatPayContent;
    private RelativeLayout mRlMaoCoinContent;
    private RelativeLayout mRlCoupon;
    private TextView mTvCouponDetail;
    private PaymentDialog.OnPayListener mPayListener = null;
    /**
     * Item price in yuan, parsed from the price argument in setGoodsInfo; coupon discounts are
     * always taken from this value.
     */
    private float mTotalPrice;
    /**
     * Price after the coupon, never below 0; it is compared with bal for coin payment and checked
     * for zero before WeChat or Alipay can be chosen.
     */
    private float mFinalPrice;

    long goodsId = 0;
    String goodsDetail = "";
    String goodsPrice = "";
    String tip = "";
    /**
     * One of RECHARGE, GOODS or SHUMI; GOODS applies when no argument is given.
     */
    int paymentType = GOODS;
    public static final int RECHARGE = 1;
    public static final int GOODS = 2;
    public static final int SHUMI = 3;
    int autoRenewable = 0;
    /**
     * Payment method handed to the listener; every row click and reset helper keeps it in step
     * with the three checkboxes.
     */
    private PayWay payWay = PayWay.Wechat;
    /**
     * Last coin balance in yuan from getBalance; it stays 0 until a successful reply arrives.
     */
    private float bal;
    private boolean isRecharge = false;
    private boolean isShowmac = false;


    /**
     * The payment helper is set on a field rather than in the argument bundle, so only the bundle
     * values come back when the system recreates the fragment.
     */
    public static PaymentDialogFragment newInstance(MaoPayNew maoPay, long goodsId, String detail, String goodsPrice, String tip,int autoRenewable, int paymentType) {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        fragment.setMaoPay(maoPay);
        Bundle args = new Bundle();
        args.putLong("goodsId", goodsId);
        args.putString("goodsDetail", detail);
        args.putString("goodsPrice", goodsPrice);
        args.putString("tip", tip);
        args.putInt("autoRenewable", autoRenewable);
        args.putInt("paymentType", paymentType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No loading-status view is set up; progress uses ProgressDialogUtil instead.
     */
    @Override
    protected void initLoadingStatusView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, every field keeps its initialiser value.
        if (getArguments() != null) {
            goodsId = getArguments().getLong("goodsId", 0);
            goodsDetail = getArguments().getString("goodsDetail", "");
            goodsPrice = getArguments().getString("goodsPrice", "");
            tip = getArguments().getString("tip", "");
            autoRenewable = getArguments().getInt("autoRenewable", 0);
            paymentType = getArguments().getInt("paymentType", GOODS);
            // SHUMI shows the extra section and is not a recharge, RECHARGE is a recharge, and any
            // other value is treated as plain goods.
            if (paymentType == SHUMI){
                isRecharge = false;
                isShowmac = true;
            }
            else if (paymentType == RECHARGE) {
                isRecharge = true;
                isShowmac = false;
            }
            else {
                isRecharge = false;
                isShowmac = false;
            }
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_buy_vip_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard keeps a second onViewCreated from registering twice, which EventBus rejects
        // with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initView(view);
        setGoodsInfo(goodsId, goodsDetail, goodsPrice, tip,autoRenewable,isRecharge);
        // Balance and coupon lookups run whenever the coin and coupon rows are shown. A recharge
        // hides those rows.
        if (!isRecharge){
            // The progress dialog can't be cancelled and is dismissed only by getBalance's success
            // or failure callback; the coupon lookup doesn't close it.
            ProgressDialogUtil.showDialog(getActivity(), ApplicationUtils.getString(R.string.loading), false);
            getBalance();
            obtCoupon();
        }
    }

    /**
     * Receives the coupon chosen in onCouponCallback, or null when there is none.
     */
    MaoPayNew maoPay;
    public void setMaoPay(MaoPayNew maoPay){
        this.maoPay = maoPay;
    }



    /**
     * Must run before setGoodsInfo and any callback, because they all write to these views.
     */
    public void initView(View view) {
        mIvClose = view.findViewById(R.id.iv_close_payment);
        mTvPayment = view.findViewById(R.id.tv_buy_vip);
        mTvGoodsName = view.findViewById(R.id.tv_commodity_start);
        mTvGoodsTip = view.findViewById(R.id.tv_commodity_details_tip);
        mTvGoodsDetail = view.findViewById(R.id.tv_commodity_details);
        mTvGoodsPrice = view.findViewById(R.id.tv_payment_price);
        mRlMaoCoinContent = view.findViewById(R.id.rl_mao_coin_content);
        mRlAlipayContent = view.findViewById(R.id.rl_alipay_content);
        mRlWechatPayContent = view.findViewById(R.id.rl_wxpay_content);
        mLlMaoCoinCbParent = view.findViewById(R.id.ll_mao_coin_check_parent);
        mCbMaoCoin = view.findViewById(R.id.cb_mao_coin);
        mCbAlipay = view.findViewById(R.id.cb_alipay);
        mCbWechatpay = view.findViewById(R.id.cb_wechat_pay);
        mTvCouponDetail = view.findViewById(R.id.tv_coupon_detail);
        mRlCoupon = view.findViewById(R.id.rl_coupon_content);
        mTvAlipay = view.findViewById(R.id.tv_alipay);
        mTvMaoCoinBalance = view.findViewById(R.id.tv_mao_coin_balance);
        mTvMaoCoinRecharge = view.findViewById(R.id.tv_recharge_mao_coin);
        mIvClose.setOnClickListener(this);
        mRlCoupon.setOnClickListener(this);
        mTvPayment.setOnClickListener(this);
        mTvMaoCoinRecharge.setOnClickListener(this);
        mRlAlipayContent.setOnClickListener(this);
        mRlWechatPayContent.setOnClickListener(this);
        mRlMaoCoinContent.setOnClickListener(this);
    }

    /**
     * @param goodId        商品id
     * @param goodsName     商品名称
     * @param price         商品价格
     * @param goodsTip      商品详情备注
     * @param autoRenewable 是否自动续费
     * @param isCharge      是否充值
     */
    private void setGoodsInfo(long goodId, String goodsName, String price, String goodsTip, int autoRenewable,boolean isCharge) {
        this.goodsId = goodId;
        this.isRecharge = isCharge;
        mTvGoodsName.setText(goodsName);
        DecimalFormat df = new DecimalFormat("##0.00");
        String priceText = df.format(Float.parseFloat(price));
        mTvGoodsDetail.setText(String.format(ApplicationUtils.getString(R.string.currency_2), priceText));
        mTvGoodsPrice.setText(String.format(ApplicationUtils.getString(R.string.currency_2), priceText));
        if (isCharge) {//充值
            mRlMaoCoinContent.setVisibility(View.GONE);
            mRlCoupon.setVisibility(View.GONE);
        } else {//商品
            mRlMaoCoinContent.setVisibility(View.VISIBLE);
            mRlCoupon.setVisibility(View.VISIBLE);
        }
        // An auto-renewing item forces WeChat and greys out and disables the Alipay row, so only
        // WeChat or coin can be picked.
        if (autoRenewable == 1) {
            resetPayWay();
            mRlAlipayContent.setEnabled(false);
            mTvAlipay.setTextColor(ApplicationUtils.getColor(R.color.clr_a0a0a0));
        } else {
            mRlAlipayContent.setEnabled(true);
            mTvAlipay.setTextColor(ApplicationUtils.getColor(R.color.clr_565656));
        }
        //商品详情备注
        if (MagicUtil.isEmpty(goodsTip)) {
            mTvGoodsTip.setVisibility(View.GONE);
        } else {
            mTvGoodsTip.setVisibility(View.VISIBLE);
            mTvGoodsTip.setText(goodsTip);
        }

        // Resetting both prices drops any earlier coupon discount, and clearing the tag lets the
        // automatic coupon lookup fill the row again.
        mFinalPrice = mTotalPrice = Float.parseFloat(price);
        mTvCouponDetail.setTag(null);

    }


    /**
     * Asks the server for the current user's coin balance (platform 2) over the socket connection,
     * through callDataMain with request-map arguments 2 and 1733.
     */
    private void getBalance() {
        final Payment.user_balance_req createOrder = Payment.user_balance_req.newBuilder()
                .setPlatform(2)
                .setUid(UserInfoManager.INSTANCE.getUserId())
                .build();
        MagicNet.getInstance().callDataMain(MagicUtil.getRequestMapEnc(createOrder, 2, 1733), new SocketListener() {
            @Override
            public void onSuccess(byte[] data) {

                ProgressDialogUtil.dismissDialog();
                try {
                    // The reply is an envelope whose body holds the user_balance_rsp message, so
                    // it is parsed in two steps.
                    Magic.MsgBody msgBody = Magic.MsgBody.parseFrom(data);
                    Payment.user_balance_rsp payment = Payment.user_balance_rsp.parseFrom(msgBody.getBody());

                    Magic.ErrorInfo err = payment.getErrInfo();
                    MagicLog.d("---getData code：" + err.getErrorCode() + " , req = " + createOrder);
                    MagicLog.d("---getData消息：" + MagicUtil.convertText(err.getErrorMessage()));
                    // Only error code 0 updates the balance; other codes are just logged and the
                    // coin row keeps its earlier state.
                    if (err.getErrorCode() == 0) {
                        int balance = payment.getBalance();
                        MagicLog.d("---getData  balance：" + balance);
                        DecimalFormat decimalFormat = new DecimalFormat("##0.00");

                        // The balance arrives in cents and becomes a two-decimal yuan string, e.g.
                        // 1250 gives "12.50".
                        String yuan = decimalFormat.format(balance / 100f);
                        processMaoCoinBalance(yuan);

                    }
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message) {
                ProgressDialogUtil.dismissDialog();
                MagicLog.i("onFailed", "message ---> " + message);
            }
        });
    }

    /**
     * 设置猫币余额（显示余额、选中猫币支付为可选、充值布局是否展示）
     * 如果钱不够，只显示充值布局。并且把支付方式默认不是猫付
     * 如果钱够，只显示支付布局，并且支付方式设置为猫币。
     */
    private void processMaoCoinBalance(String balance) {
        if (TextUtils.isEmpty(balance)) {
            return;
        }
        bal = Float.valueOf(balance);
        //设置猫币余额
        mTvMaoCoinBalance.setText(String.format(ApplicationUtils.getString(R.string.surplus_mao_coin), balance));
        //余额不小于订单总额，选中猫币支付，支付方式:猫币
        if (bal >= mFinalPrice) {
            mLlMaoCoinCbParent.setVisibility(View.VISIBLE);
            mTvMaoCoinRecharge.setVisibility(View.GONE);
            mRlMaoCoinContent.setClickable(true);
            resetPayWayToMaoCoin();
        } else {//余额小于订单总额，支付方式:微信
            mLlMaoCoinCbParent.setVisibility(View.GONE);
            mTvMaoCoinRecharge.setVisibility(View.VISIBLE);
            mRlMaoCoinContent.setClickable(false);
            resetPayWay();
        }
    }

    /**
     * Makes coin the only checked method; the checkboxes and payWay are always changed together so
     * they can't disagree.
     */
    private void resetPayWayToMaoCoin() {
        mCbWechatpay.setChecked(false);
        mCbAlipay.setChecked(false);
        mCbMaoCoin.setChecked(true);
        payWay = PayWay.MaoCoin;
    }


    /**
     * WeChat is the fallback method whenever coin can't cover the price or Alipay is blocked for
     * auto-renewal.
     */
    private void resetPayWay() {
        mCbWechatpay.setChecked(true);
        mCbAlipay.setChecked(false);
        mCbMaoCoin.setChecked(false);
        payWay = PayWay.Wechat;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_payment) {
            if (mPayListener != null) {
                mPayListener.cancel();
            }
            dismiss();
        } else if (id == R.id.tv_buy_vip) {
            // This check is repeated at pay time because coin can also be selected by
            // setCouponText or by tapping the coin row, even when bal no longer covers
            // mFinalPrice.
            if (payWay == PayWay.MaoCoin && bal < mFinalPrice){
                ToastUtil.showToast("猫币余额不足，请选择其他支付方式");
                return;
            }
            if (mPayListener != null) {
                // The chosen method is reported with an empty detail string, and the sheet closes
                // whether or not a listener is set.
                mPayListener.payment(payWay, "");
            }
            dismiss();
        } else if (id == R.id.rl_mao_coin_content) {
            if (!mCbMaoCoin.isChecked()) {
                mCbMaoCoin.setChecked(true);
                mCbAlipay.setChecked(false);
                mCbWechatpay.setChecked(false);
            }
            payWay = PayWay.MaoCoin;
        } else if (id == R.id.rl_alipay_content) {
            //当商品优惠价格为0时，
            if (mFinalPrice == 0.00f) {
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
            if (mFinalPrice == 0.00f) {
                ToastUtil.showToast("微信支付不支持0元支付");
                return;
            }
            if (!mCbWechatpay.isChecked()) {
                mCbMaoCoin.setChecked(false);
                mCbWechatpay.setChecked(true);
                mCbAlipay.setChecked(false);
            }
            payWay = PayWay.Wechat;
        }else if (id == R.id.rl_coupon_content){
            // Taps within 600 ms of the last one are ignored so the coupon page doesn't open
            // twice.
            if (TimeUtil.isFastDoubleClick(600)) {
                return;
            }
            goSelectCouponAct();
        }else if (id == R.id.tv_recharge_mao_coin){
            if (getActivity() == null) return;
            Activity avt = getActivity();
            String detailTag = avt.getString(R.string.uc_trade_detail);
            // The pending intent opens the account-detail web page with request code 0, and
            // FLAG_CANCEL_CURRENT replaces any earlier one with the same code before the recharge
            // page is opened with it.
            PendingIntent pendingIntent = PendingIntent.getActivity(avt, 0, WebViewUtils.getWebViewIntent(avt, detailTag, "https://app.example/account/detail"), PendingIntent.FLAG_CANCEL_CURRENT);
            WebViewUtils.goWebViewAty(avt, ApplicationUtils.getString(R.string.user_center_account), "https://app.example/recharge", detailTag, pendingIntent, 1, false);
        }
    }


    /**
     * Runs on the main thread, so it can dismiss the sheet and start a request directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventThread(PaymentEvent event) {
        int eventCode = event.getEventCode();
        MagicLog.i("onSuccess", "eventType ---> " + eventCode);
        switch (eventCode) {
            case 104:
                //关闭弹窗
                dismiss();
                break;
            // A recharge sheet hides the coin row, so a refreshed balance would have nowhere to
            // show.
            case 16029:
                //非充值时刷新猫币余额
                if (!isRecharge) {
                    getBalance();
                }
                break;
        }

    }



    /**
     * The coupon currently applied; its id is sent to the selection page as the current choice, 0
     * when none is set.
     */
    CouponEntity couponEntity;

    /**
     * Opens the coupon selection web page with the price in cents, e.g. "12.50" gives 1250 through
     * a truncating cast. It then registers a callback that treats the result as the user's own
     * choice.
     */
    void goSelectCouponAct(){
        int goodsPriceInt = (int)(Float.parseFloat(goodsPrice) * 100);
        String url = "https://app.example/coupon/choice?&amount=" + goodsPriceInt + "&couponId=" + (couponEntity == null ? 0L : couponEntity.getId()) + "&goodId=" + goodsId;
        LogUtil.i("goSelectCoupon url =" + url + " , goodId=" + Uri.parse(url).getQueryParameter("goodId"));
        WebViewUtils.goWebViewAty("选择优惠券", url);


        // The callback captures goodsPriceInt, so the discount cap later uses the price from when
        // the page was opened.
        PayCacheHelper.INSTANCE.setSelectCouponCallback(pair -> onCouponCallback(goodsPriceInt, pair , true));
    }

    /**
     * Starts the automatic coupon lookup for this item; its result is marked as not user-selected
     * and gives way to any manual choice.
     */
    void obtCoupon(){
        int goodsPriceInt = (int)(Float.parseFloat(goodsPrice) * 100);
        LogUtil.i("MapPay", "obtCoupon goodsAmount = "+goodsPriceInt);
        PayCacheHelper.INSTANCE.obtCouponEntity(goodsPriceInt, goodsId, pair -> onCouponCallback(goodsPriceInt, pair , false));
    }

    /**
     * Applies a coupon result on the UI thread. An automatic result is dropped once the coupon tag
     * is set, and any result for a different goods id is ignored.
     */
    void onCouponCallback(int goodsPriceInt, Pair<Long, CouponEntity> pair, boolean autoSelect){
        runOnUiThread(()->{
            if (!autoSelect && hasCouponTag()) return;
            if (goodsId == pair.first){
                // A manual choice sets the tag so that a later automatic result can't overwrite
                // it.
                if (autoSelect) setCouponTag(goodsId);
                if (pair.second != null){
                    couponEntity = pair.second;
                    if (maoPay != null) maoPay.setCouponEntity(couponEntity);
                    // The discount is capped at the price in cents, e.g. price 1250 with a 2000
                    // coupon gives 1250, then 12.5 yuan.
                    double moneyCent = (pair.second.getDiscountsAmount() > goodsPriceInt ? goodsPriceInt : pair.second.getDiscountsAmount());
                    double money = moneyCent/100D;
                    setCouponText(goodsId, String.valueOf(money));
                }else{
                    couponEntity = null;
                    if (maoPay != null) maoPay.setCouponEntity(null);
                    // With no coupon, a manual result keeps the row selectable at full price,
                    // while an automatic result marks it as having no usable coupon.
                    if (autoSelect){
                        setCouponEnable(goodsId);
                    }else{
                        setCouponUnEnable(goodsId);
                    }
                }
            }
        });
    }


    /**
     * Subtracts the discount from mTotalPrice, not from the current final price, so choosing
     * another coupon replaces the discount instead of adding to it. For example, 12.50 minus "5.0"
     * gives 7.50. The coin row keeps the state set by the last balance reply.
     */
    public void setCouponText(long goodsId, String discounts){
        if (this.goodsId != goodsId) return;
        runOnUiThread(()->{
            float mMaoEbCoinInt = Float.parseFloat(discounts);

            mFinalPrice = mTotalPrice - mMaoEbCoinInt;
            // If the discount reaches or exceeds the price, the price is clamped to zero and coin
            // payment is selected. WeChat and Alipay refuse a zero amount in onClick.
            if (mFinalPrice <= 0) {
                mFinalPrice = 0;
                mCbMaoCoin.setChecked(true);
                mCbAlipay.setChecked(false);
                mCbWechatpay.setChecked(false);
                payWay = PayWay.MaoCoin;
            }
            DecimalFormat df = new DecimalFormat("##0.00");
            String finalPrice = df.format(mFinalPrice);
            String couponUse = df.format(mMaoEbCoinInt);
            mTvCouponDetail.setTextColor(ApplicationUtils.getColor(R.color.color_353535));
            mTvCouponDetail.setText(String.format(ApplicationUtils.getString(R.string.coupon_reduced_money), couponUse));
            mTvGoodsPrice.setText(String.format(ApplicationUtils.getString(R.string.currency_2), finalPrice));
        });
    }

    /**
     * Returns to the undiscounted price and shows the prompt to pick a coupon.
     */
    public void setCouponEnable(long goodsId){
        if (this.goodsId != goodsId) return;
        runOnUiThread(()->{
            mTvCouponDetail.setTextColor(ApplicationUtils.getColor(R.color.color_353535));
            mTvCouponDetail.setText(ApplicationUtils.getString(R.string.click_select_coupon));
            mTvGoodsPrice.setText(String.format(ApplicationUtils.getString(R.string.currency_2), String.valueOf(mTotalPrice)));
            mFinalPrice = mTotalPrice;
        });
    }

    /**
     * Only the label changes; both prices stay as they are.
     */
    public void setCouponUnEnable(long goodsId){
        if (this.goodsId != goodsId) return;
        runOnUiThread(()->{
            mTvCouponDetail.setTextColor(ApplicationUtils.getColor(R.color.clr_a0a0a0));
            mTvCouponDetail.setText(ApplicationUtils.getString(R.string.have_no_can_use_coupon));
        });
    }

    /**
     * The tag stores the goods id of a manual choice, and its presence is what hasCouponTag
     * checks.
     */
    public void setCouponTag(long goodsId){
        if (this.goodsId != goodsId) return;
        runOnUiThread(()->mTvCouponDetail.setTag(goodsId));
    }

    public boolean hasCouponTag(){
        return mTvCouponDetail.getTag() != null;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Accepts PaymentDialog.OnPayListener, not the nested interface declared below; the close
     * button calls its cancel and the pay button calls its payment.
     */
    public void setOnPayListener(PaymentDialog.OnPayListener payListener) {
        this.mPayListener = payListener;
    }

    /**
     * Same two callbacks as the listener type used above: cancel when the sheet is closed, payment
     * with the chosen method and a detail string.
     */
    public interface OnPayListener {
        void cancel();

        void payment(PayWay payWay, String goodsDetail);
    }

}

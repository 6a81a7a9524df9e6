package com.melnetor.radioplayer.baselibrary.pay;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldavan.melnetor.third.pay.PayFactoryWrapper;
import com.eldavan.melnetor.third.pay.bean.PayObject;
import com.eldavan.melnetor.third.pay.bean.PayWay;
import com.eldavan.melnetor.third.pay.bean.WeChatPay;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;
import com.google.gson.Gson;
import com.melnetor.radio.magichttplibrary.listener.NetListener;
import com.melnetor.radio.magichttplibrary.network.RetrofitUtil;
import com.melnetor.radio.magichttplibrary.util.MagicUtil;
import com.melnetor.radioplayer.baselibrary.entity.CouponEntity;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.pay.dialog.PaymentDialog;
import com.melnetor.radioplayer.baselibrary.util.GeneralUtil;
import com.melnetor.radioplayer.baselibrary.util.UserInfoManager;
import com.melnetor.radioplayer.baselibrary.util.aroute.PathUtils;

import main.player.Payment;

import org.json.JSONObject;

/**
 * 购买流程：弹出支付方式选择框（PaymentDialog），用户选定支付方式后交给 PayFactoryWrapper
 * 调起支付宝 / 微信支付，结果通过 PayResultListener 回调给页面。
 */
public class MaoPay implements PaymentDialog.OnPayListener {

    private static final String TAG = "MaoPay";

    private final Activity mActivity;
    private PayResultListener mPayResultListener;
    private PaymentDialog mPaymentDialog;
    private PayFactoryWrapper mPayWrapper;

    private long mGoodsId;
    private String mPrice;
    private Payment.good_type mGoodsType;
    private String mExtraJson = "";
    private boolean mNeedSaveWallet;
    /** 选中的优惠券，null 为不使用 */
    private CouponEntity mCouponEntity;

    public MaoPay(Activity activity, PayResultListener payResultListener) {
        mActivity = activity;
        mPayResultListener = payResultListener;
    }

    /**
     * @param goodsId        商品 id
     * @param goodsName      商品名称
     * @param price          价格（元）
     * @param goodType       商品类型，GOOD_RECHARGE 为猫币充值（不显示猫币与优惠券）
     * @param extraJson      附加信息
     * @param needSaveWallet 是否保存钱包（自动续费等）
     */
    public void showPayDialog(long goodsId, String goodsName, String price, Payment.good_type goodType, String extraJson, boolean needSaveWallet) {
        mGoodsId = goodsId;
        mPrice = price;
        mGoodsType = goodType;
        mExtraJson = extraJson;
        mNeedSaveWallet = needSaveWallet;
        mCouponEntity = null;
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mPaymentDialog == null) {
            mPaymentDialog = new PaymentDialog(mActivity);
            mPaymentDialog.setOnPayListener(this);
        }
        boolean isRecharge = goodType == Payment.good_type.GOOD_RECHARGE;
        mPaymentDialog.setGoodsInfo(this, goodsId, goodsName, price, "", 0, isRecharge);
        mPaymentDialog.showDialog();
        if (mPayResultListener != null) {
            mPayResultListener.payOpen();
        }
    }

    public void showPayDialog(long goodsId, String goodsName, float price, Payment.good_type goodType) {
        showPayDialog(goodsId, goodsName, String.valueOf(price), goodType, "", false);
    }

    @Override
    public void payment(PayWay paymentType, String couponId) {
        if (mCouponEntity != null) {
            couponId = String.valueOf(mCouponEntity.getId());
        }
        LogUtil.i(TAG, "payment goodsId = " + mGoodsId + " , goodsType = " + mGoodsType + " , payWay = " + paymentType
                + " , couponId = " + couponId + " , extra = " + mExtraJson + " , saveWallet = " + mNeedSaveWallet);
        if (paymentType == PayWay.MaoCoin) {
            // 猫币支付由服务端扣款，这里没有可用的余额，按未支付处理
            if (mPayResultListener != null) {
                mPayResultListener.payFailed("");
            }
            return;
        }
        if (mPayWrapper == null) {
            mPayWrapper = new PayFactoryWrapper(mActivity, this::wxPayResult, null, null);
        }
        PayObject payObject = new PayObject();
        payObject.setPayWay(paymentType);
        if (paymentType == PayWay.Wechat) {
            payByWechat(payObject, couponId);
            return;
        }
        mPayWrapper.toPay(payObject, mPayResultListener, UserInfoManager.INSTANCE.getUserId(),
                mGoodsType == Payment.good_type.GOOD_RECHARGE);
    }

    /**
     * 向服务器下微信支付订单，拿到的订单交给微信；微信的结果由 wxPayResult 转给页面
     */
    private void payByWechat(PayObject payObject, String couponId) {
        RetrofitUtil.getInstance().callAppData(RetrofitUtil.getInstance().getApiService().getWxpayOrder(MagicUtil.getBabyToken(mActivity),
                GeneralUtil.getSystemLanguage(), (int) mGoodsId, Float.parseFloat(mPrice), 2, couponId), new NetListener() {
            @Override
            public void onSuccess(String response) {
                WeChatPay order;
                try {
                    order = new Gson().fromJson(new JSONObject(response).getJSONObject("data").toString(), WeChatPay.class);
                } catch (Exception e) {
                    onFailed("支付失败");
                    return;
                }
                payObject.setWxpayJson(order);
                // 创建微信 API（PayFactoryWrapper 要求先调用）；微信未安装时由 API 拒绝请求
                LogUtil.i(TAG, "wechat supported = " + mPayWrapper.isWXAppInstalledAndSupported(order.getAppId()));
                mPayWrapper.toPay(payObject, mPayResultListener, UserInfoManager.INSTANCE.getUserId(),
                        mGoodsType == Payment.good_type.GOOD_RECHARGE);
            }

            @Override
            public void onFailed(String error) {
                if (mPayResultListener != null) {
                    mPayResultListener.payFailed(error);
                }
            }
        });
    }

    /**
     * 微信支付结果：0 成功，-2 用户取消，其他失败
     */
    private void wxPayResult(int result) {
        if (mPayResultListener == null) {
            return;
        }
        if (result == 0) {
            mPayResultListener.paySuccess(PayWay.Wechat);
        } else if (result == -2) {
            mPayResultListener.payCancel(true);
        } else {
            mPayResultListener.payFailed("支付失败");
        }
    }

    @Override
    public void cancel() {
        if (mPayResultListener != null) {
            mPayResultListener.payCancel(true);
        }
    }

    /**
     * 打开优惠券选择页；选中的券（减免不超过商品价）或不使用交给支付框
     */
    public void goSelectCoupon() {
        int goodsAmount = (int) (Float.parseFloat(mPrice) * 100);
        PayCacheHelper.INSTANCE.setSelectCouponCallback(pair -> {
            mCouponEntity = pair.second;
            if (pair.second != null) {
                mPaymentDialog.setCouponText(pair.first, String.valueOf(Math.min(pair.second.getDiscountsAmount(), goodsAmount) / 100D));
            } else {
                mPaymentDialog.setCouponEnable(pair.first);
            }
        });
        ARouter.getInstance().build(PathUtils.SELECT_COUPON)
                .withLong("goodsId", mGoodsId)
                .withInt("goodsAmount", goodsAmount)
                .navigation(mActivity);
    }

    public long getGoodsId() {
        return mGoodsId;
    }

    public Payment.good_type getGoodsType() {
        return mGoodsType;
    }

    public void removeListener() {
        mPayResultListener = null;
    }

    public void unregisterEventBus() {
        if (mPaymentDialog != null) {
            mPaymentDialog.unRegiterEvent();
        }
    }
}

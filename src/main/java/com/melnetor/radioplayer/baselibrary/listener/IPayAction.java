/*
 * Payment entry contract: showPayDialog takes program, title, image, good type, coin and renew
 * details and reports through a PayResultListener; showBabyPackageDialog takes package details.
 */
package com.melnetor.radioplayer.baselibrary.listener;

import com.eldavan.melnetor.third.pay.listener.PayResultListener;

import main.player.Payment;

/**
 * 支付入口
 */

public interface IPayAction {
    void showPayDialog(long programId, String titel, String imageurl, Payment.good_type goodType, String coin, boolean renew, PayResultListener payResultListener);
    void showBabyPackageDialog(long packageId, String babyName, String url, String price, boolean year);
}

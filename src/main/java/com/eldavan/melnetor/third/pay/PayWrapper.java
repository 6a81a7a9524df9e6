/*
 * Common contract for payment wrappers: start a payment and report through the listener.
 */
package com.eldavan.melnetor.third.pay;

import com.eldavan.melnetor.third.pay.bean.PayObject;
import com.eldavan.melnetor.third.pay.listener.PayResultListener;

public abstract class PayWrapper {
    public abstract void toPay(PayObject payObject, PayResultListener payResultListener);
}

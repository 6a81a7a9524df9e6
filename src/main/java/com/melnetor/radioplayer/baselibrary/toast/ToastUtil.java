/*
 * Thin static wrappers over the ToastUtils library: one sets it up with an application and a
 * style, and the others pass text or a string resource id straight through.
 */
package com.melnetor.radioplayer.baselibrary.toast;

import android.app.Application;

import com.hjq.toast.IToastStyle;
import com.hjq.toast.ToastUtils;

public class ToastUtil {
    public static void initToastUtil(Application application,IToastStyle toastStyle){
        ToastUtils.init(application,toastStyle);
    }

    public static void showToast(String text){
        ToastUtils.show(text);
    }

    public static void showToast(int resId){
        ToastUtils.show(resId);
    }
}

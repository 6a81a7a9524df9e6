// Stand-in for ToastUtils (com.hjq.toast, not served by any registry): shows an android.widget.Toast
// whose view is a TextView styled by the IToastStyle given to init.
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Application sApplication;
    private static IToastStyle sStyle;
    private static Toast sToast;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    public static void show(int id) {
        checkInit();
        show(sApplication.getResources().getText(id));
    }

    public static void show(CharSequence text) {
        checkInit();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            HANDLER.post(() -> showNow(text));
        }
    }

    private static void checkInit() {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
    }

    private static void showNow(CharSequence text) {
        if (sToast != null) {
            sToast.cancel();
        }
        Toast toast = new Toast(sApplication);
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (sStyle != null) {
            toast.setView(createView(text));
            toast.setGravity(sStyle.getGravity(), sStyle.getXOffset(), sStyle.getYOffset());
        } else {
            toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
        }
        sToast = toast;
        toast.show();
    }

    private static TextView createView(CharSequence text) {
        DisplayMetrics dm = sApplication.getResources().getDisplayMetrics();
        TextView view = new TextView(sApplication);
        view.setId(android.R.id.message);
        view.setText(text);
        view.setTextColor(sStyle.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sStyle.getTextSize());
        view.setMaxLines(sStyle.getMaxLines());
        view.setPadding(dp(sStyle.getPaddingLeft(), dm), dp(sStyle.getPaddingTop(), dm),
                dp(sStyle.getPaddingRight(), dm), dp(sStyle.getPaddingBottom(), dm));
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        background.setCornerRadius(dp(sStyle.getCornerRadius(), dm));
        view.setBackground(background);
        view.setElevation(dp(sStyle.getZ(), dm));
        return view;
    }

    private static int dp(int value, DisplayMetrics dm) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
    }
}

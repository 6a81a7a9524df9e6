/*
 * Wraps a platform Dialog with a chained builder for an update prompt. Setters store the title,
 * text, icon, button labels, listeners and cancel flags, and also update the views once they
 * exist. create inflates the layout, finds views through overridable id getters, binds the stored
 * values, attaches click handlers, sizes the window to a share of the display width and applies
 * the cancel flags; show calls create first if no view was built yet. Subclasses change the layout
 * by overriding getContentLayoutId and the id getters, and add extra setup in initView.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

public class AppUpdateDialog implements DialogInterface {

    /**
     * The wrapped dialog, built in the constructor; cancel, dismiss and isShowing delegate to it.
     */
    protected Dialog mDialog;
    protected Display display;
    protected View contentView;

    protected CharSequence title;

    protected CharSequence contentText;

    protected CharSequence positiveBtnText;

    protected CharSequence negativeBtnText;

    protected DialogInterface.OnClickListener onPositiveClickListener, onNegativeClickListener;

    /**
     * By default it can't be cancelled by back press; touch-outside cancel is on but only takes
     * effect once cancelable is true, as Dialog makes the outside-touch setting depend on it.
     */
    protected boolean canceledOnTouchOutside = true, cancelable = false;
    /**
     * Share of the display width given to the window. It is read only in create, so changing it
     * afterwards has no effect until create runs again. With a 1080px-wide display, 0.70 gives
     * 756px.
     */
    protected float widthPercent = 0.70f;

    protected ImageView iconIv;
    protected AppCompatTextView titleTv;
    protected AppCompatTextView contentTv;
    protected AppCompatTextView positiveBtn;
    protected AppCompatTextView negativeBtn;
    protected ImageView closeIv;

    /**
     * -1 means no resource icon; when both icon fields are set, the resource id wins.
     */
    int iconDrawableId = -1;
    Drawable iconDrawable = null;

    /**
     * The default title and button labels come from string resources, so callers only set what
     * differs.
     */
    public AppUpdateDialog(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        title = context.getString(R.string.prompt);
        this.negativeBtnText = context.getString(R.string.cancel);
        this.positiveBtnText = context.getString(R.string.confirm);
        mDialog = new Dialog(context, R.style.detail_dialog);
    }

    public AppUpdateDialog setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
        return this;
    }

    public AppUpdateDialog setTitle(CharSequence title) {
        this.title = title;
        // Before create the view is still null and this call does nothing; createView applies the
        // stored title later.
        setTextViewText(titleTv, title);
        return this;
    }

    public AppUpdateDialog setIcon(int drawableId) {
        iconDrawableId = drawableId;
        setIconIvDrawable();
        return this;
    }

    public AppUpdateDialog setIcon(Drawable drawable) {
        iconDrawable = drawable;
        setIconIvDrawable();
        return this;
    }

    public AppUpdateDialog setContentText(CharSequence contentText) {
        this.contentText = contentText;
        setTextViewText(contentTv, contentText);
        return this;
    }

    public AppUpdateDialog setNegativeButton(DialogInterface.OnClickListener onNegativeClickListener) {
        return setNegativeButton(negativeBtnText, onNegativeClickListener);
    }

    /**
     * Only stores the label and listener. The click handlers read the listener field at click
     * time, so a listener set after create still takes effect, but a new label shows only if set
     * before create.
     */
    public AppUpdateDialog setNegativeButton(CharSequence negativeBtnText, DialogInterface.OnClickListener onNegativeClickListener) {
        this.negativeBtnText = negativeBtnText;
        this.onNegativeClickListener = onNegativeClickListener;
        return this;
    }

    public AppUpdateDialog setPositiveButton(DialogInterface.OnClickListener onPositiveClickListener) {
        return setPositiveButton(positiveBtnText, onPositiveClickListener);
    }

    public AppUpdateDialog setPositiveButton(CharSequence positiveBtnText, DialogInterface.OnClickListener onPositiveClickListener) {
        this.positiveBtnText = positiveBtnText;
        this.onPositiveClickListener = onPositiveClickListener;
        return this;
    }

    public AppUpdateDialog setOnDismissListener(OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public AppUpdateDialog setOnCancelListener(OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public AppUpdateDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (isCreate()) {
            mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    public AppUpdateDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (isCreate()) {
            mDialog.setCancelable(cancelable);
        }
        return this;
    }

    public AppUpdateDialog create() {
        createView();
        mDialog.setContentView(contentView);
        // initView runs after the views are found and bound and before the window is sized, so
        // subclasses can adjust them there.
        initView();
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (display.getWidth() * widthPercent); //设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.onWindowAttributesChanged(lp);
        }
        // Flags set before create were only stored by their setters, so they reach the dialog
        // here.
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.setCancelable(cancelable);
        return this;

    }

    protected int getContentLayoutId() {
        return R.layout.dialog_app_update;
    }

    /**
     * -1 equals View.NO_ID, for which findViewById returns null. The base layout therefore shows
     * no icon, and the icon setters change nothing on screen; subclasses return a real id to
     * enable it.
     */
    protected int getIconIvResId() {
        return -1;
    }

    protected int getCloseBtnResId() {
        return R.id.iv_close;
    }


    protected int getTitleTvResId() {
        return R.id.tv_title;
    }

    protected int getContentTvResId() {
        return R.id.tv_content;
    }


    protected int getPositiveTvResId() {
        return R.id.tv_download;
    }


    /**
     * Also -1, so the base dialog has no negative button, and the close icon is what triggers the
     * negative listener.
     */
    protected int getNegativeTvResId() {
        return -1;
    }

    protected void initView() {
    }

    private void createView() {
        contentView = View.inflate(mDialog.getContext(), getContentLayoutId(), null);
        iconIv = contentView.findViewById(getIconIvResId());
        closeIv = contentView.findViewById(getCloseBtnResId());
        titleTv = contentView.findViewById(getTitleTvResId());
        contentTv = contentView.findViewById(getContentTvResId());
        positiveBtn = contentView.findViewById(getPositiveTvResId());
        negativeBtn = contentView.findViewById(getNegativeTvResId());

        // Binds the values that setters stored before the views existed.
        setIconIvDrawable();
        setTextViewText(titleTv, title);
        setTextViewText(contentTv, contentText);
        setTextViewText(negativeBtn, negativeBtnText);

        if (closeIv != null) {
            // Close and negative both cancel first, which also runs any OnCancelListener and
            // dismisses the dialog, then report BUTTON_NEGATIVE to the negative listener.
            closeIv.setOnClickListener(view -> {
                mDialog.cancel();
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick(AppUpdateDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(view -> {
                mDialog.cancel();
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick(AppUpdateDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        if (positiveBtn != null) {
            // A positive click leaves the dialog open; the listener has to dismiss it if needed.
            positiveBtn.setOnClickListener(view -> {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(AppUpdateDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
    }

    /**
     * Null or empty text hides the view with GONE so it takes no space; non-empty text also makes
     * it visible again.
     */
    private void setTextViewText(TextView textView, CharSequence text) {
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void setIconIvDrawable() {
        if (iconIv != null) {
            if (iconDrawableId == -1 && iconDrawable == null) {
                iconIv.setVisibility(View.GONE);
            } else {
                iconIv.setVisibility(View.VISIBLE);
                if (iconDrawableId != -1) {
                    iconIv.setImageResource(iconDrawableId);
                } else {

                    iconIv.setImageDrawable(iconDrawable);
                }

            }
        }

    }

    /**
     * True once createView has inflated the layout; show and the cancel setters use it to tell
     * whether the views and dialog content exist.
     */
    public boolean isCreate() {
        return contentView != null;
    }

    /**
     * Creates on the first call only, so later shows reuse the same views.
     */
    public AppUpdateDialog show() {
        if (!isCreate()) {
            create();
        }
        mDialog.show();
        return this;
    }


    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void cancel() {
        mDialog.cancel();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }


    /**
     * Falls back to the application context if the dialog reports none.
     */
    private CharSequence getString(int resId) {
        Context context = mDialog.getContext();
        if (context == null) {
            context = ApplicationUtils.getContext();
        }
        return context.getString(resId);
    }
}

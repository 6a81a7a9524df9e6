/*
 * Wraps an android.app.Dialog in a builder-style dialog with an optional icon, a title, content
 * text and negative and positive buttons. Setters store values in fields and, once create has
 * inflated the layout, also push them straight into the views. create, which show calls when
 * needed, inflates the layout, binds the views, applies every stored value, sizes the window and
 * sets the cancel flags. Subclasses can swap the layout or view ids through the get...ResId hooks
 * and touch the views in initView, while cancel and dismiss forward to the wrapped dialog.
 */
package com.melnetor.radioplayer.baselibrary.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

public class UCDialog implements DialogInterface {
    /**
     * Until create runs these flags are only stored; create, or a setter called after create,
     * hands them to the wrapped dialog.
     */
    protected boolean canceledOnTouchOutside = true;
    protected boolean cancelable = false;
    protected Dialog mDialog;
    protected View contentView;
    protected ImageView iconIv;
    protected AppCompatTextView titleTv;
    protected AppCompatTextView contentTv;
    protected AppCompatTextView negativeBtn;
    protected AppCompatTextView positiveBtn;
    protected ImageView closeIv;
    /**
     * Fraction of the default display width used as the window width in create.
     */
    protected float widthPercent = 0.7f;
    /**
     * Text appearance styles applied in createView and by the setters; a value of -1 makes
     * setTextViewStyle leave the view's own style.
     */
    int titleStyleId;
    int contentStyleId;
    int cancelStyleId;
    int confrimSytleId;
    protected Display display;

    protected CharSequence title, contentText;
    int contentGravity = Gravity.CENTER;

    protected CharSequence negativeBtnText;
    protected CharSequence positiveBtnText;

    protected OnClickListener onNegativeClickListener;
    protected OnClickListener onPositiveClickListener;

    /**
     * -1 means no resource; a set resource id wins over iconDrawable, and with neither set the
     * icon view is hidden.
     */
    int iconDrawableId = -1;
    Drawable iconDrawable = null;

    /**
     * Only reads the display and fills defaults: a prompt title, cancel and confirm texts, and
     * default styles; no view exists until create.
     */
    public UCDialog(Context context) {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        title = context.getString(R.string.prompt);
        negativeBtnText = context.getString(R.string.cancel);
        positiveBtnText = context.getString(R.string.string_define);
        titleStyleId = R.style.textView_black_bold_sp18;
        contentStyleId = R.style.textView_black_sp15;
        cancelStyleId = R.style.dialog_cancel_btn;
        confrimSytleId = R.style.dialog_sure_btn;
        mDialog = new Dialog(context, R.style.detail_dialog);
    }

    public UCDialog setWidthPercent(float widthPercent) {
        this.widthPercent = widthPercent;
        return this;
    }

    public UCDialog setTitle(CharSequence title) {
        // This overload resets the title style to the default bold style, even if another style
        // was set before.
        return setTitle(title, R.style.textView_black_bold_sp18);
    }

    public UCDialog setTitle(CharSequence title, int titleStyleId) {
        this.title = title;
        this.titleStyleId = titleStyleId;
        // Before create titleTv is null and both calls do nothing; createView applies the stored
        // title and style later.
        setTextViewText(titleTv, title);
        setTextViewStyle(titleTv, titleStyleId);
        return this;
    }

    public UCDialog setIcon(int resId) {
        iconDrawableId = resId;
        setIconIvDrawable();
        return this;
    }

    /**
     * A drawable only shows while no resource id is set, because setIconIvDrawable checks
     * iconDrawableId first.
     */
    public UCDialog setIcon(Drawable drawable) {
        iconDrawable = drawable;
        setIconIvDrawable();
        return this;
    }

    public UCDialog setContentText(CharSequence contentText) {
        return setContentText(contentText, R.style.textView_black_sp15);
    }

    public UCDialog setContentText(CharSequence contentText, int contentStyleId) {
        this.contentText = contentText;
        this.contentStyleId = contentStyleId;
        setTextViewText(contentTv, contentText);
        setTextViewStyle(contentTv, contentStyleId);
        return this;
    }

    public UCDialog setContentGravity(int gravity) {
        contentGravity = gravity;
        if (contentTv != null) {
            contentTv.setGravity(gravity);
        }
        return this;
    }

    public UCDialog setNegativeButton(OnClickListener listener) {
        // Keeps the current negative text (the cancel string by default) but resets the style to
        // the default cancel style.
        return setNegativeButton(negativeBtnText, R.style.dialog_cancel_btn, listener);
    }

    public UCDialog setNegativeButton(CharSequence textId, OnClickListener listener) {
        return setNegativeButton(textId, R.style.dialog_cancel_btn, listener);
    }

    public UCDialog setNegativeButton(CharSequence textId, int styleId, OnClickListener listener) {
        this.negativeBtnText = textId;
        this.cancelStyleId = styleId;
        this.onNegativeClickListener = listener;
        setTextViewText(negativeBtn, negativeBtnText);
        setTextViewStyle(negativeBtn, styleId);
        return this;
    }

    public UCDialog setPositiveButton(OnClickListener listener) {
        // Same as the negative overload: the current text is kept and the style goes back to the
        // default confirm style.
        return setPositiveButton(positiveBtnText, R.style.dialog_sure_btn, listener);
    }
    public UCDialog setPositiveButton(CharSequence textId, OnClickListener listener) {
        return setPositiveButton(textId, R.style.dialog_sure_btn, listener);
    }

    public UCDialog setPositiveButton(CharSequence textId, int styleId, OnClickListener listener) {
        this.positiveBtnText = textId;
        this.confrimSytleId = styleId;
        this.onPositiveClickListener = listener;
        setTextViewText(positiveBtn, positiveBtnText);
        setTextViewStyle(positiveBtn, styleId);
        return this;
    }

    public UCDialog setOnDismissListener(OnDismissListener onDismissListener) {
        mDialog.setOnDismissListener(onDismissListener);
        return this;
    }

    public UCDialog setOnCancelListener(OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
        return this;
    }

    public UCDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (isCreate()) {
            mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    public UCDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (isCreate()) {
            mDialog.setCancelable(cancelable);
        }
        return this;
    }

    /**
     * Each call inflates a fresh layout and replaces all view fields; show calls it only while
     * isCreate is false.
     */
    public UCDialog create() {
        createView();
        mDialog.setContentView(contentView);
        // initView runs after setContentView, so a subclass hook sees views already attached to
        // the dialog.
        initView();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // For example, a 1080 px wide display with the default 0.7 gives (int)(1080 * 0.7) =
            // 756 px; the height wraps the content.
            int width = (int) (display.getWidth() * widthPercent);
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.onWindowAttributesChanged(lp);
        }
        // Applied after the window setup so values chosen through the setters before create take
        // effect here.
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.setCancelable(cancelable);
        return this;
    }

    protected int getContentLayoutId() {
        return R.layout.common_dialog_layout;
    }

    protected int getIconIvResId() {
        return R.id.iconIv;
    }

    /**
     * -1 is View.NO_ID, so findViewById returns null and no close view is wired unless a subclass
     * returns a real id.
     */
    protected int getCloseBtnResId() {
        return -1;
    }

    protected int getTitleTvResId() {
        return R.id.titleTv;
    }

    protected int getContentTvResId() {
        return R.id.contentTv;
    }

    protected int getNegativeTvResId() {
        return R.id.cancelBtn;
    }

    protected int getPositiveTvResId() {
        return R.id.confirmBtn;
    }

    /**
     * Empty hook for subclasses; it runs inside create once the content view is set.
     */
    protected void initView() {

    }

    private void createView() {
        // Inflated with a null parent; the dialog's context supplies the theme.
        contentView = View.inflate(mDialog.getContext(), getContentLayoutId(), null);
        iconIv = contentView.findViewById(getIconIvResId());
        closeIv = contentView.findViewById(getCloseBtnResId());
        titleTv = contentView.findViewById(getTitleTvResId());
        contentTv = contentView.findViewById(getContentTvResId());
        positiveBtn = contentView.findViewById(getPositiveTvResId());
        negativeBtn = contentView.findViewById(getNegativeTvResId());
        setIconIvDrawable();
        setTextViewStyle(titleTv, titleStyleId);
        setTextViewText(titleTv, title);

        setTextViewStyle(contentTv, contentStyleId);
        setTextViewText(contentTv, contentText);
        contentTv.setGravity(contentGravity);

        setTextViewStyle(negativeBtn, cancelStyleId);
        setTextViewText(negativeBtn, negativeBtnText);

        setTextViewStyle(positiveBtn, confrimSytleId);
        setTextViewText(positiveBtn, positiveBtnText);

        if (closeIv != null) {
            // Cancelling also dismisses the dialog and reaches any OnCancelListener set through
            // setOnCancelListener.
            closeIv.setOnClickListener(v -> mDialog.cancel());
        }

        if (negativeBtn != null) {
            // The negative button cancels the dialog first and then calls the listener, so the
            // listener runs while the dialog is already closing.
            negativeBtn.setOnClickListener(v -> {
                mDialog.cancel();
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick(UCDialog.this, BUTTON_NEGATIVE);
                }
            });
        }
        if (positiveBtn != null) {
            // The positive button does not close the dialog; the listener must call dismiss or
            // cancel on the passed UCDialog if it should close.
            positiveBtn.setOnClickListener(v -> {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(UCDialog.this, BUTTON_POSITIVE);
                }
            });
        }
    }

    private void setTextViewStyle(AppCompatTextView textView, int styleId) {
        if (textView != null && styleId != -1) {
            textView.setTextAppearance(textView.getContext(), styleId);
        }
    }

    private void setTextViewText(TextView textView, CharSequence text) {
        if (textView != null) {
            // Null or empty text hides the view with GONE, so its space collapses; non-empty text
            // sets it and makes the view visible again.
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
     * True once create has inflated the layout; the cancel setters use it to decide whether to
     * touch the dialog directly.
     */
    public boolean isCreate() {
        return contentView != null;
    }

    public UCDialog show() {
        if (!isCreate()) {
            create();
        }
        // Any exception from the wrapped dialog's show is caught and dropped, and this dialog is
        // still returned.
        try {
            mDialog.show();
        } catch (Exception e) {
        }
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

    private CharSequence getString(@StringRes int resId) {
        Context context = mDialog.getContext();
        if (context == null) {
            context = ApplicationUtils.getContext();
        }
        return context.getString(resId);
    }
}

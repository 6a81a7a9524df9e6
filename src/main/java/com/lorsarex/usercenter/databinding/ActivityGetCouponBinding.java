package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.widget.vciv.VerificationCodeInputView;

/**
 * Binds the get-coupon layout; all eight child views are required, and the root must be a
 * ConstraintLayout.
 */
public final class ActivityGetCouponBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bg;

  @NonNull
  public final VerificationCodeInputView cdkeyCodeEt;

  @NonNull
  public final Button exchangedBtn;

  @NonNull
  public final TextView exchangedRuleTv;

  @NonNull
  public final LinearLayout myActionBar;

  @NonNull
  public final TextView textview1;

  @NonNull
  public final View topcardview;

  @NonNull
  public final View topcardview1;

  private ActivityGetCouponBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull VerificationCodeInputView cdkeyCodeEt, @NonNull Button exchangedBtn,
      @NonNull TextView exchangedRuleTv, @NonNull LinearLayout myActionBar,
      @NonNull TextView textview1, @NonNull View topcardview, @NonNull View topcardview1) {
    this.rootView = rootView;
    this.bg = bg;
    this.cdkeyCodeEt = cdkeyCodeEt;
    this.exchangedBtn = exchangedBtn;
    this.exchangedRuleTv = exchangedRuleTv;
    this.myActionBar = myActionBar;
    this.textview1 = textview1;
    this.topcardview = topcardview;
    this.topcardview1 = topcardview1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGetCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGetCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout parameters only; attaching is done separately below, and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_get_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view in a fixed order and stops at the first one absent, so the exception names
   * only that first missing view.
   */
  @NonNull
  public static ActivityGetCouponBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Each id and name pair is set before its lookup, so after a break both refer to the view that
    // was missing.
    missingId: {
      id = R.id.bg;
      missingId = "bg";
      View bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.cdkeyCodeEt;
      missingId = "cdkeyCodeEt";
      // The assignment implicitly casts the result, so a view of a different type under this id
      // throws ClassCastException rather than NullPointerException.
      VerificationCodeInputView cdkeyCodeEt = rootView.findViewById(id);
      if (cdkeyCodeEt == null) {
        break missingId;
      }

      id = R.id.exchangedBtn;
      missingId = "exchangedBtn";
      Button exchangedBtn = rootView.findViewById(id);
      if (exchangedBtn == null) {
        break missingId;
      }

      id = R.id.exchangedRuleTv;
      missingId = "exchangedRuleTv";
      TextView exchangedRuleTv = rootView.findViewById(id);
      if (exchangedRuleTv == null) {
        break missingId;
      }

      id = R.id.myActionBar;
      missingId = "myActionBar";
      LinearLayout myActionBar = rootView.findViewById(id);
      if (myActionBar == null) {
        break missingId;
      }

      id = R.id.textview1;
      missingId = "textview1";
      TextView textview1 = rootView.findViewById(id);
      if (textview1 == null) {
        break missingId;
      }

      id = R.id.topcardview;
      missingId = "topcardview";
      View topcardview = rootView.findViewById(id);
      if (topcardview == null) {
        break missingId;
      }

      id = R.id.topcardview1;
      missingId = "topcardview1";
      View topcardview1 = rootView.findViewById(id);
      if (topcardview1 == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; any other root type throws ClassCastException
      // even when every child view is present.
      return new ActivityGetCouponBinding((ConstraintLayout) rootView, bg, cdkeyCodeEt,
          exchangedBtn, exchangedRuleTv, myActionBar, textview1, topcardview, topcardview1);
    }
    // Only reached through a break, so every successful path has already returned before this
    // line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Turns the coupon list item layout into a set of typed, final view fields. inflate builds the
 * view tree from the layout resource and hands its root to bind. bind looks up each required child
 * by id in a fixed order and passes all of them to the private constructor. If any child is
 * absent, bind stops at the first gap and throws, so a returned binding holds a non-null reference
 * in every field. The root must be a ConstraintLayout, because bind casts it without checking.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcCouponItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView couponBtn;

  @NonNull
  public final TextView couponInfoTv;

  @NonNull
  public final TextView couponNameTv;

  @NonNull
  public final TextView expiresTv;

  @NonNull
  public final ImageView guideLine1;

  @NonNull
  public final ImageView helpIv;

  @NonNull
  public final ImageView priceBg;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView remarkTv;

  @NonNull
  public final TextView rmbTv;

  private UcCouponItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView couponBtn,
      @NonNull TextView couponInfoTv, @NonNull TextView couponNameTv, @NonNull TextView expiresTv,
      @NonNull ImageView guideLine1, @NonNull ImageView helpIv, @NonNull ImageView priceBg,
      @NonNull TextView priceTv, @NonNull TextView remarkTv, @NonNull TextView rmbTv) {
    // Every field is final and set only here, so each reference stays tied to the view found at
    // bind time for the binding's whole lifetime.
    this.rootView = rootView;
    this.couponBtn = couponBtn;
    this.couponInfoTv = couponInfoTv;
    this.couponNameTv = couponNameTv;
    this.expiresTv = expiresTv;
    this.guideLine1 = guideLine1;
    this.helpIv = helpIv;
    this.priceBg = priceBg;
    this.priceTv = priceTv;
    this.remarkTv = remarkTv;
    this.rmbTv = rmbTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind was given, typed as ConstraintLayout; this is the view a caller
    // adds to a hierarchy or displays.
    return rootView;
  }

  @NonNull
  public static UcCouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build LayoutParams from, so the root
    // element's layout_* attributes from XML are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcCouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's LayoutParams from
    // parent, while the adding happens by hand below. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.uc_coupon_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcCouponItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error names the earliest
      // one. For example, if both priceTv and rmbTv are absent, id still holds R.id.priceTv at the
      // break, and the message ends in "priceTv".
      id = R.id.couponBtn;
      // findViewById is generic and searches rootView and its descendants. A view with this id but
      // of another type therefore fails with ClassCastException here instead of reaching the null
      // check.
      TextView couponBtn = rootView.findViewById(id);
      if (couponBtn == null) {
        break missingId;
      }

      id = R.id.couponInfoTv;
      TextView couponInfoTv = rootView.findViewById(id);
      if (couponInfoTv == null) {
        break missingId;
      }

      id = R.id.couponNameTv;
      TextView couponNameTv = rootView.findViewById(id);
      if (couponNameTv == null) {
        break missingId;
      }

      id = R.id.expiresTv;
      TextView expiresTv = rootView.findViewById(id);
      if (expiresTv == null) {
        break missingId;
      }

      id = R.id.guideLine1;
      ImageView guideLine1 = rootView.findViewById(id);
      if (guideLine1 == null) {
        break missingId;
      }

      id = R.id.helpIv;
      ImageView helpIv = rootView.findViewById(id);
      if (helpIv == null) {
        break missingId;
      }

      id = R.id.priceBg;
      ImageView priceBg = rootView.findViewById(id);
      if (priceBg == null) {
        break missingId;
      }

      id = R.id.priceTv;
      TextView priceTv = rootView.findViewById(id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.remarkTv;
      TextView remarkTv = rootView.findViewById(id);
      if (remarkTv == null) {
        break missingId;
      }

      id = R.id.rmbTv;
      TextView rmbTv = rootView.findViewById(id);
      if (rmbTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The return leaves the method, so the lines
      // after the block run only after a break.
      return new UcCouponItemLayoutBinding((ConstraintLayout) rootView, couponBtn, couponInfoTv,
          couponNameTv, expiresTv, guideLine1, helpIv, priceBg, priceTv, remarkTv, rmbTv);
    }
    // getResourceEntryName turns the numeric id back into its resource name, so the message names
    // the view rather than a number. For example, R.id.expiresTv gives "expiresTv".
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one coupon row from uc_select_coupon_item_layout: a background View, a CheckBox, two
 * ImageViews and five TextViews under a ConstraintLayout. A caller obtains the binding through
 * inflate, which passes the new tree to bind, or calls bind on a tree it already has. bind checks
 * all nine IDs in turn and calls the private constructor only when every one is present. After
 * that, each public field holds a fixed reference for the life of the binding.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcSelectCouponItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a plain View, so bind stores the lookup result without a cast and accepts any view
   * type under R.id.bg.
   */
  @NonNull
  public final View bg;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView couponInfoTv;

  @NonNull
  public final TextView couponNameTv;

  @NonNull
  public final TextView expiresTv;

  /**
   * Held as an ImageView. bind casts the view found under R.id.guideLine1 to that type, so a
   * different view type there causes a ClassCastException instead of the missing-view
   * NullPointerException.
   */
  @NonNull
  public final ImageView guideLine1;

  @NonNull
  public final ImageView priceBg;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView rmbTv;

  private UcSelectCouponItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull CheckBox checkbox, @NonNull TextView couponInfoTv, @NonNull TextView couponNameTv,
      @NonNull TextView expiresTv, @NonNull ImageView guideLine1, @NonNull ImageView priceBg,
      @NonNull TextView priceTv, @NonNull TextView rmbTv) {
    this.rootView = rootView;
    this.bg = bg;
    this.checkbox = checkbox;
    this.couponInfoTv = couponInfoTv;
    this.couponNameTv = couponNameTv;
    this.expiresTv = expiresTv;
    this.guideLine1 = guideLine1;
    this.priceBg = priceBg;
    this.priceTv = priceTv;
    this.rmbTv = rmbTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcSelectCouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcSelectCouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the row layout params that match the
    // parent but leaves it detached, for example when a RecyclerView adapter needs a row it will
    // attach itself; attachToParent true adds it immediately.
    View root = inflater.inflate(R.layout.uc_select_coupon_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcSelectCouponItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Nine lookups run in field-name order, each setting missingId first. The first null result
    // breaks out, and the exception then names that ID. For example, a layout lacking priceBg
    // reports "priceBg" even if priceTv and rmbTv are also missing.
    missingView: {
      missingId = "bg";
      View bg = rootView.findViewById(R.id.bg);
      if (bg == null) {
        break missingView;
      }

      missingId = "checkbox";
      CheckBox checkbox = (CheckBox) rootView.findViewById(R.id.checkbox);
      if (checkbox == null) {
        break missingView;
      }

      missingId = "couponInfoTv";
      TextView couponInfoTv = (TextView) rootView.findViewById(R.id.couponInfoTv);
      if (couponInfoTv == null) {
        break missingView;
      }

      missingId = "couponNameTv";
      TextView couponNameTv = (TextView) rootView.findViewById(R.id.couponNameTv);
      if (couponNameTv == null) {
        break missingView;
      }

      missingId = "expiresTv";
      TextView expiresTv = (TextView) rootView.findViewById(R.id.expiresTv);
      if (expiresTv == null) {
        break missingView;
      }

      missingId = "guideLine1";
      ImageView guideLine1 = (ImageView) rootView.findViewById(R.id.guideLine1);
      if (guideLine1 == null) {
        break missingView;
      }

      missingId = "priceBg";
      ImageView priceBg = (ImageView) rootView.findViewById(R.id.priceBg);
      if (priceBg == null) {
        break missingView;
      }

      missingId = "priceTv";
      TextView priceTv = (TextView) rootView.findViewById(R.id.priceTv);
      if (priceTv == null) {
        break missingView;
      }

      missingId = "rmbTv";
      TextView rmbTv = (TextView) rootView.findViewById(R.id.rmbTv);
      if (rmbTv == null) {
        break missingView;
      }

      // Arguments follow the constructor's order. Several share the TextView type, so swapping two
      // of them would still compile but would bind the wrong views.
      return new UcSelectCouponItemLayoutBinding((ConstraintLayout) rootView, bg, checkbox,
          couponInfoTv, couponNameTv, expiresTv, guideLine1, priceBg, priceTv, rmbTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

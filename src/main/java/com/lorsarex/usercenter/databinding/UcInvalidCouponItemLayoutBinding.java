/*
 * Turns the layout for a coupon item in its invalid form, under a ConstraintLayout root, into
 * typed fields. It carries the same price, name, info, expiry and remark views as the regular
 * coupon item, but couponBtn is a Button and an invalidIv image sits where the regular item has
 * helpIv. inflate builds the tree and calls bind. bind looks up the ten children in a fixed order
 * and throws on the first one absent, so a returned binding has every field non-null.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcInvalidCouponItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * couponBtn is typed as Button. Button extends TextView, but a plain TextView under this id is
   * not a Button, so bind would fail with ClassCastException.
   */
  @NonNull
  public final Button couponBtn;

  @NonNull
  public final TextView couponInfoTv;

  @NonNull
  public final TextView couponNameTv;

  @NonNull
  public final TextView expiresTv;

  @NonNull
  public final ImageView guideLine1;

  @NonNull
  public final ImageView invalidIv;

  @NonNull
  public final ImageView priceBg;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView remarkTv;

  @NonNull
  public final TextView rmbTv;

  private UcInvalidCouponItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button couponBtn, @NonNull TextView couponInfoTv, @NonNull TextView couponNameTv,
      @NonNull TextView expiresTv, @NonNull ImageView guideLine1, @NonNull ImageView invalidIv,
      @NonNull ImageView priceBg, @NonNull TextView priceTv, @NonNull TextView remarkTv,
      @NonNull TextView rmbTv) {
    // Each field is final and assigned once here, so the binding keeps pointing at the views found
    // during bind.
    this.rootView = rootView;
    this.couponBtn = couponBtn;
    this.couponInfoTv = couponInfoTv;
    this.couponNameTv = couponNameTv;
    this.expiresTv = expiresTv;
    this.guideLine1 = guideLine1;
    this.invalidIv = invalidIv;
    this.priceBg = priceBg;
    this.priceTv = priceTv;
    this.remarkTv = remarkTv;
    this.rmbTv = rmbTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received, already cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static UcInvalidCouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_* attributes from XML are ignored, and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcInvalidCouponItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams from parent.
    // Attaching is the separate addView step, which requires a non-null parent.
    View root = inflater.inflate(R.layout.uc_invalid_coupon_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcInvalidCouponItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order decides which id is reported. For example, if invalidIv and remarkTv are both
      // missing, the first five lookups pass, the break happens at invalidIv, and the message ends
      // in "invalidIv".
      id = R.id.couponBtn;
      // The generic findViewById casts to Button here, so an id on a view of another class throws
      // ClassCastException before the null check.
      Button couponBtn = rootView.findViewById(id);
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

      id = R.id.invalidIv;
      ImageView invalidIv = rootView.findViewById(id);
      if (invalidIv == null) {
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

      // Reached only after all ten lookups returned non-null views. The root must be a
      // ConstraintLayout for this cast to succeed.
      return new UcInvalidCouponItemLayoutBinding((ConstraintLayout) rootView, couponBtn,
          couponInfoTv, couponNameTv, expiresTv, guideLine1, invalidIv, priceBg, priceTv, remarkTv,
          rmbTv);
    }
    // Runs only after a break; id holds the last id tried, which is the one that was not found.
    // Its entry name is added to the message.
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

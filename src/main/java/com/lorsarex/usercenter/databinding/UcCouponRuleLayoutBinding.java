/*
 * Turns the coupon rule layout, a ConstraintLayout root with a close icon, title and rule text,
 * into typed final fields. inflate builds the tree and calls bind. bind finds the four children by
 * id in a fixed order and throws on the first one that is absent, so an instance exists only when
 * every child was found.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;

import com.lorsarex.usercenter.R;

public final class UcCouponRuleLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView closeIv;

  /**
   * guideLine1 is typed as plain View. Any view class under that id passes the lookup, whereas the
   * AppCompat-typed fields also need the matching class.
   */
  @NonNull
  public final View guideLine1;

  @NonNull
  public final AppCompatTextView ruleContentTv;

  @NonNull
  public final AppCompatTextView titleTv;

  private UcCouponRuleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView closeIv, @NonNull View guideLine1,
      @NonNull AppCompatTextView ruleContentTv, @NonNull AppCompatTextView titleTv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.guideLine1 = guideLine1;
    this.ruleContentTv = ruleContentTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcCouponRuleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcCouponRuleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies LayoutParams for the root. Attaching is done by hand below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uc_coupon_rule_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcCouponRuleLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The first absent id in lookup order is the one reported. For example, with closeIv present
      // but ruleContentTv and titleTv missing, the break happens at ruleContentTv.
      id = R.id.closeIv;
      AppCompatImageView closeIv = rootView.findViewById(id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.guideLine1;
      View guideLine1 = rootView.findViewById(id);
      if (guideLine1 == null) {
        break missingId;
      }

      id = R.id.ruleContentTv;
      AppCompatTextView ruleContentTv = rootView.findViewById(id);
      if (ruleContentTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      AppCompatTextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout. Any other root type fails
      // with ClassCastException here, even after every lookup passed.
      return new UcCouponRuleLayoutBinding((ConstraintLayout) rootView, closeIv, guideLine1,
          ruleContentTv, titleTv);
    }
    // Runs only after a break; id still holds the id whose lookup returned null, and its resource
    // entry name becomes the message suffix.
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

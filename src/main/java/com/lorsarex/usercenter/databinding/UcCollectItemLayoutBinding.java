/*
 * Binds layout uc_collect_item_layout, whose root is a ConstraintLayout, to six children: a check
 * box, an image view, a YLCircleImageView and three text views. Both inflate overloads produce the
 * view tree and pass its root to bind. bind looks up each child by ID, builds the binding through
 * the private constructor only when all six exist, and otherwise throws, naming the first one
 * absent.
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
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;

/**
 * Only bind creates instances, so a holder always carries six non-null child views.
 */
public final class UcCollectItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView introTv;

  @NonNull
  public final ImageView moreIv;

  @NonNull
  public final TextView payFlagTv;

  @NonNull
  public final YLCircleImageView thumbIv;

  @NonNull
  public final TextView titleTv;

  /**
   * Copies the six views into final fields in the order bind supplies them.
   */
  private UcCollectItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkbox, @NonNull TextView introTv, @NonNull ImageView moreIv,
      @NonNull TextView payFlagTv, @NonNull YLCircleImageView thumbIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.introTv = introTv;
    this.moreIv = moreIv;
    this.payFlagTv = payFlagTv;
    this.thumbIv = thumbIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcCollectItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcCollectItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout root is returned; a non-null parent only gives the
    // root matching layout params. With attachToParent true, the root is added to parent, which
    // then must not be null.
    View root = inflater.inflate(R.layout.uc_collect_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcCollectItemLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its field name.
    String missingId;
    // Lookups follow field order, checkbox through titleTv, and each stores its name first so a
    // break reports the view that failed.
    missingId: {
      missingId = "checkbox";
      CheckBox checkbox = rootView.findViewById(R.id.checkbox);
      if (checkbox == null) {
        break missingId;
      }

      missingId = "introTv";
      TextView introTv = rootView.findViewById(R.id.introTv);
      if (introTv == null) {
        break missingId;
      }

      missingId = "moreIv";
      ImageView moreIv = rootView.findViewById(R.id.moreIv);
      if (moreIv == null) {
        break missingId;
      }

      missingId = "payFlagTv";
      TextView payFlagTv = rootView.findViewById(R.id.payFlagTv);
      if (payFlagTv == null) {
        break missingId;
      }

      missingId = "thumbIv";
      // The found view is cast to YLCircleImageView on assignment, so a view with this ID of
      // another class throws ClassCastException rather than a missing-view error.
      YLCircleImageView thumbIv = rootView.findViewById(R.id.thumbIv);
      if (thumbIv == null) {
        break missingId;
      }

      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(R.id.titleTv);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast fails with ClassCastException unless
      // rootView is a ConstraintLayout.
      return new UcCollectItemLayoutBinding((ConstraintLayout) rootView, checkbox, introTv, moreIv,
          payFlagTv, thumbIv, titleTv);
    }
    // Reached only through a break. If checkbox, introTv and moreIv exist but payFlagTv does not,
    // the message is "Missing required view with ID: payFlagTv", and thumbIv and titleTv are never
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

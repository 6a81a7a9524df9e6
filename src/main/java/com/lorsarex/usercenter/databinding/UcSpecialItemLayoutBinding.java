/*
 * Binds one row of uc_special_item_layout, which has two TextViews and a YLCircleImageView under a
 * ConstraintLayout root. inflate creates the row and passes it to bind. bind looks up the three
 * views in a fixed order and returns a binding only when all are present, throwing a
 * NullPointerException that names the first missing one otherwise.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.widget.YLCircleImageView;

public final class UcSpecialItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView extensionTv;

  /**
   * Found under R.id.thumbIv, the same ID that UcProgramItemLayoutBinding uses. Each bind searches
   * only the tree it is given, so the two bindings do not get in each other's way.
   */
  @NonNull
  public final YLCircleImageView thumbIv;

  @NonNull
  public final TextView titleTv;

  private UcSpecialItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView extensionTv, @NonNull YLCircleImageView thumbIv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.extensionTv = extensionTv;
    this.thumbIv = thumbIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcSpecialItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcSpecialItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the row matching layout params
    // without attaching it; the addView below attaches it only when attachToParent is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.uc_special_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcSpecialItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run as extensionTv, thumbIv, titleTv. If extensionTv is missing, the message names
    // it at once and the other two are never searched.
    missingView: {
      missingId = "extensionTv";
      TextView extensionTv = (TextView) rootView.findViewById(R.id.extensionTv);
      if (extensionTv == null) {
        break missingView;
      }

      missingId = "thumbIv";
      YLCircleImageView thumbIv = (YLCircleImageView) rootView.findViewById(R.id.thumbIv);
      if (thumbIv == null) {
        break missingView;
      }

      missingId = "titleTv";
      TextView titleTv = (TextView) rootView.findViewById(R.id.titleTv);
      if (titleTv == null) {
        break missingView;
      }

      // The root is cast to ConstraintLayout, so a tree with a different root type throws
      // ClassCastException here even after all three views are found.
      return new UcSpecialItemLayoutBinding((ConstraintLayout) rootView, extensionTv, thumbIv,
          titleTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

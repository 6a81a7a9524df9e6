/*
 * Binds one row of the uc_program_item_layout layout, which has three TextViews and a
 * YLCircleImageView under a ConstraintLayout root. Callers get a binding from inflate or bind and
 * then reach the row's views through its final fields instead of searching the tree again. bind
 * either returns a binding with every field set or throws a NullPointerException that names the
 * first missing view.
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

public final class UcProgramItemLayoutBinding implements ViewBinding {
  /**
   * Stored from bind's cast of the given tree, so the row layout must have a ConstraintLayout at
   * its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView albumTv;

  @NonNull
  public final YLCircleImageView thumbIv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView updateTv;

  private UcProgramItemLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView albumTv,
      @NonNull YLCircleImageView thumbIv, @NonNull TextView titleTv, @NonNull TextView updateTv) {
    this.rootView = rootView;
    this.albumTv = albumTv;
    this.thumbIv = thumbIv;
    this.titleTv = titleTv;
    this.updateTv = updateTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcProgramItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcProgramItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape layout params, because attachToRoot is false;
    // attachToParent decides separately whether addView is called, and that call needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.uc_program_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcProgramItemLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Views are searched in field-name order, and missingId always holds the ID of the lookup in
    // progress. If thumbIv is absent, the break leaves missingId as "thumbIv", and titleTv and
    // updateTv are not looked up.
    missingView: {
      missingId = "albumTv";
      TextView albumTv = (TextView) rootView.findViewById(R.id.albumTv);
      if (albumTv == null) {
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

      missingId = "updateTv";
      TextView updateTv = (TextView) rootView.findViewById(R.id.updateTv);
      if (updateTv == null) {
        break missingView;
      }

      return new UcProgramItemLayoutBinding((ConstraintLayout) rootView, albumTv, thumbIv, titleTv,
          updateTv);
    }
    // Reached only by a break, so missingId is always the ID of a lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

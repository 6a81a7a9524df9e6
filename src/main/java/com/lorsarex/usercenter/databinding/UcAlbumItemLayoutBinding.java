/*
 * Binds layout uc_album_item_layout, whose root is a ConstraintLayout, to three text views and a
 * YLCircleImageView. Either inflate overload funnels into bind. bind finds each child by ID and
 * returns a binding only when all four exist; otherwise it throws, naming the first one missing.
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

/**
 * Instances come only from bind, so every field is non-null once one exists.
 */
public final class UcAlbumItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView extensionTv;

  @NonNull
  public final TextView introTv;

  @NonNull
  public final YLCircleImageView thumbIv;

  @NonNull
  public final TextView titleTv;

  private UcAlbumItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView extensionTv, @NonNull TextView introTv, @NonNull YLCircleImageView thumbIv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.extensionTv = extensionTv;
    this.introTv = introTv;
    this.thumbIv = thumbIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcAlbumItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcAlbumItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the result is the layout root; a non-null parent only
    // supplies layout params. When attachToParent is true, the root is then added to parent, which
    // therefore must not be null.
    View root = inflater.inflate(R.layout.uc_album_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcAlbumItemLayoutBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its field name.
    String missingId;
    // Lookups run extensionTv, introTv, thumbIv and titleTv, in that order, and the name is set
    // before each one so a break reports the right view.
    missingId: {
      missingId = "extensionTv";
      TextView extensionTv = rootView.findViewById(R.id.extensionTv);
      if (extensionTv == null) {
        break missingId;
      }

      missingId = "introTv";
      TextView introTv = rootView.findViewById(R.id.introTv);
      if (introTv == null) {
        break missingId;
      }

      missingId = "thumbIv";
      YLCircleImageView thumbIv = rootView.findViewById(R.id.thumbIv);
      if (thumbIv == null) {
        break missingId;
      }

      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(R.id.titleTv);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; any other type throws
      // ClassCastException.
      return new UcAlbumItemLayoutBinding((ConstraintLayout) rootView, extensionTv, introTv,
          thumbIv, titleTv);
    }
    // If introTv is absent, the message ends with "introTv", and thumbIv and titleTv are never
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the views of the uc_layout_light_title_bar layout: an ImageView and
 * two TextViews under a RelativeLayout root. The inflate overloads inflate the layout and hand the
 * root to bind. bind looks up each child by id in a fixed order and either builds the binding or
 * throws, naming the first view not found.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcLayoutLightTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView endTv;

  @NonNull
  public final TextView titleTv;

  private UcLayoutLightTitleBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backBtn, @NonNull TextView endTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.endTv = endTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcLayoutLightTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcLayoutLightTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uc_layout_light_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcLayoutLightTitleBarBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.backBtn;
      missingId = "backBtn";
      ImageView backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.endTv;
      missingId = "endTv";
      TextView endTv = rootView.findViewById(id);
      // Lookups stop at the first miss. If backBtn is found but endTv is not, missingId still
      // reads "endTv" when control leaves the block, and the message becomes "Missing required
      // view with ID: endTv".
      if (endTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // All three lookups succeeded by this point. The cast requires a RelativeLayout root.
      return new UcLayoutLightTitleBarBinding((RelativeLayout) rootView, backBtn, endTv, titleTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the uc_layout_title_bar layout, a RelativeLayout root holding an ImageButton and two
 * TextViews. Callers either use one of the two inflate methods or pass an existing root to bind,
 * and both routes end in bind. bind resolves the three children by id and refuses to build a
 * binding if any of them is missing.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcLayoutTitleBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final TextView endTv;

  @NonNull
  public final TextView titleTv;

  private UcLayoutTitleBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backBtn, @NonNull TextView endTv, @NonNull TextView titleTv) {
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
  public static UcLayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcLayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached even when attaching. This way LayoutInflater returns the
    // inflated view itself instead of parent, and parent only supplies layout params.
    View root = inflater.inflate(R.layout.uc_layout_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcLayoutTitleBarBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.backBtn;
      missingId = "backBtn";
      // findViewById's type is inferred as ImageButton from the assignment. A view with this id of
      // another type fails the cast with ClassCastException rather than yielding null.
      ImageButton backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.endTv;
      missingId = "endTv";
      TextView endTv = rootView.findViewById(id);
      if (endTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(id);
      if (titleTv == null) {
        break missingId;
      }

      // The constructor is private, so this return is the only way an instance is made, which is
      // what keeps the @NonNull fields non-null.
      return new UcLayoutTitleBarBinding((RelativeLayout) rootView, backBtn, endTv, titleTv);
    }
    // Reached only by a break, with missingId naming the field whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the uc_invalid_layout view tree and exposes its RelativeLayout root and one TextView. Both
 * inflate overloads end in bind. bind finds the TextView by id and throws if it is absent, so a
 * constructed instance holds non-null views.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcInvalidLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView disabledCouponTv;

  private UcInvalidLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView disabledCouponTv) {
    this.rootView = rootView;
    this.disabledCouponTv = disabledCouponTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcInvalidLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcInvalidLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. Passing false keeps
    // the return value as the inflated root rather than parent, so attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.uc_invalid_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcInvalidLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.disabledCouponTv;
      missingId = "disabledCouponTv";
      TextView disabledCouponTv = rootView.findViewById(id);
      if (disabledCouponTv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root throws
      // ClassCastException here.
      return new UcInvalidLayoutBinding((RelativeLayout) rootView, disabledCouponTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

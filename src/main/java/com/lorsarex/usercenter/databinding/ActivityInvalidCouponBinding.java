package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;

import com.lorsarex.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Inflates or wraps the invalid-coupon layout and keeps references to its LinearLayout root, its
 * SmartRefreshLayout and its RecyclerView. inflate always funnels into bind. bind fails fast with
 * a NullPointerException naming the first required child it cannot find, so a returned binding
 * never holds a missing view.
 */
public final class ActivityInvalidCouponBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  private ActivityInvalidCouponBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvalidCouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvalidCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through. The root only borrows layout params from parent here
    // and is added to it afterwards when requested.
    View root = inflater.inflate(R.layout.activity_invalid_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvalidCouponBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Lookups run in the order refreshLayout, then rv. If both are absent, the exception names
    // refreshLayout.
    missingId: {
      id = R.id.refreshLayout;
      missingId = "refreshLayout";
      SmartRefreshLayout refreshLayout = rootView.findViewById(id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      missingId = "rv";
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The root must really be a LinearLayout, or the
      // cast throws.
      return new ActivityInvalidCouponBinding((LinearLayout) rootView, refreshLayout, rv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

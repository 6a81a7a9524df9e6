package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lorsarex.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Inflates or wraps the select-coupon layout and keeps references to its LinearLayout root, a
 * CheckBox, a SmartRefreshLayout and a RecyclerView. Every inflate path ends in bind. bind
 * resolves the three children in a fixed order and throws a NullPointerException naming the first
 * absent one instead of returning a partial binding.
 */
public final class ActivitySelectCouponAtyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox notUsedCb;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  private ActivitySelectCouponAtyBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox notUsedCb, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.notUsedCb = notUsedCb;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCouponAtyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false, so the root gets no parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCouponAtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching under this method's control, while a non-null parent still
    // provides layout params.
    View root = inflater.inflate(R.layout.activity_select_coupon_aty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCouponAtyBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // The order is notUsedCb, refreshLayout, rv. When several are missing, only the earliest in
    // that order is reported.
    missingId: {
      id = R.id.notUsedCb;
      missingId = "notUsedCb";
      // findViewById returns a generic type, so a view of another class under this ID fails with
      // ClassCastException at the assignment, not with the null check.
      CheckBox notUsedCb = rootView.findViewById(id);
      if (notUsedCb == null) {
        break missingId;
      }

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

      // Reached only after all three lookups succeed. The root is cast to LinearLayout without a
      // check.
      return new ActivitySelectCouponAtyBinding((LinearLayout) rootView, notUsedCb, refreshLayout,
          rv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

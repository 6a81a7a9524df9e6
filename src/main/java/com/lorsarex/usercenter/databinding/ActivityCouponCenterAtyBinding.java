/*
 * Inflates or wraps the coupon-center layout and holds typed references to its root LinearLayout,
 * a SmartRefreshLayout and a RecyclerView. Both inflate overloads end in bind. bind looks up each
 * required child by ID and either returns a binding holding all of them or throws, naming the
 * first one it did not find.
 */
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

public final class ActivityCouponCenterAtyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  private ActivityCouponCenterAtyBinding(@NonNull LinearLayout rootView,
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
  public static ActivityCouponCenterAtyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCouponCenterAtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, but a non-null parent still supplies the root's
    // layout params. Attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_coupon_center_aty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCouponCenterAtyBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Each lookup sets id and missingId before it searches, so breaking out of this block leaves
    // missingId naming the absent view.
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

      // The cast is unchecked, so a root that is not a LinearLayout raises ClassCastException.
      return new ActivityCouponCenterAtyBinding((LinearLayout) rootView, refreshLayout, rv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

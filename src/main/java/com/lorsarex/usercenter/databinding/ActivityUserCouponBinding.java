package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Inflates or wraps the user-coupon layout and keeps references to its RelativeLayout root and six
 * required children: two TextViews, two RelativeLayouts, a SmartRefreshLayout and a RecyclerView.
 * Both inflate overloads hand the root to bind. bind resolves the children in declaration order
 * and throws a NullPointerException naming the first absent one, so a returned binding is always
 * complete.
 */
public final class ActivityUserCouponBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView albumTitleTv;

  @NonNull
  public final RelativeLayout couponLayout;

  @NonNull
  public final TextView disabledCouponTv;

  @NonNull
  public final RelativeLayout redeemCodeLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  /**
   * Only bind calls this constructor, after it has checked every argument for null.
   */
  private ActivityUserCouponBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView albumTitleTv, @NonNull RelativeLayout couponLayout,
      @NonNull TextView disabledCouponTv, @NonNull RelativeLayout redeemCodeLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.albumTitleTv = albumTitleTv;
    this.couponLayout = couponLayout;
    this.disabledCouponTv = disabledCouponTv;
    this.redeemCodeLayout = redeemCodeLayout;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserCouponBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience form with no parent, so the root has no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserCouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while a non-null parent still shapes the root's
    // layout params.
    View root = inflater.inflate(R.layout.activity_user_coupon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserCouponBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    // Each step sets id and missingId before searching. A break then carries the current name to
    // the throw below.
    missingId: {
      id = R.id.albumTitleTv;
      missingId = "albumTitleTv";
      TextView albumTitleTv = rootView.findViewById(id);
      if (albumTitleTv == null) {
        break missingId;
      }

      id = R.id.couponLayout;
      missingId = "couponLayout";
      // Both RelativeLayout lookups depend on the view under the ID being that class. Any other
      // class fails with ClassCastException at the assignment.
      RelativeLayout couponLayout = rootView.findViewById(id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.disabledCouponTv;
      missingId = "disabledCouponTv";
      TextView disabledCouponTv = rootView.findViewById(id);
      if (disabledCouponTv == null) {
        break missingId;
      }

      id = R.id.redeemCodeLayout;
      missingId = "redeemCodeLayout";
      RelativeLayout redeemCodeLayout = rootView.findViewById(id);
      if (redeemCodeLayout == null) {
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

      // All six lookups found a view. The root must itself be a RelativeLayout, or the cast
      // throws.
      return new ActivityUserCouponBinding((RelativeLayout) rootView, albumTitleTv, couponLayout,
          disabledCouponTv, redeemCodeLayout, refreshLayout, rv);
    }
    // Builds the message from the fixed prefix and the field name, for example "Missing required
    // view with ID: redeemCodeLayout".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

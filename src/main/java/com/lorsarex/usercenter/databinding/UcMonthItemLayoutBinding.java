/*
 * Binds the uc_month_item_layout layout, three TextViews under a RelativeLayout root. Callers get
 * an instance from inflate, which builds a new tree, or from bind, which wraps a tree that already
 * exists. Both routes check that every child is present before construction.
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

public final class UcMonthItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The three fields are final and set once from bind's lookups, so they keep pointing at the same
   * views for the binding's lifetime.
   */
  @NonNull
  public final TextView expenseTv;

  @NonNull
  public final TextView monthTv;

  @NonNull
  public final TextView rechargeTv;

  private UcMonthItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView expenseTv, @NonNull TextView monthTv, @NonNull TextView rechargeTv) {
    this.rootView = rootView;
    this.expenseTv = expenseTv;
    this.monthTv = monthTv;
    this.rechargeTv = rechargeTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcMonthItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to generate layout params from, so the root's
    // XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcMonthItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uc_month_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root, not parent, so lookups search only this layout's tree.
    return bind(root);
  }

  @NonNull
  public static UcMonthItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.expenseTv;
      missingId = "expenseTv";
      TextView expenseTv = rootView.findViewById(id);
      if (expenseTv == null) {
        break missingId;
      }

      id = R.id.monthTv;
      missingId = "monthTv";
      TextView monthTv = rootView.findViewById(id);
      if (monthTv == null) {
        // A miss here is reported as "monthTv" even though expenseTv was already found; the found
        // view is simply dropped.
        break missingId;
      }

      id = R.id.rechargeTv;
      missingId = "rechargeTv";
      TextView rechargeTv = rootView.findViewById(id);
      if (rechargeTv == null) {
        break missingId;
      }

      // The TextViews are passed in the constructor's declared order, which matches the lookup
      // order.
      return new UcMonthItemLayoutBinding((RelativeLayout) rootView, expenseTv, monthTv,
          rechargeTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

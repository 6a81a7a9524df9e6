/*
 * Binds the uc_trade_item_layout layout, a RelativeLayout holding four TextViews for amount,
 * balance, time and title, and exposes them as final public fields. inflate builds the view tree
 * and hands it to bind, which resolves the four IDs in a fixed order and either constructs the
 * binding or throws, naming the first missing ID. Each instance is tied to one inflated tree, and
 * getRoot returns the same RelativeLayout that was given to bind.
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

public final class UcTradeItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView titleTv;

  private UcTradeItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView amountTv,
      @NonNull TextView balanceTv, @NonNull TextView timeTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.amountTv = amountTv;
    this.balanceTv = balanceTv;
    this.timeTv = timeTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcTradeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is done here with addView rather than by the inflater, so a true attachToParent with
   * a null parent fails with NullPointerException.
   */
  @NonNull
  public static UcTradeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uc_trade_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcTradeItemLayoutBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so the error reports the missing one.
    String missingId;
    missingId: {
      missingId = "amountTv";
      // findViewById searches rootView and all its descendants, and the result is cast to TextView
      // on assignment, so an ID bound to a non-TextView widget throws ClassCastException instead
      // of reaching the null check.
      TextView amountTv = rootView.findViewById(R.id.amountTv);
      if (amountTv == null) {
        break missingId;
      }

      missingId = "balanceTv";
      TextView balanceTv = rootView.findViewById(R.id.balanceTv);
      if (balanceTv == null) {
        break missingId;
      }

      missingId = "timeTv";
      TextView timeTv = rootView.findViewById(R.id.timeTv);
      if (timeTv == null) {
        break missingId;
      }

      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(R.id.titleTv);
      if (titleTv == null) {
        break missingId;
      }

      // The cast assumes rootView is the layout's RelativeLayout root; binding any other view type
      // that happens to contain these four IDs throws ClassCastException here, after every lookup
      // has passed.
      return new UcTradeItemLayoutBinding((RelativeLayout) rootView, amountTv, balanceTv, timeTv,
          titleTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

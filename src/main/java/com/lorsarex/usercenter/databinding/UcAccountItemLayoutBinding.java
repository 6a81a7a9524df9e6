/*
 * Wraps the uc_account_item_layout views in one holder with final fields: a RelativeLayout root,
 * an ImageView, a nested RelativeLayout and three TextViews. Either inflate the layout and let it
 * call bind, or call bind on a root inflated elsewhere. bind checks five IDs in turn and throws a
 * NullPointerException naming the first one it cannot find.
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

public final class UcAccountItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView accountIv;

  @NonNull
  public final RelativeLayout accountLayout;

  @NonNull
  public final TextView accountNameTv;

  @NonNull
  public final TextView accountTypeTv;

  @NonNull
  public final TextView endBtn;

  private UcAccountItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView accountIv,
      @NonNull RelativeLayout accountLayout, @NonNull TextView accountNameTv,
      @NonNull TextView accountTypeTv, @NonNull TextView endBtn) {
    this.rootView = rootView;
    this.accountIv = accountIv;
    this.accountLayout = accountLayout;
    this.accountNameTv = accountNameTv;
    this.accountTypeTv = accountTypeTv;
    this.endBtn = endBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcAccountItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflater generates no layout parameters for the root and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcAccountItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is left to the next step so the
    // same bind call follows in both cases. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.uc_account_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcAccountItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its name first so a missing view can be reported.
    String missingId;
    // Each failed lookup breaks out to the throw with missingId still holding that field's name.
    // For instance, a missing accountTypeTv gives "Missing required view with ID: accountTypeTv",
    // and endBtn is never searched.
    missingId: {
      missingId = "accountIv";
      ImageView accountIv = rootView.findViewById(R.id.accountIv);
      if (accountIv == null) {
        break missingId;
      }

      missingId = "accountLayout";
      RelativeLayout accountLayout = rootView.findViewById(R.id.accountLayout);
      if (accountLayout == null) {
        break missingId;
      }

      missingId = "accountNameTv";
      TextView accountNameTv = rootView.findViewById(R.id.accountNameTv);
      if (accountNameTv == null) {
        break missingId;
      }

      missingId = "accountTypeTv";
      TextView accountTypeTv = rootView.findViewById(R.id.accountTypeTv);
      if (accountTypeTv == null) {
        break missingId;
      }

      missingId = "endBtn";
      TextView endBtn = rootView.findViewById(R.id.endBtn);
      if (endBtn == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new UcAccountItemLayoutBinding((RelativeLayout) rootView, accountIv, accountLayout,
          accountNameTv, accountTypeTv, endBtn);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;

import com.lorsarex.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Inflates or wraps the my-message layout and keeps references to its RelativeLayout root, a
 * RecyclerView and a SmartRefreshLayout. bind is the single place where children are resolved. It
 * stops at the first missing ID and throws, so callers get either a fully populated binding or an
 * exception.
 */
public final class ActivityMyMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvMessage;

  @NonNull
  public final SmartRefreshLayout srlContent;

  private ActivityMyMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvMessage, @NonNull SmartRefreshLayout srlContent) {
    this.rootView = rootView;
    this.rvMessage = rvMessage;
    this.srlContent = srlContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params, since attaching is handled by the next
    // lines.
    View root = inflater.inflate(R.layout.activity_my_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyMessageBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      // The resource ID is rv_message, but the error text uses the field name rvMessage, and
      // srl_content is reported as srlContent in the same way.
      id = R.id.rv_message;
      missingId = "rvMessage";
      RecyclerView rvMessage = rootView.findViewById(id);
      if (rvMessage == null) {
        break missingId;
      }

      id = R.id.srl_content;
      missingId = "srlContent";
      SmartRefreshLayout srlContent = rootView.findViewById(id);
      if (srlContent == null) {
        break missingId;
      }

      // Both children were found by this point. A root that is not a RelativeLayout fails the cast
      // with ClassCastException.
      return new ActivityMyMessageBinding((RelativeLayout) rootView, rvMessage, srlContent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Turns the collection-editing screen layout into typed fields: a RelativeLayout root holding a
 * bottom RelativeLayout, a RecyclerView and a SmartRefreshLayout. bind finds the three children in
 * order and throws, naming the first absent id. Otherwise it returns a binding whose fields are
 * all non-null.
 */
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

public final class UcEditCollectActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  private UcEditCollectActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLayout, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcEditCollectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. Placing getRoot() into a hierarchy is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcEditCollectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build the root's LayoutParams. The addView below is
    // what attaches, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.uc_edit_collect_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcEditCollectActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottomLayout;
      RelativeLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      // This lookup runs only after bottomLayout is found. If bottomLayout is absent, the method
      // throws naming it, even if this view is missing as well.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SmartRefreshLayout swipeRefresh = rootView.findViewById(id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout. The return exits before the exception code, which
      // runs only after a break.
      return new UcEditCollectActivityBinding((RelativeLayout) rootView, bottomLayout, recyclerView,
          swipeRefresh);
    }
    // id still holds the id of the lookup that returned null, and it is turned into its entry name
    // for the message.
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

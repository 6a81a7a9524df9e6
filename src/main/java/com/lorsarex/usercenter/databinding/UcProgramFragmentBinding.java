/*
 * Gives typed access to the views of the uc_program_fragment layout: a bottom TextView, its
 * RelativeLayout bar, a RecyclerView and a SmartRefreshLayout. Either inflate method builds the
 * tree and passes it to bind, or a caller hands an existing tree straight to bind. bind finds all
 * four views before the private constructor runs, so a returned binding never has a null field.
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
import android.widget.TextView;

import com.lorsarex.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class UcProgramFragmentBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the tree it is given to RelativeLayout
   * to fill this field, so the layout's top element must be a RelativeLayout or a subclass.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bottomBtn;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout swipeRefresh;

  private UcProgramFragmentBinding(@NonNull RelativeLayout rootView, @NonNull TextView bottomBtn,
      @NonNull RelativeLayout bottomLayout, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.bottomBtn = bottomBtn;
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
  public static UcProgramFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcProgramFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params that suit
    // the parent without adding the view. The addView below does the attaching, so a true flag
    // with a null parent fails at that call.
    View root = inflater.inflate(R.layout.uc_program_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcProgramFragmentBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is set before each lookup so that breaking out of this block names the view that
    // was not found. Lookups stop at the first gap, so only one ID is reported; for example, a
    // tree without recyclerView ends with "Missing required view with ID: recyclerView" and
    // swipeRefresh is never searched for.
    missingView: {
      missingId = "bottomBtn";
      TextView bottomBtn = (TextView) rootView.findViewById(R.id.bottomBtn);
      if (bottomBtn == null) {
        break missingView;
      }

      missingId = "bottomLayout";
      RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(R.id.bottomLayout);
      if (bottomLayout == null) {
        break missingView;
      }

      missingId = "recyclerView";
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
      if (recyclerView == null) {
        break missingView;
      }

      missingId = "swipeRefresh";
      SmartRefreshLayout swipeRefresh = (SmartRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
      if (swipeRefresh == null) {
        break missingView;
      }

      // Reached only when all four lookups returned non-null views; the cast of rootView can still
      // throw ClassCastException if the tree's root is not a RelativeLayout.
      return new UcProgramFragmentBinding((RelativeLayout) rootView, bottomBtn, bottomLayout,
          recyclerView, swipeRefresh);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

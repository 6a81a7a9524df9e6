/*
 * Turns the feedback form layout, under a RelativeLayout root, into typed fields. The form holds a
 * radio group with four radio buttons, a text field, a RecyclerView and a commit button. inflate
 * builds the tree and bind resolves the eight children in a fixed order, throwing on the first
 * absent one, so every field of a returned binding is non-null. Each radio button and the group
 * are found by id on their own from rootView; bind does not check that the buttons sit inside the
 * group.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorsarex.usercenter.R;

public final class UcFeedBackFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton accountRb;

  @NonNull
  public final Button commitBtn;

  @NonNull
  public final RadioButton deviceRb;

  @NonNull
  public final EditText feedbackEt;

  @NonNull
  public final RadioGroup problemTypeGroup;

  @NonNull
  public final RadioButton productRb;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RadioButton vipRb;

  private UcFeedBackFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton accountRb, @NonNull Button commitBtn, @NonNull RadioButton deviceRb,
      @NonNull EditText feedbackEt, @NonNull RadioGroup problemTypeGroup,
      @NonNull RadioButton productRb, @NonNull RecyclerView recyclerView,
      @NonNull RadioButton vipRb) {
    this.rootView = rootView;
    this.accountRb = accountRb;
    this.commitBtn = commitBtn;
    this.deviceRb = deviceRb;
    this.feedbackEt = feedbackEt;
    this.problemTypeGroup = problemTypeGroup;
    this.productRb = productRb;
    this.recyclerView = recyclerView;
    this.vipRb = vipRb;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcFeedBackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout_* attributes from XML are ignored, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcFeedBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater create LayoutParams from
    // parent. If attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.uc_feed_back_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcFeedBackFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow the order of the checks below. For example, with commitBtn and vipRb both
      // absent, id is R.id.commitBtn at the break, and the exception message ends in "commitBtn".
      id = R.id.accountRb;
      RadioButton accountRb = rootView.findViewById(id);
      if (accountRb == null) {
        break missingId;
      }

      id = R.id.commitBtn;
      Button commitBtn = rootView.findViewById(id);
      if (commitBtn == null) {
        break missingId;
      }

      id = R.id.deviceRb;
      RadioButton deviceRb = rootView.findViewById(id);
      if (deviceRb == null) {
        break missingId;
      }

      id = R.id.feedbackEt;
      // The generic findViewById casts to EditText, so an id on a view that is not an EditText
      // throws ClassCastException instead of breaking out.
      EditText feedbackEt = rootView.findViewById(id);
      if (feedbackEt == null) {
        break missingId;
      }

      id = R.id.problemTypeGroup;
      RadioGroup problemTypeGroup = rootView.findViewById(id);
      if (problemTypeGroup == null) {
        break missingId;
      }

      id = R.id.productRb;
      RadioButton productRb = rootView.findViewById(id);
      if (productRb == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.vipRb;
      RadioButton vipRb = rootView.findViewById(id);
      if (vipRb == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. This return exits before the exception code
      // below, which is reached only by a break.
      return new UcFeedBackFragmentBinding((RelativeLayout) rootView, accountRb, commitBtn,
          deviceRb, feedbackEt, problemTypeGroup, productRb, recyclerView, vipRb);
    }
    // Converts the failing numeric id back to its resource entry name so the exception states
    // which view was not found.
    String missingId = rootView.getResources().getResourceEntryName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

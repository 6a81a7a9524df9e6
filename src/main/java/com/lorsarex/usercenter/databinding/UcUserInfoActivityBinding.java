/*
 * Binds the uc_user_info_activity layout: a FrameLayout root with one FrameLayout child whose ID
 * is container. inflate creates the tree and passes it to bind, which checks for container and
 * throws a NullPointerException naming it if it is absent.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import com.lorsarex.usercenter.R;

public final class UcUserInfoActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private UcUserInfoActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcUserInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcUserInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; a true attachToParent calls addView
    // on it, so it must not be null.
    View root = inflater.inflate(R.layout.uc_user_info_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcUserInfoActivityBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so the error reports the missing one.
    String missingId;
    missingId: {
      missingId = "container";
      // findViewById also matches rootView itself, so a root that carried the container ID would
      // be returned as its own container.
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      return new UcUserInfoActivityBinding((FrameLayout) rootView, container);
    }
    // The message always ends in "container", the only ID checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

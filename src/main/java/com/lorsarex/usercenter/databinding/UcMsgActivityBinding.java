/*
 * Holds typed references to the uc_msg_activity layout: a LinearLayout root containing another
 * LinearLayout, a MagicIndicator and a support ViewPager. inflate creates the tree and forwards
 * its root to bind. bind fetches the three children by id and either builds the binding or throws
 * NullPointerException naming the first child not found, so every public field is non-null.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;

import com.lorsarex.usercenter.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * desc :消息中心
 */
public final class UcMsgActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  private UcMsgActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull MagicIndicator magicIndicator,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcMsgActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree. The caller is responsible for placing getRoot() into a window or
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcMsgActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uc_msg_activity, parent, false);
    // Attaching after inflating keeps inflate's return value equal to the inflated root. With
    // attachToRoot true, the inflater would return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcMsgActivityBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.container;
      missingId = "container";
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.magicIndicator;
      missingId = "magicIndicator";
      // findViewById's return type is inferred as MagicIndicator. A view of another type with this
      // id throws ClassCastException here rather than being reported as missing.
      MagicIndicator magicIndicator = rootView.findViewById(id);
      if (magicIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      missingId = "viewPager";
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Cast to LinearLayout to match the root type that getRoot declares.
      return new UcMsgActivityBinding((LinearLayout) rootView, container, magicIndicator,
          viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

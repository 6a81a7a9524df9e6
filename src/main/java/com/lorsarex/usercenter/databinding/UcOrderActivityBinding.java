/*
 * Binds the uc_order_activity layout, whose view types and ids match those bound by
 * UcMsgActivityBinding: a LinearLayout root holding a LinearLayout, a MagicIndicator and a
 * ViewPager. Only the layout resource differs. Instances come only from bind, directly or through
 * inflate. bind throws rather than return a binding with a missing child.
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

public final class UcOrderActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The id container also appears in UcMsgActivityBinding. Lookups are scoped to the tree under
   * the root passed to bind.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final ViewPager viewPager;

  private UcOrderActivityBinding(@NonNull LinearLayout rootView,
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
  public static UcOrderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcOrderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so inflate returns the layout's root. With attachToParent true, the root
    // is then added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.uc_order_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcOrderActivityBinding bind(@NonNull View rootView) {
    // Each lookup records the binding field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.container;
      missingId = "container";
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        // container is checked first. If it is absent, magicIndicator and viewPager are never
        // looked up and the message names "container".
        break missingId;
      }

      id = R.id.magicIndicator;
      missingId = "magicIndicator";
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

      // The cast requires uc_order_activity's root to be a LinearLayout.
      return new UcOrderActivityBinding((LinearLayout) rootView, container, magicIndicator,
          viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

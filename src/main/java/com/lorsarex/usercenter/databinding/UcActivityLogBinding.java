/*
 * Binds the uc_activity_log layout, whose root is a DrawerLayout, to eight fields, among them a
 * NavigationView, a ScrollView and two ImageViews. bind searches each child by resource ID and, if
 * all exist, passes them with the root to the private constructor; the inflate overloads create
 * the root first. Several fields use camelCase names for snake_case IDs, and error messages report
 * the field name.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

public final class UcActivityLogBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final View bg;

  /**
   * Looked up by ID like the other children. View.findViewById also tests the view it is called
   * on, so this may be the same object as rootView if the root carries the drawer_layout ID.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ScrollView logScroller;

  @NonNull
  public final TextView logTv;

  @NonNull
  public final ImageView menuIv;

  @NonNull
  public final ImageView menuIv1;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final TextView titleTv;

  private UcActivityLogBinding(@NonNull DrawerLayout rootView, @NonNull View bg,
      @NonNull DrawerLayout drawerLayout, @NonNull ScrollView logScroller, @NonNull TextView logTv,
      @NonNull ImageView menuIv, @NonNull ImageView menuIv1, @NonNull NavigationView navView,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.bg = bg;
    this.drawerLayout = drawerLayout;
    this.logScroller = logScroller;
    this.logTv = logTv;
    this.menuIv = menuIv;
    this.menuIv1 = menuIv1;
    this.navView = navView;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The drawer root is inflated detached; it is attached only when requested, and then a
    // non-null parent is needed.
    View root = inflater.inflate(R.layout.uc_activity_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcActivityLogBinding bind(@NonNull View rootView) {
    // Each lookup records its name first so a missing view can be reported.
    String missingId;
    // Search order decides which missing view is named: if both log_tv and nav_view are absent,
    // the break after logTv's lookup fires first and navView is never searched.
    missingId: {
      missingId = "bg";
      View bg = rootView.findViewById(R.id.bg);
      if (bg == null) {
        break missingId;
      }

      missingId = "drawerLayout";
      // The field name and resource name differ here, as they do for logScroller, logTv and
      // navView. The reported name is the field name, so a missing drawer_layout gives "Missing
      // required view with ID: drawerLayout".
      DrawerLayout drawerLayout = rootView.findViewById(R.id.drawer_layout);
      if (drawerLayout == null) {
        break missingId;
      }

      missingId = "logScroller";
      ScrollView logScroller = rootView.findViewById(R.id.log_scroller);
      if (logScroller == null) {
        break missingId;
      }

      missingId = "logTv";
      TextView logTv = rootView.findViewById(R.id.log_tv);
      if (logTv == null) {
        break missingId;
      }

      missingId = "menuIv";
      ImageView menuIv = rootView.findViewById(R.id.menuIv);
      if (menuIv == null) {
        break missingId;
      }

      missingId = "menuIv1";
      ImageView menuIv1 = rootView.findViewById(R.id.menuIv1);
      if (menuIv1 == null) {
        break missingId;
      }

      missingId = "navView";
      NavigationView navView = rootView.findViewById(R.id.nav_view);
      if (navView == null) {
        break missingId;
      }

      missingId = "titleTv";
      TextView titleTv = rootView.findViewById(R.id.titleTv);
      if (titleTv == null) {
        break missingId;
      }

      // The root must be a DrawerLayout, matching getRoot's declared type, or this cast throws.
      return new UcActivityLogBinding((DrawerLayout) rootView, bg, drawerLayout, logScroller, logTv,
          menuIv, menuIv1, navView, titleTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the user_center_mine_fragment1 layout to typed final fields, so callers get
 * each view without searching the hierarchy again. The inflate methods build the layout and then
 * call bind. bind looks up every required id under the root in a fixed order, and only passes them
 * to the private constructor once all of them are found. A failed lookup stops bind with a
 * NullPointerException that names the first missing id. Each field is assigned once in the
 * constructor and never changes, and getRoot hands back the root view.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Instances can only come from bind, directly or through inflate, because the constructor is
 * private; so any instance that exists has every field non-null.
 */
public final class UserCenterMineFragment1Binding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to ScrollView at construction; getRoot returns it as the
   * ViewBinding root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutTv;

  @NonNull
  public final View aboutView;

  @NonNull
  public final TextView accountTv;

  @NonNull
  public final TextView accountTv1;

  @NonNull
  public final View accountView;

  /**
   * A ConstraintLayout Group; in that library it changes the visibility of the views it references
   * together, so this field is a handle on several views at once.
   */
  @NonNull
  public final Group activityGroup;

  @NonNull
  public final TextView activityTv;

  @NonNull
  public final View activityView;

  @NonNull
  public final ImageView atyGoIv;

  @NonNull
  public final TextView collectTv;

  @NonNull
  public final View collectView;

  @NonNull
  public final TextView couponTv;

  @NonNull
  public final View dashedIv;

  @NonNull
  public final View guideView;

  @NonNull
  public final TextView helpTv;

  @NonNull
  public final View helpView;

  @NonNull
  public final View line1;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final View line6;

  @NonNull
  public final View line7;

  @NonNull
  public final View line8;

  @NonNull
  public final View line9;

  @NonNull
  public final TextView listenTimeTv;

  @NonNull
  public final ImageView msgIv;

  @NonNull
  public final TextView productTv;

  @NonNull
  public final View productView;

  @NonNull
  public final TextView purchasedTv;

  @NonNull
  public final TextView settingTv;

  @NonNull
  public final View settingView;

  @NonNull
  public final View shopView;

  @NonNull
  public final TextView signatureTv;

  @NonNull
  public final View topcardview;

  @NonNull
  public final View topcardview1;

  @NonNull
  public final View topview;

  @NonNull
  public final ImageView unReadMsgIv;

  @NonNull
  public final TextView userDescribeTv;

  @NonNull
  public final View userHeadBg;

  /**
   * Typed as the CircleImageView from the hdodenhof library, so the layout must use that class for
   * this id, or the lookup in bind fails with a cast error.
   */
  @NonNull
  public final CircleImageView userIconIv;

  @NonNull
  public final TextView userNameTv;

  @NonNull
  public final ImageView vipGoIv;

  @NonNull
  public final Group vipGroup;

  @NonNull
  public final TextView vipTv;

  /**
   * Only bind calls this, after every lookup has succeeded. The argument order must match the call
   * in bind exactly, since many parameters share the types View or TextView and a swap would still
   * compile.
   */
  private UserCenterMineFragment1Binding(@NonNull ScrollView rootView, @NonNull TextView aboutTv,
      @NonNull View aboutView, @NonNull TextView accountTv, @NonNull TextView accountTv1,
      @NonNull View accountView, @NonNull Group activityGroup, @NonNull TextView activityTv,
      @NonNull View activityView, @NonNull ImageView atyGoIv, @NonNull TextView collectTv,
      @NonNull View collectView, @NonNull TextView couponTv, @NonNull View dashedIv,
      @NonNull View guideView, @NonNull TextView helpTv, @NonNull View helpView,
      @NonNull View line1, @NonNull View line3, @NonNull View line4, @NonNull View line5,
      @NonNull View line6, @NonNull View line7, @NonNull View line8, @NonNull View line9,
      @NonNull TextView listenTimeTv, @NonNull ImageView msgIv, @NonNull TextView productTv,
      @NonNull View productView, @NonNull TextView purchasedTv, @NonNull TextView settingTv,
      @NonNull View settingView, @NonNull View shopView, @NonNull TextView signatureTv,
      @NonNull View topcardview, @NonNull View topcardview1, @NonNull View topview,
      @NonNull ImageView unReadMsgIv, @NonNull TextView userDescribeTv, @NonNull View userHeadBg,
      @NonNull CircleImageView userIconIv, @NonNull TextView userNameTv, @NonNull ImageView vipGoIv,
      @NonNull Group vipGroup, @NonNull TextView vipTv) {
    this.rootView = rootView;
    this.aboutTv = aboutTv;
    this.aboutView = aboutView;
    this.accountTv = accountTv;
    this.accountTv1 = accountTv1;
    this.accountView = accountView;
    this.activityGroup = activityGroup;
    this.activityTv = activityTv;
    this.activityView = activityView;
    this.atyGoIv = atyGoIv;
    this.collectTv = collectTv;
    this.collectView = collectView;
    this.couponTv = couponTv;
    this.dashedIv = dashedIv;
    this.guideView = guideView;
    this.helpTv = helpTv;
    this.helpView = helpView;
    this.line1 = line1;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line6 = line6;
    this.line7 = line7;
    this.line8 = line8;
    this.line9 = line9;
    this.listenTimeTv = listenTimeTv;
    this.msgIv = msgIv;
    this.productTv = productTv;
    this.productView = productView;
    this.purchasedTv = purchasedTv;
    this.settingTv = settingTv;
    this.settingView = settingView;
    this.shopView = shopView;
    this.signatureTv = signatureTv;
    this.topcardview = topcardview;
    this.topcardview1 = topcardview1;
    this.topview = topview;
    this.unReadMsgIv = unReadMsgIv;
    this.userDescribeTv = userDescribeTv;
    this.userHeadBg = userHeadBg;
    this.userIconIv = userIconIv;
    this.userNameTv = userNameTv;
    this.vipGoIv = vipGoIv;
    this.vipGroup = vipGroup;
    this.vipTv = vipTv;
  }

  /**
   * Returns the same view that was passed to bind, already typed as ScrollView, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with no parent and no attaching. With a null parent,
   * LayoutInflater ignores the layout_ attributes on the layout's root element.
   */
  @NonNull
  public static UserCenterMineFragment1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserCenterMineFragment1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, even when attachToParent is true. Inflating with attach true
    // would return the parent rather than the layout root. Passing the parent still lets the
    // inflater build layout params for the root from the parent's type.
    View root = inflater.inflate(R.layout.user_center_mine_fragment1, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent makes addView throw a
    // NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built from the inflated root itself, whether or not it was added to the
    // parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these ids, not only one made by inflate. findViewById
   * searches the view itself and all its descendants.
   */
  @NonNull
  public static UserCenterMineFragment1Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Every successful path returns from inside this labeled block, so the code after it runs only
    // when a lookup failed. id is set before each lookup, so on exit it holds the id that came
    // back null. The check order decides which id is reported: if aboutTv and vipTv were both
    // absent, the message names aboutTv.
    missingId: {
      id = R.id.aboutTv;
      // findViewById is generic, so the result is cast to the local's declared type. A view that
      // exists with the wrong class throws ClassCastException here rather than producing the
      // missing-id message.
      TextView aboutTv = rootView.findViewById(id);
      if (aboutTv == null) {
        break missingId;
      }

      id = R.id.aboutView;
      View aboutView = rootView.findViewById(id);
      if (aboutView == null) {
        break missingId;
      }

      id = R.id.accountTv;
      TextView accountTv = rootView.findViewById(id);
      if (accountTv == null) {
        break missingId;
      }

      id = R.id.accountTv1;
      TextView accountTv1 = rootView.findViewById(id);
      if (accountTv1 == null) {
        break missingId;
      }

      id = R.id.accountView;
      View accountView = rootView.findViewById(id);
      if (accountView == null) {
        break missingId;
      }

      id = R.id.activityGroup;
      // A Group is found by id like any other view; if it is absent, bind stops here just as for a
      // plain view.
      Group activityGroup = rootView.findViewById(id);
      if (activityGroup == null) {
        break missingId;
      }

      id = R.id.activityTv;
      TextView activityTv = rootView.findViewById(id);
      if (activityTv == null) {
        break missingId;
      }

      id = R.id.activityView;
      View activityView = rootView.findViewById(id);
      if (activityView == null) {
        break missingId;
      }

      id = R.id.atyGoIv;
      ImageView atyGoIv = rootView.findViewById(id);
      if (atyGoIv == null) {
        break missingId;
      }

      id = R.id.collectTv;
      TextView collectTv = rootView.findViewById(id);
      if (collectTv == null) {
        break missingId;
      }

      id = R.id.collectView;
      View collectView = rootView.findViewById(id);
      if (collectView == null) {
        break missingId;
      }

      id = R.id.couponTv;
      TextView couponTv = rootView.findViewById(id);
      if (couponTv == null) {
        break missingId;
      }

      id = R.id.dashedIv;
      View dashedIv = rootView.findViewById(id);
      if (dashedIv == null) {
        break missingId;
      }

      id = R.id.guideView;
      View guideView = rootView.findViewById(id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.helpTv;
      TextView helpTv = rootView.findViewById(id);
      if (helpTv == null) {
        break missingId;
      }

      id = R.id.helpView;
      View helpView = rootView.findViewById(id);
      if (helpView == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = rootView.findViewById(id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      View line5 = rootView.findViewById(id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.line6;
      View line6 = rootView.findViewById(id);
      if (line6 == null) {
        break missingId;
      }

      id = R.id.line7;
      View line7 = rootView.findViewById(id);
      if (line7 == null) {
        break missingId;
      }

      id = R.id.line8;
      View line8 = rootView.findViewById(id);
      if (line8 == null) {
        break missingId;
      }

      id = R.id.line9;
      View line9 = rootView.findViewById(id);
      if (line9 == null) {
        break missingId;
      }

      id = R.id.listenTimeTv;
      TextView listenTimeTv = rootView.findViewById(id);
      if (listenTimeTv == null) {
        break missingId;
      }

      id = R.id.msgIv;
      ImageView msgIv = rootView.findViewById(id);
      if (msgIv == null) {
        break missingId;
      }

      id = R.id.productTv;
      TextView productTv = rootView.findViewById(id);
      if (productTv == null) {
        break missingId;
      }

      id = R.id.productView;
      View productView = rootView.findViewById(id);
      if (productView == null) {
        break missingId;
      }

      id = R.id.purchasedTv;
      TextView purchasedTv = rootView.findViewById(id);
      if (purchasedTv == null) {
        break missingId;
      }

      id = R.id.settingTv;
      TextView settingTv = rootView.findViewById(id);
      if (settingTv == null) {
        break missingId;
      }

      id = R.id.settingView;
      View settingView = rootView.findViewById(id);
      if (settingView == null) {
        break missingId;
      }

      id = R.id.shopView;
      View shopView = rootView.findViewById(id);
      if (shopView == null) {
        break missingId;
      }

      id = R.id.signatureTv;
      TextView signatureTv = rootView.findViewById(id);
      if (signatureTv == null) {
        break missingId;
      }

      id = R.id.topcardview;
      View topcardview = rootView.findViewById(id);
      if (topcardview == null) {
        break missingId;
      }

      id = R.id.topcardview1;
      View topcardview1 = rootView.findViewById(id);
      if (topcardview1 == null) {
        break missingId;
      }

      id = R.id.topview;
      View topview = rootView.findViewById(id);
      if (topview == null) {
        break missingId;
      }

      id = R.id.unReadMsgIv;
      ImageView unReadMsgIv = rootView.findViewById(id);
      if (unReadMsgIv == null) {
        break missingId;
      }

      id = R.id.userDescribeTv;
      TextView userDescribeTv = rootView.findViewById(id);
      if (userDescribeTv == null) {
        break missingId;
      }

      id = R.id.userHeadBg;
      View userHeadBg = rootView.findViewById(id);
      if (userHeadBg == null) {
        break missingId;
      }

      id = R.id.userIconIv;
      // The cast to CircleImageView happens here. An ordinary ImageView under this id throws
      // ClassCastException, not the missing-view error.
      CircleImageView userIconIv = rootView.findViewById(id);
      if (userIconIv == null) {
        break missingId;
      }

      id = R.id.userNameTv;
      TextView userNameTv = rootView.findViewById(id);
      if (userNameTv == null) {
        break missingId;
      }

      id = R.id.vipGoIv;
      ImageView vipGoIv = rootView.findViewById(id);
      if (vipGoIv == null) {
        break missingId;
      }

      id = R.id.vipGroup;
      // The second Group lookup; like activityGroup, it must exist under the root for binding to
      // succeed.
      Group vipGroup = rootView.findViewById(id);
      if (vipGroup == null) {
        break missingId;
      }

      id = R.id.vipTv;
      TextView vipTv = rootView.findViewById(id);
      if (vipTv == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all lookups pass. A root of any other class
      // fails with ClassCastException even when every child id was found.
      return new UserCenterMineFragment1Binding((ScrollView) rootView, aboutTv, aboutView, accountTv,
          accountTv1, accountView, activityGroup, activityTv, activityView, atyGoIv, collectTv,
          collectView, couponTv, dashedIv, guideView, helpTv, helpView, line1, line3, line4, line5,
          line6, line7, line8, line9, listenTimeTv, msgIv, productTv, productView, purchasedTv,
          settingTv, settingView, shopView, signatureTv, topcardview, topcardview1, topview,
          unReadMsgIv, userDescribeTv, userHeadBg, userIconIv, userNameTv, vipGoIv, vipGroup, vipTv);
    }
    // Turns the numeric id back into its resource entry name, so R.id.vipTv gives "vipTv" for a
    // readable message. An id unknown to these Resources would throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceEntryName(id);
    // Binding fails fast here instead of returning a partly filled object; no instance is created
    // when any required view is missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the user_center_mine_fragment layout to typed final fields, so callers can
 * reach each view without looking it up again. Callers either inflate the layout through one of
 * the inflate overloads, both of which end in bind, or pass an already inflated root straight to
 * bind. bind resolves every required id under that root in a fixed order. It builds the object
 * only when every lookup succeeds; otherwise it throws, naming the first id it could not find.
 * Once built, the instance never changes: all fields are final, and getRoot returns the ScrollView
 * at the top of the layout.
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
 * Implements ViewBinding so that code written against that interface can get the root through
 * getRoot. The private constructor means instances come only from bind, directly or through
 * inflate.
 */
public final class UserCenterMineFragmentBinding implements ViewBinding {
  /**
   * Stored as a ScrollView because bind casts the root to that type, so getRoot can return it
   * without a further cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field holds the view found under the same-named R.id entry. Their declared types
   * match the types bind assigns them to, so callers can use TextView or ImageView methods
   * directly.
   */
  @NonNull
  public final TextView aboutTv;

  @NonNull
  public final View aboutView;

  @NonNull
  public final TextView accountTv;

  /**
   * A ConstraintLayout Group; changing its visibility applies to every widget it references in the
   * layout, so that is the usual way to show or hide those widgets together.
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

  /**
   * The eleven lineN fields are plain Views, and bind looks them up in the order 1, 10, 11, 2
   * through 9. That order only matters for which id gets reported when several are missing.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line10;

  @NonNull
  public final View line11;

  @NonNull
  public final View line2;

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
   * The one field typed by the circleimageview library; changing the layout's widget for this id
   * to a plain ImageView would make bind's assignment fail with a ClassCastException.
   */
  @NonNull
  public final CircleImageView userIconIv;

  @NonNull
  public final TextView userNameTv;

  @NonNull
  public final ImageView vipGoIv;

  @NonNull
  public final TextView vipTv;

  /**
   * Takes the root first and then the views in the same alphabetical order as the fields. The call
   * at the end of bind must pass its arguments in exactly this order, because many parameters
   * share the type View and a swap would still compile.
   */
  private UserCenterMineFragmentBinding(@NonNull ScrollView rootView, @NonNull TextView aboutTv,
      @NonNull View aboutView, @NonNull TextView accountTv, @NonNull Group activityGroup,
      @NonNull TextView activityTv, @NonNull View activityView, @NonNull ImageView atyGoIv,
      @NonNull TextView collectTv, @NonNull View collectView, @NonNull TextView couponTv,
      @NonNull View dashedIv, @NonNull View guideView, @NonNull TextView helpTv,
      @NonNull View helpView, @NonNull View line1, @NonNull View line10, @NonNull View line11,
      @NonNull View line2, @NonNull View line3, @NonNull View line4, @NonNull View line5,
      @NonNull View line6, @NonNull View line7, @NonNull View line8, @NonNull View line9,
      @NonNull TextView listenTimeTv, @NonNull ImageView msgIv, @NonNull TextView productTv,
      @NonNull View productView, @NonNull TextView purchasedTv, @NonNull TextView settingTv,
      @NonNull View settingView, @NonNull View shopView, @NonNull TextView signatureTv,
      @NonNull View topcardview, @NonNull View topcardview1, @NonNull View topview,
      @NonNull ImageView unReadMsgIv, @NonNull TextView userDescribeTv, @NonNull View userHeadBg,
      @NonNull CircleImageView userIconIv, @NonNull TextView userNameTv, @NonNull ImageView vipGoIv,
      @NonNull TextView vipTv) {
    this.rootView = rootView;
    this.aboutTv = aboutTv;
    this.aboutView = aboutView;
    this.accountTv = accountTv;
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
    this.line10 = line10;
    this.line11 = line11;
    this.line2 = line2;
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
    this.vipTv = vipTv;
  }

  /**
   * Returns the same ScrollView that bind received, so a fragment can hand it back from its
   * view-creation callback.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach step. The root then gets no layout params
   * from a parent until someone adds it to one.
   */
  @NonNull
  public static UserCenterMineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Callers passing attachToParent as true must also pass a non-null parent, because the method
   * calls addView on it.
   */
  @NonNull
  public static UserCenterMineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to LayoutInflater even when attaching is wanted. The parent still supplies
    // layout params, but the attach is done by hand below, so root stays the inflated layout's own
    // root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.user_center_mine_fragment, parent, false);
    // Attaching here, after inflating and before bind, means a bind failure throws with the view
    // already added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the required ids. The root itself must be a ScrollView,
   * or the cast in the final constructor call throws ClassCastException after all the lookups have
   * succeeded.
   */
  @NonNull
  public static UserCenterMineFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching. The first null result breaks out of this
    // block and skips the return, so when control reaches the code below the block, id holds
    // exactly the id that was missing.
    missingId: {
      // findViewById searches the root and its descendants. For example, if aboutTv and aboutView
      // are found but accountTv is not, id is R.id.accountTv at the break, and the message names
      // accountTv even if later ids are also absent.
      id = R.id.aboutTv;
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

      // The generic findViewById infers Group from the local variable's type, so a view of another
      // type under this id fails with a ClassCastException rather than a null.
      id = R.id.activityGroup;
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

      id = R.id.line10;
      View line10 = rootView.findViewById(id);
      if (line10 == null) {
        break missingId;
      }

      id = R.id.line11;
      View line11 = rootView.findViewById(id);
      if (line11 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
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

      // Same pattern as the other lookups, but the inferred type here is CircleImageView, so the
      // widget in the layout must be that class or a subclass.
      id = R.id.userIconIv;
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

      id = R.id.vipTv;
      TextView vipTv = rootView.findViewById(id);
      if (vipTv == null) {
        break missingId;
      }

      // Reached only when all forty-four lookups returned non-null, which is what lets every
      // constructor parameter be marked non-null.
      return new UserCenterMineFragmentBinding((ScrollView) rootView, aboutTv, aboutView,
          accountTv, activityGroup, activityTv, activityView, atyGoIv, collectTv, collectView,
          couponTv, dashedIv, guideView, helpTv, helpView, line1, line10, line11, line2, line3,
          line4, line5, line6, line7, line8, line9, listenTimeTv, msgIv, productTv, productView,
          purchasedTv, settingTv, settingView, shopView, signatureTv, topcardview, topcardview1,
          topview, unReadMsgIv, userDescribeTv, userHeadBg, userIconIv, userNameTv, vipGoIv, vipTv);
    }
    // Turns the numeric id left by the loop into its resource entry name, for example accountTv,
    // so the message names the id as written in the layout instead of a number.
    String missingId = rootView.getResources().getResourceEntryName(id);
    // Thrown as a NullPointerException because the constructor's parameters are all non-null, and
    // reporting the missing view here gives a clearer error than a later null dereference in the
    // caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the uc_user_info_fragment layout, a LinearLayout holding profile rows for head photo,
 * nickname, sex, birthday, location and signature. Each of the last five rows exposes a
 * RelativeLayout, a TextView and an ImageView ending in GoIv. The head photo row has a
 * RelativeLayout and a CircleImageView, and textView1 and tvNickTip stand apart from the rows.
 * inflate builds the tree and bind resolves all nineteen child views in alphabetical order of
 * their names, either constructing the binding or throwing with the first missing name.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class UcUserInfoFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView birthdayGoIv;

  @NonNull
  public final RelativeLayout birthdayLayout;

  @NonNull
  public final TextView birthdayTv;

  /**
   * CircleImageView comes from the hdodenhof circleimageview library; the lookup in bind casts to
   * it, so the layout's headPhotoIv must be that class or a subclass.
   */
  @NonNull
  public final CircleImageView headPhotoIv;

  @NonNull
  public final RelativeLayout headPhotoLayout;

  @NonNull
  public final ImageView locationGoIv;

  @NonNull
  public final RelativeLayout locationLayout;

  @NonNull
  public final TextView locationTv;

  @NonNull
  public final ImageView nickNameGoIv;

  @NonNull
  public final RelativeLayout nickNameLayout;

  @NonNull
  public final TextView nickNameTv;

  @NonNull
  public final ImageView sexGoIv;

  @NonNull
  public final RelativeLayout sexLayout;

  @NonNull
  public final TextView sexTv;

  @NonNull
  public final ImageView signatureGoIv;

  @NonNull
  public final RelativeLayout signatureLayout;

  @NonNull
  public final TextView signatureTv;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView tvNickTip;

  /**
   * Arguments follow the same order as the lookups in bind. Seven are TextViews, six
   * RelativeLayouts and five ImageViews, so swapping two of the same type still compiles but
   * silently binds the wrong fields.
   */
  private UcUserInfoFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView birthdayGoIv, @NonNull RelativeLayout birthdayLayout,
      @NonNull TextView birthdayTv, @NonNull CircleImageView headPhotoIv,
      @NonNull RelativeLayout headPhotoLayout, @NonNull ImageView locationGoIv,
      @NonNull RelativeLayout locationLayout, @NonNull TextView locationTv,
      @NonNull ImageView nickNameGoIv, @NonNull RelativeLayout nickNameLayout,
      @NonNull TextView nickNameTv, @NonNull ImageView sexGoIv, @NonNull RelativeLayout sexLayout,
      @NonNull TextView sexTv, @NonNull ImageView signatureGoIv,
      @NonNull RelativeLayout signatureLayout, @NonNull TextView signatureTv,
      @NonNull TextView textView1, @NonNull TextView tvNickTip) {
    this.rootView = rootView;
    this.birthdayGoIv = birthdayGoIv;
    this.birthdayLayout = birthdayLayout;
    this.birthdayTv = birthdayTv;
    this.headPhotoIv = headPhotoIv;
    this.headPhotoLayout = headPhotoLayout;
    this.locationGoIv = locationGoIv;
    this.locationLayout = locationLayout;
    this.locationTv = locationTv;
    this.nickNameGoIv = nickNameGoIv;
    this.nickNameLayout = nickNameLayout;
    this.nickNameTv = nickNameTv;
    this.sexGoIv = sexGoIv;
    this.sexLayout = sexLayout;
    this.sexTv = sexTv;
    this.signatureGoIv = signatureGoIv;
    this.signatureLayout = signatureLayout;
    this.signatureTv = signatureTv;
    this.textView1 = textView1;
    this.tvNickTip = tvNickTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, leaving the caller to place getRoot() in a
   * hierarchy.
   */
  @NonNull
  public static UcUserInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcUserInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater here; a true attachToParent adds the root
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.uc_user_info_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcUserInfoFragmentBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so the error reports the missing one.
    String missingId;
    // Each view is declared inside the labeled block, so a break leaves the block before the
    // constructor call and none of the partially found views escape.
    missingId: {
      missingId = "birthdayGoIv";
      ImageView birthdayGoIv = rootView.findViewById(R.id.birthdayGoIv);
      if (birthdayGoIv == null) {
        break missingId;
      }

      missingId = "birthdayLayout";
      RelativeLayout birthdayLayout = rootView.findViewById(R.id.birthdayLayout);
      if (birthdayLayout == null) {
        break missingId;
      }

      missingId = "birthdayTv";
      TextView birthdayTv = rootView.findViewById(R.id.birthdayTv);
      if (birthdayTv == null) {
        break missingId;
      }

      missingId = "headPhotoIv";
      // Like every lookup here, the result is cast to the declared type on assignment, so an ID
      // held by a view of another class throws ClassCastException instead of being reported as
      // missing.
      CircleImageView headPhotoIv = rootView.findViewById(R.id.headPhotoIv);
      if (headPhotoIv == null) {
        break missingId;
      }

      missingId = "headPhotoLayout";
      RelativeLayout headPhotoLayout = rootView.findViewById(R.id.headPhotoLayout);
      if (headPhotoLayout == null) {
        break missingId;
      }

      missingId = "locationGoIv";
      ImageView locationGoIv = rootView.findViewById(R.id.locationGoIv);
      if (locationGoIv == null) {
        break missingId;
      }

      missingId = "locationLayout";
      RelativeLayout locationLayout = rootView.findViewById(R.id.locationLayout);
      if (locationLayout == null) {
        break missingId;
      }

      missingId = "locationTv";
      TextView locationTv = rootView.findViewById(R.id.locationTv);
      if (locationTv == null) {
        break missingId;
      }

      missingId = "nickNameGoIv";
      ImageView nickNameGoIv = rootView.findViewById(R.id.nickNameGoIv);
      if (nickNameGoIv == null) {
        break missingId;
      }

      missingId = "nickNameLayout";
      RelativeLayout nickNameLayout = rootView.findViewById(R.id.nickNameLayout);
      if (nickNameLayout == null) {
        break missingId;
      }

      missingId = "nickNameTv";
      TextView nickNameTv = rootView.findViewById(R.id.nickNameTv);
      if (nickNameTv == null) {
        break missingId;
      }

      missingId = "sexGoIv";
      ImageView sexGoIv = rootView.findViewById(R.id.sexGoIv);
      if (sexGoIv == null) {
        break missingId;
      }

      missingId = "sexLayout";
      RelativeLayout sexLayout = rootView.findViewById(R.id.sexLayout);
      if (sexLayout == null) {
        break missingId;
      }

      missingId = "sexTv";
      TextView sexTv = rootView.findViewById(R.id.sexTv);
      if (sexTv == null) {
        break missingId;
      }

      missingId = "signatureGoIv";
      ImageView signatureGoIv = rootView.findViewById(R.id.signatureGoIv);
      if (signatureGoIv == null) {
        break missingId;
      }

      missingId = "signatureLayout";
      RelativeLayout signatureLayout = rootView.findViewById(R.id.signatureLayout);
      if (signatureLayout == null) {
        break missingId;
      }

      missingId = "signatureTv";
      TextView signatureTv = rootView.findViewById(R.id.signatureTv);
      if (signatureTv == null) {
        break missingId;
      }

      missingId = "textView1";
      TextView textView1 = rootView.findViewById(R.id.textView1);
      if (textView1 == null) {
        break missingId;
      }

      missingId = "tvNickTip";
      TextView tvNickTip = rootView.findViewById(R.id.tvNickTip);
      if (tvNickTip == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups returned non-null views; the cast requires the
      // view passed to bind to be a LinearLayout.
      return new UcUserInfoFragmentBinding((LinearLayout) rootView, birthdayGoIv, birthdayLayout,
          birthdayTv, headPhotoIv, headPhotoLayout, locationGoIv, locationLayout, locationTv,
          nickNameGoIv, nickNameLayout, nickNameTv, sexGoIv, sexLayout, sexTv, signatureGoIv,
          signatureLayout, signatureTv, textView1, tvNickTip);
    }
    // For example, a layout lacking only signatureTv passes sixteen lookups, then breaks and
    // reports "signatureTv", while textView1 and tvNickTip are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

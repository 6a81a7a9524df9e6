/*
 * Binds the ten named child views of the uc_about_fragment layout, whose root is a LinearLayout,
 * to public final fields. The inflate overloads create the view tree and pass its root to bind.
 * Only bind calls the private constructor, so every instance it returns holds a non-null reference
 * for each field. A missing child stops construction with a NullPointerException naming that
 * field.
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

public final class UcAboutFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutTv;

  @NonNull
  public final TextView commentTv;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView newVersionGoIv;

  @NonNull
  public final ImageView newVersionIv;

  @NonNull
  public final TextView newVersionTv;

  @NonNull
  public final TextView privacyAgreementTv;

  @NonNull
  public final RelativeLayout updateLayout;

  @NonNull
  public final TextView userAgreementTv;

  @NonNull
  public final TextView versionTv;

  /**
   * Stores the references bind has already checked; because it is private, no caller can pass
   * nulls past those checks.
   */
  private UcAboutFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutTv,
      @NonNull TextView commentTv, @NonNull LinearLayout linearLayout,
      @NonNull ImageView newVersionGoIv, @NonNull ImageView newVersionIv,
      @NonNull TextView newVersionTv, @NonNull TextView privacyAgreementTv,
      @NonNull RelativeLayout updateLayout, @NonNull TextView userAgreementTv,
      @NonNull TextView versionTv) {
    this.rootView = rootView;
    this.aboutTv = aboutTv;
    this.commentTv = commentTv;
    this.linearLayout = linearLayout;
    this.newVersionGoIv = newVersionGoIv;
    this.newVersionIv = newVersionIv;
    this.newVersionTv = newVersionTv;
    this.privacyAgreementTv = privacyAgreementTv;
    this.updateLayout = updateLayout;
    this.userAgreementTv = userAgreementTv;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcAboutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: no layout parameters are generated for the root and
    // it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcAboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself; adding it afterwards only when asked keeps one
    // path to bind for both cases. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.uc_about_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcAboutFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its name first so a missing view can be reported.
    String missingId;
    // Lookups run in a fixed order and stop at the first null. If both commentTv and versionTv are
    // absent, missingId still holds "commentTv" when the break jumps to the throw below, and
    // versionTv is never searched.
    missingId: {
      missingId = "aboutTv";
      TextView aboutTv = rootView.findViewById(R.id.aboutTv);
      if (aboutTv == null) {
        break missingId;
      }

      missingId = "commentTv";
      TextView commentTv = rootView.findViewById(R.id.commentTv);
      if (commentTv == null) {
        break missingId;
      }

      missingId = "linearLayout";
      LinearLayout linearLayout = rootView.findViewById(R.id.linearLayout);
      if (linearLayout == null) {
        break missingId;
      }

      missingId = "newVersionGoIv";
      ImageView newVersionGoIv = rootView.findViewById(R.id.newVersionGoIv);
      if (newVersionGoIv == null) {
        break missingId;
      }

      missingId = "newVersionIv";
      ImageView newVersionIv = rootView.findViewById(R.id.newVersionIv);
      if (newVersionIv == null) {
        break missingId;
      }

      missingId = "newVersionTv";
      TextView newVersionTv = rootView.findViewById(R.id.newVersionTv);
      if (newVersionTv == null) {
        break missingId;
      }

      missingId = "privacyAgreementTv";
      TextView privacyAgreementTv = rootView.findViewById(R.id.privacyAgreementTv);
      if (privacyAgreementTv == null) {
        break missingId;
      }

      missingId = "updateLayout";
      RelativeLayout updateLayout = rootView.findViewById(R.id.updateLayout);
      if (updateLayout == null) {
        break missingId;
      }

      missingId = "userAgreementTv";
      TextView userAgreementTv = rootView.findViewById(R.id.userAgreementTv);
      if (userAgreementTv == null) {
        break missingId;
      }

      missingId = "versionTv";
      TextView versionTv = rootView.findViewById(R.id.versionTv);
      if (versionTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast requires the root passed in to be a
      // LinearLayout.
      return new UcAboutFragmentBinding((LinearLayout) rootView, aboutTv, commentTv, linearLayout,
          newVersionGoIv, newVersionIv, newVersionTv, privacyAgreementTv, updateLayout,
          userAgreementTv, versionTv);
    }
    // Runs only after a break, so missingId names the field whose lookup came back null, e.g.
    // "Missing required view with ID: aboutTv".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

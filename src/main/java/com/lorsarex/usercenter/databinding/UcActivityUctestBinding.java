/*
 * Wraps the view tree of layout uc_activity_uctest, whose root is a LinearLayout, and exposes
 * seven buttons, two seek bars, an edit field and two text views as final fields. Both inflate
 * overloads end in bind. bind looks up each child by ID and either builds the binding through the
 * private constructor or throws, naming the first child it could not find. As a result, every
 * instance holds a full set of non-null views, and getRoot returns the root that was bound.
 */
package com.lorsarex.usercenter.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsarex.usercenter.R;

/**
 * Only bind can create instances, because the constructor is private, so holding one means every
 * lookup in bind succeeded.
 */
public final class UcActivityUctestBinding implements ViewBinding {
  /**
   * The view passed to bind, already cast to LinearLayout; it is kept private and reached only
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button0;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final SeekBar indexSb;

  @NonNull
  public final SeekBar musicIndexSb;

  @NonNull
  public final TextView musicName;

  @NonNull
  public final EditText playUrlET;

  @NonNull
  public final TextView sceneName;

  /**
   * Stores the views unchanged, in the order bind passes them.
   */
  private UcActivityUctestBinding(@NonNull LinearLayout rootView, @NonNull Button button0,
      @NonNull Button button1, @NonNull Button button2, @NonNull Button button3,
      @NonNull Button button4, @NonNull Button button5, @NonNull Button button6,
      @NonNull SeekBar indexSb, @NonNull SeekBar musicIndexSb, @NonNull TextView musicName,
      @NonNull EditText playUrlET, @NonNull TextView sceneName) {
    this.rootView = rootView;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.indexSb = indexSb;
    this.musicIndexSb = musicIndexSb;
    this.musicName = musicName;
    this.playUrlET = playUrlET;
    this.sceneName = sceneName;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the layout root gets no layout params from a
   * container and the caller must add it somewhere itself.
   */
  @NonNull
  public static UcActivityUctestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcActivityUctestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. A non-null parent only lets the inflater build matching layout params, and bind
    // still receives the layout root.
    View root = inflater.inflate(R.layout.uc_activity_uctest, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcActivityUctestBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its field name.
    String missingId;
    // Each step records the name it is about to look for before the lookup, so a break leaves
    // missingId naming the failing view. findViewById searches rootView and all of its
    // descendants.
    missingId: {
      missingId = "button0";
      Button button0 = rootView.findViewById(R.id.button0);
      if (button0 == null) {
        break missingId;
      }

      missingId = "button1";
      Button button1 = rootView.findViewById(R.id.button1);
      if (button1 == null) {
        break missingId;
      }

      missingId = "button2";
      Button button2 = rootView.findViewById(R.id.button2);
      if (button2 == null) {
        break missingId;
      }

      missingId = "button3";
      Button button3 = rootView.findViewById(R.id.button3);
      if (button3 == null) {
        break missingId;
      }

      missingId = "button4";
      Button button4 = rootView.findViewById(R.id.button4);
      if (button4 == null) {
        break missingId;
      }

      missingId = "button5";
      Button button5 = rootView.findViewById(R.id.button5);
      if (button5 == null) {
        break missingId;
      }

      missingId = "button6";
      Button button6 = rootView.findViewById(R.id.button6);
      if (button6 == null) {
        break missingId;
      }

      missingId = "indexSb";
      SeekBar indexSb = rootView.findViewById(R.id.indexSb);
      if (indexSb == null) {
        break missingId;
      }

      missingId = "musicIndexSb";
      SeekBar musicIndexSb = rootView.findViewById(R.id.musicIndexSb);
      if (musicIndexSb == null) {
        break missingId;
      }

      missingId = "musicName";
      TextView musicName = rootView.findViewById(R.id.musicName);
      if (musicName == null) {
        break missingId;
      }

      missingId = "playUrlET";
      EditText playUrlET = rootView.findViewById(R.id.playUrlET);
      if (playUrlET == null) {
        break missingId;
      }

      missingId = "sceneName";
      TextView sceneName = rootView.findViewById(R.id.sceneName);
      if (sceneName == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The cast throws ClassCastException
      // if rootView is not a LinearLayout.
      return new UcActivityUctestBinding((LinearLayout) rootView, button0, button1, button2,
          button3, button4, button5, button6, indexSb, musicIndexSb, musicName, playUrlET,
          sceneName);
    }
    // Reached only through a break. If button0 through button6 are found but indexSb is not, the
    // message is "Missing required view with ID: indexSb", and the views after it are never
    // searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

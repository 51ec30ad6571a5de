/*
 * Binds the four_code_lay layout: a FrameLayout holding a NullMenuEditText named code_et, four
 * text views tv_code1 to tv_code4 and four plain views v_line1 to v_line4. inflate creates the
 * tree, and bind looks up all nine children in a fixed order, building the instance only when each
 * one is found. The fields are public and final, so the owning code works directly on the edit
 * field and the eight indexed views after a single lookup pass.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.NullMenuEditText;

public final class FourCodeLayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NullMenuEditText codeEt;

  @NonNull
  public final TextView tvCode1;

  @NonNull
  public final TextView tvCode2;

  @NonNull
  public final TextView tvCode3;

  @NonNull
  public final TextView tvCode4;

  /**
   * The v_line views are bound as plain View, so only View methods such as visibility or
   * background are available without a cast.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  @NonNull
  public final View vLine4;

  /**
   * The constructor is private, so instances come only from bind, which ensures all ten references
   * are non-null.
   */
  private FourCodeLayBinding(@NonNull FrameLayout rootView, @NonNull NullMenuEditText codeEt,
      @NonNull TextView tvCode1, @NonNull TextView tvCode2, @NonNull TextView tvCode3,
      @NonNull TextView tvCode4, @NonNull View vLine1, @NonNull View vLine2,
      @NonNull View vLine3, @NonNull View vLine4) {
    this.rootView = rootView;
    this.codeEt = codeEt;
    this.tvCode1 = tvCode1;
    this.tvCode2 = tvCode2;
    this.tvCode3 = tvCode3;
    this.tvCode4 = tvCode4;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vLine4 = vLine4;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FourCodeLayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and does not attach, so the FrameLayout root has no layout parameters
    // from a container yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FourCodeLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout parameters. The root is attached afterwards by
    // addView, and only when attachToParent is true with a non-null parent.
    View root = inflater.inflate(R.layout.four_code_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FourCodeLayBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // The nine lookups run in declaration order. If code_et is present but tv_code3 and v_line2
    // are missing, id stops at tv_code3 and the message names it.
    missingId: {
      id = R.id.code_et;
      // findViewById is generic, so its result is cast to NullMenuEditText on assignment; a view
      // with this id of another type throws ClassCastException here.
      NullMenuEditText codeEt = rootView.findViewById(id);
      if (codeEt == null) {
        break missingId;
      }

      id = R.id.tv_code1;
      TextView tvCode1 = rootView.findViewById(id);
      if (tvCode1 == null) {
        break missingId;
      }

      id = R.id.tv_code2;
      TextView tvCode2 = rootView.findViewById(id);
      if (tvCode2 == null) {
        break missingId;
      }

      id = R.id.tv_code3;
      TextView tvCode3 = rootView.findViewById(id);
      if (tvCode3 == null) {
        break missingId;
      }

      id = R.id.tv_code4;
      TextView tvCode4 = rootView.findViewById(id);
      if (tvCode4 == null) {
        break missingId;
      }

      // The lines are checked after all four code text views, so a missing text view is always
      // reported ahead of a missing line.
      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_line3;
      View vLine3 = rootView.findViewById(id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.v_line4;
      View vLine4 = rootView.findViewById(id);
      if (vLine4 == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so any other root type fails here after all children have
      // been found.
      return new FourCodeLayBinding((FrameLayout) rootView, codeEt, tvCode1, tvCode2, tvCode3,
          tvCode4, vLine1, vLine2, vLine3, vLine4);
    }
    // id holds the first failed lookup, and its resource name becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

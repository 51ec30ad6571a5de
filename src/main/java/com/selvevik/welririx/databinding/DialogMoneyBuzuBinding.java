/*
 * Binds the dialog_money_buzu layout and exposes its btn_chongzhi text view and iv_close image
 * view as final fields on a LinearLayout root. Either inflate overload leads to bind, which finds
 * both views once and builds the instance, so callers never repeat findViewById and every field is
 * non-null.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class DialogMoneyBuzuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnChongzhi;

  @NonNull
  public final ImageView ivClose;

  private DialogMoneyBuzuBinding(@NonNull LinearLayout rootView, @NonNull TextView btnChongzhi,
      @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.btnChongzhi = btnChongzhi;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMoneyBuzuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that uses a null parent and does not attach; the caller places getRoot wherever it
    // is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMoneyBuzuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is true the root is added to
    // parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_money_buzu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMoneyBuzuBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // btn_chongzhi is checked before iv_close, so when both are absent the error names
    // btn_chongzhi.
    missingId: {
      id = R.id.btn_chongzhi;
      TextView btnChongzhi = rootView.findViewById(id);
      if (btnChongzhi == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root passed to bind is not a LinearLayout,
      // even if both children were found.
      return new DialogMoneyBuzuBinding((LinearLayout) rootView, btnChongzhi, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

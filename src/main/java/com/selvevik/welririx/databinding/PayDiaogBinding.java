/*
 * Binds R.layout.pay_diaog, a layout with no id-bound children, so the instance holds only its
 * LinearLayout root.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class PayDiaogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private PayDiaogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayDiaogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayDiaogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed only for layout params; attachment happens, if requested, through addView.
    View root = inflater.inflate(R.layout.pay_diaog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayDiaogBinding bind(@NonNull View rootView) {
    // Needed because no lookup runs; without it, a null view would pass the cast and create a
    // binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PayDiaogBinding((LinearLayout) rootView);
  }
}

/*
 * Binds a header layout that exposes no child views, only its LinearLayout root. inflate passes
 * the inflated root to bind, which checks it for null and wraps it.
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

public final class ItemMoneyDetailHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemMoneyDetailHeadBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoneyDetailHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoneyDetailHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the header's own root; the parent, if any, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.item_money_detail_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoneyDetailHeadBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path, so this null check is the only guard, and
    // its message is the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new ItemMoneyDetailHeadBinding((LinearLayout) rootView);
  }
}

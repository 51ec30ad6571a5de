/*
 * Gives typed access to the fragment_money_detail layout: a RecyclerView with the id recyclerView
 * and a SmartRefreshLayout named refsh, inside a FrameLayout root. Either inflate overload leads
 * into bind, which finds both views and builds the instance, or throws with the name of the first
 * id it could not find.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentMoneyDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refsh;

  private FragmentMoneyDetailBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refsh) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refsh = refsh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoneyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and does not attach, so the FrameLayout root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoneyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added to parent here,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_money_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoneyDetailBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // recyclerView is looked up first, so if it and refsh are both missing the message names
    // recyclerView.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refsh;
      SmartRefreshLayout refsh = rootView.findViewById(id);
      if (refsh == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after both lookups succeed; any other root type throws
      // ClassCastException.
      return new FragmentMoneyDetailBinding((FrameLayout) rootView, recyclerView, refsh);
    }
    // The name is resolved through the root view's own Resources, from the id of the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives direct references to the title bar, RecyclerView and SmartRefreshLayout of the
 * activity_my_order layout, so callers skip repeated lookups. Both inflate methods end in bind,
 * and bind can also be called on a view tree the caller already has. bind checks that all three
 * views exist before the private constructor stores them. Once built, an instance never changes,
 * and getRoot returns the view that was passed to bind.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityMyOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar orderListTitle;

  @NonNull
  public final RecyclerView recycOrder;

  @NonNull
  public final SmartRefreshLayout refsh;

  private ActivityMyOrderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar orderListTitle, @NonNull RecyclerView recycOrder,
      @NonNull SmartRefreshLayout refsh) {
    this.rootView = rootView;
    this.orderListTitle = orderListTitle;
    this.recycOrder = recycOrder;
    this.refsh = refsh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there is nothing to attach to, and no container is available to build layout
    // params for the inflated root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. The parent is passed only so the root's layout params
    // are made for it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_my_order, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException, so a
    // parent is required whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.order_list_title;
      ImageTitleBar orderListTitle = rootView.findViewById(id);
      if (orderListTitle == null) {
        break missingId;
      }

      id = R.id.recyc_order;
      RecyclerView recycOrder = rootView.findViewById(id);
      if (recycOrder == null) {
        break missingId;
      }

      id = R.id.refsh;
      SmartRefreshLayout refsh = rootView.findViewById(id);
      if (refsh == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here instead of failing an id check.
      return new ActivityMyOrderBinding((LinearLayout) rootView, orderListTitle, recycOrder, refsh);
    }
    // Reached only through a break, so id holds the first id whose lookup returned null. For
    // example, if the title bar and list are found but refsh is not, the message names the refsh
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

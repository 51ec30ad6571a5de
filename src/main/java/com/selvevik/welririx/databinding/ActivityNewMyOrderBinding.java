/*
 * Binds the back ImageView, ViewPager2, tab row and title container of the activity_new_my_order
 * layout, all under a RelativeLayout root. Callers inflate the layout through either inflate
 * overload or pass an existing tree to bind. bind performs all five lookups before the private
 * constructor runs, so an instance never holds a null view. If a lookup fails, bind throws a
 * NullPointerException whose message carries the missing resource name.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.selvevik.welririx.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityNewMyOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RelativeLayout rl;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final FrameLayout titleBar;

  private ActivityNewMyOrderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
      @NonNull ViewPager2 pager, @NonNull RelativeLayout rl, @NonNull TabLayout tab,
      @NonNull FrameLayout titleBar) {
    this.rootView = rootView;
    this.back = back;
    this.pager = pager;
    this.rl = rl;
    this.tab = tab;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no container and no attachment, so the caller decides where the
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewMyOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater. The parent is used only for the root's layout
    // params, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_new_my_order, parent, false);
    // A null parent combined with a true attachToParent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewMyOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rl;
      RelativeLayout rl = rootView.findViewById(id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Here title_bar is read as a FrameLayout, and the result is cast to that type on
      // assignment. If the layout puts another kind of view under this id, ClassCastException is
      // thrown instead of the missing-view error.
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException. rl is a
      // separate lookup by id, not the root.
      return new ActivityNewMyOrderBinding((RelativeLayout) rootView, back, pager, rl, tab,
          titleBar);
    }
    // Only a break reaches this line, so id is the first lookup that returned null. For example,
    // if back is found but pager is not, the message names pager, and rl, tab and title_bar are
    // not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

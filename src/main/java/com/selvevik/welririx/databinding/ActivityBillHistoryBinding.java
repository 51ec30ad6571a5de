/*
 * Binds a layout holding a TabLayout, a ViewPager, an ImageView, a TextView and a FrameLayout,
 * each kept as a public final field beside the LinearLayout root. Callers inflate or bind once and
 * then use the fields. bind checks the five ids in a fixed order and throws, naming the first one
 * that is absent.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.selvevik.welririx.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityBillHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout billTab;

  @NonNull
  public final ImageView billTitle;

  @NonNull
  public final TextView imageTitle;

  /**
   * This field is typed FrameLayout, so the view at id line must be a FrameLayout or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final FrameLayout line;

  @NonNull
  public final ViewPager viewPager;

  private ActivityBillHistoryBinding(@NonNull LinearLayout rootView, @NonNull TabLayout billTab,
      @NonNull ImageView billTitle, @NonNull TextView imageTitle, @NonNull FrameLayout line,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.billTab = billTab;
    this.billTitle = billTitle;
    this.imageTitle = imageTitle;
    this.line = line;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so this form never attaches the result
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bill_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // bill_tab is checked first, so if it and later views are all missing, the message names
      // only bill_tab.
      id = R.id.bill_tab;
      TabLayout billTab = rootView.findViewById(id);
      if (billTab == null) {
        break missingId;
      }

      id = R.id.bill_title;
      ImageView billTitle = rootView.findViewById(id);
      if (billTitle == null) {
        break missingId;
      }

      id = R.id.image_title;
      TextView imageTitle = rootView.findViewById(id);
      if (imageTitle == null) {
        break missingId;
      }

      id = R.id.line;
      FrameLayout line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after all five lookups succeed, and any other root class
      // throws ClassCastException here.
      return new ActivityBillHistoryBinding((LinearLayout) rootView, billTab, billTitle, imageTitle,
          line, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // concat appends the resource name. If bill_title were the first one missing, the message
    // would end with :id/bill_title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

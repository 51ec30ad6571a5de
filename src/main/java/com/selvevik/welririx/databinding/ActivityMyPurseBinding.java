/*
 * Binds the ten required views of the activity_my_purse layout, including a TabLayout, a ViewPager
 * and several TextViews, to public final fields. Callers reach it through inflate, which builds
 * the view tree and hands it to bind, or through bind on an existing tree. bind finds each view by
 * id, fails with a named NullPointerException on the first one absent, and only then calls the
 * private constructor. After that the fields and the LinearLayout root stay fixed for the life of
 * the instance.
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

public final class ActivityMyPurseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView bill;

  @NonNull
  public final FrameLayout lineTop;

  @NonNull
  public final TextView purseCz;

  @NonNull
  public final TextView purseTx;

  @NonNull
  public final TabLayout tabPurse;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView userMoney;

  @NonNull
  public final TextView userText;

  @NonNull
  public final ViewPager viewPager;

  private ActivityMyPurseBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
      @NonNull TextView bill, @NonNull FrameLayout lineTop, @NonNull TextView purseCz,
      @NonNull TextView purseTx, @NonNull TabLayout tabPurse, @NonNull TextView tvPrice,
      @NonNull TextView userMoney, @NonNull TextView userText, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.bill = bill;
    this.lineTop = lineTop;
    this.purseCz = purseCz;
    this.purseTx = purseTx;
    this.tabPurse = tabPurse;
    this.tvPrice = tvPrice;
    this.userMoney = userMoney;
    this.userText = userText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyPurseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, which is the usual form for an
    // activity's content view set by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPurseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done separately below, while the parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_my_purse, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException
    // before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyPurseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in the same order as the constructor's arguments. The first null ends the block,
    // so later views are never searched, and only one missing id is reported even when several are
    // absent.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.bill;
      TextView bill = rootView.findViewById(id);
      if (bill == null) {
        break missingId;
      }

      id = R.id.line_top;
      FrameLayout lineTop = rootView.findViewById(id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.purse_cz;
      TextView purseCz = rootView.findViewById(id);
      if (purseCz == null) {
        break missingId;
      }

      id = R.id.purse_tx;
      TextView purseTx = rootView.findViewById(id);
      if (purseTx == null) {
        break missingId;
      }

      id = R.id.tab_purse;
      // The generic findViewById result is cast to TabLayout on assignment. A view of another
      // class under this id throws ClassCastException rather than reaching the null check.
      TabLayout tabPurse = rootView.findViewById(id);
      if (tabPurse == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.user_money;
      TextView userMoney = rootView.findViewById(id);
      if (userMoney == null) {
        break missingId;
      }

      id = R.id.user_text;
      TextView userText = rootView.findViewById(id);
      if (userText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Every argument has passed its null check by this point, which is what lets every field be
      // declared non-null. A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityMyPurseBinding((LinearLayout) rootView, backIv, bill, lineTop, purseCz,
          purseTx, tabPurse, tvPrice, userMoney, userText, viewPager);
    }
    // getResourceName turns the numeric id saved before the break into its resource name, so the
    // message names the exact view. For example, a layout without view_pager yields a name ending
    // in view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

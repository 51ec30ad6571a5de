/*
 * Binds the fragment_his_day layout, whose root is a NestedScrollView holding seven text views, a
 * RecyclerView named recyc_day and a SmartRefreshLayout named refsh. Both inflate overloads end in
 * bind, which resolves the nine children in a fixed order and stops at the first one missing.
 * getRoot returns the NestedScrollView itself. Through the public fields, the owning screen can
 * fill the day_ and order_num text views and drive the list without further lookups.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentHisDayBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView dayBxMoney;

  @NonNull
  public final TextView dayCsyMoney;

  @NonNull
  public final TextView dayFwMoney;

  @NonNull
  public final TextView daySelect;

  @NonNull
  public final TextView dayTotalMoney;

  /**
   * line is bound as a TextView, so the layout must declare it as a TextView or a subclass; a
   * plain View with this id fails the cast in bind.
   */
  @NonNull
  public final TextView line;

  @NonNull
  public final TextView orderNum;

  /**
   * recycDay and refsh are looked up independently from the root, so neither field depends on
   * where the list sits relative to the refresh layout.
   */
  @NonNull
  public final RecyclerView recycDay;

  @NonNull
  public final SmartRefreshLayout refsh;

  /**
   * The constructor is private and bind is the only way in, so all nine fields are non-null in
   * every instance.
   */
  private FragmentHisDayBinding(@NonNull NestedScrollView rootView, @NonNull TextView dayBxMoney,
      @NonNull TextView dayCsyMoney, @NonNull TextView dayFwMoney, @NonNull TextView daySelect,
      @NonNull TextView dayTotalMoney, @NonNull TextView line, @NonNull TextView orderNum,
      @NonNull RecyclerView recycDay, @NonNull SmartRefreshLayout refsh) {
    this.rootView = rootView;
    this.dayBxMoney = dayBxMoney;
    this.dayCsyMoney = dayCsyMoney;
    this.dayFwMoney = dayFwMoney;
    this.daySelect = daySelect;
    this.dayTotalMoney = dayTotalMoney;
    this.line = line;
    this.orderNum = orderNum;
    this.recycDay = recycDay;
    this.refsh = refsh;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHisDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, which leaves the scroll view detached and
    // its root layout_ attributes unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHisDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout parameters. Attaching
    // happens below, and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_his_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHisDayBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // The lookups run day_bx_money, day_csy_money, day_fw_money, day_select, day_total_money,
    // line, order_num, recyc_day, refsh. If day_select and refsh are both absent, the error names
    // day_select.
    missingId: {
      id = R.id.day_bx_money;
      TextView dayBxMoney = rootView.findViewById(id);
      if (dayBxMoney == null) {
        break missingId;
      }

      id = R.id.day_csy_money;
      TextView dayCsyMoney = rootView.findViewById(id);
      if (dayCsyMoney == null) {
        break missingId;
      }

      id = R.id.day_fw_money;
      TextView dayFwMoney = rootView.findViewById(id);
      if (dayFwMoney == null) {
        break missingId;
      }

      id = R.id.day_select;
      TextView daySelect = rootView.findViewById(id);
      if (daySelect == null) {
        break missingId;
      }

      id = R.id.day_total_money;
      TextView dayTotalMoney = rootView.findViewById(id);
      if (dayTotalMoney == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.order_num;
      TextView orderNum = rootView.findViewById(id);
      if (orderNum == null) {
        break missingId;
      }

      // This is checked after every text view, so a missing list is reported only when all seven
      // text views were found.
      id = R.id.recyc_day;
      RecyclerView recycDay = rootView.findViewById(id);
      if (recycDay == null) {
        break missingId;
      }

      id = R.id.refsh;
      SmartRefreshLayout refsh = rootView.findViewById(id);
      if (refsh == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a NestedScrollView; any other root type
      // throws ClassCastException here.
      return new FragmentHisDayBinding((NestedScrollView) rootView, dayBxMoney, dayCsyMoney,
          dayFwMoney, daySelect, dayTotalMoney, line, orderNum, recycDay, refsh);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated month-history layout and exposes its children as final fields: six TextViews,
 * a RecyclerView and a SmartRefreshLayout, with a NestedScrollView as the root. Callers get an
 * instance from either inflate overload, which inflates the layout and passes its root to bind, or
 * by calling bind on a view they already inflated. bind resolves every child by ID before the
 * private constructor runs, so a constructed binding never holds a null view reference.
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

public final class FragmentMonthHistoryBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView dayBxMoney;

  @NonNull
  public final TextView dayCsyMoney;

  @NonNull
  public final TextView dayFwMoney;

  @NonNull
  public final TextView dayTotalMoney;

  @NonNull
  public final TextView line;

  @NonNull
  public final RecyclerView recycMonth;

  @NonNull
  public final SmartRefreshLayout refsh;

  @NonNull
  public final TextView tv;

  /**
   * Private so that only bind can create an instance, and only after every lookup has succeeded.
   */
  private FragmentMonthHistoryBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView dayBxMoney, @NonNull TextView dayCsyMoney, @NonNull TextView dayFwMoney,
      @NonNull TextView dayTotalMoney, @NonNull TextView line, @NonNull RecyclerView recycMonth,
      @NonNull SmartRefreshLayout refsh, @NonNull TextView tv) {
    this.rootView = rootView;
    this.dayBxMoney = dayBxMoney;
    this.dayCsyMoney = dayCsyMoney;
    this.dayFwMoney = dayFwMoney;
    this.dayTotalMoney = dayTotalMoney;
    this.line = line;
    this.recycMonth = recycMonth;
    this.refsh = refsh;
    this.tv = tv;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMonthHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root has no parent and the caller
    // must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMonthHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the inflater returns this layout's own root rather
    // than the parent. A non-null parent still supplies the layout params for that root, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_month_history, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMonthHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names exactly the view
    // that was not found.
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

      id = R.id.recyc_month;
      RecyclerView recycMonth = rootView.findViewById(id);
      if (recycMonth == null) {
        break missingId;
      }

      id = R.id.refsh;
      SmartRefreshLayout refsh = rootView.findViewById(id);
      if (refsh == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = rootView.findViewById(id);
      if (tv == null) {
        break missingId;
      }

      // The cast requires the root to be a NestedScrollView; any other root type throws
      // ClassCastException here, even when all children were found.
      return new FragmentMonthHistoryBinding((NestedScrollView) rootView, dayBxMoney, dayCsyMoney,
          dayFwMoney, dayTotalMoney, line, recycMonth, refsh, tv);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception message
    // names the missing view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

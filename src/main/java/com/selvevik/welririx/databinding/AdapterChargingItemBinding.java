/*
 * Ties the adapter_charging_item layout, a LinearLayout root, to eight typed references of mixed
 * types: five TextViews, a RelativeLayout, a LinearLayout and a plain View. The inflate overloads
 * create the tree and pass it to bind. bind looks up each child in declaration order and returns a
 * holder only when none is missing. The declared field types matter: each lookup result is
 * converted to the variable's type on assignment.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterChargingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chargingBhgl;

  @NonNull
  public final TextView chargingMfdhsjTime;

  @NonNull
  public final TextView chargingMoney;

  @NonNull
  public final TextView chargingTimeRange;

  @NonNull
  public final RelativeLayout itemLineCharging;

  /**
   * Declared as plain View, so any widget type carrying this id is accepted.
   */
  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout lineStart;

  @NonNull
  public final TextView yuan;

  private AdapterChargingItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chargingBhgl, @NonNull TextView chargingMfdhsjTime,
      @NonNull TextView chargingMoney, @NonNull TextView chargingTimeRange,
      @NonNull RelativeLayout itemLineCharging, @NonNull View line, @NonNull LinearLayout lineStart,
      @NonNull TextView yuan) {
    this.rootView = rootView;
    this.chargingBhgl = chargingBhgl;
    this.chargingMfdhsjTime = chargingMfdhsjTime;
    this.chargingMoney = chargingMoney;
    this.chargingTimeRange = chargingTimeRange;
    this.itemLineCharging = itemLineCharging;
    this.line = line;
    this.lineStart = lineStart;
    this.yuan = yuan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterChargingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterChargingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done explicitly below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_charging_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterChargingItemBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Besides a null result, a view that exists but has another type fails on assignment with
      // ClassCastException, because findViewById's generic result is cast to the declared variable
      // type. For example, a TextView under R.id.item_line_charging would fail at the
      // RelativeLayout step.
      id = R.id.charging_bhgl;
      TextView chargingBhgl = rootView.findViewById(id);
      if (chargingBhgl == null) {
        break missingId;
      }

      id = R.id.charging_mfdhsj_time;
      TextView chargingMfdhsjTime = rootView.findViewById(id);
      if (chargingMfdhsjTime == null) {
        break missingId;
      }

      id = R.id.charging_money;
      TextView chargingMoney = rootView.findViewById(id);
      if (chargingMoney == null) {
        break missingId;
      }

      id = R.id.charging_time_range;
      TextView chargingTimeRange = rootView.findViewById(id);
      if (chargingTimeRange == null) {
        break missingId;
      }

      id = R.id.item_line_charging;
      RelativeLayout itemLineCharging = rootView.findViewById(id);
      if (itemLineCharging == null) {
        break missingId;
      }

      // This lookup cannot fail on type, since View accepts every widget; it fails only when the
      // id is absent.
      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line_start;
      LinearLayout lineStart = rootView.findViewById(id);
      if (lineStart == null) {
        break missingId;
      }

      id = R.id.yuan;
      TextView yuan = rootView.findViewById(id);
      if (yuan == null) {
        break missingId;
      }

      // The root is cast to LinearLayout independently of lineStart, which is a separate child
      // found by id.
      return new AdapterChargingItemBinding((LinearLayout) rootView, chargingBhgl,
          chargingMfdhsjTime, chargingMoney, chargingTimeRange, itemLineCharging, line, lineStart,
          yuan);
    }
    // Reached only after a break, so id names the first child missing in the order above. If
    // charging_money is absent, the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

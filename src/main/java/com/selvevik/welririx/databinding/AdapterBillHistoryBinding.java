/*
 * Ties the adapter_bill_history layout, a LinearLayout root, to eight typed TextView references.
 * Both inflate overloads build the tree and pass it to bind. bind checks the children one by one
 * in the order the fields are declared, and builds the holder only if all eight exist. The
 * constructor takes the views in that same order, and each becomes a final, non-null field.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterBillHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemDjBase;

  @NonNull
  public final TextView itemDjBasePrice;

  @NonNull
  public final TextView itemDjBx;

  @NonNull
  public final TextView itemDjBxPrice;

  @NonNull
  public final TextView itemDjFw;

  @NonNull
  public final TextView itemDjFwPrice;

  @NonNull
  public final TextView itemDjTime;

  @NonNull
  public final TextView itemDjType;

  /**
   * The argument order matches the lookup order in bind; all arguments are TextViews, so swapping
   * two compiles silently, and the order here has to be kept in step with the call below.
   */
  private AdapterBillHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView itemDjBase,
      @NonNull TextView itemDjBasePrice, @NonNull TextView itemDjBx, @NonNull TextView itemDjBxPrice,
      @NonNull TextView itemDjFw, @NonNull TextView itemDjFwPrice, @NonNull TextView itemDjTime,
      @NonNull TextView itemDjType) {
    this.rootView = rootView;
    this.itemDjBase = itemDjBase;
    this.itemDjBasePrice = itemDjBasePrice;
    this.itemDjBx = itemDjBx;
    this.itemDjBxPrice = itemDjBxPrice;
    this.itemDjFw = itemDjFw;
    this.itemDjFwPrice = itemDjFwPrice;
    this.itemDjTime = itemDjTime;
    this.itemDjType = itemDjType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBillHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterBillHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; adding the root to it happens below, so a null parent
    // with attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.adapter_bill_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBillHistoryBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so when a break happens id is always the id of
      // the view just found missing.
      id = R.id.item_dj_base;
      TextView itemDjBase = rootView.findViewById(id);
      if (itemDjBase == null) {
        break missingId;
      }

      id = R.id.item_dj_base_price;
      TextView itemDjBasePrice = rootView.findViewById(id);
      if (itemDjBasePrice == null) {
        break missingId;
      }

      id = R.id.item_dj_bx;
      TextView itemDjBx = rootView.findViewById(id);
      if (itemDjBx == null) {
        break missingId;
      }

      // Because the search stops at the first miss, a layout lacking both item_dj_bx_price and
      // item_dj_time reports only item_dj_bx_price.
      id = R.id.item_dj_bx_price;
      TextView itemDjBxPrice = rootView.findViewById(id);
      if (itemDjBxPrice == null) {
        break missingId;
      }

      id = R.id.item_dj_fw;
      TextView itemDjFw = rootView.findViewById(id);
      if (itemDjFw == null) {
        break missingId;
      }

      id = R.id.item_dj_fw_price;
      TextView itemDjFwPrice = rootView.findViewById(id);
      if (itemDjFwPrice == null) {
        break missingId;
      }

      id = R.id.item_dj_time;
      TextView itemDjTime = rootView.findViewById(id);
      if (itemDjTime == null) {
        break missingId;
      }

      // This is the last check; passing it means all eight views were found.
      id = R.id.item_dj_type;
      TextView itemDjType = rootView.findViewById(id);
      if (itemDjType == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root of any other type throws ClassCastException
      // here.
      return new AdapterBillHistoryBinding((LinearLayout) rootView, itemDjBase, itemDjBasePrice,
          itemDjBx, itemDjBxPrice, itemDjFw, itemDjFwPrice, itemDjTime, itemDjType);
    }
    // Resolves the resource name of the id left by the break, for example the name of item_dj_time
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

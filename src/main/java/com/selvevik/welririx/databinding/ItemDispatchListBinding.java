/*
 * Binds a dispatch-list item layout rooted at a FrameLayout and holding a CardView, an ImageView,
 * five TextViews and three plain Views. Callers inflate through either overload, or bind an
 * existing view. bind checks the ten children one by one in declaration order and builds the
 * binding only when all are found. The fields are final and set once, so each binding stays tied
 * to the views it was created from.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ItemDispatchListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * bind stores the lookup result into this type, so a view with this ID that is not a CardView
   * throws ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final CardView itemLine;

  @NonNull
  public final ImageView ivCar;

  @NonNull
  public final TextView tvCreateOrderTime;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvOrderStatus;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final TextView tvOrigin;

  /**
   * vGreenDot, vLine1 and vRedDot are plain Views, so any view type under their IDs is accepted.
   */
  @NonNull
  public final View vGreenDot;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vRedDot;

  /**
   * Private so that only bind can create an instance, and only after every lookup has succeeded.
   */
  private ItemDispatchListBinding(@NonNull FrameLayout rootView, @NonNull CardView itemLine,
      @NonNull ImageView ivCar, @NonNull TextView tvCreateOrderTime,
      @NonNull TextView tvDestination, @NonNull TextView tvOrderStatus,
      @NonNull TextView tvOrderType, @NonNull TextView tvOrigin, @NonNull View vGreenDot,
      @NonNull View vLine1, @NonNull View vRedDot) {
    this.rootView = rootView;
    this.itemLine = itemLine;
    this.ivCar = ivCar;
    this.tvCreateOrderTime = tvCreateOrderTime;
    this.tvDestination = tvDestination;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderType = tvOrderType;
    this.tvOrigin = tvOrigin;
    this.vGreenDot = vGreenDot;
    this.vLine1 = vLine1;
    this.vRedDot = vRedDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDispatchListBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached, with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDispatchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching, so it returns this item's root; addView below
    // attaches it when requested.
    View root = inflater.inflate(R.layout.item_dispatch_list, parent, false);
    // attachToParent true with a null parent throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDispatchListBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out and its ID is reported.
    int id;
    missingId: {
      // id is set before each findViewById, so a break always reports the ID just tried; for
      // example, if item_line exists but ivCar does not, the message names ivCar.
      id = R.id.item_line;
      CardView itemLine = rootView.findViewById(id);
      if (itemLine == null) {
        break missingId;
      }

      id = R.id.ivCar;
      ImageView ivCar = rootView.findViewById(id);
      if (ivCar == null) {
        break missingId;
      }

      id = R.id.tvCreateOrderTime;
      TextView tvCreateOrderTime = rootView.findViewById(id);
      if (tvCreateOrderTime == null) {
        break missingId;
      }

      id = R.id.tvDestination;
      TextView tvDestination = rootView.findViewById(id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tvOrderStatus;
      TextView tvOrderStatus = rootView.findViewById(id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tvOrderType;
      TextView tvOrderType = rootView.findViewById(id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = rootView.findViewById(id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.vGreenDot;
      View vGreenDot = rootView.findViewById(id);
      if (vGreenDot == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.vRedDot;
      View vRedDot = rootView.findViewById(id);
      if (vRedDot == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after all ten
      // lookups have passed.
      return new ItemDispatchListBinding((FrameLayout) rootView, itemLine, ivCar, tvCreateOrderTime,
          tvDestination, tvOrderStatus, tvOrderType, tvOrigin, vGreenDot, vLine1, vRedDot);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

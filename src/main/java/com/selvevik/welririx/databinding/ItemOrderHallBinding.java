/*
 * Holds typed references to the views of the item_order_hall layout so callers can reach them
 * without repeated lookups. Both inflate overloads build the layout and pass its root to bind.
 * bind searches for fifteen child views by id in a fixed order. It either returns a binding whose
 * final fields hold all of them, or throws a NullPointerException naming the first id it could not
 * find, so no partly filled binding is ever returned.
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

import com.selvevik.welririx.R;

public final class ItemOrderHallBinding implements ViewBinding {
  /**
   * Top-level view of the layout, kept private and handed out through getRoot; it is typed as
   * FrameLayout because bind casts the root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCar;

  @NonNull
  public final LinearLayout llQiang;

  @NonNull
  public final TextView tvCommissionAmount;

  @NonNull
  public final TextView tvCreateOrderTime;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvIncome;

  @NonNull
  public final TextView tvOrderAmount;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvTeamTag;

  @NonNull
  public final View vGreenDot;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vRedDot;

  /**
   * Private, so bind is the only caller and calls it only after every lookup has succeeded, which
   * is why each field can be marked NonNull.
   */
  private ItemOrderHallBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCar,
      @NonNull LinearLayout llQiang, @NonNull TextView tvCommissionAmount,
      @NonNull TextView tvCreateOrderTime, @NonNull TextView tvDestination,
      @NonNull TextView tvDistance, @NonNull TextView tvIncome, @NonNull TextView tvOrderAmount,
      @NonNull TextView tvOrderType, @NonNull TextView tvOrigin, @NonNull TextView tvTeamTag,
      @NonNull View vGreenDot, @NonNull View vLine1, @NonNull View vLine2, @NonNull View vRedDot) {
    this.rootView = rootView;
    this.ivCar = ivCar;
    this.llQiang = llQiang;
    this.tvCommissionAmount = tvCommissionAmount;
    this.tvCreateOrderTime = tvCreateOrderTime;
    this.tvDestination = tvDestination;
    this.tvDistance = tvDistance;
    this.tvIncome = tvIncome;
    this.tvOrderAmount = tvOrderAmount;
    this.tvOrderType = tvOrderType;
    this.tvOrigin = tvOrigin;
    this.tvTeamTag = tvTeamTag;
    this.vGreenDot = vGreenDot;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vRedDot = vRedDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is returned
   * detached.
   */
  @NonNull
  public static ItemOrderHallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderHallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching is wanted, because LayoutInflater returns
    // the parent instead of the new view when it attaches, and bind needs the layout's own root; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_order_hall, parent, false);
    // Asking to attach with a null parent throws a NullPointerException at addView, so a parent is
    // required whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderHallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so a break leaves that id in place. For example,
    // if ivCar and ll_qiang are found but tvCommissionAmount is not, id holds
    // R.id.tvCommissionAmount and the twelve later lookups never run.
    missingId: {
      id = R.id.ivCar;
      // findViewById checks rootView itself and then its descendants, and returns null when no
      // view has the id.
      ImageView ivCar = rootView.findViewById(id);
      if (ivCar == null) {
        break missingId;
      }

      id = R.id.ll_qiang;
      LinearLayout llQiang = rootView.findViewById(id);
      if (llQiang == null) {
        break missingId;
      }

      id = R.id.tvCommissionAmount;
      TextView tvCommissionAmount = rootView.findViewById(id);
      if (tvCommissionAmount == null) {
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

      id = R.id.tvDistance;
      TextView tvDistance = rootView.findViewById(id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvIncome;
      TextView tvIncome = rootView.findViewById(id);
      if (tvIncome == null) {
        break missingId;
      }

      id = R.id.tvOrderAmount;
      TextView tvOrderAmount = rootView.findViewById(id);
      if (tvOrderAmount == null) {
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

      id = R.id.tvTeamTag;
      TextView tvTeamTag = rootView.findViewById(id);
      if (tvTeamTag == null) {
        break missingId;
      }

      id = R.id.vGreenDot;
      View vGreenDot = rootView.findViewById(id);
      if (vGreenDot == null) {
        break missingId;
      }

      // The resource ids v_line1 and v_line2 are spelled differently from the fields vLine1 and
      // vLine2, so search the layout by the id, not the field name.
      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.vRedDot;
      View vRedDot = rootView.findViewById(id);
      if (vRedDot == null) {
        break missingId;
      }

      return new ItemOrderHallBinding((FrameLayout) rootView, ivCar, llQiang, tvCommissionAmount,
          tvCreateOrderTime, tvDestination, tvDistance, tvIncome, tvOrderAmount, tvOrderType,
          tvOrigin, tvTeamTag, vGreenDot, vLine1, vLine2, vRedDot);
    }
    // getResourceName turns the int id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the item_team_pending layout: a CardView root with two Buttons and three
 * TextViews. Both inflate overloads inflate the layout and call bind on its root. bind finds the
 * children by id in a fixed order and returns a fully populated, immutable binding, or throws a
 * NullPointerException naming the first missing id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ItemTeamPendingBinding implements ViewBinding {
  /**
   * The CardView root, returned by getRoot and typed to match the cast in bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnApprove;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final TextView tvApplyTime;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvDriverPhone;

  private ItemTeamPendingBinding(@NonNull CardView rootView, @NonNull Button btnApprove,
      @NonNull Button btnReject, @NonNull TextView tvApplyTime, @NonNull TextView tvDriverName,
      @NonNull TextView tvDriverPhone) {
    this.rootView = rootView;
    this.btnApprove = btnApprove;
    this.btnReject = btnReject;
    this.tvApplyTime = tvApplyTime;
    this.tvDriverName = tvDriverName;
    this.tvDriverPhone = tvDriverPhone;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamPendingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is returned unattached
    // and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the card, not the parent, which bind needs; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_team_pending, parent, false);
    // attachToParent true requires a non-null parent; otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamPendingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run approve button first and phone text last. For example, if btn_reject and
    // tv_driver_phone are both missing, the exception names only btn_reject, because the break
    // happens at the second step.
    missingId: {
      id = R.id.btn_approve;
      Button btnApprove = rootView.findViewById(id);
      if (btnApprove == null) {
        break missingId;
      }

      id = R.id.btn_reject;
      Button btnReject = rootView.findViewById(id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.tv_apply_time;
      TextView tvApplyTime = rootView.findViewById(id);
      if (tvApplyTime == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = rootView.findViewById(id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tv_driver_phone;
      TextView tvDriverPhone = rootView.findViewById(id);
      if (tvDriverPhone == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind gets a view that is not a CardView.
      return new ItemTeamPendingBinding((CardView) rootView, btnApprove, btnReject, tvApplyTime,
          tvDriverName, tvDriverPhone);
    }
    // getResourceName yields the id's package:type/entry form for the message, or throws
    // Resources.NotFoundException for an id these resources lack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

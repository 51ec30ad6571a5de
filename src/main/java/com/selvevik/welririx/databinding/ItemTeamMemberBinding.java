/*
 * Gives typed access to the item_team_member layout, a CardView root holding one Button and four
 * TextViews. inflate creates the layout and hands its root to bind. bind resolves each child by
 * id, in order, and throws a NullPointerException naming the first id not found instead of
 * returning a partial binding. Fields are final and set once by the private constructor.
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

public final class ItemTeamMemberBinding implements ViewBinding {
  /**
   * The CardView root, exposed through getRoot with the type bind casts it to.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnRemove;

  @NonNull
  public final TextView tvJoinTime;

  @NonNull
  public final TextView tvMemberName;

  @NonNull
  public final TextView tvMemberPhone;

  @NonNull
  public final TextView tvMemberRole;

  private ItemTeamMemberBinding(@NonNull CardView rootView, @NonNull Button btnRemove,
      @NonNull TextView tvJoinTime, @NonNull TextView tvMemberName,
      @NonNull TextView tvMemberPhone, @NonNull TextView tvMemberRole) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.tvJoinTime = tvJoinTime;
    this.tvMemberName = tvMemberName;
    this.tvMemberPhone = tvMemberPhone;
    this.tvMemberRole = tvMemberRole;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching, so the root carries no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the card itself rather than the parent;
    // attaching is left to addView below.
    View root = inflater.inflate(R.layout.item_team_member, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamMemberBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // These ids are snake_case (btn_remove, tv_join_time and so on), while the fields are
    // camelCase, so match the layout by the id names.
    missingId: {
      id = R.id.btn_remove;
      Button btnRemove = rootView.findViewById(id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.tv_join_time;
      TextView tvJoinTime = rootView.findViewById(id);
      if (tvJoinTime == null) {
        break missingId;
      }

      id = R.id.tv_member_name;
      TextView tvMemberName = rootView.findViewById(id);
      if (tvMemberName == null) {
        break missingId;
      }

      id = R.id.tv_member_phone;
      TextView tvMemberPhone = rootView.findViewById(id);
      if (tvMemberPhone == null) {
        break missingId;
      }

      id = R.id.tv_member_role;
      TextView tvMemberRole = rootView.findViewById(id);
      if (tvMemberRole == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the view passed to bind is not a CardView.
      return new ItemTeamMemberBinding((CardView) rootView, btnRemove, tvJoinTime, tvMemberName,
          tvMemberPhone, tvMemberRole);
    }
    // Converts the failing int id to its package:type/entry name for the message; an id unknown to
    // these resources raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

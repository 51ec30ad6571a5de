/*
 * Binds the widget_dialog_order_select layout, which holds four text views and a plain divider
 * View inside a FrameLayout root. inflate creates the tree and passes its root to bind. bind
 * resolves the five children by id in declaration order and wraps them. It throws a
 * NullPointerException naming the first id that is missing.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class WidgetDialogOrderSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dialogTvCancel;

  @NonNull
  public final TextView dialogTvDriver;

  @NonNull
  public final TextView dialogTvOrders;

  @NonNull
  public final TextView dialogTvTeam;

  /**
   * This is typed as a plain View, so only View methods such as setVisibility are reachable
   * without a cast. bind still requires the view to exist.
   */
  @NonNull
  public final View dividerTeam;

  private WidgetDialogOrderSelectBinding(@NonNull FrameLayout rootView,
      @NonNull TextView dialogTvCancel, @NonNull TextView dialogTvDriver,
      @NonNull TextView dialogTvOrders, @NonNull TextView dialogTvTeam,
      @NonNull View dividerTeam) {
    this.rootView = rootView;
    this.dialogTvCancel = dialogTvCancel;
    this.dialogTvDriver = dialogTvDriver;
    this.dialogTvOrders = dialogTvOrders;
    this.dialogTvTeam = dialogTvTeam;
    this.dividerTeam = dividerTeam;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogOrderSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogOrderSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false leaves
    // attaching to the addView below.
    View root = inflater.inflate(R.layout.widget_dialog_order_select, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogOrderSelectBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    // Each lookup must succeed before the next runs. So if dialog_tv_cancel and divider_team are
    // both missing, only dialog_tv_cancel is reported.
    missingId: {
      TextView dialogTvCancel = rootView.findViewById(R.id.dialog_tv_cancel);
      if (dialogTvCancel == null) {
        id = R.id.dialog_tv_cancel;
        break missingId;
      }
      TextView dialogTvDriver = rootView.findViewById(R.id.dialog_tv_driver);
      if (dialogTvDriver == null) {
        id = R.id.dialog_tv_driver;
        break missingId;
      }
      TextView dialogTvOrders = rootView.findViewById(R.id.dialog_tv_orders);
      if (dialogTvOrders == null) {
        id = R.id.dialog_tv_orders;
        break missingId;
      }
      TextView dialogTvTeam = rootView.findViewById(R.id.dialog_tv_team);
      if (dialogTvTeam == null) {
        id = R.id.dialog_tv_team;
        break missingId;
      }
      View dividerTeam = rootView.findViewById(R.id.divider_team);
      if (dividerTeam == null) {
        id = R.id.divider_team;
        break missingId;
      }
      // The FrameLayout cast fails with ClassCastException if the layout's top element changes
      // type.
      return new WidgetDialogOrderSelectBinding((FrameLayout) rootView, dialogTvCancel,
          dialogTvDriver, dialogTvOrders, dialogTvTeam, dividerTeam);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

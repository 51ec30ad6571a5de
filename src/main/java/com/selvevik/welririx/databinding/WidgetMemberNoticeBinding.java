/*
 * Exposes the member notice layout, with a renew button, a close image, a nested RelativeLayout
 * and four text views, as typed fields on one object. Both inflate overloads create the view tree
 * and hand it to bind, which is also the entry point when the layout has already been inflated.
 * bind checks the seven children in a fixed order and throws a NullPointerException naming the
 * first one it cannot find, so a binding is never built with a missing view.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

/**
 * The root is private and reached through getRoot, while each child is public and final, so
 * callers can read the views but not swap them.
 */
public final class WidgetMemberNoticeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRenew;

  /**
   * Found by ID inside the root. findViewById also matches the root itself, so this is a separate
   * view from getRoot unless the layout gives the root the memberNotice ID.
   */
  @NonNull
  public final RelativeLayout memberNotice;

  @NonNull
  public final ImageView memberNoticeClose;

  @NonNull
  public final TextView notice;

  @NonNull
  public final TextView tvDistributeDataWarning;

  @NonNull
  public final TextView tvExpirationTime;

  @NonNull
  public final TextView tvReminder;

  private WidgetMemberNoticeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRenew,
      @NonNull RelativeLayout memberNotice, @NonNull ImageView memberNoticeClose,
      @NonNull TextView notice, @NonNull TextView tvDistributeDataWarning,
      @NonNull TextView tvExpirationTime, @NonNull TextView tvReminder) {
    this.rootView = rootView;
    this.btnRenew = btnRenew;
    this.memberNotice = memberNotice;
    this.memberNoticeClose = memberNoticeClose;
    this.notice = notice;
    this.tvDistributeDataWarning = tvDistributeDataWarning;
    this.tvExpirationTime = tvExpirationTime;
    this.tvReminder = tvReminder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMemberNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetMemberNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root, not the parent, as the value handed to bind, with the
    // parent supplying layout params only. Attaching by hand needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_member_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMemberNoticeBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnRenew;
      Button btnRenew = rootView.findViewById(id);
      if (btnRenew == null) {
        break missingId;
      }

      id = R.id.memberNotice;
      RelativeLayout memberNotice = rootView.findViewById(id);
      if (memberNotice == null) {
        break missingId;
      }

      id = R.id.memberNoticeClose;
      ImageView memberNoticeClose = rootView.findViewById(id);
      if (memberNoticeClose == null) {
        break missingId;
      }

      id = R.id.notice;
      TextView notice = rootView.findViewById(id);
      if (notice == null) {
        break missingId;
      }

      id = R.id.tvDistributeDataWarning;
      TextView tvDistributeDataWarning = rootView.findViewById(id);
      if (tvDistributeDataWarning == null) {
        break missingId;
      }

      id = R.id.tvExpirationTime;
      TextView tvExpirationTime = rootView.findViewById(id);
      if (tvExpirationTime == null) {
        break missingId;
      }

      id = R.id.tvReminder;
      TextView tvReminder = rootView.findViewById(id);
      if (tvReminder == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; all seven children were found
      // non-null by the checks above.
      return new WidgetMemberNoticeBinding((RelativeLayout) rootView, btnRenew, memberNotice,
          memberNoticeClose, notice, tvDistributeDataWarning, tvExpirationTime, tvReminder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

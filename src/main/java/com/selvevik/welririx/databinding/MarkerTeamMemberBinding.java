/*
 * Binds the marker layout, which has an ImageView and a TextView under a LinearLayout root.
 * inflate loads R.layout.marker_team_member and passes the root to bind, which resolves
 * iv_driver_icon and then tv_driver_name and fails on the first one missing. Calling bind on a
 * view inflated elsewhere works the same way, provided both ids are present with the expected view
 * types.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class MarkerTeamMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDriverIcon;

  @NonNull
  public final TextView tvDriverName;

  private MarkerTeamMemberBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDriverIcon,
                                  @NonNull TextView tvDriverName) {
    this.rootView = rootView;
    this.ivDriverIcon = ivDriverIcon;
    this.tvDriverName = tvDriverName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerTeamMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerTeamMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent only supplies layout params, and addView below attaches
    // the view when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.marker_team_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerTeamMemberBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.iv_driver_icon;
      ImageView ivDriverIcon = rootView.findViewById(id);
      if (ivDriverIcon == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = rootView.findViewById(id);
      if (tvDriverName == null) {
        break missingId;
      }

      return new MarkerTeamMemberBinding((LinearLayout) rootView, ivDriverIcon, tvDriverName);
    }
    // For example, if only tv_driver_name is absent, the first check passes, the second breaks,
    // and the message names tv_driver_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

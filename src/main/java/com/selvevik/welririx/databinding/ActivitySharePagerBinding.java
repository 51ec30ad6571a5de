/*
 * Gives typed access to the views of the activity_share_pager layout. inflate builds the tree and
 * passes its root to bind, which looks up six child views and hands them to the private
 * constructor. The root must be a RelativeLayout, and any missing id makes bind throw with that
 * id's name instead of returning.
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

public final class ActivitySharePagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Five of the six children are LinearLayout containers and only shareGz is a TextView; the
   * binding sets no listeners on any of them.
   */
  @NonNull
  public final LinearLayout llSharePyq;

  @NonNull
  public final LinearLayout llShareQq;

  @NonNull
  public final LinearLayout llShareWx;

  @NonNull
  public final LinearLayout llShareZone;

  @NonNull
  public final TextView shareGz;

  @NonNull
  public final LinearLayout shareLine;

  /**
   * Five parameters share the LinearLayout type, so the argument order in bind's return must match
   * this one exactly; a swap would still compile but bind the wrong containers.
   */
  private ActivitySharePagerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llSharePyq, @NonNull LinearLayout llShareQq,
      @NonNull LinearLayout llShareWx, @NonNull LinearLayout llShareZone,
      @NonNull TextView shareGz, @NonNull LinearLayout shareLine) {
    this.rootView = rootView;
    this.llSharePyq = llSharePyq;
    this.llShareQq = llShareQq;
    this.llShareWx = llShareWx;
    this.llShareZone = llShareZone;
    this.shareGz = shareGz;
    this.shareLine = shareLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySharePagerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied, which fits setContentView; the
    // three-argument form is the one that inflates against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySharePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_share_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySharePagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order, and the first null breaks out with id set to that view's id. If
    // several views are missing, only the earliest is named, for example ll_share_pyq.
    missingId: {
      id = R.id.ll_share_pyq;
      LinearLayout llSharePyq = (LinearLayout) rootView.findViewById(id);
      if (llSharePyq == null) {
        break missingId;
      }

      id = R.id.ll_share_qq;
      LinearLayout llShareQq = (LinearLayout) rootView.findViewById(id);
      if (llShareQq == null) {
        break missingId;
      }

      id = R.id.ll_share_wx;
      LinearLayout llShareWx = (LinearLayout) rootView.findViewById(id);
      if (llShareWx == null) {
        break missingId;
      }

      id = R.id.ll_share_zone;
      LinearLayout llShareZone = (LinearLayout) rootView.findViewById(id);
      if (llShareZone == null) {
        break missingId;
      }

      id = R.id.share_gz;
      TextView shareGz = (TextView) rootView.findViewById(id);
      if (shareGz == null) {
        break missingId;
      }

      id = R.id.share_line;
      LinearLayout shareLine = (LinearLayout) rootView.findViewById(id);
      if (shareLine == null) {
        break missingId;
      }

      return new ActivitySharePagerBinding((RelativeLayout) rootView, llSharePyq, llShareQq,
          llShareWx, llShareZone, shareGz, shareLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one inflated layout and keeps direct references to its ImageTitleBar and TextView, so
 * callers skip repeated lookups. Either inflate overload creates the view tree and hands it to
 * bind, which finds both views and builds the instance. bind can also be called on a tree that
 * already exists. getRoot returns the tree's top view.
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
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityApplyComintSucessBinding implements ViewBinding {
  /**
   * This is the view given to bind, and it must be a LinearLayout or the cast in bind throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar applyTitle;

  @NonNull
  public final TextView btnBack;

  private ActivityApplyComintSucessBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar applyTitle, @NonNull TextView btnBack) {
    this.rootView = rootView;
    this.applyTitle = applyTitle;
    this.btnBack = btnBack;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApplyComintSucessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes have no parent to build parameters
    // from, so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApplyComintSucessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater only reads layout parameters from parent. The add happens
    // below, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_apply_comint_sucess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApplyComintSucessBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.apply_title;
      ImageTitleBar applyTitle = rootView.findViewById(id);
      if (applyTitle == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      return new ActivityApplyComintSucessBinding((LinearLayout) rootView, applyTitle, btnBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

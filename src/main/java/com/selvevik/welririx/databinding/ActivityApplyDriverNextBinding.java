/*
 * Binds a layout with an ImageTitleBar, a Button and four ImageViews, storing each as a public
 * final field next to the LinearLayout root. inflate builds the tree, optionally adds it to a
 * parent, and passes it to bind. bind checks the six ids in a fixed order and builds the instance
 * only when all are present. Otherwise it throws a NullPointerException naming the first missing
 * id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityApplyDriverNextBinding implements ViewBinding {
  /**
   * getRoot returns this unchanged; it is the same view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar applyNextTitle;

  @NonNull
  public final Button driverBtnNext;

  @NonNull
  public final ImageView driverCardF;

  @NonNull
  public final ImageView driverCardZ;

  @NonNull
  public final ImageView driverDrF;

  @NonNull
  public final ImageView driverDrZ;

  private ActivityApplyDriverNextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar applyNextTitle, @NonNull Button driverBtnNext,
      @NonNull ImageView driverCardF, @NonNull ImageView driverCardZ,
      @NonNull ImageView driverDrF, @NonNull ImageView driverDrZ) {
    this.rootView = rootView;
    this.applyNextTitle = applyNextTitle;
    this.driverBtnNext = driverBtnNext;
    this.driverCardF = driverCardF;
    this.driverCardZ = driverCardZ;
    this.driverDrF = driverDrF;
    this.driverDrZ = driverDrZ;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApplyDriverNextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to build parameters from and are
    // not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApplyDriverNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The last argument stays false even when attachToParent is true. The tree is therefore added
    // by the explicit addView below, and bind runs on the new root rather than on parent.
    View root = inflater.inflate(R.layout.activity_apply_driver_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApplyDriverNextBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.apply_next_title;
      ImageTitleBar applyNextTitle = rootView.findViewById(id);
      if (applyNextTitle == null) {
        break missingId;
      }

      id = R.id.driver_btn_next;
      Button driverBtnNext = rootView.findViewById(id);
      if (driverBtnNext == null) {
        break missingId;
      }

      // Each step overwrites id before calling findViewById, so when the block is left, id still
      // holds the one that failed.
      id = R.id.driver_card_f;
      ImageView driverCardF = rootView.findViewById(id);
      if (driverCardF == null) {
        break missingId;
      }

      id = R.id.driver_card_z;
      ImageView driverCardZ = rootView.findViewById(id);
      if (driverCardZ == null) {
        break missingId;
      }

      id = R.id.driver_dr_f;
      ImageView driverDrF = rootView.findViewById(id);
      if (driverDrF == null) {
        break missingId;
      }

      id = R.id.driver_dr_z;
      ImageView driverDrZ = rootView.findViewById(id);
      if (driverDrZ == null) {
        break missingId;
      }

      // This is reached only after all six checks pass.
      return new ActivityApplyDriverNextBinding((LinearLayout) rootView, applyNextTitle,
          driverBtnNext, driverCardF, driverCardZ, driverDrF, driverDrZ);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the views of the activity_forget_pass layout, whose root must be a LinearLayout, into
 * final public fields that are set once in the private constructor. A caller either inflates the
 * layout with one of the inflate methods, which hand the new root to bind, or calls bind on a tree
 * it already has. bind looks up seven ids in a fixed order and returns a binding only if every one
 * resolves; the first missing id stops the lookups and is reported by its resource name in a
 * NullPointerException.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityForgetPassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button forgetBtnNext;

  @NonNull
  public final TextView forgetGetCode;

  @NonNull
  public final EditText forgetPassCode;

  @NonNull
  public final EditText forgetPassPhones;

  /**
   * Typed as the app's ImageTitleBar widget, so the view with id img_back_top must be that class
   * or a subclass.
   */
  @NonNull
  public final ImageTitleBar imgBackTop;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNum1;

  /**
   * Reached only from bind, after each view has been checked for null.
   */
  private ActivityForgetPassBinding(@NonNull LinearLayout rootView, @NonNull Button forgetBtnNext,
      @NonNull TextView forgetGetCode, @NonNull EditText forgetPassCode,
      @NonNull EditText forgetPassPhones, @NonNull ImageTitleBar imgBackTop, @NonNull TextView tvNum,
      @NonNull TextView tvNum1) {
    this.rootView = rootView;
    this.forgetBtnNext = forgetBtnNext;
    this.forgetGetCode = forgetGetCode;
    this.forgetPassCode = forgetPassCode;
    this.forgetPassPhones = forgetPassPhones;
    this.imgBackTop = imgBackTop;
    this.tvNum = tvNum;
    this.tvNum1 = tvNum1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view handed to bind, not any parent it was added to.
    return rootView;
  }

  @NonNull
  public static ActivityForgetPassBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached, and its layout attributes are not resolved against
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false so the inflater returns the layout's root; with true
    // it would return parent, which bind would then search and cast.
    View root = inflater.inflate(R.layout.activity_forget_pass, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPassBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Each id is stored before its lookup so that a break leaves the failing id in id.
      id = R.id.forget_btn_next;
      Button forgetBtnNext = rootView.findViewById(id);
      if (forgetBtnNext == null) {
        break missingId;
      }

      id = R.id.forget_get_code;
      TextView forgetGetCode = rootView.findViewById(id);
      if (forgetGetCode == null) {
        break missingId;
      }

      id = R.id.forget_pass_code;
      EditText forgetPassCode = rootView.findViewById(id);
      if (forgetPassCode == null) {
        break missingId;
      }

      id = R.id.forget_pass_phones;
      EditText forgetPassPhones = rootView.findViewById(id);
      if (forgetPassPhones == null) {
        break missingId;
      }

      id = R.id.img_back_top;
      ImageTitleBar imgBackTop = rootView.findViewById(id);
      if (imgBackTop == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_num1;
      TextView tvNum1 = rootView.findViewById(id);
      if (tvNum1 == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root throws a ClassCastException here even
      // though every lookup succeeded.
      return new ActivityForgetPassBinding((LinearLayout) rootView, forgetBtnNext, forgetGetCode,
          forgetPassCode, forgetPassPhones, imgBackTop, tvNum, tvNum1);
    }
    // For example, if only tv_num1 is missing, the first six lookups pass, id equals R.id.tv_num1,
    // and the message ends with ":id/tv_num1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds R.layout.activity_updata_phone_next to the same seven field names, types and ids that
 * ActivityUpdataPhoneBinding uses, differing only in which layout inflate loads. Both layouts
 * therefore have to keep these ids with these view classes, or bind throws. A view renamed or
 * retyped in one layout affects only that layout's binding. bind returns a fully populated
 * instance or throws naming the first absent id.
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

public final class ActivityUpdataPhoneNextBinding implements ViewBinding {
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

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNum1;

  @NonNull
  public final ImageTitleBar updataPhoneTitle;

  /**
   * Private; fields are assigned once here and are final, so the binding cannot be re-pointed at
   * another tree.
   */
  private ActivityUpdataPhoneNextBinding(@NonNull LinearLayout rootView,
      @NonNull Button forgetBtnNext, @NonNull TextView forgetGetCode,
      @NonNull EditText forgetPassCode, @NonNull EditText forgetPassPhones,
      @NonNull TextView tvNum, @NonNull TextView tvNum1,
      @NonNull ImageTitleBar updataPhoneTitle) {
    this.rootView = rootView;
    this.forgetBtnNext = forgetBtnNext;
    this.forgetGetCode = forgetGetCode;
    this.forgetPassCode = forgetPassCode;
    this.forgetPassPhones = forgetPassPhones;
    this.tvNum = tvNum;
    this.tvNum1 = tvNum1;
    this.updataPhoneTitle = updataPhoneTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdataPhoneNextBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached root with no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdataPhoneNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is the only difference from ActivityUpdataPhoneBinding's inflate;
    // pointing it at the other layout would still bind without error, since the ids match.
    View root = inflater.inflate(R.layout.activity_updata_phone_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdataPhoneNextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Example: forget_btn_next and forget_get_code are found and forget_pass_code is absent, so id
    // is R.id.forget_pass_code at the break. The remaining four ids are never searched, and that
    // name goes into the exception.
    missingId: {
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

      id = R.id.updata_phone_title;
      ImageTitleBar updataPhoneTitle = rootView.findViewById(id);
      if (updataPhoneTitle == null) {
        break missingId;
      }

      // All seven lookups returned views; rootView must be a LinearLayout or this cast throws.
      return new ActivityUpdataPhoneNextBinding((LinearLayout) rootView, forgetBtnNext,
          forgetGetCode, forgetPassCode, forgetPassPhones, tvNum, tvNum1, updataPhoneTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the seven required views of R.layout.activity_updata_phone. Callers get an
 * instance from inflate, or from bind when the tree already exists. bind checks each id in the
 * order written and throws on the first miss, so a successful instance never holds a null field.
 * getRoot returns the LinearLayout the tree was bound from.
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

public final class ActivityUpdataPhoneBinding implements ViewBinding {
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
   * Stores the already-checked views; argument order must match the call at the end of bind, where
   * forgetPassCode and forgetPassPhones, both EditText, could be swapped without a compile error.
   */
  private ActivityUpdataPhoneBinding(@NonNull LinearLayout rootView,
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
    // Returns the same view bind received, so adding it to a window or parent through getRoot uses
    // the tree whose children the fields point to.
    return rootView;
  }

  @NonNull
  public static ActivityUpdataPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdataPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_updata_phone, parent, false);
    if (attachToParent) {
      // Runs after inflation with attach off, so inflate still returns the layout root;
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdataPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // findViewById searches rootView and all its descendants and returns the first match, so an id
    // repeated inside the layout binds whichever view the depth-first search reaches first.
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

      // Last lookup: if only updata_phone_title is missing, all six earlier views are found and
      // then discarded, and the message names updata_phone_title.
      id = R.id.updata_phone_title;
      ImageTitleBar updataPhoneTitle = rootView.findViewById(id);
      if (updataPhoneTitle == null) {
        break missingId;
      }

      return new ActivityUpdataPhoneBinding((LinearLayout) rootView, forgetBtnNext, forgetGetCode,
          forgetPassCode, forgetPassPhones, tvNum, tvNum1, updataPhoneTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

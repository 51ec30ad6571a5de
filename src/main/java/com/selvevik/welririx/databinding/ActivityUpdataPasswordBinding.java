/*
 * Binds the views of R.layout.activity_updata_password to final fields, including the
 * ImageTitleBar from the app's own widget package. Either inflate overload creates the tree and
 * defers to bind, which searches the root for nine ids in fixed order. bind builds the instance
 * only when every id is found; otherwise it throws a NullPointerException naming the first missing
 * one. Nothing is cached, so each bind call repeats all nine searches.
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

public final class ActivityUpdataPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar icBackSetPass;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final TextView setForgetPas;

  @NonNull
  public final EditText setPassBefore;

  @NonNull
  public final EditText setPassNew;

  @NonNull
  public final EditText setPassNewAgain;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNum1;

  @NonNull
  public final TextView tvNumB;

  /**
   * Three parameters share the type EditText, so swapping setPassBefore, setPassNew or
   * setPassNewAgain here or in bind would compile and bind the wrong field.
   */
  private ActivityUpdataPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar icBackSetPass, @NonNull Button saveBtn,
      @NonNull TextView setForgetPas, @NonNull EditText setPassBefore,
      @NonNull EditText setPassNew, @NonNull EditText setPassNewAgain, @NonNull TextView tvNum,
      @NonNull TextView tvNum1, @NonNull TextView tvNumB) {
    this.rootView = rootView;
    this.icBackSetPass = icBackSetPass;
    this.saveBtn = saveBtn;
    this.setForgetPas = setForgetPas;
    this.setPassBefore = setPassBefore;
    this.setPassNew = setPassNew;
    this.setPassNewAgain = setPassNewAgain;
    this.tvNum = tvNum;
    this.tvNum1 = tvNum1;
    this.tvNumB = tvNumB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdataPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdataPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView below because an inflater that attached the view
    // itself would return parent instead of the layout's root, and bind would then search and cast
    // the wrong view.
    View root = inflater.inflate(R.layout.activity_updata_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdataPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ic_back_set_pass;
      // findViewById's generic result is cast to the local's type, so a view with this id that is
      // not an ImageTitleBar fails with ClassCastException rather than reaching the null check.
      ImageTitleBar icBackSetPass = rootView.findViewById(id);
      if (icBackSetPass == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.set_forget_pas;
      TextView setForgetPas = rootView.findViewById(id);
      if (setForgetPas == null) {
        break missingId;
      }

      id = R.id.set_pass_before;
      EditText setPassBefore = rootView.findViewById(id);
      if (setPassBefore == null) {
        break missingId;
      }

      id = R.id.set_pass_new;
      EditText setPassNew = rootView.findViewById(id);
      if (setPassNew == null) {
        break missingId;
      }

      id = R.id.set_pass_new_again;
      EditText setPassNewAgain = rootView.findViewById(id);
      if (setPassNewAgain == null) {
        break missingId;
      }

      // Example: with every earlier view present but tv_num absent, the break leaves id equal to
      // R.id.tv_num, and the exception names tv_num rather than any later id such as tv_num_b that
      // might also be missing.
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

      id = R.id.tv_num_b;
      TextView tvNumB = rootView.findViewById(id);
      if (tvNumB == null) {
        break missingId;
      }

      return new ActivityUpdataPasswordBinding((LinearLayout) rootView, icBackSetPass, saveBtn,
          setForgetPas, setPassBefore, setPassNew, setPassNewAgain, tvNum, tvNum1, tvNumB);
    }
    // getResourceName gives the id's full name in package:type/entry form, so the message shows a
    // readable id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

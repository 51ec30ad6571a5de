/*
 * Gives typed access to the views of the activity_set_password layout. inflate builds the tree and
 * passes its root to bind, which finds six child views by id and hands them to the private
 * constructor. The root must be a LinearLayout, and a missing id makes bind throw, naming that id,
 * rather than return a binding with null fields.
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

public final class ActivitySetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ImageTitleBar is the app's own widget class; the cast in bind requires the view with this id
   * to be that class or a subclass.
   */
  @NonNull
  public final ImageTitleBar icBackSetPass;

  @NonNull
  public final Button setBtn;

  /**
   * setPass and setPassAgain are separate EditText fields; this binding does not read or compare
   * their text.
   */
  @NonNull
  public final EditText setPass;

  @NonNull
  public final EditText setPassAgain;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNum1;

  private ActivitySetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar icBackSetPass, @NonNull Button setBtn, @NonNull EditText setPass,
      @NonNull EditText setPassAgain, @NonNull TextView tvNum, @NonNull TextView tvNum1) {
    this.rootView = rootView;
    this.icBackSetPass = icBackSetPass;
    this.setBtn = setBtn;
    this.setPass = setPass;
    this.setPassAgain = setPassAgain;
    this.tvNum = tvNum;
    this.tvNum1 = tvNum1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied against a container, which
    // fits an activity that passes getRoot to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_set_password, parent, false);
    // Passing true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A lookup that fails breaks here with id left at the failing id, which skips the return so
    // the throw below runs.
    missingId: {
      id = R.id.ic_back_set_pass;
      ImageTitleBar icBackSetPass = (ImageTitleBar) rootView.findViewById(id);
      if (icBackSetPass == null) {
        break missingId;
      }

      id = R.id.set_btn;
      Button setBtn = (Button) rootView.findViewById(id);
      if (setBtn == null) {
        break missingId;
      }

      id = R.id.set_pass;
      EditText setPass = (EditText) rootView.findViewById(id);
      if (setPass == null) {
        break missingId;
      }

      id = R.id.set_pass_again;
      EditText setPassAgain = (EditText) rootView.findViewById(id);
      if (setPassAgain == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = (TextView) rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_num1;
      TextView tvNum1 = (TextView) rootView.findViewById(id);
      if (tvNum1 == null) {
        break missingId;
      }

      return new ActivitySetPasswordBinding((LinearLayout) rootView, icBackSetPass, setBtn, setPass,
          setPassAgain, tvNum, tvNum1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the five views of the activity_phone_next layout: a FourCodeView, a
 * Button, two TextViews and an ImageTitleBar under a LinearLayout root. inflate creates the tree
 * and passes it to bind, which checks each id in turn and throws naming the first one not found. A
 * returned binding therefore never has a null field.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.FourCodeView;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityPhoneNextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FourCodeView codeInput;

  @NonNull
  public final Button codeLoginBtn;

  @NonNull
  public final TextView codePhone;

  @NonNull
  public final TextView codeTime;

  @NonNull
  public final ImageTitleBar imgBackTop;

  private ActivityPhoneNextBinding(@NonNull LinearLayout rootView, @NonNull FourCodeView codeInput,
      @NonNull Button codeLoginBtn, @NonNull TextView codePhone, @NonNull TextView codeTime,
      @NonNull ImageTitleBar imgBackTop) {
    this.rootView = rootView;
    this.codeInput = codeInput;
    this.codeLoginBtn = codeLoginBtn;
    this.codePhone = codePhone;
    this.codeTime = codeTime;
    this.imgBackTop = imgBackTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent through addView, so parent must then be
   * non-null; with false, parent only shapes the root's layout parameters.
   */
  @NonNull
  public static ActivityPhoneNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phone_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneNextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The order of the lookups decides which id is reported: if both code_time and img_back_top
    // are absent, only code_time appears in the exception message.
    missingId: {
      id = R.id.code_input;
      FourCodeView codeInput = rootView.findViewById(id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.code_login_btn;
      Button codeLoginBtn = rootView.findViewById(id);
      if (codeLoginBtn == null) {
        break missingId;
      }

      id = R.id.code_phone;
      TextView codePhone = rootView.findViewById(id);
      if (codePhone == null) {
        break missingId;
      }

      id = R.id.code_time;
      TextView codeTime = rootView.findViewById(id);
      if (codeTime == null) {
        break missingId;
      }

      id = R.id.img_back_top;
      ImageTitleBar imgBackTop = rootView.findViewById(id);
      if (imgBackTop == null) {
        break missingId;
      }

      return new ActivityPhoneNextBinding((LinearLayout) rootView, codeInput, codeLoginBtn,
          codePhone, codeTime, imgBackTop);
    }
    // getResourceName gives the full name of the id held at the break, which is concatenated into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

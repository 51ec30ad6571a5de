/*
 * Binds a layout with two EditTexts, two TextViews, a Button, a RoundedImageView and an
 * ImageTitleBar, exposing each as a public final field. The inflate overloads create the tree and
 * delegate to bind, which also works on a tree inflated elsewhere. bind finds the seven ids in
 * turn and either builds the instance or throws with the name of the first id it did not find.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityBandPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar bandTitle;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView getCodeTv;

  /**
   * RoundedImageView comes from the makeramen library. The layout must declare that class at
   * iv_head, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivHead;

  /**
   * bind requires a Button, or a subclass of it, at tv_confirm. A plain TextView there would fail
   * the assignment with ClassCastException.
   */
  @NonNull
  public final Button tvConfirm;

  @NonNull
  public final TextView tvName;

  private ActivityBandPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar bandTitle, @NonNull EditText etCode, @NonNull EditText etPhone,
      @NonNull TextView getCodeTv, @NonNull RoundedImageView ivHead, @NonNull Button tvConfirm,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.bandTitle = bandTitle;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.getCodeTv = getCodeTv;
    this.ivHead = ivHead;
    this.tvConfirm = tvConfirm;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBandPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBandPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the inflater build layout parameters of
    // parent's type for the root, and addView then uses them.
    View root = inflater.inflate(R.layout.activity_band_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBandPhoneBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.band_title;
      ImageTitleBar bandTitle = rootView.findViewById(id);
      if (bandTitle == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.get_code_tv;
      TextView getCodeTv = rootView.findViewById(id);
      if (getCodeTv == null) {
        break missingId;
      }

      id = R.id.iv_head;
      RoundedImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      Button tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      return new ActivityBandPhoneBinding((LinearLayout) rootView, bandTitle, etCode, etPhone,
          getCodeTv, ivHead, tvConfirm, tvName);
    }
    // This is reached only through a break, with id holding the failed lookup. The thrown message
    // reads "Missing required view with ID: " followed by a name such as one ending in
    // :id/et_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

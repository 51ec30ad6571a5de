/*
 * Gives typed access to the views of the activity_setting layout, the largest of these bindings
 * with twenty-four child views. inflate builds the tree and passes its root to bind, which looks
 * up each child in a fixed order. bind stops at the first missing view and throws naming it; only
 * when all are found does it build the object through the private constructor. The root must be a
 * LinearLayout. Fields are final and public, so callers read the views directly, and the binding
 * holds no other state.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

/**
 * Nothing here sets listeners, text or switch states; the binding only pairs ids with typed
 * references.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnLoginOut is a Button while signOut further down is a TextView; both are bound, and each
   * cast in bind must match the type the layout declares.
   */
  @NonNull
  public final Button btnLoginOut;

  @NonNull
  public final TextView correctMileage;

  @NonNull
  public final TextView correctWaitTime;

  /**
   * The four LinearLayout fields layout1 to layout4 are told apart only by their numbered ids.
   */
  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  /**
   * Both toggles are typed as android.widget.Switch, so the cast in bind fails for a layout
   * element of any switch class that does not extend it.
   */
  @NonNull
  public final Switch mileageCorrect;

  @NonNull
  public final Switch playSound;

  @NonNull
  public final TextView privacyStrategy;

  @NonNull
  public final TextView problem;

  @NonNull
  public final TextView reportPhone;

  /**
   * setBxbaoanPhone, setKfPhone and setVersion are typed as FrameLayout containers, so callers get
   * the container itself and not any text view it may hold.
   */
  @NonNull
  public final FrameLayout setBxbaoanPhone;

  @NonNull
  public final TextView setBxcontent;

  @NonNull
  public final FrameLayout setKfPhone;

  @NonNull
  public final TextView setSafe;

  /**
   * setTitle is the app's ImageTitleBar widget; its cast in bind needs the view with id set_title
   * to be that class or a subclass.
   */
  @NonNull
  public final ImageTitleBar setTitle;

  @NonNull
  public final FrameLayout setVersion;

  @NonNull
  public final TextView signOut;

  @NonNull
  public final TextView singleMileageCorrect;

  @NonNull
  public final TextView singleWaitTime;

  @NonNull
  public final TextView userProtocol;

  @NonNull
  public final TextView versionApk;

  @NonNull
  public final TextView versionTv;

  /**
   * The argument order must match the one used in bind's return. Thirteen parameters are TextView,
   * so swapping two of them would still compile and bind the wrong views.
   */
  private ActivitySettingBinding(@NonNull LinearLayout rootView, @NonNull Button btnLoginOut,
      @NonNull TextView correctMileage, @NonNull TextView correctWaitTime,
      @NonNull LinearLayout layout1, @NonNull LinearLayout layout2, @NonNull LinearLayout layout3,
      @NonNull LinearLayout layout4, @NonNull Switch mileageCorrect, @NonNull Switch playSound,
      @NonNull TextView privacyStrategy, @NonNull TextView problem, @NonNull TextView reportPhone,
      @NonNull FrameLayout setBxbaoanPhone, @NonNull TextView setBxcontent,
      @NonNull FrameLayout setKfPhone, @NonNull TextView setSafe, @NonNull ImageTitleBar setTitle,
      @NonNull FrameLayout setVersion, @NonNull TextView signOut,
      @NonNull TextView singleMileageCorrect, @NonNull TextView singleWaitTime,
      @NonNull TextView userProtocol, @NonNull TextView versionApk, @NonNull TextView versionTv) {
    this.rootView = rootView;
    this.btnLoginOut = btnLoginOut;
    this.correctMileage = correctMileage;
    this.correctWaitTime = correctWaitTime;
    this.layout1 = layout1;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.mileageCorrect = mileageCorrect;
    this.playSound = playSound;
    this.privacyStrategy = privacyStrategy;
    this.problem = problem;
    this.reportPhone = reportPhone;
    this.setBxbaoanPhone = setBxbaoanPhone;
    this.setBxcontent = setBxcontent;
    this.setKfPhone = setKfPhone;
    this.setSafe = setSafe;
    this.setTitle = setTitle;
    this.setVersion = setVersion;
    this.signOut = signOut;
    this.singleMileageCorrect = singleMileageCorrect;
    this.singleWaitTime = singleWaitTime;
    this.userProtocol = userProtocol;
    this.versionApk = versionApk;
    this.versionTv = versionTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself for bind. When
    // attachToParent is true, the parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in this order, and the first failure breaks out with id set to that view's id.
    // If several views are missing, only the earliest is named, for example btn_login_out before
    // correct_mileage.
    missingId: {
      id = R.id.btn_login_out;
      Button btnLoginOut = (Button) rootView.findViewById(id);
      if (btnLoginOut == null) {
        break missingId;
      }

      id = R.id.correct_mileage;
      TextView correctMileage = (TextView) rootView.findViewById(id);
      if (correctMileage == null) {
        break missingId;
      }

      id = R.id.correct_wait_time;
      TextView correctWaitTime = (TextView) rootView.findViewById(id);
      if (correctWaitTime == null) {
        break missingId;
      }

      id = R.id.layout1;
      LinearLayout layout1 = (LinearLayout) rootView.findViewById(id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = (LinearLayout) rootView.findViewById(id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = (LinearLayout) rootView.findViewById(id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = (LinearLayout) rootView.findViewById(id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.mileage_correct;
      Switch mileageCorrect = (Switch) rootView.findViewById(id);
      if (mileageCorrect == null) {
        break missingId;
      }

      id = R.id.play_sound;
      Switch playSound = (Switch) rootView.findViewById(id);
      if (playSound == null) {
        break missingId;
      }

      id = R.id.privacy_strategy;
      TextView privacyStrategy = (TextView) rootView.findViewById(id);
      if (privacyStrategy == null) {
        break missingId;
      }

      id = R.id.problem;
      TextView problem = (TextView) rootView.findViewById(id);
      if (problem == null) {
        break missingId;
      }

      id = R.id.reportPhone;
      TextView reportPhone = (TextView) rootView.findViewById(id);
      if (reportPhone == null) {
        break missingId;
      }

      id = R.id.set_bxbaoan_phone;
      FrameLayout setBxbaoanPhone = (FrameLayout) rootView.findViewById(id);
      if (setBxbaoanPhone == null) {
        break missingId;
      }

      id = R.id.set_bxcontent;
      TextView setBxcontent = (TextView) rootView.findViewById(id);
      if (setBxcontent == null) {
        break missingId;
      }

      id = R.id.set_kf_phone;
      FrameLayout setKfPhone = (FrameLayout) rootView.findViewById(id);
      if (setKfPhone == null) {
        break missingId;
      }

      id = R.id.set_safe;
      TextView setSafe = (TextView) rootView.findViewById(id);
      if (setSafe == null) {
        break missingId;
      }

      id = R.id.set_title;
      ImageTitleBar setTitle = (ImageTitleBar) rootView.findViewById(id);
      if (setTitle == null) {
        break missingId;
      }

      id = R.id.set_version;
      FrameLayout setVersion = (FrameLayout) rootView.findViewById(id);
      if (setVersion == null) {
        break missingId;
      }

      id = R.id.sign_out;
      TextView signOut = (TextView) rootView.findViewById(id);
      if (signOut == null) {
        break missingId;
      }

      id = R.id.single_mileage_correct;
      TextView singleMileageCorrect = (TextView) rootView.findViewById(id);
      if (singleMileageCorrect == null) {
        break missingId;
      }

      id = R.id.single_wait_time;
      TextView singleWaitTime = (TextView) rootView.findViewById(id);
      if (singleWaitTime == null) {
        break missingId;
      }

      id = R.id.user_protocol;
      TextView userProtocol = (TextView) rootView.findViewById(id);
      if (userProtocol == null) {
        break missingId;
      }

      id = R.id.version_apk;
      TextView versionApk = (TextView) rootView.findViewById(id);
      if (versionApk == null) {
        break missingId;
      }

      id = R.id.version_tv;
      TextView versionTv = (TextView) rootView.findViewById(id);
      if (versionTv == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind was given a view other than
      // this layout's root, even after all twenty-four lookups succeed.
      return new ActivitySettingBinding((LinearLayout) rootView, btnLoginOut, correctMileage,
          correctWaitTime, layout1, layout2, layout3, layout4, mileageCorrect, playSound,
          privacyStrategy, problem, reportPhone, setBxbaoanPhone, setBxcontent, setKfPhone, setSafe,
          setTitle, setVersion, signOut, singleMileageCorrect, singleWaitTime, userProtocol,
          versionApk, versionTv);
    }
    // getResourceName gives the full package:type/entry name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_create_order_new layout, so callers read
 * fields instead of repeating findViewById. Both inflate overloads build the view tree from
 * R.layout.activity_create_order_new and hand its root to bind. bind looks up each required child
 * by id in a fixed order, then passes them, with the root cast to RelativeLayout, to the private
 * constructor. bind is the only caller of that constructor and throws on the first absent id, so
 * every instance holds non-null views found under the same root.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

/**
 * Instances are immutable holders: all fields are final and set once by the private constructor.
 * The static factories inflate and bind are the only way to get one.
 */
public final class ActivityCreateOrderNewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the type to RelativeLayout. bind casts
   * the view it receives to this type, so a layout whose root is some other class fails there with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is filled by bind from the id of the same name, except where the id
   * uses underscores: image_back gives imageBack, v_line1 gives vLine1 and v_line_charge_mode
   * gives vLineChargeMode. None of these fields is ever null.
   */
  @NonNull
  public final Button btnCreateOrder;

  @NonNull
  public final Button btnCreateOrderWX;

  @NonNull
  public final EditText edtContactInfo;

  @NonNull
  public final EditText edtOneMoney;

  @NonNull
  public final EditText edtRakeRatio;

  @NonNull
  public final FrameLayout flOne;

  @NonNull
  public final FrameLayout flTwo;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imgSelectTemplate;

  @NonNull
  public final LinearLayout llOneMoney;

  /**
   * Declared as the framework android.widget.Switch, so the layout must put a Switch or a subclass
   * under this id. bind's typed lookup throws ClassCastException for any other class.
   */
  @NonNull
  public final Switch msgSendEnd;

  @NonNull
  public final Switch msgSendStart;

  @NonNull
  public final NestedScrollView nsv;

  @NonNull
  public final RadioButton rb110Percent;

  @NonNull
  public final RadioButton rb120Percent;

  @NonNull
  public final RadioButton rb150Percent;

  @NonNull
  public final RadioButton rbCustom;

  @NonNull
  public final RadioButton rbOriginalPrice;

  @NonNull
  public final RadioGroup rgChargeMode;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final TextView tvBillingTemplateTiTle;

  @NonNull
  public final TextView tvChargeMode;

  @NonNull
  public final TextView tvCommissionModel;

  @NonNull
  public final TextView tvContactInfo;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvDestinationTitle;

  @NonNull
  public final TextView tvDrivingTime;

  @NonNull
  public final TextView tvFreeCreateDispatchTimes;

  @NonNull
  public final TextView tvMsgTip;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvOriginTitle;

  @NonNull
  public final TextView tvRakeRatio;

  @NonNull
  public final TextView tvSelectCommissionModel;

  @NonNull
  public final TextView tvSelectDrivingTime;

  @NonNull
  public final TextView tvSelectOrderType;

  @NonNull
  public final TextView tvSelectTemplate;

  /**
   * vLine1 to vLine8 and vLineChargeMode are typed as plain View, so bind accepts any view class
   * under those ids. Through these fields only View methods are reachable.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  @NonNull
  public final View vLine4;

  @NonNull
  public final View vLine5;

  @NonNull
  public final View vLine6;

  @NonNull
  public final View vLine7;

  @NonNull
  public final View vLine8;

  @NonNull
  public final View vLineChargeMode;

  /**
   * Only bind calls this, after it has checked every argument, so no null checks are repeated
   * here. Adding a view means adding a field, a parameter, an assignment and a lookup in bind. The
   * argument list in bind's final call must keep the same order. Many parameters share the type
   * TextView, so a swapped pair would still compile and bind the wrong views.
   */
  private ActivityCreateOrderNewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCreateOrder,
      @NonNull Button btnCreateOrderWX, @NonNull EditText edtContactInfo, @NonNull EditText edtOneMoney,
      @NonNull EditText edtRakeRatio, @NonNull FrameLayout flOne, @NonNull FrameLayout flTwo,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull ImageView imageBack,
      @NonNull ImageView imgSelectTemplate, @NonNull LinearLayout llOneMoney, @NonNull Switch msgSendEnd,
      @NonNull Switch msgSendStart, @NonNull NestedScrollView nsv, @NonNull RadioButton rb110Percent,
      @NonNull RadioButton rb120Percent, @NonNull RadioButton rb150Percent, @NonNull RadioButton rbCustom,
      @NonNull RadioButton rbOriginalPrice, @NonNull RadioGroup rgChargeMode, @NonNull FrameLayout titleBar,
      @NonNull TextView tvBillingTemplateTiTle, @NonNull TextView tvChargeMode, @NonNull TextView tvCommissionModel,
      @NonNull TextView tvContactInfo, @NonNull TextView tvDestination, @NonNull TextView tvDestinationTitle,
      @NonNull TextView tvDrivingTime, @NonNull TextView tvFreeCreateDispatchTimes, @NonNull TextView tvMsgTip,
      @NonNull TextView tvOrderType, @NonNull TextView tvOrigin, @NonNull TextView tvOriginTitle,
      @NonNull TextView tvRakeRatio, @NonNull TextView tvSelectCommissionModel, @NonNull TextView tvSelectDrivingTime,
      @NonNull TextView tvSelectOrderType, @NonNull TextView tvSelectTemplate, @NonNull View vLine1,
      @NonNull View vLine2, @NonNull View vLine3, @NonNull View vLine4, @NonNull View vLine5, @NonNull View vLine6,
      @NonNull View vLine7, @NonNull View vLine8, @NonNull View vLineChargeMode) {
    this.rootView = rootView;
    this.btnCreateOrder = btnCreateOrder;
    this.btnCreateOrderWX = btnCreateOrderWX;
    this.edtContactInfo = edtContactInfo;
    this.edtOneMoney = edtOneMoney;
    this.edtRakeRatio = edtRakeRatio;
    this.flOne = flOne;
    this.flTwo = flTwo;
    this.horizontalScrollView = horizontalScrollView;
    this.imageBack = imageBack;
    this.imgSelectTemplate = imgSelectTemplate;
    this.llOneMoney = llOneMoney;
    this.msgSendEnd = msgSendEnd;
    this.msgSendStart = msgSendStart;
    this.nsv = nsv;
    this.rb110Percent = rb110Percent;
    this.rb120Percent = rb120Percent;
    this.rb150Percent = rb150Percent;
    this.rbCustom = rbCustom;
    this.rbOriginalPrice = rbOriginalPrice;
    this.rgChargeMode = rgChargeMode;
    this.titleBar = titleBar;
    this.tvBillingTemplateTiTle = tvBillingTemplateTiTle;
    this.tvChargeMode = tvChargeMode;
    this.tvCommissionModel = tvCommissionModel;
    this.tvContactInfo = tvContactInfo;
    this.tvDestination = tvDestination;
    this.tvDestinationTitle = tvDestinationTitle;
    this.tvDrivingTime = tvDrivingTime;
    this.tvFreeCreateDispatchTimes = tvFreeCreateDispatchTimes;
    this.tvMsgTip = tvMsgTip;
    this.tvOrderType = tvOrderType;
    this.tvOrigin = tvOrigin;
    this.tvOriginTitle = tvOriginTitle;
    this.tvRakeRatio = tvRakeRatio;
    this.tvSelectCommissionModel = tvSelectCommissionModel;
    this.tvSelectDrivingTime = tvSelectDrivingTime;
    this.tvSelectOrderType = tvSelectOrderType;
    this.tvSelectTemplate = tvSelectTemplate;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.vLine4 = vLine4;
    this.vLine5 = vLine5;
    this.vLine6 = vLine6;
    this.vLine7 = vLine7;
    this.vLine8 = vLine8;
    this.vLineChargeMode = vLineChargeMode;
  }

  /**
   * Returns the exact view that was passed to bind. The covariant return type RelativeLayout saves
   * callers a cast from ViewBinding's View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root's layout_ attributes then get no LayoutParams from a
   * container, and the root is not attached anywhere; the caller places it.
   */
  @NonNull
  public static ActivityCreateOrderNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, is used during inflation only to build the root's LayoutParams, because
   * attachToRoot is always passed as false. parent must be non-null whenever attachToParent is
   * true, since addView is then called on it.
   */
  @NonNull
  public static ActivityCreateOrderNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_create_order_new, parent, false);
    // Attaching after inflation keeps the inflated view as the value passed to bind. Inflating
    // with attachToRoot true would return parent instead, and bind would then search from parent
    // and cast parent to RelativeLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required id is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree that holds the expected ids, whether inflated here or elsewhere.
   * findViewById searches rootView and all its descendants, so a view may sit at any depth.
   */
  @NonNull
  public static ActivityCreateOrderNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A successful pass returns from inside this block, so the lines after the block run only when
    // a lookup has failed. The check order decides which id is reported: if both tvOrigin and
    // v_line3 are absent, tvOrigin is checked first and is the one named.
    missingId: {
      id = R.id.btnCreateOrder;
      // findViewById is generic, so assigning its result to a typed local inserts a cast. A view
      // of an unrelated class under this id throws ClassCastException here instead of being
      // reported as missing.
      Button btnCreateOrder = rootView.findViewById(id);
      if (btnCreateOrder == null) {
        break missingId;
      }

      id = R.id.btnCreateOrderWX;
      Button btnCreateOrderWX = rootView.findViewById(id);
      if (btnCreateOrderWX == null) {
        break missingId;
      }

      id = R.id.edtContactInfo;
      EditText edtContactInfo = rootView.findViewById(id);
      if (edtContactInfo == null) {
        break missingId;
      }

      id = R.id.edtOneMoney;
      EditText edtOneMoney = rootView.findViewById(id);
      if (edtOneMoney == null) {
        break missingId;
      }

      id = R.id.edtRakeRatio;
      EditText edtRakeRatio = rootView.findViewById(id);
      if (edtRakeRatio == null) {
        break missingId;
      }

      id = R.id.flOne;
      FrameLayout flOne = rootView.findViewById(id);
      if (flOne == null) {
        break missingId;
      }

      id = R.id.flTwo;
      FrameLayout flTwo = rootView.findViewById(id);
      if (flTwo == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = rootView.findViewById(id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      // The resource id image_back and the field imageBack differ in spelling. A rename in the
      // layout must be matched by the R.id reference on this line.
      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.imgSelectTemplate;
      ImageView imgSelectTemplate = rootView.findViewById(id);
      if (imgSelectTemplate == null) {
        break missingId;
      }

      id = R.id.llOneMoney;
      LinearLayout llOneMoney = rootView.findViewById(id);
      if (llOneMoney == null) {
        break missingId;
      }

      id = R.id.msgSendEnd;
      Switch msgSendEnd = rootView.findViewById(id);
      if (msgSendEnd == null) {
        break missingId;
      }

      id = R.id.msgSendStart;
      Switch msgSendStart = rootView.findViewById(id);
      if (msgSendStart == null) {
        break missingId;
      }

      id = R.id.nsv;
      NestedScrollView nsv = rootView.findViewById(id);
      if (nsv == null) {
        break missingId;
      }

      id = R.id.rb110Percent;
      RadioButton rb110Percent = rootView.findViewById(id);
      if (rb110Percent == null) {
        break missingId;
      }

      id = R.id.rb120Percent;
      RadioButton rb120Percent = rootView.findViewById(id);
      if (rb120Percent == null) {
        break missingId;
      }

      id = R.id.rb150Percent;
      RadioButton rb150Percent = rootView.findViewById(id);
      if (rb150Percent == null) {
        break missingId;
      }

      id = R.id.rbCustom;
      RadioButton rbCustom = rootView.findViewById(id);
      if (rbCustom == null) {
        break missingId;
      }

      id = R.id.rbOriginalPrice;
      RadioButton rbOriginalPrice = rootView.findViewById(id);
      if (rbOriginalPrice == null) {
        break missingId;
      }

      id = R.id.rgChargeMode;
      RadioGroup rgChargeMode = rootView.findViewById(id);
      if (rgChargeMode == null) {
        break missingId;
      }

      id = R.id.titleBar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvBillingTemplateTiTle;
      TextView tvBillingTemplateTiTle = rootView.findViewById(id);
      if (tvBillingTemplateTiTle == null) {
        break missingId;
      }

      id = R.id.tvChargeMode;
      TextView tvChargeMode = rootView.findViewById(id);
      if (tvChargeMode == null) {
        break missingId;
      }

      id = R.id.tvCommissionModel;
      TextView tvCommissionModel = rootView.findViewById(id);
      if (tvCommissionModel == null) {
        break missingId;
      }

      id = R.id.tvContactInfo;
      TextView tvContactInfo = rootView.findViewById(id);
      if (tvContactInfo == null) {
        break missingId;
      }

      id = R.id.tvDestination;
      TextView tvDestination = rootView.findViewById(id);
      if (tvDestination == null) {
        break missingId;
      }

      id = R.id.tvDestinationTitle;
      TextView tvDestinationTitle = rootView.findViewById(id);
      if (tvDestinationTitle == null) {
        break missingId;
      }

      id = R.id.tvDrivingTime;
      TextView tvDrivingTime = rootView.findViewById(id);
      if (tvDrivingTime == null) {
        break missingId;
      }

      id = R.id.tvFreeCreateDispatchTimes;
      TextView tvFreeCreateDispatchTimes = rootView.findViewById(id);
      if (tvFreeCreateDispatchTimes == null) {
        break missingId;
      }

      id = R.id.tvMsgTip;
      TextView tvMsgTip = rootView.findViewById(id);
      if (tvMsgTip == null) {
        break missingId;
      }

      id = R.id.tvOrderType;
      TextView tvOrderType = rootView.findViewById(id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = rootView.findViewById(id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tvOriginTitle;
      TextView tvOriginTitle = rootView.findViewById(id);
      if (tvOriginTitle == null) {
        break missingId;
      }

      id = R.id.tvRakeRatio;
      TextView tvRakeRatio = rootView.findViewById(id);
      if (tvRakeRatio == null) {
        break missingId;
      }

      id = R.id.tvSelectCommissionModel;
      TextView tvSelectCommissionModel = rootView.findViewById(id);
      if (tvSelectCommissionModel == null) {
        break missingId;
      }

      id = R.id.tvSelectDrivingTime;
      TextView tvSelectDrivingTime = rootView.findViewById(id);
      if (tvSelectDrivingTime == null) {
        break missingId;
      }

      id = R.id.tvSelectOrderType;
      TextView tvSelectOrderType = rootView.findViewById(id);
      if (tvSelectOrderType == null) {
        break missingId;
      }

      id = R.id.tvSelectTemplate;
      TextView tvSelectTemplate = rootView.findViewById(id);
      if (tvSelectTemplate == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_line3;
      View vLine3 = rootView.findViewById(id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.v_line4;
      View vLine4 = rootView.findViewById(id);
      if (vLine4 == null) {
        break missingId;
      }

      id = R.id.v_line5;
      View vLine5 = rootView.findViewById(id);
      if (vLine5 == null) {
        break missingId;
      }

      id = R.id.v_line6;
      View vLine6 = rootView.findViewById(id);
      if (vLine6 == null) {
        break missingId;
      }

      id = R.id.v_line7;
      View vLine7 = rootView.findViewById(id);
      if (vLine7 == null) {
        break missingId;
      }

      id = R.id.v_line8;
      View vLine8 = rootView.findViewById(id);
      if (vLine8 == null) {
        break missingId;
      }

      id = R.id.v_line_charge_mode;
      View vLineChargeMode = rootView.findViewById(id);
      if (vLineChargeMode == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. findViewById does not check the root's own
      // class, so this cast is where a non-RelativeLayout root fails.
      return new ActivityCreateOrderNewBinding((RelativeLayout) rootView, btnCreateOrder, btnCreateOrderWX,
          edtContactInfo, edtOneMoney, edtRakeRatio, flOne, flTwo, horizontalScrollView, imageBack, imgSelectTemplate,
          llOneMoney, msgSendEnd, msgSendStart, nsv, rb110Percent, rb120Percent, rb150Percent, rbCustom,
          rbOriginalPrice, rgChargeMode, titleBar, tvBillingTemplateTiTle, tvChargeMode, tvCommissionModel,
          tvContactInfo, tvDestination, tvDestinationTitle, tvDrivingTime, tvFreeCreateDispatchTimes, tvMsgTip,
          tvOrderType, tvOrigin, tvOriginTitle, tvRakeRatio, tvSelectCommissionModel, tvSelectDrivingTime,
          tvSelectOrderType, tvSelectTemplate, vLine1, vLine2, vLine3, vLine4, vLine5, vLine6, vLine7, vLine8,
          vLineChargeMode);
    }
    // Runs only after a break, with id holding the first absent view's id. getResourceName turns
    // it into the package:type/entry form; a missing tvOrigin gives
    // com.selvevik.welririx:id/tvOrigin.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException because the lookup came back null. The caller sees the same
    // exception whether it called bind directly or through inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the view tree of the activity_create_dispatch layout in one object whose public final
 * fields hold each named child view, so callers read them directly instead of searching the tree.
 * Control runs from inflate to bind to the private constructor. inflate turns the layout resource
 * into views, and bind looks up every required ID under the root, then either builds the object or
 * throws. The constructor only stores the references, so an instance never holds a null view field
 * and its fields never change. Inflating again or calling bind again yields a separate object.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Implements ViewBinding, whose contract is the single getRoot method; all other access goes
 * through the fields below, which are public and final so they can be read but never reassigned.
 */
public final class ActivityCreateDispatchBinding implements ViewBinding {
  /**
   * Private and typed as RelativeLayout because bind casts the passed root to that class; it is
   * exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText edtCommissionRate;

  @NonNull
  public final EditText edtContactInfo;

  @NonNull
  public final EditText edtFixedAmount;

  @NonNull
  public final EditText edtOneMoney;

  @NonNull
  public final EditText edtRakeRatio;

  @NonNull
  public final EditText edtThresholdAmount;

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
  public final FrameLayout inputContainer;

  @NonNull
  public final LinearLayout llCombinedCommission;

  @NonNull
  public final LinearLayout llOneMoney;

  @NonNull
  public final LinearLayout llPriceSelect;

  /**
   * android.widget.Switch comes from the platform, not from AndroidX; bind assigns whatever
   * findViewById returns for R.id.msgSendEnd to this type, so the layout must declare a view of
   * this class or a subclass.
   */
  @NonNull
  public final Switch msgSendEnd;

  @NonNull
  public final Switch msgSendStart;

  /**
   * NestedScrollView comes from androidx.core; the lookup in bind reaches it wherever it sits in
   * the tree, because findViewById searches all descendants of the root, not just its direct
   * children.
   */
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
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContactInfo;

  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvDestinationTitle;

  @NonNull
  public final TextView tvDrivingTime;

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
   * The eight vLine fields and vLineChargeMode are declared as plain View, so the layout may use
   * any widget class for them and bind will still accept it; only their presence is checked.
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
   * Private, so bind is the only place an instance is created and every argument has passed a null
   * check first. The parameter order must match the argument list of the single new expression in
   * bind: many parameters share a type, so a swap would still compile and bind fields to the wrong
   * views.
   */
  private ActivityCreateDispatchBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText edtCommissionRate, @NonNull EditText edtContactInfo,
      @NonNull EditText edtFixedAmount, @NonNull EditText edtOneMoney,
      @NonNull EditText edtRakeRatio, @NonNull EditText edtThresholdAmount,
      @NonNull FrameLayout flOne, @NonNull FrameLayout flTwo,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull ImageView imageBack,
      @NonNull ImageView imgSelectTemplate, @NonNull FrameLayout inputContainer,
      @NonNull LinearLayout llCombinedCommission, @NonNull LinearLayout llOneMoney,
      @NonNull LinearLayout llPriceSelect, @NonNull Switch msgSendEnd, @NonNull Switch msgSendStart,
      @NonNull NestedScrollView nsv, @NonNull RadioButton rb110Percent,
      @NonNull RadioButton rb120Percent, @NonNull RadioButton rb150Percent,
      @NonNull RadioButton rbCustom, @NonNull RadioButton rbOriginalPrice,
      @NonNull RadioGroup rgChargeMode, @NonNull FrameLayout titleBar,
      @NonNull TextView tvBillingTemplateTiTle, @NonNull TextView tvChargeMode,
      @NonNull TextView tvCommissionModel, @NonNull TextView tvConfirm,
      @NonNull TextView tvContactInfo, @NonNull TextView tvDestination,
      @NonNull TextView tvDestinationTitle, @NonNull TextView tvDrivingTime,
      @NonNull TextView tvMsgTip, @NonNull TextView tvOrderType, @NonNull TextView tvOrigin,
      @NonNull TextView tvOriginTitle, @NonNull TextView tvRakeRatio,
      @NonNull TextView tvSelectCommissionModel, @NonNull TextView tvSelectDrivingTime,
      @NonNull TextView tvSelectOrderType, @NonNull TextView tvSelectTemplate,
      @NonNull View vLine1, @NonNull View vLine2, @NonNull View vLine3, @NonNull View vLine4,
      @NonNull View vLine5, @NonNull View vLine6, @NonNull View vLine7, @NonNull View vLine8,
      @NonNull View vLineChargeMode) {
    this.rootView = rootView;
    this.edtCommissionRate = edtCommissionRate;
    this.edtContactInfo = edtContactInfo;
    this.edtFixedAmount = edtFixedAmount;
    this.edtOneMoney = edtOneMoney;
    this.edtRakeRatio = edtRakeRatio;
    this.edtThresholdAmount = edtThresholdAmount;
    this.flOne = flOne;
    this.flTwo = flTwo;
    this.horizontalScrollView = horizontalScrollView;
    this.imageBack = imageBack;
    this.imgSelectTemplate = imgSelectTemplate;
    this.inputContainer = inputContainer;
    this.llCombinedCommission = llCombinedCommission;
    this.llOneMoney = llOneMoney;
    this.llPriceSelect = llPriceSelect;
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
    this.tvConfirm = tvConfirm;
    this.tvContactInfo = tvContactInfo;
    this.tvDestination = tvDestination;
    this.tvDestinationTitle = tvDestinationTitle;
    this.tvDrivingTime = tvDrivingTime;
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
   * Returns the same RelativeLayout that was passed to bind; the narrower return type overrides
   * ViewBinding's View-typed getRoot, so callers get RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the layout's root is created without a parent; with no
   * parent, LayoutInflater cannot build layout params for the root, so its layout_width and
   * layout_height attributes from the XML are ignored at inflation time.
   */
  @NonNull
  public static ActivityCreateDispatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses the parent for layout params but attaches in a separate step; attachToParent true
   * requires a non-null parent, since parent.addView is then called on it.
   */
  @NonNull
  public static ActivityCreateDispatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for the attach flag: with true, LayoutInflater.inflate would return the
    // parent instead of the new layout root, and bind would then search and cast the wrong view.
    // Passing parent still lets the inflater build layout params that match the parent's type.
    View root = inflater.inflate(R.layout.activity_create_dispatch, parent, false);
    // Attaching happens here, before bind, so if bind then throws for a missing view, the inflated
    // root stays added to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the required IDs, not only a tree made by inflate;
   * the root itself must be a RelativeLayout for the final cast to succeed.
   */
  @NonNull
  public static ActivityCreateDispatchBinding bind(@NonNull View rootView) {
    // Stops at the first view that is missing and reports its resource name.
    int id;
    // The labeled block lets each failed lookup break straight to the code after it, skipping the
    // return. Control can only leave the block through a break, so reaching the lines after it
    // always means some lookup returned null.
    missingId: {
      // id is set before each lookup and not changed again until the next one, so after a break it
      // still holds the ID that failed; the throw below reads it from there.
      id = R.id.edtCommissionRate;
      // findViewById is generic in its return type, so this assignment carries an implicit cast to
      // EditText. If the layout gives this ID to a view of another class, a ClassCastException is
      // thrown here rather than the NullPointerException below.
      EditText edtCommissionRate = rootView.findViewById(id);
      if (edtCommissionRate == null) {
        break missingId;
      }

      id = R.id.edtContactInfo;
      EditText edtContactInfo = rootView.findViewById(id);
      if (edtContactInfo == null) {
        break missingId;
      }

      id = R.id.edtFixedAmount;
      EditText edtFixedAmount = rootView.findViewById(id);
      if (edtFixedAmount == null) {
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

      id = R.id.edtThresholdAmount;
      EditText edtThresholdAmount = rootView.findViewById(id);
      if (edtThresholdAmount == null) {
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

      // The resource name image_back differs in form from the field name imageBack, which is its
      // camel-case form; the lookup must use the R.id constant exactly as the layout spells it.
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

      id = R.id.inputContainer;
      FrameLayout inputContainer = rootView.findViewById(id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.llCombinedCommission;
      LinearLayout llCombinedCommission = rootView.findViewById(id);
      if (llCombinedCommission == null) {
        break missingId;
      }

      id = R.id.llOneMoney;
      LinearLayout llOneMoney = rootView.findViewById(id);
      if (llOneMoney == null) {
        break missingId;
      }

      id = R.id.llPriceSelect;
      LinearLayout llPriceSelect = rootView.findViewById(id);
      if (llPriceSelect == null) {
        break missingId;
      }

      // The IDs msgSendEnd and msgSendStart also appear in the create-order binding; each binding
      // searches only under its own root, so sharing the ID across layouts causes no clash.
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

      // The order of the checks decides which view is reported when several are missing. If both
      // rgChargeMode and tvConfirm were absent, the exception would name rgChargeMode, because its
      // lookup comes first and the break ends the search.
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

      id = R.id.tvConfirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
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

      // v_line1 through v_line8 and v_line_charge_mode are looked up as View, so only a missing ID
      // can fail these checks; a view of the wrong class cannot.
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

      // This is the last required lookup; once it passes, every local above is non-null and the
      // block can construct the binding.
      id = R.id.v_line_charge_mode;
      View vLineChargeMode = rootView.findViewById(id);
      if (vLineChargeMode == null) {
        break missingId;
      }

      // Casts the root rather than looking it up, because the root is not among the IDs checked. A
      // root that is not a RelativeLayout makes this cast throw ClassCastException, even after all
      // child lookups have passed.
      return new ActivityCreateDispatchBinding((RelativeLayout) rootView, edtCommissionRate,
          edtContactInfo, edtFixedAmount, edtOneMoney, edtRakeRatio, edtThresholdAmount, flOne,
          flTwo, horizontalScrollView, imageBack, imgSelectTemplate, inputContainer,
          llCombinedCommission, llOneMoney, llPriceSelect, msgSendEnd, msgSendStart, nsv,
          rb110Percent, rb120Percent, rb150Percent, rbCustom, rbOriginalPrice, rgChargeMode,
          titleBar, tvBillingTemplateTiTle, tvChargeMode, tvCommissionModel, tvConfirm,
          tvContactInfo, tvDestination, tvDestinationTitle, tvDrivingTime, tvMsgTip, tvOrderType,
          tvOrigin, tvOriginTitle, tvRakeRatio, tvSelectCommissionModel, tvSelectDrivingTime,
          tvSelectOrderType, tvSelectTemplate, vLine1, vLine2, vLine3, vLine4, vLine5, vLine6,
          vLine7, vLine8, vLineChargeMode);
    }
    // getResourceName returns the full "package:type/entry" form, for example
    // com.selvevik.welririx:id/tvConfirm, so the message shows which layout ID is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers of bind and inflate get either a complete
    // binding or an exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

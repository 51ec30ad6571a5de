/*
 * Binds the views of the activity_added_billing_template layout to typed final fields: fee inputs,
 * their row layouts and labels, a CardView, a NestedScrollView, a RecyclerView and three plain
 * View references. inflate inflates the layout detached and hands the root to bind, which can also
 * be called directly on an already inflated tree. bind checks each id in a fixed order and stops
 * at the first one that is absent, throwing with that id's resource name. It builds the binding
 * through the private constructor only when every view is present. The stored references are
 * final, so a binding always refers to the tree it was built from.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityAddedBillingTemplateBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the inflated root to FrameLayout
   * before it is stored here.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText billingTemplateEtFeeName;

  @NonNull
  public final Button confirm;

  /**
   * Typed as the AndroidX CardView, so the layout must use that class or a subclass at
   * cvTemplateName, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CardView cvTemplateName;

  @NonNull
  public final EditText edtEveryMile;

  @NonNull
  public final EditText edtMileageExceed;

  @NonNull
  public final EditText edtOverStartMile;

  @NonNull
  public final EditText edtPerMinWait;

  @NonNull
  public final EditText edtPerMinWaitFee;

  @NonNull
  public final EditText edtRoundTripCharge;

  @NonNull
  public final EditText edtWeatherFee;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final LinearLayout llEveryMile;

  @NonNull
  public final LinearLayout llMileageExceed;

  @NonNull
  public final LinearLayout llOverStartMile;

  @NonNull
  public final LinearLayout llPerMinWait;

  @NonNull
  public final LinearLayout llPerMinWaitFee;

  @NonNull
  public final LinearLayout llRoundTripCharge;

  @NonNull
  public final LinearLayout llWeatherFee;

  /**
   * The NestedScrollView and RecyclerView are stored exactly as found; this class sets no adapter,
   * layout manager or scroll behaviour on them.
   */
  @NonNull
  public final NestedScrollView nsv;

  @NonNull
  public final RelativeLayout rlLayout;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final TextView tvEveryMile;

  @NonNull
  public final TextView tvFreeWaitTime;

  @NonNull
  public final TextView tvMileageExceed;

  @NonNull
  public final TextView tvMileageNew;

  @NonNull
  public final TextView tvPerMinWait;

  @NonNull
  public final TextView tvPerMinWaitFee;

  @NonNull
  public final TextView tvRoundTripCharge;

  /**
   * The three vLine fields are typed as plain View, so any widget class at v_line1, v_line2 and
   * v_line3 satisfies the lookup; only their presence is checked.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  /**
   * Private so that bind is the only way to build an instance; it copies each reference without
   * checking it, relying on bind having already rejected every null.
   */
  private ActivityAddedBillingTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull EditText billingTemplateEtFeeName, @NonNull Button confirm,
      @NonNull CardView cvTemplateName, @NonNull EditText edtEveryMile,
      @NonNull EditText edtMileageExceed, @NonNull EditText edtOverStartMile,
      @NonNull EditText edtPerMinWait, @NonNull EditText edtPerMinWaitFee,
      @NonNull EditText edtRoundTripCharge, @NonNull EditText edtWeatherFee,
      @NonNull ImageView imageBack, @NonNull LinearLayout llEveryMile,
      @NonNull LinearLayout llMileageExceed, @NonNull LinearLayout llOverStartMile,
      @NonNull LinearLayout llPerMinWait, @NonNull LinearLayout llPerMinWaitFee,
      @NonNull LinearLayout llRoundTripCharge, @NonNull LinearLayout llWeatherFee,
      @NonNull NestedScrollView nsv, @NonNull RelativeLayout rlLayout, @NonNull RecyclerView rv,
      @NonNull FrameLayout titleBar, @NonNull TextView tvEveryMile,
      @NonNull TextView tvFreeWaitTime, @NonNull TextView tvMileageExceed,
      @NonNull TextView tvMileageNew, @NonNull TextView tvPerMinWait, @NonNull TextView tvPerMinWaitFee,
      @NonNull TextView tvRoundTripCharge, @NonNull View vLine1, @NonNull View vLine2,
      @NonNull View vLine3) {
    this.rootView = rootView;
    this.billingTemplateEtFeeName = billingTemplateEtFeeName;
    this.confirm = confirm;
    this.cvTemplateName = cvTemplateName;
    this.edtEveryMile = edtEveryMile;
    this.edtMileageExceed = edtMileageExceed;
    this.edtOverStartMile = edtOverStartMile;
    this.edtPerMinWait = edtPerMinWait;
    this.edtPerMinWaitFee = edtPerMinWaitFee;
    this.edtRoundTripCharge = edtRoundTripCharge;
    this.edtWeatherFee = edtWeatherFee;
    this.imageBack = imageBack;
    this.llEveryMile = llEveryMile;
    this.llMileageExceed = llMileageExceed;
    this.llOverStartMile = llOverStartMile;
    this.llPerMinWait = llPerMinWait;
    this.llPerMinWaitFee = llPerMinWaitFee;
    this.llRoundTripCharge = llRoundTripCharge;
    this.llWeatherFee = llWeatherFee;
    this.nsv = nsv;
    this.rlLayout = rlLayout;
    this.rv = rv;
    this.titleBar = titleBar;
    this.tvEveryMile = tvEveryMile;
    this.tvFreeWaitTime = tvFreeWaitTime;
    this.tvMileageExceed = tvMileageExceed;
    this.tvMileageNew = tvMileageNew;
    this.tvPerMinWait = tvPerMinWait;
    this.tvPerMinWaitFee = tvPerMinWaitFee;
    this.tvRoundTripCharge = tvRoundTripCharge;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from any
   * container; use the three-argument overload when they are needed.
   */
  @NonNull
  public static ActivityAddedBillingTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it by a
   * direct addView call after inflation.
   */
  @NonNull
  public static ActivityAddedBillingTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent; parent is still passed so the root's layout params match that container type.
    View root = inflater.inflate(R.layout.activity_added_billing_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a complete binding or throws; it never returns a partly filled one. findViewById
   * searches rootView and every descendant, so nesting depth does not matter, and if an id occurs
   * twice the first match in traversal order is the one bound.
   */
  @NonNull
  public static ActivityAddedBillingTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break skips the return below and leaves id at the lookup that failed. For example, if
    // edtWeatherFee and rv are both absent, the nine lookups before edtWeatherFee succeed, id is
    // left at R.id.edtWeatherFee, rv is never looked up, and only edtWeatherFee appears in the
    // message.
    missingId: {
      id = R.id.billing_template_et_fee_name;
      EditText billingTemplateEtFeeName = rootView.findViewById(id);
      if (billingTemplateEtFeeName == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      // Ids here mix snake_case names such as rl_layout with camelCase ones such as
      // cvTemplateName; each R.id reference follows the id exactly as named in the layout, so
      // renaming an id there means changing the matching reference here.
      id = R.id.cvTemplateName;
      CardView cvTemplateName = rootView.findViewById(id);
      if (cvTemplateName == null) {
        break missingId;
      }

      id = R.id.edtEveryMile;
      EditText edtEveryMile = rootView.findViewById(id);
      if (edtEveryMile == null) {
        break missingId;
      }

      id = R.id.edtMileageExceed;
      EditText edtMileageExceed = rootView.findViewById(id);
      if (edtMileageExceed == null) {
        break missingId;
      }

      id = R.id.edtOverStartMile;
      EditText edtOverStartMile = rootView.findViewById(id);
      if (edtOverStartMile == null) {
        break missingId;
      }

      id = R.id.edtPerMinWait;
      EditText edtPerMinWait = rootView.findViewById(id);
      if (edtPerMinWait == null) {
        break missingId;
      }

      id = R.id.edtPerMinWaitFee;
      EditText edtPerMinWaitFee = rootView.findViewById(id);
      if (edtPerMinWaitFee == null) {
        break missingId;
      }

      id = R.id.edtRoundTripCharge;
      EditText edtRoundTripCharge = rootView.findViewById(id);
      if (edtRoundTripCharge == null) {
        break missingId;
      }

      id = R.id.edtWeatherFee;
      EditText edtWeatherFee = rootView.findViewById(id);
      if (edtWeatherFee == null) {
        break missingId;
      }

      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.llEveryMile;
      LinearLayout llEveryMile = rootView.findViewById(id);
      if (llEveryMile == null) {
        break missingId;
      }

      id = R.id.llMileageExceed;
      LinearLayout llMileageExceed = rootView.findViewById(id);
      if (llMileageExceed == null) {
        break missingId;
      }

      id = R.id.llOverStartMile;
      LinearLayout llOverStartMile = rootView.findViewById(id);
      if (llOverStartMile == null) {
        break missingId;
      }

      id = R.id.llPerMinWait;
      LinearLayout llPerMinWait = rootView.findViewById(id);
      if (llPerMinWait == null) {
        break missingId;
      }

      id = R.id.llPerMinWaitFee;
      LinearLayout llPerMinWaitFee = rootView.findViewById(id);
      if (llPerMinWaitFee == null) {
        break missingId;
      }

      id = R.id.llRoundTripCharge;
      LinearLayout llRoundTripCharge = rootView.findViewById(id);
      if (llRoundTripCharge == null) {
        break missingId;
      }

      id = R.id.llWeatherFee;
      LinearLayout llWeatherFee = rootView.findViewById(id);
      if (llWeatherFee == null) {
        break missingId;
      }

      id = R.id.nsv;
      NestedScrollView nsv = rootView.findViewById(id);
      if (nsv == null) {
        break missingId;
      }

      id = R.id.rl_layout;
      RelativeLayout rlLayout = rootView.findViewById(id);
      if (rlLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvEveryMile;
      TextView tvEveryMile = rootView.findViewById(id);
      if (tvEveryMile == null) {
        break missingId;
      }

      id = R.id.tvFreeWaitTime;
      TextView tvFreeWaitTime = rootView.findViewById(id);
      if (tvFreeWaitTime == null) {
        break missingId;
      }

      id = R.id.tvMileageExceed;
      TextView tvMileageExceed = rootView.findViewById(id);
      if (tvMileageExceed == null) {
        break missingId;
      }

      id = R.id.tvMileageNew;
      TextView tvMileageNew = rootView.findViewById(id);
      if (tvMileageNew == null) {
        break missingId;
      }

      id = R.id.tvPerMinWait;
      TextView tvPerMinWait = rootView.findViewById(id);
      if (tvPerMinWait == null) {
        break missingId;
      }

      id = R.id.tvPerMinWaitFee;
      TextView tvPerMinWaitFee = rootView.findViewById(id);
      if (tvPerMinWaitFee == null) {
        break missingId;
      }

      id = R.id.tvRoundTripCharge;
      TextView tvRoundTripCharge = rootView.findViewById(id);
      if (tvRoundTripCharge == null) {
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

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ActivityAddedBillingTemplateBinding((FrameLayout) rootView,
          billingTemplateEtFeeName, confirm, cvTemplateName, edtEveryMile, edtMileageExceed,
          edtOverStartMile, edtPerMinWait, edtPerMinWaitFee, edtRoundTripCharge, edtWeatherFee,
          imageBack, llEveryMile, llMileageExceed, llOverStartMile, llPerMinWait, llPerMinWaitFee,
          llRoundTripCharge, llWeatherFee, nsv, rlLayout, rv, titleBar, tvEveryMile, tvFreeWaitTime,
          tvMileageExceed, tvMileageNew, tvPerMinWait, tvPerMinWaitFee, tvRoundTripCharge, vLine1,
          vLine2, vLine3);
    }
    // getResourceName converts the numeric id into its package:type/entry name, so the message
    // names the first view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

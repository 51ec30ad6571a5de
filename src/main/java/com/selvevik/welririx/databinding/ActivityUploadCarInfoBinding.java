/*
 * Holds typed references to the views of the upload-car-info layout, so callers can reach them
 * without repeated lookups. Either inflate overload creates the view tree and hands its root to
 * bind. bind looks up every required child by id in a fixed order and, once all are found, passes
 * them to the private constructor. Callers may also call bind directly on a tree that is already
 * inflated. After construction each reference is final and lies inside the tree returned by
 * getRoot. A missing child, or a root of the wrong type, makes binding throw instead of returning
 * a partly filled object.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityUploadCarInfoBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind casts the view it receives to LinearLayout and stores it here, so
   * this is the same object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is final and non-null once an instance exists, because bind reaches the
   * constructor only after all lookups have succeeded.
   */
  @NonNull
  public final Button btnCarPicSubmit;

  /**
   * The flCar, imgCar, imgTip and tvCar groups share the same six suffixes, but the code links
   * them only by name. Each is a separate lookup in bind, with no check on where it sits in the
   * tree.
   */
  @NonNull
  public final FrameLayout flCarAroundVideo;

  @NonNull
  public final FrameLayout flCarBackPic;

  @NonNull
  public final FrameLayout flCarDashboardPic;

  @NonNull
  public final FrameLayout flCarFontPic;

  @NonNull
  public final FrameLayout flCarLeftPic;

  @NonNull
  public final FrameLayout flCarRightPic;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imgCarAroundVideo;

  @NonNull
  public final ImageView imgCarBackPic;

  @NonNull
  public final ImageView imgCarDashboardPic;

  @NonNull
  public final ImageView imgCarFontPic;

  @NonNull
  public final ImageView imgCarLeftPic;

  @NonNull
  public final ImageView imgCarRightPic;

  @NonNull
  public final ImageView imgTipAroundVideo;

  @NonNull
  public final ImageView imgTipBackPic;

  @NonNull
  public final ImageView imgTipDashboardPic;

  @NonNull
  public final ImageView imgTipFontPic;

  @NonNull
  public final ImageView imgTipLeftPic;

  @NonNull
  public final ImageView imgTipRightPic;

  @NonNull
  public final TextView tvCarAroundVideo;

  @NonNull
  public final TextView tvCarBackPic;

  @NonNull
  public final TextView tvCarDashboardPic;

  @NonNull
  public final TextView tvCarFontPic;

  @NonNull
  public final TextView tvCarLeftPic;

  @NonNull
  public final TextView tvCarRightPic;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUploadPicCount;

  /**
   * Declared as plain View, so a view of any type that carries the v_line1 id satisfies the
   * lookup.
   */
  @NonNull
  public final View vLine1;

  /**
   * Private, so bind is the only way to build an instance. The 31 arguments are positional and
   * many share a type, such as the seven FrameLayouts in a row. Swapping two of them in the call
   * inside bind would still compile and would silently point fields at the wrong views.
   */
  private ActivityUploadCarInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnCarPicSubmit,
      @NonNull FrameLayout flCarAroundVideo, @NonNull FrameLayout flCarBackPic,
      @NonNull FrameLayout flCarDashboardPic, @NonNull FrameLayout flCarFontPic,
      @NonNull FrameLayout flCarLeftPic, @NonNull FrameLayout flCarRightPic,
      @NonNull FrameLayout flTitleBar, @NonNull ImageView imageBack,
      @NonNull ImageView imgCarAroundVideo, @NonNull ImageView imgCarBackPic,
      @NonNull ImageView imgCarDashboardPic, @NonNull ImageView imgCarFontPic,
      @NonNull ImageView imgCarLeftPic, @NonNull ImageView imgCarRightPic,
      @NonNull ImageView imgTipAroundVideo, @NonNull ImageView imgTipBackPic,
      @NonNull ImageView imgTipDashboardPic, @NonNull ImageView imgTipFontPic,
      @NonNull ImageView imgTipLeftPic, @NonNull ImageView imgTipRightPic,
      @NonNull TextView tvCarAroundVideo, @NonNull TextView tvCarBackPic,
      @NonNull TextView tvCarDashboardPic, @NonNull TextView tvCarFontPic,
      @NonNull TextView tvCarLeftPic, @NonNull TextView tvCarRightPic, @NonNull TextView tvTitle,
      @NonNull TextView tvUploadPicCount, @NonNull View vLine1) {
    this.rootView = rootView;
    this.btnCarPicSubmit = btnCarPicSubmit;
    this.flCarAroundVideo = flCarAroundVideo;
    this.flCarBackPic = flCarBackPic;
    this.flCarDashboardPic = flCarDashboardPic;
    this.flCarFontPic = flCarFontPic;
    this.flCarLeftPic = flCarLeftPic;
    this.flCarRightPic = flCarRightPic;
    this.flTitleBar = flTitleBar;
    this.imageBack = imageBack;
    this.imgCarAroundVideo = imgCarAroundVideo;
    this.imgCarBackPic = imgCarBackPic;
    this.imgCarDashboardPic = imgCarDashboardPic;
    this.imgCarFontPic = imgCarFontPic;
    this.imgCarLeftPic = imgCarLeftPic;
    this.imgCarRightPic = imgCarRightPic;
    this.imgTipAroundVideo = imgTipAroundVideo;
    this.imgTipBackPic = imgTipBackPic;
    this.imgTipDashboardPic = imgTipDashboardPic;
    this.imgTipFontPic = imgTipFontPic;
    this.imgTipLeftPic = imgTipLeftPic;
    this.imgTipRightPic = imgTipRightPic;
    this.tvCarAroundVideo = tvCarAroundVideo;
    this.tvCarBackPic = tvCarBackPic;
    this.tvCarDashboardPic = tvCarDashboardPic;
    this.tvCarFontPic = tvCarFontPic;
    this.tvCarLeftPic = tvCarLeftPic;
    this.tvCarRightPic = tvCarRightPic;
    this.tvTitle = tvTitle;
    this.tvUploadPicCount = tvUploadPicCount;
    this.vLine1 = vLine1;
  }

  /**
   * Returns the root of the tree that holds every child reference; nothing here inflates or binds
   * it again.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and no attachment. Layout attributes on the root element that
   * need a parent to be read are then not applied, and the root is left unattached.
   */
  @NonNull
  public static ActivityUploadCarInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, the inflater uses it to build layout params for the root even if
   * attachToParent is false.
   */
  @NonNull
  public static ActivityUploadCarInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and attaching below makes inflate return the layout root itself rather
    // than the parent, which is the view that bind needs.
    View root = inflater.inflate(R.layout.activity_upload_car_info, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a failed lookup throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the required ids, but the view itself must be a
   * LinearLayout for the final cast to pass.
   */
  @NonNull
  public static ActivityUploadCarInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id still
    // holding the id just searched, instead of nesting thirty checks.
    missingId: {
      // id is set before each lookup so that a break reports that view. If btnCarPicSubmit exists
      // but flCarAroundVideo does not, the block is left with id equal to R.id.flCarAroundVideo,
      // and no later view is looked up.
      id = R.id.btnCarPicSubmit;
      // findViewById searches rootView and its descendants and returns the first match, so if the
      // layout reuses an id, only that first view is bound.
      Button btnCarPicSubmit = rootView.findViewById(id);
      if (btnCarPicSubmit == null) {
        break missingId;
      }

      id = R.id.flCarAroundVideo;
      FrameLayout flCarAroundVideo = rootView.findViewById(id);
      if (flCarAroundVideo == null) {
        break missingId;
      }

      id = R.id.flCarBackPic;
      FrameLayout flCarBackPic = rootView.findViewById(id);
      if (flCarBackPic == null) {
        break missingId;
      }

      id = R.id.flCarDashboardPic;
      FrameLayout flCarDashboardPic = rootView.findViewById(id);
      if (flCarDashboardPic == null) {
        break missingId;
      }

      id = R.id.flCarFontPic;
      FrameLayout flCarFontPic = rootView.findViewById(id);
      if (flCarFontPic == null) {
        break missingId;
      }

      id = R.id.flCarLeftPic;
      FrameLayout flCarLeftPic = rootView.findViewById(id);
      if (flCarLeftPic == null) {
        break missingId;
      }

      id = R.id.flCarRightPic;
      FrameLayout flCarRightPic = rootView.findViewById(id);
      if (flCarRightPic == null) {
        break missingId;
      }

      id = R.id.flTitleBar;
      FrameLayout flTitleBar = rootView.findViewById(id);
      if (flTitleBar == null) {
        break missingId;
      }

      // Ids and field names can differ in form, as with image_back bound to imageBack, so match
      // against the id when editing the layout.
      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.imgCarAroundVideo;
      ImageView imgCarAroundVideo = rootView.findViewById(id);
      if (imgCarAroundVideo == null) {
        break missingId;
      }

      id = R.id.imgCarBackPic;
      ImageView imgCarBackPic = rootView.findViewById(id);
      if (imgCarBackPic == null) {
        break missingId;
      }

      id = R.id.imgCarDashboardPic;
      ImageView imgCarDashboardPic = rootView.findViewById(id);
      if (imgCarDashboardPic == null) {
        break missingId;
      }

      id = R.id.imgCarFontPic;
      ImageView imgCarFontPic = rootView.findViewById(id);
      if (imgCarFontPic == null) {
        break missingId;
      }

      id = R.id.imgCarLeftPic;
      ImageView imgCarLeftPic = rootView.findViewById(id);
      if (imgCarLeftPic == null) {
        break missingId;
      }

      id = R.id.imgCarRightPic;
      ImageView imgCarRightPic = rootView.findViewById(id);
      if (imgCarRightPic == null) {
        break missingId;
      }

      id = R.id.imgTipAroundVideo;
      ImageView imgTipAroundVideo = rootView.findViewById(id);
      if (imgTipAroundVideo == null) {
        break missingId;
      }

      id = R.id.imgTipBackPic;
      ImageView imgTipBackPic = rootView.findViewById(id);
      if (imgTipBackPic == null) {
        break missingId;
      }

      id = R.id.imgTipDashboardPic;
      ImageView imgTipDashboardPic = rootView.findViewById(id);
      if (imgTipDashboardPic == null) {
        break missingId;
      }

      id = R.id.imgTipFontPic;
      ImageView imgTipFontPic = rootView.findViewById(id);
      if (imgTipFontPic == null) {
        break missingId;
      }

      id = R.id.imgTipLeftPic;
      ImageView imgTipLeftPic = rootView.findViewById(id);
      if (imgTipLeftPic == null) {
        break missingId;
      }

      id = R.id.imgTipRightPic;
      ImageView imgTipRightPic = rootView.findViewById(id);
      if (imgTipRightPic == null) {
        break missingId;
      }

      id = R.id.tvCarAroundVideo;
      TextView tvCarAroundVideo = rootView.findViewById(id);
      if (tvCarAroundVideo == null) {
        break missingId;
      }

      id = R.id.tvCarBackPic;
      TextView tvCarBackPic = rootView.findViewById(id);
      if (tvCarBackPic == null) {
        break missingId;
      }

      id = R.id.tvCarDashboardPic;
      TextView tvCarDashboardPic = rootView.findViewById(id);
      if (tvCarDashboardPic == null) {
        break missingId;
      }

      id = R.id.tvCarFontPic;
      TextView tvCarFontPic = rootView.findViewById(id);
      if (tvCarFontPic == null) {
        break missingId;
      }

      id = R.id.tvCarLeftPic;
      TextView tvCarLeftPic = rootView.findViewById(id);
      if (tvCarLeftPic == null) {
        break missingId;
      }

      id = R.id.tvCarRightPic;
      TextView tvCarRightPic = rootView.findViewById(id);
      if (tvCarRightPic == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUploadPicCount;
      TextView tvUploadPicCount = rootView.findViewById(id);
      if (tvUploadPicCount == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      // Reached only when all thirty lookups have succeeded. If the root is not a LinearLayout,
      // the cast throws ClassCastException rather than the missing-view error.
      return new ActivityUploadCarInfoBinding((LinearLayout) rootView, btnCarPicSubmit,
          flCarAroundVideo, flCarBackPic, flCarDashboardPic, flCarFontPic, flCarLeftPic,
          flCarRightPic, flTitleBar, imageBack, imgCarAroundVideo, imgCarBackPic,
          imgCarDashboardPic, imgCarFontPic, imgCarLeftPic, imgCarRightPic, imgTipAroundVideo,
          imgTipBackPic, imgTipDashboardPic, imgTipFontPic, imgTipLeftPic, imgTipRightPic,
          tvCarAroundVideo, tvCarBackPic, tvCarDashboardPic, tvCarFontPic, tvCarLeftPic,
          tvCarRightPic, tvTitle, tvUploadPicCount, vLine1);
    }
    // getResourceName turns the numeric id back into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means no caller can obtain a binding with an absent
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

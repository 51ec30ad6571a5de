/*
 * Binds a layout whose root is a RelativeLayout, exposing three TextViews, an ImageView, a
 * RecyclerView, a FrameLayout and a plain View as public final fields. The inflate overloads
 * produce the tree and pass it to bind. bind looks up the seven ids in order and builds the
 * instance only when every one is found. Both getRoot and the cast in bind rely on the root being
 * a RelativeLayout.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityBillingRuleSettingsBinding implements ViewBinding {
  /**
   * bind casts the given root to RelativeLayout, so binding any other root class throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final TextView imageTitle;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final TextView tvNewTemplate;

  @NonNull
  public final TextView tvTemplateUsed;

  /**
   * Because this is typed as plain View, any view class at v_line1 satisfies bind; only a missing
   * id fails.
   */
  @NonNull
  public final View vLine1;

  private ActivityBillingRuleSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageBack, @NonNull TextView imageTitle, @NonNull RecyclerView rv,
      @NonNull FrameLayout titleBar, @NonNull TextView tvNewTemplate,
      @NonNull TextView tvTemplateUsed, @NonNull View vLine1) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.imageTitle = imageTitle;
    this.rv = rv;
    this.titleBar = titleBar;
    this.tvNewTemplate = tvNewTemplate;
    this.tvTemplateUsed = tvTemplateUsed;
    this.vLine1 = vLine1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillingRuleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillingRuleSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the inflated root. With true, the inflater
    // would return parent instead and bind would search from parent.
    View root = inflater.inflate(R.layout.activity_billing_rule_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillingRuleSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image_back;
      ImageView imageBack = rootView.findViewById(id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.image_title;
      TextView imageTitle = rootView.findViewById(id);
      if (imageTitle == null) {
        break missingId;
      }

      id = R.id.rv;
      // The layout must declare RecyclerView or a subclass at rv. The view is only found here, and
      // no adapter or layout manager is set.
      RecyclerView rv = rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.title_bar;
      FrameLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // These ids are camel case in the layout, so R.id.tvNewTemplate and R.id.tvTemplateUsed
      // match the field names unchanged.
      id = R.id.tvNewTemplate;
      TextView tvNewTemplate = rootView.findViewById(id);
      if (tvNewTemplate == null) {
        break missingId;
      }

      id = R.id.tvTemplateUsed;
      TextView tvTemplateUsed = rootView.findViewById(id);
      if (tvTemplateUsed == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      return new ActivityBillingRuleSettingsBinding((RelativeLayout) rootView, imageBack,
          imageTitle, rv, titleBar, tvNewTemplate, tvTemplateUsed, vLine1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

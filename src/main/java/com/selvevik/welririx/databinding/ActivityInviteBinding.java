/*
 * Wraps the activity_invite layout in a holder with nine checked child views and a FrameLayout
 * root. Callers either inflate the layout through inflate, which delegates to bind, or pass an
 * existing view to bind directly. Either way every required ID is looked up once, and a missing
 * one makes construction fail with a NullPointerException that names it. Instances carry no state
 * beyond these references.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityInviteBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;

   @NonNull
   public final ImageView imageBack;

   @NonNull
   public final LinearLayout layout;

   @NonNull
   public final TextView levelName;

   @NonNull
   public final TextView personNum;

   @NonNull
   public final TextView promotionRules;

   @NonNull
   public final ImageView qrcode;

   @NonNull
   public final TextView rule2;

   @NonNull
   public final ImageView shareIco;

   @NonNull
   public final FrameLayout titleLayout;

   /**
    * The parameter order mirrors bind's return statement. ImageView and TextView arguments each
    * appear several times, so a reordering would compile and silently bind the wrong views.
    */
   private ActivityInviteBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageBack, @NonNull LinearLayout layout, @NonNull TextView levelName, @NonNull TextView personNum, @NonNull TextView promotionRules, @NonNull ImageView qrcode, @NonNull TextView rule2, @NonNull ImageView shareIco, @NonNull FrameLayout titleLayout) {
      this.rootView = rootView;
      this.imageBack = imageBack;
      this.layout = layout;
      this.levelName = levelName;
      this.personNum = personNum;
      this.promotionRules = promotionRules;
      this.qrcode = qrcode;
      this.rule2 = rule2;
      this.shareIco = shareIco;
      this.titleLayout = titleLayout;
   }

   @NonNull
   @Override
   public FrameLayout getRoot() {
      return this.rootView;
   }

   /**
    * Same as inflating with a null parent and no attaching. The root's layout_ attributes from the
    * XML are then not applied, since no parent generates layout params for it.
    */
   @NonNull
   public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityInviteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_invite, parent, false);
      // parent must be non-null when attachToParent is true, because addView is called on it
      // directly.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static ActivityInviteBinding bind(@NonNull View rootView) {
      int id;
      // A break from any failed lookup skips the constructor call and lands at the resource-name
      // lookup below, with id set to that lookup's ID.
      missingId: {
         id = R.id.image_back;
         ImageView imageBack = rootView.findViewById(id);
         if (imageBack == null) {
            break missingId;
         }

         // The generic ID named layout is still assigned to a LinearLayout, so a view of another
         // class under this ID would throw ClassCastException here rather than the missing-view
         // error.
         id = R.id.layout;
         LinearLayout layout = rootView.findViewById(id);
         if (layout == null) {
            break missingId;
         }

         id = R.id.level_name;
         TextView levelName = rootView.findViewById(id);
         if (levelName == null) {
            break missingId;
         }

         id = R.id.person_num;
         TextView personNum = rootView.findViewById(id);
         if (personNum == null) {
            break missingId;
         }

         id = R.id.promotion_rules;
         TextView promotionRules = rootView.findViewById(id);
         if (promotionRules == null) {
            break missingId;
         }

         id = R.id.qrcode;
         ImageView qrcode = rootView.findViewById(id);
         if (qrcode == null) {
            break missingId;
         }

         id = R.id.rule2;
         TextView rule2 = rootView.findViewById(id);
         if (rule2 == null) {
            break missingId;
         }

         id = R.id.share_ico;
         ImageView shareIco = rootView.findViewById(id);
         if (shareIco == null) {
            break missingId;
         }

         id = R.id.title_layout;
         FrameLayout titleLayout = rootView.findViewById(id);
         if (titleLayout == null) {
            break missingId;
         }

         return new ActivityInviteBinding((FrameLayout)rootView, imageBack, layout, levelName, personNum,
                 promotionRules, qrcode, rule2, shareIco, titleLayout);
      }
      // For example, a layout that has the seven views before share_ico but not share_ico itself
      // ends here with id set to R.id.share_ico, and the message names that entry.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

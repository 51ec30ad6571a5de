/*
 * Binds the activity_kf_center layout: a LinearLayout root holding a Button, an ImageTitleBar, a
 * Material TabLayout and a ViewPager. The binding only holds these references. Nothing here
 * connects the TabLayout to the ViewPager or sets an adapter.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;
import com.google.android.material.tabs.TabLayout;

public final class ActivityKfCenterBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final Button btnKf;

   @NonNull
   public final ImageTitleBar kfBack;

   @NonNull
   public final TabLayout kfTab;

   @NonNull
   public final ViewPager kfViewPager;

   /**
    * Called only from bind, once all four views are known to be present.
    */
   private ActivityKfCenterBinding(@NonNull LinearLayout rootView, @NonNull Button btnKf, @NonNull ImageTitleBar kfBack, @NonNull TabLayout kfTab, @NonNull ViewPager kfViewPager
   ) {
      this.rootView = rootView;
      this.btnKf = btnKf;
      this.kfBack = kfBack;
      this.kfTab = kfTab;
      this.kfViewPager = kfViewPager;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivityKfCenterBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityKfCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
      // Inflated without attaching, so the return value is the layout root. The parent, if any,
      // only supplies layout params.
      View root = inflater.inflate(R.layout.activity_kf_center, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static ActivityKfCenterBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
         // Checked in the order btn_kf, kf_back, kf_tab, kf_view_pager, and the first missing one
         // is the one reported.
         id = R.id.btn_kf;
         Button btnKf = rootView.findViewById(id);
         if (btnKf == null) {
            break missingId;
         }

         id = R.id.kf_back;
         ImageTitleBar kfBack = rootView.findViewById(id);
         if (kfBack == null) {
            break missingId;
         }

         id = R.id.kf_tab;
         TabLayout kfTab = rootView.findViewById(id);
         if (kfTab == null) {
            break missingId;
         }

         id = R.id.kf_view_pager;
         ViewPager kfViewPager = rootView.findViewById(id);
         if (kfViewPager == null) {
            break missingId;
         }

         // The cast fails with ClassCastException if the root view passed in is not a
         // LinearLayout.
         return new ActivityKfCenterBinding((LinearLayout)rootView, btnKf, kfBack, kfTab, kfViewPager);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

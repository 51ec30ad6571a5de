/*
 * Binds the activity_gz_pager layout, whose LinearLayout root holds an ImageTitleBar and a
 * WebView. inflate creates the tree, and bind checks both IDs before building the holder.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityGzPagerBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final ImageTitleBar gzTitle;

   @NonNull
   public final WebView web;

   /**
    * Only bind calls this, after both lookups have succeeded.
    */
   private ActivityGzPagerBinding(@NonNull LinearLayout rootView, @NonNull ImageTitleBar gzTitle, @NonNull WebView web) {
      this.rootView = rootView;
      this.gzTitle = gzTitle;
      this.web = web;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static ActivityGzPagerBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityGzPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Attaching is left to the check below, so the returned root is always the inflated
      // LinearLayout.
      View root = inflater.inflate(R.layout.activity_gz_pager, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static ActivityGzPagerBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
         // If gz_title is missing, the web lookup never runs and the thrown message names
         // gz_title.
         id = R.id.gz_title;
         ImageTitleBar gzTitle = rootView.findViewById(id);
         if (gzTitle == null) {
            break missingId;
         }

         id = R.id.web;
         WebView web = rootView.findViewById(id);
         if (web == null) {
            break missingId;
         }

         // The cast requires the layout's root to be a LinearLayout.
         return new ActivityGzPagerBinding((LinearLayout)rootView, gzTitle, web);
      }
      // id holds the ID of the first lookup that returned null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

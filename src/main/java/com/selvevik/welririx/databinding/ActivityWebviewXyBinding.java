/*
 * Ties the activity_webview_xy layout to typed references for a title bar and a WebView held in
 * the field named web. Inflation and binding are split: each inflate overload builds the tree,
 * then defers to bind. bind finds the children by id and fails fast, naming the first one absent.
 * All fields are final, so a holder always points at the views it was built from.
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

public final class ActivityWebviewXyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar imgBackTop;

  @NonNull
  public final WebView web;

  private ActivityWebviewXyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar imgBackTop, @NonNull WebView web) {
    this.rootView = rootView;
    this.imgBackTop = imgBackTop;
    this.web = web;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewXyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewXyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed to the inflater so that the attach step below is explicit; that step
    // calls parent.addView, so attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.activity_webview_xy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewXyBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.img_back_top;
      ImageTitleBar imgBackTop = rootView.findViewById(id);
      if (imgBackTop == null) {
        break missingId;
      }

      // The id R.id.web differs from R.id.web_view in the other WebView layout, so this holder
      // cannot bind that layout's tree.
      id = R.id.web;
      WebView web = rootView.findViewById(id);
      if (web == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw even when both children exist.
      return new ActivityWebviewXyBinding((LinearLayout) rootView, imgBackTop, web);
    }
    // Only reached through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

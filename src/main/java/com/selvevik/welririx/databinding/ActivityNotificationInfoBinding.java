/*
 * Binds the title and time TextViews, an ImageTitleBar and a WebView from the
 * activity_notification_info layout under a LinearLayout root. inflate builds the view tree and
 * passes it to bind, which may also be called on a tree inflated elsewhere. bind checks the four
 * views in a fixed order and stops at the first one missing with a named NullPointerException.
 * Otherwise the private constructor stores them in final fields, and getRoot returns the root.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityNotificationInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView msgTime;

  @NonNull
  public final TextView msgTitle;

  @NonNull
  public final ImageTitleBar titleInfo;

  @NonNull
  public final WebView webView;

  private ActivityNotificationInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView msgTime, @NonNull TextView msgTitle, @NonNull ImageTitleBar titleInfo,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.msgTime = msgTime;
    this.msgTitle = msgTitle;
    this.titleInfo = titleInfo;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root is returned detached with no container-based
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only helps form the root's layout params.
    // Any attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_notification_info, parent, false);
    // If attachToParent is true while parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.msg_time;
      TextView msgTime = rootView.findViewById(id);
      if (msgTime == null) {
        break missingId;
      }

      id = R.id.msg_title;
      TextView msgTitle = rootView.findViewById(id);
      if (msgTitle == null) {
        break missingId;
      }

      id = R.id.title_info;
      ImageTitleBar titleInfo = rootView.findViewById(id);
      if (titleInfo == null) {
        break missingId;
      }

      id = R.id.webView;
      // The found view is cast to WebView on assignment. A view of another class under this id
      // throws ClassCastException rather than being reported as missing.
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // All four references are non-null here. The root cast requires the layout's top element to
      // be a LinearLayout.
      return new ActivityNotificationInfoBinding((LinearLayout) rootView, msgTime, msgTitle,
          titleInfo, webView);
    }
    // The id saved before the break is turned into its resource name. For example, when msg_title
    // is absent, the message names msg_title, and title_info and webView are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

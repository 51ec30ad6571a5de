/*
 * Holds typed references into the dialog_share layout: a TextView named text and the wx_friends
 * and wx_timeline text views, all under a ConstraintLayout root. inflate builds the view tree and
 * passes it to bind. bind checks the three views in order and either builds the binding or throws
 * with the resource name of the first view that is absent. Callers attach listeners through the
 * public fields and show getRoot.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView wxFriends;

  @NonNull
  public final TextView wxTimeline;

  private DialogShareBinding(@NonNull ConstraintLayout rootView, @NonNull TextView text,
      @NonNull TextView wxFriends, @NonNull TextView wxTimeline) {
    this.rootView = rootView;
    this.text = text;
    this.wxFriends = wxFriends;
    this.wxTimeline = wxTimeline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root's layout parameters from the XML are not applied until
    // the view is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here. Actual attaching is done by
    // addView below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The lookup order is text, wx_friends, wx_timeline, so a layout that lacks both later views
      // reports wx_friends.
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.wx_friends;
      TextView wxFriends = rootView.findViewById(id);
      if (wxFriends == null) {
        break missingId;
      }

      id = R.id.wx_timeline;
      TextView wxTimeline = rootView.findViewById(id);
      if (wxTimeline == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all three lookups succeed, so a root of the
      // wrong type surfaces as ClassCastException rather than the missing-view message.
      return new DialogShareBinding((ConstraintLayout) rootView, text, wxFriends, wxTimeline);
    }
    // This line is reached only through a break, so id is the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

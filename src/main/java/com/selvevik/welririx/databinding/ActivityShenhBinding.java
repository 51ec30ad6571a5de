/*
 * Gives typed access to the views of the activity_shenh layout. inflate builds the tree and passes
 * its root to bind, which finds four child views by id and constructs the binding only if all four
 * exist. The root must be a LinearLayout, and a missing id makes bind throw naming it.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityShenhBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView des;

  @NonNull
  public final ImageView img;

  /**
   * title is the app's ImageTitleBar widget, so the view with id title must be that class or a
   * subclass for the cast in bind to succeed.
   */
  @NonNull
  public final ImageTitleBar title;

  private ActivityShenhBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull TextView des, @NonNull ImageView img, @NonNull ImageTitleBar title) {
    this.rootView = rootView;
    this.content = content;
    this.des = des;
    this.img = img;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShenhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShenhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root itself reaches bind; a true attachToParent
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_shenh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShenhBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.des;
      TextView des = (TextView) rootView.findViewById(id);
      if (des == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = (ImageView) rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.title;
      ImageTitleBar title = (ImageTitleBar) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException if bind is handed any view other than
      // this layout's root.
      return new ActivityShenhBinding((LinearLayout) rootView, content, des, img, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

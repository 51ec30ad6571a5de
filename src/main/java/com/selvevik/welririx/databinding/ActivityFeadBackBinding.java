/*
 * Binds the four views of the activity_fead_back layout, whose root must be a LinearLayout, into
 * final public fields. The inflate methods inflate that layout and hand its root to bind. bind
 * finds each id under the root in order and builds the binding only when all are present;
 * otherwise it throws with the missing id's resource name.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class ActivityFeadBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText backContent;

  @NonNull
  public final ImageView backIv;

  /**
   * Typed as FrameLayout, so the view with id line_top must be that class or a subclass, or bind
   * throws a ClassCastException.
   */
  @NonNull
  public final FrameLayout lineTop;

  @NonNull
  public final TextView saveTv;

  private ActivityFeadBackBinding(@NonNull LinearLayout rootView, @NonNull EditText backContent,
      @NonNull ImageView backIv, @NonNull FrameLayout lineTop, @NonNull TextView saveTv) {
    this.rootView = rootView;
    this.backContent = backContent;
    this.backIv = backIv;
    this.lineTop = lineTop;
    this.saveTv = saveTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeadBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeadBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's root, not the parent, is what bind receives; the root is
    // added by hand afterwards.
    View root = inflater.inflate(R.layout.activity_fead_back, parent, false);
    // When attaching, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeadBackBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.back_content;
      EditText backContent = rootView.findViewById(id);
      if (backContent == null) {
        break missingId;
      }

      id = R.id.back_iv;
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.line_top;
      FrameLayout lineTop = rootView.findViewById(id);
      if (lineTop == null) {
        break missingId;
      }

      id = R.id.save_tv;
      TextView saveTv = rootView.findViewById(id);
      if (saveTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws once all four lookups have passed.
      return new ActivityFeadBackBinding((LinearLayout) rootView, backContent, backIv, lineTop,
          saveTv);
    }
    // For example, a layout missing both back_content and back_iv reports only back_content, since
    // it is checked first, with a message ending ":id/back_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the widget_dialog_tip layout, which uses the same ids as the remind dialog: title,
 * content, yes and no text views, and an included line view wrapped in a LineBinding. inflate
 * inflates the layout and calls bind. bind resolves the ids in order and builds the nested line
 * binding as soon as that view is found. It throws a NullPointerException naming the first missing
 * id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class WidgetDialogTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * A nested binding built by LineBinding.bind from the view with id line.
   */
  @NonNull
  public final LineBinding line;

  @NonNull
  public final TextView no;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView yes;

  private WidgetDialogTipBinding(@NonNull FrameLayout rootView, @NonNull TextView content,
      @NonNull LineBinding line, @NonNull TextView no, @NonNull TextView title,
      @NonNull TextView yes) {
    this.rootView = rootView;
    this.content = content;
    this.line = line;
    this.no = no;
    this.title = title;
    this.yes = yes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not derived from one and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_dialog_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDialogTipBinding bind(@NonNull View rootView) {
    // A missing view records its id and jumps to the error below.
    int id;
    missingId: {
      TextView content = rootView.findViewById(R.id.content);
      if (content == null) {
        id = R.id.content;
        break missingId;
      }
      // A plain View is enough here because it is only forwarded to LineBinding.bind.
      View line = rootView.findViewById(R.id.line);
      if (line == null) {
        id = R.id.line;
        break missingId;
      }
      // Called before no, title and yes are looked up, so an error from it comes before any
      // missing-id error for those views.
      LineBinding binding_line = LineBinding.bind(line);
      TextView no = rootView.findViewById(R.id.no);
      if (no == null) {
        id = R.id.no;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      TextView yes = rootView.findViewById(R.id.yes);
      if (yes == null) {
        id = R.id.yes;
        break missingId;
      }
      // The FrameLayout cast of the root throws ClassCastException if the layout's top element
      // changes type.
      return new WidgetDialogTipBinding((FrameLayout) rootView, content, binding_line, no, title,
          yes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

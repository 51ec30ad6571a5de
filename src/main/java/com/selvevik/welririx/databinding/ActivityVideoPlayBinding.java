/*
 * Ties the activity_video_play layout to typed references for its title bar and its video view.
 * Both inflate overloads end in bind, and a caller that already holds an inflated view can call
 * bind directly. bind resolves each child by id under the given root and builds the holder only
 * when every lookup succeeds. Once built, all three references are final and never null.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

import org.salient.artplayer.VideoView;

public final class ActivityVideoPlayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar title;

  @NonNull
  public final VideoView video;

  private ActivityVideoPlayBinding(@NonNull LinearLayout rootView, @NonNull ImageTitleBar title,
      @NonNull VideoView video) {
    this.rootView = rootView;
    this.title = title;
    this.video = video;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can derive the root's layout params from it,
    // while attaching is done by hand below; attachToParent true therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_video_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoPlayBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.title;
      ImageTitleBar title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // Fails with ClassCastException when the given view is not a LinearLayout, even if both
      // children were found.
      return new ActivityVideoPlayBinding((LinearLayout) rootView, title, video);
    }
    // Reached only through a break, so id holds the id that was not found. For example, with the
    // title present and the video missing, id is R.id.video.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

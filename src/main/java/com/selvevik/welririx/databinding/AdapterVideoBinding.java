/*
 * Wraps the adapter_video layout, a RelativeLayout root with a nested RelativeLayout, two text
 * views and two image views, in typed fields. Both inflate overloads build the tree and call bind.
 * bind runs five lookups in a fixed order and constructs the object only if all succeed. The first
 * absent id is reported by resource name in a NullPointerException.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout line;

  @NonNull
  public final TextView videoNum;

  @NonNull
  public final ImageView videoPic;

  @NonNull
  public final ImageView videoPlayImg;

  @NonNull
  public final TextView videoTitle;

  private AdapterVideoBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout line,
      @NonNull TextView videoNum, @NonNull ImageView videoPic, @NonNull ImageView videoPlayImg,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.line = line;
    this.videoNum = videoNum;
    this.videoPic = videoPic;
    this.videoPlayImg = videoPlayImg;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and without layout params from a container,
    // and the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the explicit addView below handles it, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterVideoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // The order line, video_num, video_pic, video_play_img, video_title decides which id is named.
    // For example, if only video_pic and video_title are missing, the error names video_pic.
    missingId: {
      id = R.id.line;
      RelativeLayout line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.video_num;
      TextView videoNum = rootView.findViewById(id);
      if (videoNum == null) {
        break missingId;
      }

      id = R.id.video_pic;
      ImageView videoPic = rootView.findViewById(id);
      if (videoPic == null) {
        break missingId;
      }

      id = R.id.video_play_img;
      ImageView videoPlayImg = rootView.findViewById(id);
      if (videoPlayImg == null) {
        break missingId;
      }

      id = R.id.video_title;
      TextView videoTitle = rootView.findViewById(id);
      if (videoTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, the same class as the line child, so a layout with
      // another root type fails here rather than in the lookups.
      return new AdapterVideoBinding((RelativeLayout) rootView, line, videoNum, videoPic,
          videoPlayImg, videoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

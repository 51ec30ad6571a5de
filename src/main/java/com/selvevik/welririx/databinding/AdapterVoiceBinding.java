/*
 * Exposes the adapter_voice layout, a RelativeLayout root holding a RoundedImageView and three
 * text views, through final fields. Each inflate overload inflates and then binds. bind looks up
 * the four children in order and creates the object only when all are present, so no field is ever
 * null.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class AdapterVoiceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView voiceImg;

  @NonNull
  public final TextView voicePlayNum;

  @NonNull
  public final TextView voicePlayStatus;

  @NonNull
  public final TextView voiceTitle;

  private AdapterVoiceBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView voiceImg, @NonNull TextView voicePlayNum,
      @NonNull TextView voicePlayStatus, @NonNull TextView voiceTitle) {
    this.rootView = rootView;
    this.voiceImg = voiceImg;
    this.voicePlayNum = voicePlayNum;
    this.voicePlayStatus = voicePlayStatus;
    this.voiceTitle = voiceTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then adding manually keeps attach behaviour in one place; a null parent
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.adapter_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterVoiceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.voice_img;
      // The typed assignment casts the result, so voice_img must be a RoundedImageView in the
      // layout. A plain ImageView with that id throws ClassCastException here instead of reaching
      // the null check.
      RoundedImageView voiceImg = rootView.findViewById(id);
      if (voiceImg == null) {
        break missingId;
      }

      id = R.id.voice_play_num;
      TextView voicePlayNum = rootView.findViewById(id);
      if (voicePlayNum == null) {
        break missingId;
      }

      id = R.id.voice_play_status;
      TextView voicePlayStatus = rootView.findViewById(id);
      if (voicePlayStatus == null) {
        break missingId;
      }

      id = R.id.voice_title;
      TextView voiceTitle = rootView.findViewById(id);
      if (voiceTitle == null) {
        break missingId;
      }

      // All four children are confirmed; the root must still be a RelativeLayout for this cast to
      // succeed.
      return new AdapterVoiceBinding((RelativeLayout) rootView, voiceImg, voicePlayNum,
          voicePlayStatus, voiceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the three required views of the upload-qrcode layout. inflate creates the
 * tree and passes its root to bind, which looks up each child by id and builds the instance only
 * if all three are present.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityUploadQrcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar memberBack;

  @NonNull
  public final ImageView uploadWx;

  @NonNull
  public final ImageView uploadZfb;

  /**
   * Only bind calls this. The two ImageView arguments are positional, so swapping uploadWx and
   * uploadZfb would compile unnoticed.
   */
  private ActivityUploadQrcodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar memberBack, @NonNull ImageView uploadWx, @NonNull ImageView uploadZfb) {
    this.rootView = rootView;
    this.memberBack = memberBack;
    this.uploadWx = uploadWx;
    this.uploadZfb = uploadZfb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUploadQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUploadQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off so that the return value is the layout root. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_upload_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUploadQrcodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The block ends on the first missing view, with id naming it. For example, if member_back is
    // missing, neither upload id is searched.
    missingId: {
      id = R.id.member_back;
      ImageTitleBar memberBack = rootView.findViewById(id);
      if (memberBack == null) {
        break missingId;
      }

      id = R.id.upload_wx;
      ImageView uploadWx = rootView.findViewById(id);
      if (uploadWx == null) {
        break missingId;
      }

      id = R.id.upload_zfb;
      ImageView uploadZfb = rootView.findViewById(id);
      if (uploadZfb == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivityUploadQrcodeBinding((LinearLayout) rootView, memberBack, uploadWx,
          uploadZfb);
    }
    // The numeric id is turned back into its resource name so the exception message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

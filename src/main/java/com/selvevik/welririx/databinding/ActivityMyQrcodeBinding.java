/*
 * Binds the seven required views of the activity_my_qrcode layout, including two ImageViews, four
 * TextViews and an ImageTitleBar, to public final fields under a ConstraintLayout root. Either
 * inflate overload inflates the layout and passes the tree to bind, which can also wrap a tree
 * built elsewhere. bind confirms every view exists and throws a NullPointerException naming the
 * first missing id, so a constructed binding always holds all seven references.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityMyQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final ImageView qrcode;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final ImageTitleBar titleBar;

  @NonNull
  public final TextView wx;

  @NonNull
  public final TextView zfb;

  private ActivityMyQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv,
      @NonNull ImageView qrcode, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull ImageTitleBar titleBar, @NonNull TextView wx, @NonNull TextView zfb) {
    this.rootView = rootView;
    this.iv = iv;
    this.qrcode = qrcode;
    this.text1 = text1;
    this.text2 = text2;
    this.titleBar = titleBar;
    this.wx = wx;
    this.zfb = zfb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement of the returned root to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater never attaches the root itself. The
    // parent only shapes the root's layout params, and attaching happens below when asked.
    View root = inflater.inflate(R.layout.activity_my_qrcode, parent, false);
    // Passing true with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyQrcodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Exiting the labelled block by break skips the constructor and falls through to the error
    // path. Falling off its end never happens, because the block always ends in a return.
    missingId: {
      id = R.id.iv;
      ImageView iv = rootView.findViewById(id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.qrcode;
      ImageView qrcode = rootView.findViewById(id);
      if (qrcode == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // The result is cast to ImageTitleBar on assignment, so a view of a different class with
      // this id throws ClassCastException instead of being treated as missing.
      ImageTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.wx;
      TextView wx = rootView.findViewById(id);
      if (wx == null) {
        break missingId;
      }

      id = R.id.zfb;
      TextView zfb = rootView.findViewById(id);
      if (zfb == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so this binding only fits a layout whose top element
      // is one. Any other root throws ClassCastException.
      return new ActivityMyQrcodeBinding((ConstraintLayout) rootView, iv, qrcode, text1, text2,
          titleBar, wx, zfb);
    }
    // id still holds the last id tried, which is the one that came back null. For example, if only
    // text2 is missing, the lookups stop there, and the message names text2 even though title_bar,
    // wx and zfb were never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

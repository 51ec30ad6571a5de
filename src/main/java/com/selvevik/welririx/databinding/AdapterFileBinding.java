/*
 * Ties the adapter_file layout, a RelativeLayout root, to typed references for two TextViews and a
 * RoundedImageView from the makeramen library. Each inflate overload builds the tree and hands it
 * to bind. bind checks file_size, file_title and file_type in that order and builds a holder only
 * when all three exist; the first miss ends the search with a NullPointerException.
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

public final class AdapterFileBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fileSize;

  @NonNull
  public final TextView fileTitle;

  @NonNull
  public final RoundedImageView fileType;

  private AdapterFileBinding(@NonNull RelativeLayout rootView, @NonNull TextView fileSize,
      @NonNull TextView fileTitle, @NonNull RoundedImageView fileType) {
    this.rootView = rootView;
    this.fileSize = fileSize;
    this.fileTitle = fileTitle;
    this.fileType = fileType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent and no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument is used only for layout params here; adding to it is done below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFileBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.file_size;
      TextView fileSize = rootView.findViewById(id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.file_title;
      TextView fileTitle = rootView.findViewById(id);
      if (fileTitle == null) {
        break missingId;
      }

      // A plain ImageView under this id is found, but fails on assignment with ClassCastException,
      // because the result is cast to RoundedImageView.
      id = R.id.file_type;
      RoundedImageView fileType = rootView.findViewById(id);
      if (fileType == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a different root type throws even when all children
      // exist.
      return new AdapterFileBinding((RelativeLayout) rootView, fileSize, fileTitle, fileType);
    }
    // The id still holds the failed lookup; with file_size and file_type both absent, only
    // file_size is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

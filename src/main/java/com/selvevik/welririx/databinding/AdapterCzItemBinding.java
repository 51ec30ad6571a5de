/*
 * Ties the adapter_cz_item layout, a FrameLayout root, to a typed reference for its one TextView.
 * Both inflate overloads create the tree and pass it to bind. bind wraps the child with the root
 * or throws naming the missing id.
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

public final class AdapterCzItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView checkTv;

  private AdapterCzItemBinding(@NonNull FrameLayout rootView, @NonNull TextView checkTv) {
    this.rootView = rootView;
    this.checkTv = checkTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCzItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCzItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; this line does, and it calls parent.addView, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_cz_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCzItemBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    String missingId;
    // Java keeps labels in their own namespace, so the label and the String local can share the
    // name missingId.
    missingId: {
      TextView checkTv = rootView.findViewById(R.id.check_tv);
      if (checkTv == null) {
        // With only one view to check, the name is resolved before breaking, not after the block.
        missingId = rootView.getResources().getResourceName(R.id.check_tv);
        break missingId;
      }
      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new AdapterCzItemBinding((FrameLayout) rootView, checkTv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

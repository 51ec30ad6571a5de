/*
 * Binds the dialog_agree_tip layout, a FrameLayout root with three text views, so a dialog can
 * reach its title, cancel and confirm views directly. Inflation always passes through bind, which
 * verifies title_agree_tv, tv_cancel and tv_confirm before constructing. A returned binding
 * therefore holds all three views, and a missing one ends with a NullPointerException naming it.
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

public final class DialogAgreeTipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView titleAgreeTv;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private DialogAgreeTipBinding(@NonNull FrameLayout rootView, @NonNull TextView titleAgreeTv,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.titleAgreeTv = titleAgreeTv;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAgreeTipBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached and without parent-derived layout params, ready to be handed
    // to whatever container the caller chooses.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAgreeTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is supplied it shapes the root's layout params, but the view joins it only
    // through addView below; a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.dialog_agree_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAgreeTipBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    missingId: {
      id = R.id.title_agree_tv;
      TextView titleAgreeTv = rootView.findViewById(id);
      if (titleAgreeTv == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Because the lookups run first, a layout missing tv_cancel
      // is reported as a missing id, not as a cast failure.
      return new DialogAgreeTipBinding((FrameLayout) rootView, titleAgreeTv, tvCancel, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

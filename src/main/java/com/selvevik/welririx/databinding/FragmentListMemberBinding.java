/*
 * Exposes the fragment_list_member layout as typed fields: the text views agreement, note, pay and
 * service_law, a LinearLayout named layout and a RecyclerView named recyc, all under a FrameLayout
 * root. inflate builds the tree and bind resolves the six children in one pass, so the owner can
 * set text, listeners and an adapter straight from the fields. If any of the six is missing, bind
 * throws instead of returning a partly filled binding.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class FragmentListMemberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView agreement;

  /**
   * layout is bound as a LinearLayout, so its children can be added or read without a cast.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView note;

  @NonNull
  public final TextView pay;

  @NonNull
  public final RecyclerView recyc;

  @NonNull
  public final TextView serviceLaw;

  /**
   * The constructor is private and reached only from bind after every lookup has succeeded, so no
   * field is ever null.
   */
  private FragmentListMemberBinding(@NonNull FrameLayout rootView, @NonNull TextView agreement,
      @NonNull LinearLayout layout, @NonNull TextView note, @NonNull TextView pay,
      @NonNull RecyclerView recyc, @NonNull TextView serviceLaw) {
    this.rootView = rootView;
    this.agreement = agreement;
    this.layout = layout;
    this.note = note;
    this.pay = pay;
    this.recyc = recyc;
    this.serviceLaw = serviceLaw;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and does not attach; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. addView below does it when requested, and that
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_list_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListMemberBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its resource name.
    int id;
    // The order is agreement, layout, note, pay, recyc, service_law. If note and pay are both
    // absent, the message names note.
    missingId: {
      id = R.id.agreement;
      TextView agreement = rootView.findViewById(id);
      if (agreement == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.note;
      TextView note = rootView.findViewById(id);
      if (note == null) {
        break missingId;
      }

      id = R.id.pay;
      TextView pay = rootView.findViewById(id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.recyc;
      RecyclerView recyc = rootView.findViewById(id);
      if (recyc == null) {
        break missingId;
      }

      id = R.id.service_law;
      TextView serviceLaw = rootView.findViewById(id);
      if (serviceLaw == null) {
        break missingId;
      }

      // The FrameLayout cast is the last check, and it runs only after all six children have been
      // found.
      return new FragmentListMemberBinding((FrameLayout) rootView, agreement, layout, note, pay,
          recyc, serviceLaw);
    }
    // Reached only by a break, so id is the first required view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

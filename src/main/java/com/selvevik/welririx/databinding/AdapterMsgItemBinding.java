/*
 * Wraps the adapter_msg_item layout so callers reach its root LinearLayout and five child views
 * through typed fields instead of repeated lookups. Both inflate overloads build the view tree and
 * pass it to bind. bind finds each child by id and checks that it exists, and only then calls the
 * private constructor, so every instance holds all five views. A layout that lacks any of these
 * ids fails inside bind, not later when a field is read.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterMsgItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemCheckV;

  @NonNull
  public final TextView itemContent;

  @NonNull
  public final TextView itemTimeTv;

  @NonNull
  public final TextView itemTitleTv;

  @NonNull
  public final View msgReadV;

  private AdapterMsgItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemCheckV,
      @NonNull TextView itemContent, @NonNull TextView itemTimeTv, @NonNull TextView itemTitleTv,
      @NonNull View msgReadV) {
    this.rootView = rootView;
    this.itemCheckV = itemCheckV;
    this.itemContent = itemContent;
    this.itemTimeTv = itemTimeTv;
    this.itemTitleTv = itemTitleTv;
    this.msgReadV = msgReadV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is passed only so the root's layout
    // attributes are resolved against it, and the add happens below when asked. If attachToParent
    // is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.adapter_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMsgItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Lookups run in field order and the block is left at the first null, so only the first absent
    // view is named; if item_content and item_time_tv are both absent, the message names
    // item_content.
    missingId: {
      id = R.id.item_check_v;
      ImageView itemCheckV = rootView.findViewById(id);
      if (itemCheckV == null) {
        break missingId;
      }

      id = R.id.item_content;
      TextView itemContent = rootView.findViewById(id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.item_time_tv;
      TextView itemTimeTv = rootView.findViewById(id);
      if (itemTimeTv == null) {
        break missingId;
      }

      id = R.id.item_title_tv;
      TextView itemTitleTv = rootView.findViewById(id);
      if (itemTitleTv == null) {
        break missingId;
      }

      id = R.id.msg_read_v;
      View msgReadV = rootView.findViewById(id);
      if (msgReadV == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException here.
      return new AdapterMsgItemBinding((LinearLayout) rootView, itemCheckV, itemContent,
          itemTimeTv, itemTitleTv, msgReadV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

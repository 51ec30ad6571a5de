/*
 * Holds typed references to the views of the activity_persion layout: a RoundedImageView, four
 * RelativeLayout rows, three TextViews and an ImageTitleBar under a LinearLayout root. Both
 * inflate overloads end in bind. bind looks up the nine required ids in order and builds the
 * object through the private constructor only when all are found; otherwise it throws naming the
 * first absent id. The fields are final, so the binding reflects the tree as it was at bind time.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityPersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Image view from the roundedimageview library; like the other fields it is never null once the
   * constructor has run, because bind rejects a missing view first.
   */
  @NonNull
  public final RoundedImageView perHead;

  @NonNull
  public final RelativeLayout perLineHead;

  @NonNull
  public final RelativeLayout perLineNick;

  @NonNull
  public final RelativeLayout perLinePhone;

  @NonNull
  public final RelativeLayout perLineRz;

  @NonNull
  public final TextView perNick;

  @NonNull
  public final TextView perPhone;

  @NonNull
  public final TextView perRzStatus;

  @NonNull
  public final ImageTitleBar personalTitle;

  private ActivityPersionBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView perHead, @NonNull RelativeLayout perLineHead,
      @NonNull RelativeLayout perLineNick, @NonNull RelativeLayout perLinePhone,
      @NonNull RelativeLayout perLineRz, @NonNull TextView perNick, @NonNull TextView perPhone,
      @NonNull TextView perRzStatus, @NonNull ImageTitleBar personalTitle) {
    this.rootView = rootView;
    this.perHead = perHead;
    this.perLineHead = perLineHead;
    this.perLineNick = perLineNick;
    this.perLinePhone = perLinePhone;
    this.perLineRz = perLineRz;
    this.perNick = perNick;
    this.perPhone = perPhone;
    this.perRzStatus = perRzStatus;
    this.personalTitle = personalTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only for layout parameters and attaches by hand afterwards; parent has
   * to be non-null when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static ActivityPersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_persion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, when a lookup returns null and breaks out, it
    // names that view; with per_nick missing, for instance, the remaining three lookups are
    // skipped and the message reports per_nick.
    missingId: {
      id = R.id.per_head;
      RoundedImageView perHead = rootView.findViewById(id);
      if (perHead == null) {
        break missingId;
      }

      id = R.id.per_line_head;
      RelativeLayout perLineHead = rootView.findViewById(id);
      if (perLineHead == null) {
        break missingId;
      }

      id = R.id.per_line_nick;
      RelativeLayout perLineNick = rootView.findViewById(id);
      if (perLineNick == null) {
        break missingId;
      }

      id = R.id.per_line_phone;
      RelativeLayout perLinePhone = rootView.findViewById(id);
      if (perLinePhone == null) {
        break missingId;
      }

      id = R.id.per_line_rz;
      RelativeLayout perLineRz = rootView.findViewById(id);
      if (perLineRz == null) {
        break missingId;
      }

      id = R.id.per_nick;
      TextView perNick = rootView.findViewById(id);
      if (perNick == null) {
        break missingId;
      }

      id = R.id.per_phone;
      TextView perPhone = rootView.findViewById(id);
      if (perPhone == null) {
        break missingId;
      }

      id = R.id.per_rz_status;
      TextView perRzStatus = rootView.findViewById(id);
      if (perRzStatus == null) {
        break missingId;
      }

      id = R.id.personal_title;
      ImageTitleBar personalTitle = rootView.findViewById(id);
      if (personalTitle == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here; a layout whose root is another type throws
      // ClassCastException even when every child was found.
      return new ActivityPersionBinding((LinearLayout) rootView, perHead, perLineHead, perLineNick,
          perLinePhone, perLineRz, perNick, perPhone, perRzStatus, personalTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

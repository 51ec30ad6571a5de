/*
 * Binds the adapter_question_item layout, a LinearLayout root with one text view and one
 * FrameLayout, to typed fields. Both inflate overloads end in bind, which checks item_question and
 * then line_question and builds the object only if both exist. A missing view is reported as a
 * NullPointerException with its resource name.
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
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

public final class AdapterQuestionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemQuestion;

  @NonNull
  public final FrameLayout lineQuestion;

  private AdapterQuestionItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemQuestion, @NonNull FrameLayout lineQuestion) {
    this.rootView = rootView;
    this.itemQuestion = itemQuestion;
    this.lineQuestion = lineQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterQuestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterQuestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only guides the root's layout params; it receives the view only
    // through the addView call below.
    View root = inflater.inflate(R.layout.adapter_question_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterQuestionItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Checks run in the order item_question, line_question, so if both are missing the error names
    // item_question.
    missingId: {
      id = R.id.item_question;
      TextView itemQuestion = rootView.findViewById(id);
      if (itemQuestion == null) {
        break missingId;
      }

      id = R.id.line_question;
      FrameLayout lineQuestion = rootView.findViewById(id);
      if (lineQuestion == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; both children are already confirmed
      // present at this point.
      return new AdapterQuestionItemBinding((LinearLayout) rootView, itemQuestion, lineQuestion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

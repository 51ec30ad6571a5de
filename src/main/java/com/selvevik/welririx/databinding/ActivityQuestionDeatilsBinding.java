/*
 * Holds typed references to the three views of the activity_question_deatils layout: an
 * ImageTitleBar, a TextView and a WebView under a LinearLayout root. Both inflate overloads route
 * through bind. bind checks ques_title, question_des and web in that order and throws on the first
 * one absent, so every field of a returned binding is non-null.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityQuestionDeatilsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTitleBar quesTitle;

  @NonNull
  public final TextView questionDes;

  /**
   * The binding only stores this WebView; its settings, content loading and teardown are left to
   * the code that uses the binding.
   */
  @NonNull
  public final WebView web;

  private ActivityQuestionDeatilsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTitleBar quesTitle, @NonNull TextView questionDes, @NonNull WebView web) {
    this.rootView = rootView;
    this.quesTitle = quesTitle;
    this.questionDes = questionDes;
    this.web = web;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionDeatilsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true calls addView on parent, so parent must be non-null in that case;
   * otherwise parent only informs the root's layout parameters.
   */
  @NonNull
  public static ActivityQuestionDeatilsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_question_deatils, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionDeatilsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ques_title;
      ImageTitleBar quesTitle = rootView.findViewById(id);
      if (quesTitle == null) {
        break missingId;
      }

      id = R.id.question_des;
      TextView questionDes = rootView.findViewById(id);
      if (questionDes == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = rootView.findViewById(id);
      if (web == null) {
        break missingId;
      }

      return new ActivityQuestionDeatilsBinding((LinearLayout) rootView, quesTitle, questionDes,
          web);
    }
    // Reached only through a break, with id naming the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

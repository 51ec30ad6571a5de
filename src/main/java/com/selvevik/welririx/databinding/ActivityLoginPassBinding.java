/*
 * Gives typed, final access to the views of the activity_login_pass layout, so callers need no
 * findViewById calls of their own. Every instance comes from bind. bind can be called on an
 * existing view tree, or reached through inflate, which builds the tree from the layout and passes
 * its root to bind. bind either returns a binding with every field filled or throws, so no field
 * is ever null.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

/**
 * 密码登录页面
 */
public final class ActivityLoginPassBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot. bind casts the view it is given to
   * LinearLayout, so a tree rooted in any other type fails with ClassCastException once every
   * lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeTk;

  @NonNull
  public final TextView codeXy;

  /**
   * 登录按钮
   */
  @NonNull
  public final Button loginBtn;

  /**
   * 快捷登录
   */
  @NonNull
  public final TextView loginFast;

  /**
   * 密码输入
   */
  @NonNull
  public final EditText loginPass;

  /**
   * 忘记密码点击
   */
  @NonNull
  public final TextView loginPassForget;

  /**
   * 手机号码输入
   */
  @NonNull
  public final EditText loginPhone;

  /**
   * 注册点击
   */
  @NonNull
  public final TextView loginRegister;

  @NonNull
  public final CheckBox loginSport3;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvNum1;

  /**
   * Private, so instances only come from bind, which has already null-checked every argument; this
   * constructor just stores them.
   */
  private ActivityLoginPassBinding(@NonNull LinearLayout rootView, @NonNull TextView codeTk,
      @NonNull TextView codeXy, @NonNull Button loginBtn, @NonNull TextView loginFast,
      @NonNull EditText loginPass, @NonNull TextView loginPassForget, @NonNull EditText loginPhone,
      @NonNull TextView loginRegister, @NonNull CheckBox loginSport3, @NonNull TextView tvNum,
      @NonNull TextView tvNum1) {
    this.rootView = rootView;
    this.codeTk = codeTk;
    this.codeXy = codeXy;
    this.loginBtn = loginBtn;
    this.loginFast = loginFast;
    this.loginPass = loginPass;
    this.loginPassForget = loginPassForget;
    this.loginPhone = loginPhone;
    this.loginRegister = loginRegister;
    this.loginSport3 = loginSport3;
    this.tvNum = tvNum;
    this.tvNum1 = tvNum1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginPassBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent to supply layout params. The caller must attach
    // getRoot() itself, for example through an activity's setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is wanted. The parent only supplies layout
    // params, and addView below attaches the root afterwards, so bind receives the layout's own
    // root rather than the parent. Passing attachToParent true with a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_login_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginPassBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing ID in this
    // order. For example, if login_pass is absent, id equals R.id.login_pass and the four earlier
    // lookups have already succeeded.
    missingId: {
      id = R.id.code_tk;
      TextView codeTk = (TextView) rootView.findViewById(id);
      if (codeTk == null) {
        break missingId;
      }

      id = R.id.code_xy;
      TextView codeXy = (TextView) rootView.findViewById(id);
      if (codeXy == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginBtn = (Button) rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_fast;
      TextView loginFast = (TextView) rootView.findViewById(id);
      if (loginFast == null) {
        break missingId;
      }

      id = R.id.login_pass;
      EditText loginPass = (EditText) rootView.findViewById(id);
      if (loginPass == null) {
        break missingId;
      }

      id = R.id.login_pass_forget;
      TextView loginPassForget = (TextView) rootView.findViewById(id);
      if (loginPassForget == null) {
        break missingId;
      }

      id = R.id.login_phone;
      EditText loginPhone = (EditText) rootView.findViewById(id);
      if (loginPhone == null) {
        break missingId;
      }

      id = R.id.login_register;
      TextView loginRegister = (TextView) rootView.findViewById(id);
      if (loginRegister == null) {
        break missingId;
      }

      id = R.id.login_sport3;
      CheckBox loginSport3 = (CheckBox) rootView.findViewById(id);
      if (loginSport3 == null) {
        break missingId;
      }

      id = R.id.tv_num;
      TextView tvNum = (TextView) rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      id = R.id.tv_num1;
      TextView tvNum1 = (TextView) rootView.findViewById(id);
      if (tvNum1 == null) {
        break missingId;
      }

      return new ActivityLoginPassBinding((LinearLayout) rootView, codeTk, codeXy, loginBtn,
          loginFast, loginPass, loginPassForget, loginPhone, loginRegister, loginSport3, tvNum,
          tvNum1);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its resource name,
    // so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

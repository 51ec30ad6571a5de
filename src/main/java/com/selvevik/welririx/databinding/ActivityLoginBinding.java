/*
 * Binds the activity_login layout, giving typed access to its eight child views: an EditText, a
 * CheckBox, a Button and five TextViews. Views come either from inflate, which inflates the layout
 * and delegates to bind, or from bind on an existing tree. bind either returns a fully populated
 * binding or throws before any instance exists. Reading or writing the views, such as the
 * EditText's text or the CheckBox's state, happens outside this class, which stores no values of
 * its own.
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

public final class ActivityLoginBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;

   @NonNull
   public final TextView codeTk;

   @NonNull
   public final TextView codeXy;

   @NonNull
   public final Button loginBtn;

   @NonNull
   public final TextView loginPassForget;

   @NonNull
   public final EditText loginPhone;

   @NonNull
   public final TextView loginRegister;

   @NonNull
   public final CheckBox loginSport3;

   @NonNull
   public final TextView tvNum;

   /**
    * Takes the views in the same order bind passes them. The five TextView parameters can be
    * swapped without a compile error, so edits here and in bind must move together.
    */
   private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView codeTk,
                                @NonNull TextView codeXy, @NonNull Button loginBtn,
                                @NonNull TextView loginPassForget, @NonNull EditText loginPhone,
                                @NonNull TextView loginRegister, @NonNull CheckBox loginSport3,
                                @NonNull TextView tvNum
   ) {
      this.rootView = rootView;
      this.codeTk = codeTk;
      this.codeXy = codeXy;
      this.loginBtn = loginBtn;
      this.loginPassForget = loginPassForget;
      this.loginPhone = loginPhone;
      this.loginRegister = loginRegister;
      this.loginSport3 = loginSport3;
      this.tvNum = tvNum;
   }

   @NonNull
   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }

   /**
    * Uses no parent, so nothing is attached and the layout_ attributes on the root are not
    * applied.
    */
   @NonNull
   public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToParent is never forwarded to the inflater. Attaching happens below, so the method
      // returns the root rather than the parent.
      View root = inflater.inflate(R.layout.activity_login, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static ActivityLoginBinding bind(@NonNull View rootView) {
      int id;
      // On the first null lookup, the break exits this block with id holding that view's ID,
      // skipping all later lookups and the constructor.
      missingId: {
         id = R.id.code_tk;
         TextView codeTk = rootView.findViewById(id);
         if (codeTk == null) {
            break missingId;
         }

         id = R.id.code_xy;
         TextView codeXy = rootView.findViewById(id);
         if (codeXy == null) {
            break missingId;
         }

         id = R.id.login_btn;
         Button loginBtn = rootView.findViewById(id);
         if (loginBtn == null) {
            break missingId;
         }

         id = R.id.login_pass_forget;
         TextView loginPassForget = rootView.findViewById(id);
         if (loginPassForget == null) {
            break missingId;
         }

         id = R.id.login_phone;
         EditText loginPhone = rootView.findViewById(id);
         if (loginPhone == null) {
            break missingId;
         }

         id = R.id.login_register;
         TextView loginRegister = rootView.findViewById(id);
         if (loginRegister == null) {
            break missingId;
         }

         id = R.id.login_sport3;
         CheckBox loginSport3 = rootView.findViewById(id);
         if (loginSport3 == null) {
            break missingId;
         }

         id = R.id.tv_num;
         TextView tvNum = rootView.findViewById(id);
         if (tvNum == null) {
            break missingId;
         }

         // rootView must be a LinearLayout here; otherwise the cast throws ClassCastException
         // instead of the missing-view exception.
         return new ActivityLoginBinding((LinearLayout)rootView, codeTk, codeXy, loginBtn, loginPassForget,
                 loginPhone, loginRegister, loginSport3, tvNum);
      }
      // For example, if login_phone is absent, the four earlier lookups succeed, id becomes
      // R.id.login_phone, and the message ends with id/login_phone.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}

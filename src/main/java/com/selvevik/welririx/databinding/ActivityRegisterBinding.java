/*
 * Gives typed, non-null handles to the views of the activity_register layout, whose root is a
 * LinearLayout. Either inflate overload builds that layout and passes its root to bind. bind looks
 * up ten child views by ID in a fixed order, from code_tk to tv_num1, and throws on the first one
 * absent. A binding is returned only when every lookup succeeded, and its fields are final, so it
 * never changes after construction.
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
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityRegisterBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView codeTk;

    @NonNull
    public final TextView codeXy;

    /**
     * ImageTitleBar is the app's own widget class, and the lookup assigns whatever has ID
     * img_back_top to it. A view of another class under that ID throws ClassCastException in bind.
     */
    @NonNull
    public final ImageTitleBar imgBackTop;

    @NonNull
    public final Button registerBtnNext;

    @NonNull
    public final EditText registerCode;

    @NonNull
    public final TextView registerGetCode;

    @NonNull
    public final EditText registerPhones;

    @NonNull
    public final CheckBox registerSport3;

    @NonNull
    public final TextView tvNum;

    @NonNull
    public final TextView tvNum1;

    /**
     * Only bind calls this, after all ten lookups succeeded, so each public field is non-null for
     * the life of the binding.
     */
    private ActivityRegisterBinding(@NonNull LinearLayout rootView, @NonNull TextView codeTk,
            @NonNull TextView codeXy, @NonNull ImageTitleBar imgBackTop, @NonNull Button registerBtnNext,
            @NonNull EditText registerCode, @NonNull TextView registerGetCode, @NonNull EditText registerPhones,
            @NonNull CheckBox registerSport3, @NonNull TextView tvNum, @NonNull TextView tvNum1) {
        this.rootView = rootView;
        this.codeTk = codeTk;
        this.codeXy = codeXy;
        this.imgBackTop = imgBackTop;
        this.registerBtnNext = registerBtnNext;
        this.registerCode = registerCode;
        this.registerGetCode = registerGetCode;
        this.registerPhones = registerPhones;
        this.registerSport3 = registerSport3;
        this.tvNum = tvNum;
        this.tvNum1 = tvNum1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout's root, not parent,
        // which is the view bind expects. The manual addView below then does the attaching.
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        // With attachToParent true, parent must not be null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one breaks out and its ID is reported.
        int id;
        // If both register_code and tv_num were missing, the break would happen at register_code,
        // because it is checked first.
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

            id = R.id.img_back_top;
            ImageTitleBar imgBackTop = rootView.findViewById(id);
            if (imgBackTop == null) {
                break missingId;
            }

            id = R.id.register_btn_next;
            Button registerBtnNext = rootView.findViewById(id);
            if (registerBtnNext == null) {
                break missingId;
            }

            id = R.id.register_code;
            EditText registerCode = rootView.findViewById(id);
            if (registerCode == null) {
                break missingId;
            }

            id = R.id.register_get_code;
            TextView registerGetCode = rootView.findViewById(id);
            if (registerGetCode == null) {
                break missingId;
            }

            id = R.id.register_phones;
            EditText registerPhones = rootView.findViewById(id);
            if (registerPhones == null) {
                break missingId;
            }

            id = R.id.register_sport3;
            CheckBox registerSport3 = rootView.findViewById(id);
            if (registerSport3 == null) {
                break missingId;
            }

            id = R.id.tv_num;
            TextView tvNum = rootView.findViewById(id);
            if (tvNum == null) {
                break missingId;
            }

            id = R.id.tv_num1;
            TextView tvNum1 = rootView.findViewById(id);
            if (tvNum1 == null) {
                break missingId;
            }

            // The cast needs the layout root to be a LinearLayout; the arguments go in the
            // constructor's parameter order.
            return new ActivityRegisterBinding((LinearLayout) rootView, codeTk, codeXy, imgBackTop, registerBtnNext,
                    registerCode, registerGetCode, registerPhones, registerSport3, tvNum, tvNum1);
        }
        // Names the first missing ID in lookup order, for example "com.selvevik.welririx:id/code_tk".
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers of bind and inflate get it without any throws clause; no binding
        // is created on this path.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

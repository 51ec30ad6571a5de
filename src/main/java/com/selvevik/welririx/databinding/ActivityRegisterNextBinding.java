/*
 * Gives typed, non-null handles to the six child views of the activity_register_next layout,
 * rooted at a LinearLayout. Either inflate overload builds that layout and passes its root to
 * bind. bind looks up the views by ID in order and returns a finished binding or throws on the
 * first missing one, so no partly filled instance leaves it.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityRegisterNextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageTitleBar icBackSetPass;

    @NonNull
    public final Button registerNextBtn;

    @NonNull
    public final EditText registerNextPass;

    @NonNull
    public final EditText registerNextPassAgain;

    @NonNull
    public final TextView tvNum;

    @NonNull
    public final TextView tvNum1;

    /**
     * Private and called only from bind once every lookup has succeeded, which keeps each field
     * non-null.
     */
    private ActivityRegisterNextBinding(@NonNull LinearLayout rootView, @NonNull ImageTitleBar icBackSetPass,
            @NonNull Button registerNextBtn, @NonNull EditText registerNextPass,
            @NonNull EditText registerNextPassAgain, @NonNull TextView tvNum, @NonNull TextView tvNum1) {
        this.rootView = rootView;
        this.icBackSetPass = icBackSetPass;
        this.registerNextBtn = registerNextBtn;
        this.registerNextPass = registerNextPass;
        this.registerNextPassAgain = registerNextPassAgain;
        this.tvNum = tvNum;
        this.tvNum1 = tvNum1;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegisterNextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegisterNextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the layout root comes back for bind. Attaching happens just
        // after through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_register_next, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegisterNextBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one breaks out and its ID is reported.
        int id;
        missingId: {
            id = R.id.ic_back_set_pass;
            ImageTitleBar icBackSetPass = rootView.findViewById(id);
            if (icBackSetPass == null) {
                break missingId;
            }

            id = R.id.register_next_btn;
            Button registerNextBtn = rootView.findViewById(id);
            if (registerNextBtn == null) {
                break missingId;
            }

            id = R.id.register_next_pass;
            EditText registerNextPass = rootView.findViewById(id);
            if (registerNextPass == null) {
                break missingId;
            }

            id = R.id.register_next_pass_again;
            EditText registerNextPassAgain = rootView.findViewById(id);
            if (registerNextPassAgain == null) {
                break missingId;
            }

            // tv_num is also looked up by ActivityRegisterBinding, and both use the same
            // R.id.tv_num constant. Each binding searches only its own root view, so the two do
            // not clash.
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

            return new ActivityRegisterNextBinding((LinearLayout) rootView, icBackSetPass, registerNextBtn,
                    registerNextPass, registerNextPassAgain, tvNum, tvNum1);
        }
        // id holds the ID being tried when the break happened, for example R.id.register_next_pass
        // when that view is absent. getResourceName turns it into the full name, such as
        // com.selvevik.welririx:id/register_next_pass.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so it passes straight out of bind and the inflate overloads to their caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

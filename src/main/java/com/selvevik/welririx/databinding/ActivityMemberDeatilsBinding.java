/*
 * Gives typed access to the views of the activity_member_deatils layout, which are a button, three
 * TextViews, an ImageTitleBar, an EditText and a CheckBox under a LinearLayout root. Inflate turns
 * the layout resource into a view tree and hands its root to bind. Bind resolves seven required
 * ids in declaration order and either returns a fully populated binding or throws on the first id
 * it cannot find. Fields are public and final, so callers read them directly but cannot swap the
 * views out.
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

public final class ActivityMemberDeatilsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnMember;

    @NonNull
    public final TextView ktMoney;

    @NonNull
    public final TextView memberDes;

    @NonNull
    public final TextView memberGz;

    @NonNull
    public final ImageTitleBar memberTitle;

    @NonNull
    public final EditText serviceContent;

    @NonNull
    public final CheckBox sport3;

    /**
     * Private so the only path to an instance is bind, which passes a view into every argument
     * only after each has been found.
     */
    private ActivityMemberDeatilsBinding(@NonNull LinearLayout rootView, @NonNull Button btnMember,
            @NonNull TextView ktMoney, @NonNull TextView memberDes, @NonNull TextView memberGz,
            @NonNull ImageTitleBar memberTitle, @NonNull EditText serviceContent,
            @NonNull CheckBox sport3) {
        this.rootView = rootView;
        this.btnMember = btnMember;
        this.ktMoney = ktMoney;
        this.memberDes = memberDes;
        this.memberGz = memberGz;
        this.memberTitle = memberTitle;
        this.serviceContent = serviceContent;
        this.sport3 = sport3;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMemberDeatilsBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a container; the returned root is not part of any
        // hierarchy until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMemberDeatilsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; false keeps the inflater from attaching,
        // so attachment is decided by the flag below.
        View root = inflater.inflate(R.layout.activity_member_deatils, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; a null parent makes
            // addView throw a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMemberDeatilsBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_member;
            // Lookups are scoped to rootView, so an id reused by another layout cannot match a
            // view outside this tree.
            Button btnMember = (Button) rootView.findViewById(id);
            if (btnMember == null) {
                break missingId;
            }

            id = R.id.kt_money;
            TextView ktMoney = (TextView) rootView.findViewById(id);
            if (ktMoney == null) {
                break missingId;
            }

            id = R.id.member_des;
            TextView memberDes = (TextView) rootView.findViewById(id);
            if (memberDes == null) {
                break missingId;
            }

            id = R.id.member_gz;
            TextView memberGz = (TextView) rootView.findViewById(id);
            if (memberGz == null) {
                break missingId;
            }

            id = R.id.member_title;
            ImageTitleBar memberTitle = (ImageTitleBar) rootView.findViewById(id);
            if (memberTitle == null) {
                break missingId;
            }

            id = R.id.service_content;
            EditText serviceContent = (EditText) rootView.findViewById(id);
            if (serviceContent == null) {
                break missingId;
            }

            id = R.id.sport3;
            // The last lookup; any view missing earlier would already have broken out, so only the
            // first missing id is ever reported even when several are absent.
            CheckBox sport3 = (CheckBox) rootView.findViewById(id);
            if (sport3 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a LinearLayout, even
            // when every child was found.
            return new ActivityMemberDeatilsBinding((LinearLayout) rootView, btnMember, ktMoney,
                    memberDes, memberGz, memberTitle, serviceContent, sport3);
        }
        // getResourceName turns the numeric id into its full resource name, so the exception
        // message reads as the layout's id, such as one ending in id/service_content, instead of
        // an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

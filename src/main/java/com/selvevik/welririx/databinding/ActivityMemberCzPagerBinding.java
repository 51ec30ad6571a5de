/*
 * Gives typed access to the views of the activity_member_cz_pager layout, which are two buttons,
 * an ImageTitleBar, a RecyclerView and an ImageView under a LinearLayout root. Instances come only
 * from inflate or bind. Inflate builds the view tree and passes its root to bind, which looks up
 * each required view in a fixed order. Bind then either builds the binding or throws, naming the
 * first id it could not find. All fields are final and set once, so a binding keeps pointing at
 * the tree it was built from.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityMemberCzPagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnMemberCz;

    @NonNull
    public final Button czCheckMemberWx;

    @NonNull
    public final ImageTitleBar czMemberTitle;

    @NonNull
    public final RecyclerView czRecyc;

    @NonNull
    public final ImageView imgWx;

    private ActivityMemberCzPagerBinding(@NonNull LinearLayout rootView, @NonNull Button btnMemberCz,
            @NonNull Button czCheckMemberWx, @NonNull ImageTitleBar czMemberTitle,
            @NonNull RecyclerView czRecyc, @NonNull ImageView imgWx) {
        this.rootView = rootView;
        this.btnMemberCz = btnMemberCz;
        this.czCheckMemberWx = czCheckMemberWx;
        this.czMemberTitle = czMemberTitle;
        this.czRecyc = czRecyc;
        this.imgWx = imgWx;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMemberCzPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMemberCzPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while always giving false lets the inflater build the root's layout
        // params for that parent without attaching it; attaching happens only below, on request.
        View root = inflater.inflate(R.layout.activity_member_cz_pager, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null or this call throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMemberCzPagerBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_member_cz;
            // findViewById searches rootView and all its descendants. A view that has this id but
            // a different type fails the cast with ClassCastException and never reaches the null
            // check.
            Button btnMemberCz = (Button) rootView.findViewById(id);
            if (btnMemberCz == null) {
                break missingId;
            }

            id = R.id.cz_check_member_wx;
            Button czCheckMemberWx = (Button) rootView.findViewById(id);
            if (czCheckMemberWx == null) {
                break missingId;
            }

            id = R.id.cz_member_title;
            ImageTitleBar czMemberTitle = (ImageTitleBar) rootView.findViewById(id);
            if (czMemberTitle == null) {
                break missingId;
            }

            id = R.id.cz_recyc;
            RecyclerView czRecyc = (RecyclerView) rootView.findViewById(id);
            if (czRecyc == null) {
                break missingId;
            }

            id = R.id.img_wx;
            ImageView imgWx = (ImageView) rootView.findViewById(id);
            if (imgWx == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the cast also requires rootView itself
            // to be a LinearLayout.
            return new ActivityMemberCzPagerBinding((LinearLayout) rootView, btnMemberCz,
                    czCheckMemberWx, czMemberTitle, czRecyc, imgWx);
        }
        // Reached only through a break, with id still holding the failed lookup. For example, if
        // btn_member_cz is found but cz_check_member_wx is not, the message names
        // cz_check_member_wx and the later views are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

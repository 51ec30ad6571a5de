/*
 * Gives typed, non-null handles to the three child views of the activity_safe_setting layout: two
 * FrameLayout rows and an ImageTitleBar. Either inflate overload builds that layout and passes its
 * root to bind, which looks the three up by ID and returns a binding or throws on the first
 * missing one.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivitySafeSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as FrameLayout, so the view under safe_change_phone must be a FrameLayout or
     * subclass, otherwise bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout safeChangePhone;

    @NonNull
    public final FrameLayout safeChangePwd;

    @NonNull
    public final ImageTitleBar safeTitle;

    private ActivitySafeSettingBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout safeChangePhone,
            @NonNull FrameLayout safeChangePwd, @NonNull ImageTitleBar safeTitle) {
        this.rootView = rootView;
        this.safeChangePhone = safeChangePhone;
        this.safeChangePwd = safeChangePwd;
        this.safeTitle = safeTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySafeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySafeSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so bind receives the layout root; attaching is done by addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_safe_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySafeSettingBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one breaks out and its ID is reported.
        int id;
        // Checked in the order safe_change_phone, safe_change_pwd, safe_title; when more than one
        // is missing, the first in that order is reported.
        missingId: {
            id = R.id.safe_change_phone;
            FrameLayout safeChangePhone = rootView.findViewById(id);
            if (safeChangePhone == null) {
                break missingId;
            }

            id = R.id.safe_change_pwd;
            FrameLayout safeChangePwd = rootView.findViewById(id);
            if (safeChangePwd == null) {
                break missingId;
            }

            id = R.id.safe_title;
            ImageTitleBar safeTitle = rootView.findViewById(id);
            if (safeTitle == null) {
                break missingId;
            }

            // Requires the layout root to be a LinearLayout for this cast to succeed.
            return new ActivitySafeSettingBinding((LinearLayout) rootView, safeChangePhone, safeChangePwd, safeTitle);
        }
        // id is the ID whose lookup returned null, for example "com.selvevik.welririx:id/safe_title".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

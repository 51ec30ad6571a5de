/*
 * Gives typed, non-null handles to the views of the activity_rz_sucesd_pager layout, rooted at a
 * LinearLayout: a back image, six RoundedImageView slots and five text views. Either inflate
 * overload builds the layout and passes its root to bind. bind resolves the twelve IDs in order
 * and throws on the first missing one. The binding returned holds only final references, set once
 * by its private constructor, and has no other state.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityRzSucesdPagerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as a plain ImageView, so any ImageView subclass under back_iv satisfies the lookup.
     */
    @NonNull
    public final ImageView backIv;

    /**
     * RoundedImageView comes from the com.makeramen.roundedimageview library. The six slots are
     * separate fields rather than an array, so code that walks them in turn must name each one.
     */
    @NonNull
    public final RoundedImageView idCardIv1;

    @NonNull
    public final RoundedImageView idCardIv2;

    @NonNull
    public final RoundedImageView idCardIv3;

    @NonNull
    public final RoundedImageView idCardIv4;

    @NonNull
    public final RoundedImageView idCardIv5;

    @NonNull
    public final RoundedImageView idCardIv6;

    @NonNull
    public final TextView userCityTv;

    @NonNull
    public final TextView userLevelTv;

    @NonNull
    public final TextView userLianxirenPhoneTv;

    @NonNull
    public final TextView userLianxirenTv;

    @NonNull
    public final TextView userNameTv;

    /**
     * Only bind calls this, after all twelve lookups returned non-null, so every public field
     * stays non-null.
     */
    private ActivityRzSucesdPagerBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIv,
            @NonNull RoundedImageView idCardIv1, @NonNull RoundedImageView idCardIv2,
            @NonNull RoundedImageView idCardIv3, @NonNull RoundedImageView idCardIv4,
            @NonNull RoundedImageView idCardIv5, @NonNull RoundedImageView idCardIv6, @NonNull TextView userCityTv,
            @NonNull TextView userLevelTv, @NonNull TextView userLianxirenPhoneTv, @NonNull TextView userLianxirenTv,
            @NonNull TextView userNameTv) {
        this.rootView = rootView;
        this.backIv = backIv;
        this.idCardIv1 = idCardIv1;
        this.idCardIv2 = idCardIv2;
        this.idCardIv3 = idCardIv3;
        this.idCardIv4 = idCardIv4;
        this.idCardIv5 = idCardIv5;
        this.idCardIv6 = idCardIv6;
        this.userCityTv = userCityTv;
        this.userLevelTv = userLevelTv;
        this.userLianxirenPhoneTv = userLianxirenPhoneTv;
        this.userLianxirenTv = userLianxirenTv;
        this.userNameTv = userNameTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRzSucesdPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so no LayoutParams are built for the root from its layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRzSucesdPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false even when attaching, so inflate returns the layout root, not
        // parent, for bind to search. addView then attaches it and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_rz_sucesd_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRzSucesdPagerBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one breaks out and its ID is reported.
        int id;
        missingId: {
            // Lookups run in this order, back_iv first and user_name_tv last. When several IDs are
            // missing, the earliest in this order is the one reported, for example id_card_iv2
            // ahead of user_city_tv.
            id = R.id.back_iv;
            ImageView backIv = rootView.findViewById(id);
            if (backIv == null) {
                break missingId;
            }

            // id_card_iv1 to id_card_iv6 become idCardIv1 to idCardIv6. Each must exist in the
            // layout, since any one missing ends the whole bind with an exception.
            id = R.id.id_card_iv1;
            RoundedImageView idCardIv1 = rootView.findViewById(id);
            if (idCardIv1 == null) {
                break missingId;
            }

            id = R.id.id_card_iv2;
            RoundedImageView idCardIv2 = rootView.findViewById(id);
            if (idCardIv2 == null) {
                break missingId;
            }

            id = R.id.id_card_iv3;
            RoundedImageView idCardIv3 = rootView.findViewById(id);
            if (idCardIv3 == null) {
                break missingId;
            }

            id = R.id.id_card_iv4;
            RoundedImageView idCardIv4 = rootView.findViewById(id);
            if (idCardIv4 == null) {
                break missingId;
            }

            id = R.id.id_card_iv5;
            RoundedImageView idCardIv5 = rootView.findViewById(id);
            if (idCardIv5 == null) {
                break missingId;
            }

            id = R.id.id_card_iv6;
            RoundedImageView idCardIv6 = rootView.findViewById(id);
            if (idCardIv6 == null) {
                break missingId;
            }

            id = R.id.user_city_tv;
            TextView userCityTv = rootView.findViewById(id);
            if (userCityTv == null) {
                break missingId;
            }

            id = R.id.user_level_tv;
            TextView userLevelTv = rootView.findViewById(id);
            if (userLevelTv == null) {
                break missingId;
            }

            id = R.id.user_lianxiren_phone_tv;
            TextView userLianxirenPhoneTv = rootView.findViewById(id);
            if (userLianxirenPhoneTv == null) {
                break missingId;
            }

            id = R.id.user_lianxiren_tv;
            TextView userLianxirenTv = rootView.findViewById(id);
            if (userLianxirenTv == null) {
                break missingId;
            }

            id = R.id.user_name_tv;
            TextView userNameTv = rootView.findViewById(id);
            if (userNameTv == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout, otherwise it throws
            // ClassCastException. The arguments must match the constructor's parameter order
            // exactly.
            return new ActivityRzSucesdPagerBinding((LinearLayout) rootView, backIv, idCardIv1, idCardIv2, idCardIv3,
                    idCardIv4, idCardIv5, idCardIv6, userCityTv, userLevelTv, userLianxirenPhoneTv, userLianxirenTv,
                    userNameTv);
        }
        // Reports the first missing ID in lookup order, for example "com.selvevik.welririx:id/back_iv".
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so it reaches the caller of bind or inflate without a throws clause, and no
        // binding is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

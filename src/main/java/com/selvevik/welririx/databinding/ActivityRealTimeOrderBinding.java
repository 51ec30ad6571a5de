/*
 * Gives typed, non-null handles to the views of the activity_real_time_order layout, whose root is
 * a ConstraintLayout. Control runs one way: either inflate overload builds the tree from that
 * layout and passes its root to bind, and callers that already hold such a tree call bind
 * directly. bind resolves all twenty-five child views by ID in a fixed order, then either returns
 * a finished binding or throws. No half-filled instance ever exists. The binding holds no other
 * state; every field is final and set once by the private constructor.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.CountdownCircleView;

public final class ActivityRealTimeOrderBinding implements ViewBinding {
    /**
     * Kept private and handed out only by getRoot. bind casts the passed view to ConstraintLayout,
     * so a layout whose root is another class fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnGetOrder;

    @NonNull
    public final Button btnRefuseOrder;

    @NonNull
    public final CountdownCircleView cpDownTime;

    @NonNull
    public final CardView cv;

    /**
     * Field names are the camel-case form of the layout IDs, so imageBack comes from image_back,
     * titleBar from title_bar and vLine1 from v_line1. Search the layout by the underscored form.
     */
    @NonNull
    public final ImageView imageBack;

    /**
     * The binding only stores this MapView and calls none of its methods; anything beyond the
     * lookup is left to the code that uses the binding.
     */
    @NonNull
    public final MapView map;

    @NonNull
    public final RelativeLayout rlDownTime;

    @NonNull
    public final FrameLayout titleBar;

    @NonNull
    public final TextView tvChouMoney;

    @NonNull
    public final TextView tvComing;

    @NonNull
    public final TextView tvDestination;

    @NonNull
    public final TextView tvGuessAddress;

    @NonNull
    public final TextView tvGuessDistance;

    @NonNull
    public final TextView tvOrigin;

    @NonNull
    public final TextView tvStartTime;

    @NonNull
    public final TextView tvTimeShow;

    @NonNull
    public final TextView tvTimeTip;

    @NonNull
    public final TextView tvToDetail;

    @NonNull
    public final TextView tvYuguMoney;

    /**
     * Declared as plain View, so whatever view class the layout puts under vGreenDot satisfies the
     * lookup and no cast can fail for it.
     */
    @NonNull
    public final View vGreenDot;

    @NonNull
    public final View vGreenDot2;

    @NonNull
    public final View vLine1;

    @NonNull
    public final View vLine4;

    @NonNull
    public final View vLine5;

    @NonNull
    public final View vRedDot;

    private ActivityRealTimeOrderBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGetOrder,
            @NonNull Button btnRefuseOrder, @NonNull CountdownCircleView cpDownTime, @NonNull CardView cv,
            @NonNull ImageView imageBack, @NonNull MapView map, @NonNull RelativeLayout rlDownTime,
            @NonNull FrameLayout titleBar, @NonNull TextView tvChouMoney, @NonNull TextView tvComing,
            @NonNull TextView tvDestination, @NonNull TextView tvGuessAddress, @NonNull TextView tvGuessDistance,
            @NonNull TextView tvOrigin, @NonNull TextView tvStartTime, @NonNull TextView tvTimeShow,
            @NonNull TextView tvTimeTip, @NonNull TextView tvToDetail, @NonNull TextView tvYuguMoney,
            @NonNull View vGreenDot, @NonNull View vGreenDot2, @NonNull View vLine1, @NonNull View vLine4,
            @NonNull View vLine5, @NonNull View vRedDot) {
        this.rootView = rootView;
        this.btnGetOrder = btnGetOrder;
        this.btnRefuseOrder = btnRefuseOrder;
        this.cpDownTime = cpDownTime;
        this.cv = cv;
        this.imageBack = imageBack;
        this.map = map;
        this.rlDownTime = rlDownTime;
        this.titleBar = titleBar;
        this.tvChouMoney = tvChouMoney;
        this.tvComing = tvComing;
        this.tvDestination = tvDestination;
        this.tvGuessAddress = tvGuessAddress;
        this.tvGuessDistance = tvGuessDistance;
        this.tvOrigin = tvOrigin;
        this.tvStartTime = tvStartTime;
        this.tvTimeShow = tvTimeShow;
        this.tvTimeTip = tvTimeTip;
        this.tvToDetail = tvToDetail;
        this.tvYuguMoney = tvYuguMoney;
        this.vGreenDot = vGreenDot;
        this.vGreenDot2 = vGreenDot2;
        this.vLine1 = vLine1;
        this.vLine4 = vLine4;
        this.vLine5 = vLine5;
        this.vRedDot = vRedDot;
    }

    /**
     * Returns the same root instance on every call; it is the top of the tree that bind searched.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRealTimeOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so LayoutInflater creates no LayoutParams for the root from its
        // layout_ attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRealTimeOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, even when attaching, so inflate returns the layout's
        // own root rather than parent. That root is the view bind must search, and a non-null
        // parent still supplies LayoutParams for it.
        View root = inflater.inflate(R.layout.activity_real_time_order, parent, false);
        if (attachToParent) {
            // Only reached when attachToParent is true, and it dereferences parent, so that case
            // needs a non-null parent despite the @Nullable.
            parent.addView(root);
        }
        // bind runs on every inflate, so a layout missing any required ID fails right at inflation
        // instead of on first use of a field.
        return bind(root);
    }

    @NonNull
    public static ActivityRealTimeOrderBinding bind(@NonNull View rootView) {
        // Look up each required view; the first missing one breaks out and its ID is reported.
        int id;
        // The order of the checks below decides which ID is reported when several are missing.
        // With both tvOrigin and vRedDot absent, the break happens at tvOrigin, so that is the one
        // named.
        missingId: {
            id = R.id.btnGetOrder;
            // findViewById checks rootView itself and then its descendants and returns the first
            // match, so if an ID occurs twice in the tree the field gets the first one found.
            Button btnGetOrder = rootView.findViewById(id);
            if (btnGetOrder == null) {
                break missingId;
            }

            id = R.id.btnRefuseOrder;
            Button btnRefuseOrder = rootView.findViewById(id);
            if (btnRefuseOrder == null) {
                break missingId;
            }

            id = R.id.cpDownTime;
            CountdownCircleView cpDownTime = rootView.findViewById(id);
            if (cpDownTime == null) {
                break missingId;
            }

            id = R.id.cv;
            CardView cv = rootView.findViewById(id);
            if (cv == null) {
                break missingId;
            }

            id = R.id.image_back;
            ImageView imageBack = rootView.findViewById(id);
            if (imageBack == null) {
                break missingId;
            }

            id = R.id.map;
            MapView map = rootView.findViewById(id);
            if (map == null) {
                break missingId;
            }

            id = R.id.rlDownTime;
            RelativeLayout rlDownTime = rootView.findViewById(id);
            if (rlDownTime == null) {
                break missingId;
            }

            id = R.id.title_bar;
            FrameLayout titleBar = rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tvChouMoney;
            TextView tvChouMoney = rootView.findViewById(id);
            if (tvChouMoney == null) {
                break missingId;
            }

            id = R.id.tvComing;
            TextView tvComing = rootView.findViewById(id);
            if (tvComing == null) {
                break missingId;
            }

            id = R.id.tvDestination;
            TextView tvDestination = rootView.findViewById(id);
            if (tvDestination == null) {
                break missingId;
            }

            id = R.id.tvGuessAddress;
            TextView tvGuessAddress = rootView.findViewById(id);
            if (tvGuessAddress == null) {
                break missingId;
            }

            id = R.id.tvGuessDistance;
            TextView tvGuessDistance = rootView.findViewById(id);
            if (tvGuessDistance == null) {
                break missingId;
            }

            id = R.id.tvOrigin;
            TextView tvOrigin = rootView.findViewById(id);
            if (tvOrigin == null) {
                break missingId;
            }

            id = R.id.tvStartTime;
            TextView tvStartTime = rootView.findViewById(id);
            if (tvStartTime == null) {
                break missingId;
            }

            id = R.id.tvTimeShow;
            TextView tvTimeShow = rootView.findViewById(id);
            if (tvTimeShow == null) {
                break missingId;
            }

            id = R.id.tvTimeTip;
            TextView tvTimeTip = rootView.findViewById(id);
            if (tvTimeTip == null) {
                break missingId;
            }

            id = R.id.tvToDetail;
            TextView tvToDetail = rootView.findViewById(id);
            if (tvToDetail == null) {
                break missingId;
            }

            id = R.id.tvYuguMoney;
            TextView tvYuguMoney = rootView.findViewById(id);
            if (tvYuguMoney == null) {
                break missingId;
            }

            id = R.id.vGreenDot;
            View vGreenDot = rootView.findViewById(id);
            if (vGreenDot == null) {
                break missingId;
            }

            id = R.id.vGreenDot2;
            View vGreenDot2 = rootView.findViewById(id);
            if (vGreenDot2 == null) {
                break missingId;
            }

            id = R.id.v_line1;
            View vLine1 = rootView.findViewById(id);
            if (vLine1 == null) {
                break missingId;
            }

            id = R.id.v_line4;
            View vLine4 = rootView.findViewById(id);
            if (vLine4 == null) {
                break missingId;
            }

            id = R.id.v_line5;
            View vLine5 = rootView.findViewById(id);
            if (vLine5 == null) {
                break missingId;
            }

            id = R.id.vRedDot;
            View vRedDot = rootView.findViewById(id);
            if (vRedDot == null) {
                break missingId;
            }

            // Reached only when all twenty-five lookups succeeded. The arguments follow the
            // constructor's parameter order, so adding a view means changing both lists in step.
            return new ActivityRealTimeOrderBinding((ConstraintLayout) rootView, btnGetOrder, btnRefuseOrder,
                    cpDownTime, cv, imageBack, map, rlDownTime, titleBar, tvChouMoney, tvComing, tvDestination,
                    tvGuessAddress, tvGuessDistance, tvOrigin, tvStartTime, tvTimeShow, tvTimeTip, tvToDetail,
                    tvYuguMoney, vGreenDot, vGreenDot2, vLine1, vLine4, vLine5, vRedDot);
        }
        // id still holds the last ID tried, which is the one whose lookup returned null.
        // getResourceName gives the full form, for example "com.selvevik.welririx:id/btnGetOrder".
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is unchecked, so neither bind nor the inflate overloads declare it.
        // Nothing here catches it, so the caller of inflate or bind sees it directly.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds direct references to the views of the activity_create_order_msg layout so callers can use
 * them without repeated lookups. The inflate methods turn that layout resource into a view tree
 * and hand its root to bind. bind looks up each required child by ID in a fixed order and builds a
 * binding only once every one is found. The private constructor just stores those references, and
 * getRoot returns the top-level LinearLayout that was inflated or passed in. Every field is final
 * and set exactly once, so a binding never changes after it is created.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

/**
 * Instances come only from bind, because the constructor is private; callers get one through
 * inflate or bind.
 */
public final class ActivityCreateOrderMsgBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot so the ViewBinding interface can return it; its
     * type is LinearLayout because bind casts the root it receives.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public field below is assigned once from a view that bind has already found and
     * null-checked, so none of them can be null on a constructed binding.
     */
    @NonNull
    public final ImageView img;

    @NonNull
    public final RelativeLayout lineEnd;

    @NonNull
    public final RelativeLayout lineStart;

    @NonNull
    public final TextView orderEndDesc;

    @NonNull
    public final Button orderMsgBtn;

    @NonNull
    public final TextView orderMsgDistance;

    @NonNull
    public final TextView orderMsgEnd;

    @NonNull
    public final TextView orderMsgLeave;

    @NonNull
    public final TextView orderMsgLy;

    @NonNull
    public final TextView orderMsgPhone;

    @NonNull
    public final TextView orderMsgPrice;

    @NonNull
    public final TextView orderMsgStart;

    @NonNull
    public final TextView orderMsgTime;

    @NonNull
    public final TextView orderMsgTitle;

    @NonNull
    public final TextView orderMsgType;

    @NonNull
    public final TextView orderStartDesc;

    @NonNull
    public final TextView orderTv;

    @NonNull
    public final ProgressBar proTime;

    @NonNull
    public final TextView timeTv;

    @NonNull
    public final TextView tv;

    @NonNull
    public final TextView tvConcat;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvPoint;

    @NonNull
    public final TextView tvPointEnd;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvType;

    /**
     * Stores the arguments as they are given; it does no checks of its own and relies on bind
     * having rejected any null lookup first.
     */
    private ActivityCreateOrderMsgBinding(@NonNull LinearLayout rootView, @NonNull ImageView img,
            @NonNull RelativeLayout lineEnd, @NonNull RelativeLayout lineStart,
            @NonNull TextView orderEndDesc, @NonNull Button orderMsgBtn,
            @NonNull TextView orderMsgDistance, @NonNull TextView orderMsgEnd,
            @NonNull TextView orderMsgLeave, @NonNull TextView orderMsgLy,
            @NonNull TextView orderMsgPhone, @NonNull TextView orderMsgPrice,
            @NonNull TextView orderMsgStart, @NonNull TextView orderMsgTime,
            @NonNull TextView orderMsgTitle, @NonNull TextView orderMsgType,
            @NonNull TextView orderStartDesc, @NonNull TextView orderTv,
            @NonNull ProgressBar proTime, @NonNull TextView timeTv, @NonNull TextView tv,
            @NonNull TextView tvConcat, @NonNull TextView tvDistance, @NonNull TextView tvPoint,
            @NonNull TextView tvPointEnd, @NonNull TextView tvPrice, @NonNull TextView tvType) {
        this.rootView = rootView;
        this.img = img;
        this.lineEnd = lineEnd;
        this.lineStart = lineStart;
        this.orderEndDesc = orderEndDesc;
        this.orderMsgBtn = orderMsgBtn;
        this.orderMsgDistance = orderMsgDistance;
        this.orderMsgEnd = orderMsgEnd;
        this.orderMsgLeave = orderMsgLeave;
        this.orderMsgLy = orderMsgLy;
        this.orderMsgPhone = orderMsgPhone;
        this.orderMsgPrice = orderMsgPrice;
        this.orderMsgStart = orderMsgStart;
        this.orderMsgTime = orderMsgTime;
        this.orderMsgTitle = orderMsgTitle;
        this.orderMsgType = orderMsgType;
        this.orderStartDesc = orderStartDesc;
        this.orderTv = orderTv;
        this.proTime = proTime;
        this.timeTv = timeTv;
        this.tv = tv;
        this.tvConcat = tvConcat;
        this.tvDistance = tvDistance;
        this.tvPoint = tvPoint;
        this.tvPointEnd = tvPointEnd;
        this.tvPrice = tvPrice;
        this.tvType = tvType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view object that was passed to bind, or that inflate created.
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false, so the root is not added to any
     * hierarchy. LayoutInflater also has no parent from which to build the root's layout params.
     */
    @NonNull
    public static ActivityCreateOrderMsgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreateOrderMsgBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the call returns the inflated root itself rather
        // than the parent. The parent, when given, is used only to build the root's layout params;
        // any attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_create_order_msg, parent, false);
        // When attachToParent is true, parent must be non-null, or addView fails with a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the inflated root in both cases, so the checks for missing views are the
        // same whether or not the view was attached.
        return bind(root);
    }

    @NonNull
    public static ActivityCreateOrderMsgBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so that after a break it still names the view
        // that was not found.
        int id;
        // Labeled block: any null lookup breaks out to the error path after the block and skips
        // the return. Reaching the constructor call means all 26 child views were found.
        missingId: {
            id = R.id.img;
            // findViewById searches rootView and its descendants. If a view with this ID exists
            // but is of another type, the cast throws ClassCastException instead of producing the
            // missing-view message.
            ImageView img = (ImageView) rootView.findViewById(id);
            if (img == null) {
                break missingId;
            }

            // Each later lookup follows the same pattern. The order of the lookups decides which
            // ID is reported: if both line_end and tv are absent, the error names line_end,
            // because it is checked first.
            id = R.id.line_end;
            RelativeLayout lineEnd = (RelativeLayout) rootView.findViewById(id);
            if (lineEnd == null) {
                break missingId;
            }

            id = R.id.line_start;
            RelativeLayout lineStart = (RelativeLayout) rootView.findViewById(id);
            if (lineStart == null) {
                break missingId;
            }

            id = R.id.order_end_desc;
            TextView orderEndDesc = (TextView) rootView.findViewById(id);
            if (orderEndDesc == null) {
                break missingId;
            }

            id = R.id.order_msg_btn;
            Button orderMsgBtn = (Button) rootView.findViewById(id);
            if (orderMsgBtn == null) {
                break missingId;
            }

            id = R.id.order_msg_distance;
            TextView orderMsgDistance = (TextView) rootView.findViewById(id);
            if (orderMsgDistance == null) {
                break missingId;
            }

            id = R.id.order_msg_end;
            TextView orderMsgEnd = (TextView) rootView.findViewById(id);
            if (orderMsgEnd == null) {
                break missingId;
            }

            id = R.id.order_msg_leave;
            TextView orderMsgLeave = (TextView) rootView.findViewById(id);
            if (orderMsgLeave == null) {
                break missingId;
            }

            id = R.id.order_msg_ly;
            TextView orderMsgLy = (TextView) rootView.findViewById(id);
            if (orderMsgLy == null) {
                break missingId;
            }

            id = R.id.order_msg_phone;
            TextView orderMsgPhone = (TextView) rootView.findViewById(id);
            if (orderMsgPhone == null) {
                break missingId;
            }

            id = R.id.order_msg_price;
            TextView orderMsgPrice = (TextView) rootView.findViewById(id);
            if (orderMsgPrice == null) {
                break missingId;
            }

            id = R.id.order_msg_start;
            TextView orderMsgStart = (TextView) rootView.findViewById(id);
            if (orderMsgStart == null) {
                break missingId;
            }

            id = R.id.order_msg_time;
            TextView orderMsgTime = (TextView) rootView.findViewById(id);
            if (orderMsgTime == null) {
                break missingId;
            }

            id = R.id.order_msg_title;
            TextView orderMsgTitle = (TextView) rootView.findViewById(id);
            if (orderMsgTitle == null) {
                break missingId;
            }

            id = R.id.order_msg_type;
            TextView orderMsgType = (TextView) rootView.findViewById(id);
            if (orderMsgType == null) {
                break missingId;
            }

            id = R.id.order_start_desc;
            TextView orderStartDesc = (TextView) rootView.findViewById(id);
            if (orderStartDesc == null) {
                break missingId;
            }

            id = R.id.order_tv;
            TextView orderTv = (TextView) rootView.findViewById(id);
            if (orderTv == null) {
                break missingId;
            }

            // This cast needs a ProgressBar, or a subclass of one, under pro_time; a plain View
            // with that ID fails the cast.
            id = R.id.pro_time;
            ProgressBar proTime = (ProgressBar) rootView.findViewById(id);
            if (proTime == null) {
                break missingId;
            }

            id = R.id.time_tv;
            TextView timeTv = (TextView) rootView.findViewById(id);
            if (timeTv == null) {
                break missingId;
            }

            id = R.id.tv;
            TextView tv = (TextView) rootView.findViewById(id);
            if (tv == null) {
                break missingId;
            }

            id = R.id.tv_concat;
            TextView tvConcat = (TextView) rootView.findViewById(id);
            if (tvConcat == null) {
                break missingId;
            }

            id = R.id.tv_distance;
            TextView tvDistance = (TextView) rootView.findViewById(id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tv_point;
            TextView tvPoint = (TextView) rootView.findViewById(id);
            if (tvPoint == null) {
                break missingId;
            }

            id = R.id.tv_point_end;
            TextView tvPointEnd = (TextView) rootView.findViewById(id);
            if (tvPointEnd == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = (TextView) rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }

            // Last required lookup; after it succeeds, no ID is left unchecked.
            id = R.id.tv_type;
            TextView tvType = (TextView) rootView.findViewById(id);
            if (tvType == null) {
                break missingId;
            }

            // rootView itself is never looked up by ID, only cast. A root that is not a
            // LinearLayout throws ClassCastException here, even though every child lookup
            // succeeded.
            return new ActivityCreateOrderMsgBinding((LinearLayout) rootView, img, lineEnd,
                    lineStart, orderEndDesc, orderMsgBtn, orderMsgDistance, orderMsgEnd,
                    orderMsgLeave, orderMsgLy, orderMsgPhone, orderMsgPrice, orderMsgStart,
                    orderMsgTime, orderMsgTitle, orderMsgType, orderStartDesc, orderTv, proTime,
                    timeTv, tv, tvConcat, tvDistance, tvPoint, tvPointEnd, tvPrice, tvType);
        }
        // Reached only through a break, with id still set to the failed lookup. getResourceName
        // turns it into the full name of the form package:id/entry, for example ending in
        // id/order_tv when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix joined to the resource name, so the log shows exactly
        // which required view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

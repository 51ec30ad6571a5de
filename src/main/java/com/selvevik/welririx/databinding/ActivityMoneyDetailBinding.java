/*
 * Gives typed access to the views of the activity_money_detail layout under a ConstraintLayout
 * root. The layout holds fifteen TextViews, two ImageViews, a ViewPager and a further TextView for
 * withdrawMoney, nineteen views in all. Inflate produces the tree and delegates to bind. Bind
 * checks every view in a fixed order before any binding exists, so a caller never receives a
 * partly filled object. If a view is absent, bind throws with the missing id's resource name; a
 * view of the wrong type throws ClassCastException at its cast. Each field keeps the declared type
 * shown, so code that reads it can use that type's methods without casting.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.selvevik.welririx.R;

public final class ActivityMoneyDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView addMoney;

    @NonNull
    public final TextView canWithdrawMoney;

    @NonNull
    public final TextView expiredDate;

    @NonNull
    public final ImageView imageBack;

    @NonNull
    public final ImageView iv;

    /**
     * Declared as a TextView, so the view under id line1 must be a TextView or a subclass for bind
     * to succeed; the same holds for line2.
     */
    @NonNull
    public final TextView line1;

    @NonNull
    public final TextView line2;

    @NonNull
    public final TextView monthIncome;

    @NonNull
    public final TextView monthTv;

    @NonNull
    public final TextView tab1;

    @NonNull
    public final TextView tab2;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView totalIncome;

    @NonNull
    public final TextView tv0;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    /**
     * This field's type is the original androidx.viewpager ViewPager, not ViewPager2, so the
     * layout's view_pager element must be that class or a subclass.
     */
    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final TextView withdrawMoney;

    /**
     * Private, taking all nineteen views in the same order bind finds them, so an instance exists
     * only after every lookup has passed.
     */
    private ActivityMoneyDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView addMoney, @NonNull TextView canWithdrawMoney,
            @NonNull TextView expiredDate, @NonNull ImageView imageBack, @NonNull ImageView iv,
            @NonNull TextView line1, @NonNull TextView line2, @NonNull TextView monthIncome,
            @NonNull TextView monthTv, @NonNull TextView tab1, @NonNull TextView tab2,
            @NonNull TextView titleTv, @NonNull TextView totalIncome, @NonNull TextView tv0,
            @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3,
            @NonNull ViewPager viewPager, @NonNull TextView withdrawMoney) {
        this.rootView = rootView;
        this.addMoney = addMoney;
        this.canWithdrawMoney = canWithdrawMoney;
        this.expiredDate = expiredDate;
        this.imageBack = imageBack;
        this.iv = iv;
        this.line1 = line1;
        this.line2 = line2;
        this.monthIncome = monthIncome;
        this.monthTv = monthTv;
        this.tab1 = tab1;
        this.tab2 = tab2;
        this.titleTv = titleTv;
        this.totalIncome = totalIncome;
        this.tv0 = tv0;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.viewPager = viewPager;
        this.withdrawMoney = withdrawMoney;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMoneyDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and no attachment; the caller decides where the returned
        // root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMoneyDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving the parent but false lets the root receive layout params suited to that parent
        // while attachment stays under the flag's control.
        View root = inflater.inflate(R.layout.activity_money_detail, parent, false);
        if (attachToParent) {
            // Only runs when attachToParent is true, and then parent must not be null or addView
            // throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMoneyDetailBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.add_money;
            // Nineteen lookups follow this same pattern: store the id, search the tree, and leave
            // the labeled block on the first null.
            TextView addMoney = (TextView) rootView.findViewById(id);
            if (addMoney == null) {
                break missingId;
            }

            id = R.id.can_withdraw_money;
            TextView canWithdrawMoney = (TextView) rootView.findViewById(id);
            if (canWithdrawMoney == null) {
                break missingId;
            }

            id = R.id.expired_date;
            TextView expiredDate = (TextView) rootView.findViewById(id);
            if (expiredDate == null) {
                break missingId;
            }

            id = R.id.image_back;
            ImageView imageBack = (ImageView) rootView.findViewById(id);
            if (imageBack == null) {
                break missingId;
            }

            id = R.id.iv;
            // Cast to ImageView like imageBack, so this id must resolve to an ImageView or a
            // subclass.
            ImageView iv = (ImageView) rootView.findViewById(id);
            if (iv == null) {
                break missingId;
            }

            id = R.id.line1;
            TextView line1 = (TextView) rootView.findViewById(id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            TextView line2 = (TextView) rootView.findViewById(id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.month_income;
            TextView monthIncome = (TextView) rootView.findViewById(id);
            if (monthIncome == null) {
                break missingId;
            }

            id = R.id.month_tv;
            TextView monthTv = (TextView) rootView.findViewById(id);
            if (monthTv == null) {
                break missingId;
            }

            id = R.id.tab1;
            // tab1 and tab2 are bound as plain TextViews, so any tab behaviour has to be attached
            // to them by code outside this binding.
            TextView tab1 = (TextView) rootView.findViewById(id);
            if (tab1 == null) {
                break missingId;
            }

            id = R.id.tab2;
            TextView tab2 = (TextView) rootView.findViewById(id);
            if (tab2 == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = (TextView) rootView.findViewById(id);
            if (titleTv == null) {
                break missingId;
            }

            id = R.id.total_income;
            TextView totalIncome = (TextView) rootView.findViewById(id);
            if (totalIncome == null) {
                break missingId;
            }

            id = R.id.tv0;
            TextView tv0 = (TextView) rootView.findViewById(id);
            if (tv0 == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = (TextView) rootView.findViewById(id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tv2;
            TextView tv2 = (TextView) rootView.findViewById(id);
            if (tv2 == null) {
                break missingId;
            }

            id = R.id.tv3;
            TextView tv3 = (TextView) rootView.findViewById(id);
            if (tv3 == null) {
                break missingId;
            }

            id = R.id.view_pager;
            // If view_pager resolves to a view that is not a ViewPager, the cast throws
            // ClassCastException rather than reporting a missing id.
            ViewPager viewPager = (ViewPager) rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.withdraw_money;
            TextView withdrawMoney = (TextView) rootView.findViewById(id);
            if (withdrawMoney == null) {
                break missingId;
            }

            // Reached only after all nineteen views were found; the root must also be a
            // ConstraintLayout or this cast throws.
            return new ActivityMoneyDetailBinding((ConstraintLayout) rootView, addMoney,
                    canWithdrawMoney, expiredDate, imageBack, iv, line1, line2, monthIncome,
                    monthTv, tab1, tab2, titleTv, totalIncome, tv0, tv1, tv2, tv3, viewPager,
                    withdrawMoney);
        }
        // Only a break leads here, so id is always the first failed lookup. For instance, if tv2
        // is missing, every lookup up to tv1 succeeded and tv3, view_pager and withdraw_money were
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

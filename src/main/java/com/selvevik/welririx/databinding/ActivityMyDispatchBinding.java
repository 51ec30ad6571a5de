/*
 * Gives typed access to the views of the activity_my_dispatch layout, which are an ImageView, a
 * TableLayout and a ViewPager2 under a RelativeLayout root. Inflate creates the tree and passes it
 * to bind. Bind finds the three required ids in order and either returns the binding or throws
 * with the first missing id's name.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.selvevik.welririx.R;

public final class ActivityMyDispatchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView back;

    /**
     * Typed as android.widget.TableLayout, so the element with id tab must be a TableLayout or a
     * subclass.
     */
    @NonNull
    public final TableLayout tab;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Private; bind calls it only once all three views have been found.
     */
    private ActivityMyDispatchBinding(@NonNull RelativeLayout rootView, @NonNull ImageView back,
            @NonNull TableLayout tab, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.back = back;
        this.tab = tab;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMyDispatchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, leaving placement to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyDispatchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false gives the root matching layout params while leaving
        // attachment to the flag.
        View root = inflater.inflate(R.layout.activity_my_dispatch, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then a null parent throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyDispatchBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.back;
            ImageView back = (ImageView) rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.tab;
            TableLayout tab = (TableLayout) rootView.findViewById(id);
            if (tab == null) {
                break missingId;
            }

            id = R.id.viewPager;
            // This id is viewPager, not the view_pager id of activity_money_detail, and the view
            // must be an androidx ViewPager2.
            ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root must be a RelativeLayout or this cast throws ClassCastException, even when
            // all three children exist.
            return new ActivityMyDispatchBinding((RelativeLayout) rootView, back, tab, viewPager);
        }
        // Names the id that broke out. For example, if back is present but tab is not, the message
        // names tab.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

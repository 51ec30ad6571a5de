/*
 * Gives typed access to the views of the activity_my_charging layout, which are an ImageTitleBar,
 * a LinearLayout, a RecyclerView and a SmartRefreshLayout under a FrameLayout root. Inflate builds
 * the tree and delegates to bind. Bind resolves the four ids in order and either returns a binding
 * with all of them set or throws, naming the first id it could not find.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityMyChargingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageTitleBar chargingListTitle;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final RecyclerView recycCharging;

    @NonNull
    public final SmartRefreshLayout refsh;

    /**
     * Private; bind is the only caller and supplies views already checked for null.
     */
    private ActivityMyChargingBinding(@NonNull FrameLayout rootView,
            @NonNull ImageTitleBar chargingListTitle, @NonNull LinearLayout layout,
            @NonNull RecyclerView recycCharging, @NonNull SmartRefreshLayout refsh) {
        this.rootView = rootView;
        this.chargingListTitle = chargingListTitle;
        this.layout = layout;
        this.recycCharging = recycCharging;
        this.refsh = refsh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMyChargingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a container, so the root is returned detached and without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyChargingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here; whether it is attached depends on
        // the flag below.
        View root = inflater.inflate(R.layout.activity_my_charging, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws a NullPointerException from addView.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyChargingBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.charging_list_title;
            ImageTitleBar chargingListTitle = (ImageTitleBar) rootView.findViewById(id);
            if (chargingListTitle == null) {
                break missingId;
            }

            // The id named layout is resolved within this root only; its view must be a
            // LinearLayout or the cast throws ClassCastException.
            id = R.id.layout;
            LinearLayout layout = (LinearLayout) rootView.findViewById(id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.recyc_charging;
            RecyclerView recycCharging = (RecyclerView) rootView.findViewById(id);
            if (recycCharging == null) {
                break missingId;
            }

            id = R.id.refsh;
            // The refsh id is shared with activity_msg_list, but the lookup is scoped to this
            // rootView, so each binding finds its own view.
            SmartRefreshLayout refsh = (SmartRefreshLayout) rootView.findViewById(id);
            if (refsh == null) {
                break missingId;
            }

            // Reached only when all four views exist; the root must also be a FrameLayout for the
            // cast to succeed.
            return new ActivityMyChargingBinding((FrameLayout) rootView, chargingListTitle, layout,
                    recycCharging, refsh);
        }
        // id is the lookup that broke out. For example, a tree with charging_list_title but no
        // layout reports layout and never searches recyc_charging or refsh.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

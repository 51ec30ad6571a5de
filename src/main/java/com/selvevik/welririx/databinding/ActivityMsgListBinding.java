/*
 * Gives typed access to the nine views of the activity_msg_list layout under a LinearLayout root.
 * These include a RecyclerView, a SmartRefreshLayout, a nested LinearLayout, a FrameLayout and
 * several TextViews, plus an ImageView. Inflate produces the tree and hands its root to bind. Bind
 * checks each required id in declaration order and builds the binding only when all are found.
 * Otherwise bind throws with the first missing id's resource name, so callers receive either a
 * complete binding or an exception.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityMsgListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView deleteTv;

    @NonNull
    public final ImageView imageBack;

    @NonNull
    public final TextView imageTitle;

    @NonNull
    public final TextView imageTitleRight;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final TextView readTv;

    @NonNull
    public final RecyclerView recycMsg;

    /**
     * Typed as the library's SmartRefreshLayout, so the refsh element in the layout must be that
     * class or a subclass for bind to succeed.
     */
    @NonNull
    public final SmartRefreshLayout refsh;

    @NonNull
    public final FrameLayout titleMsg;

    /**
     * Private so that instances come only from bind, after every one of the nine views has been
     * located.
     */
    private ActivityMsgListBinding(@NonNull LinearLayout rootView, @NonNull TextView deleteTv,
            @NonNull ImageView imageBack, @NonNull TextView imageTitle,
            @NonNull TextView imageTitleRight, @NonNull LinearLayout llBottom,
            @NonNull TextView readTv, @NonNull RecyclerView recycMsg,
            @NonNull SmartRefreshLayout refsh, @NonNull FrameLayout titleMsg) {
        this.rootView = rootView;
        this.deleteTv = deleteTv;
        this.imageBack = imageBack;
        this.imageTitle = imageTitle;
        this.imageTitleRight = imageTitleRight;
        this.llBottom = llBottom;
        this.readTv = readTv;
        this.recycMsg = recycMsg;
        this.refsh = refsh;
        this.titleMsg = titleMsg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMsgListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMsgListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Supplying the parent with false gives the root layout params for that container without
        // adding it yet.
        View root = inflater.inflate(R.layout.activity_msg_list, parent, false);
        if (attachToParent) {
            // Only when attachToParent is true; a null parent then makes addView throw a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMsgListBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.delete_tv;
            TextView deleteTv = (TextView) rootView.findViewById(id);
            if (deleteTv == null) {
                break missingId;
            }

            // The image_back id also appears in activity_money_detail; because the search is
            // limited to rootView, only this layout's view can match.
            id = R.id.image_back;
            ImageView imageBack = (ImageView) rootView.findViewById(id);
            if (imageBack == null) {
                break missingId;
            }

            id = R.id.image_title;
            // Bound as a TextView, so the image_title element must be a TextView or a subclass
            // despite the name.
            TextView imageTitle = (TextView) rootView.findViewById(id);
            if (imageTitle == null) {
                break missingId;
            }

            id = R.id.image_title_right;
            TextView imageTitleRight = (TextView) rootView.findViewById(id);
            if (imageTitleRight == null) {
                break missingId;
            }

            id = R.id.ll_bottom;
            LinearLayout llBottom = (LinearLayout) rootView.findViewById(id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.read_tv;
            TextView readTv = (TextView) rootView.findViewById(id);
            if (readTv == null) {
                break missingId;
            }

            id = R.id.recyc_msg;
            RecyclerView recycMsg = (RecyclerView) rootView.findViewById(id);
            if (recycMsg == null) {
                break missingId;
            }

            id = R.id.refsh;
            // A view found under refsh that is not a SmartRefreshLayout fails this cast with
            // ClassCastException instead of being reported as missing.
            SmartRefreshLayout refsh = (SmartRefreshLayout) rootView.findViewById(id);
            if (refsh == null) {
                break missingId;
            }

            id = R.id.title_msg;
            FrameLayout titleMsg = (FrameLayout) rootView.findViewById(id);
            if (titleMsg == null) {
                break missingId;
            }

            // Reached after all nine lookups succeed; the root must be a LinearLayout or the cast
            // throws.
            return new ActivityMsgListBinding((LinearLayout) rootView, deleteTv, imageBack,
                    imageTitle, imageTitleRight, llBottom, readTv, recycMsg, refsh, titleMsg);
        }
        // Only the first missing view is named. If read_tv and recyc_msg are both absent, the
        // message names read_tv because the search stops there.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

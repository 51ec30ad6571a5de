/*
 * Gives typed access to the views of the activity_msg_info layout, which are three TextViews and
 * an ImageTitleBar under a LinearLayout root. Inflate builds the tree and passes its root to bind.
 * Bind resolves four required ids in order and either returns a binding holding all of them or
 * throws naming the first one that is absent.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;
import com.selvevik.welririx.widget.ImageTitleBar;

public final class ActivityMsgInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView msgContent;

    @NonNull
    public final TextView msgTime;

    @NonNull
    public final TextView msgTitle;

    @NonNull
    public final ImageTitleBar titleInfo;

    /**
     * Private; bind is the only caller, and it passes non-null views found in the tree.
     */
    private ActivityMsgInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView msgContent,
            @NonNull TextView msgTime, @NonNull TextView msgTitle,
            @NonNull ImageTitleBar titleInfo) {
        this.rootView = rootView;
        this.msgContent = msgContent;
        this.msgTime = msgTime;
        this.msgTitle = msgTitle;
        this.titleInfo = titleInfo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMsgInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no container layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMsgInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent serves only as the source of layout params; attaching is left to the flag
        // check that follows.
        View root = inflater.inflate(R.layout.activity_msg_info, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMsgInfoBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.msg_content;
            // findViewById also checks rootView itself, then its descendants; a view with a
            // matching id but another type throws ClassCastException here.
            TextView msgContent = (TextView) rootView.findViewById(id);
            if (msgContent == null) {
                break missingId;
            }

            id = R.id.msg_time;
            TextView msgTime = (TextView) rootView.findViewById(id);
            if (msgTime == null) {
                break missingId;
            }

            id = R.id.msg_title;
            TextView msgTitle = (TextView) rootView.findViewById(id);
            if (msgTitle == null) {
                break missingId;
            }

            id = R.id.title_info;
            ImageTitleBar titleInfo = (ImageTitleBar) rootView.findViewById(id);
            if (titleInfo == null) {
                break missingId;
            }

            // Every lookup succeeded; the cast also requires the root to be a LinearLayout.
            return new ActivityMsgInfoBinding((LinearLayout) rootView, msgContent, msgTime,
                    msgTitle, titleInfo);
        }
        // With id holding the failed lookup, for example msg_time when msg_content exists but
        // msg_time does not, the message carries that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

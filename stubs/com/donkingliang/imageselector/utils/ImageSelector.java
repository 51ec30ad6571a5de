package com.donkingliang.imageselector.utils;

// Stand-in for ImageSelector (com.donkingliang.imageselector), which is not served here.
// builder()...start(activity, requestCode) opens ImageSelectorActivity, which lets the user pick one
// picture with the system's picker and returns its local file path to the caller's onActivityResult
// in the string list extra "select_result". Preview, camera and crop settings are accepted; the system
// picker decides what it offers.

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {

    /** Result extra: ArrayList<String> of the picked pictures' file paths. */
    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setMaxSelectCount(int maxSelectCount) {
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            return this;
        }

        public Builder useCamera(boolean useCamera) {
            return this;
        }

        public Builder setCrop(boolean crop) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), requestCode);
        }
    }
}

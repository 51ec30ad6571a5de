/*
 * Builds rounded-rectangle backgrounds in code through a fluent Builder. Setters store corner
 * radii, fill and stroke colours, stroke width and a state mode, then build() turns them into a
 * GradientDrawable. For state 1 or 2 it wraps that drawable in a StateListDrawable, so checked or
 * selected views switch to the alternate colours. Setters can be called in any order; only build()
 * reads the values.
 */
package com.selvevik.welririx.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * @功能:            Drawable 目前只给圆角背景做了对应，
 *
 *                 代码调用：
 * Drawable drawable = new DrawableUtils.Builder()
 *                 .radius(10)
 *                 .solidColor(Color.WHITE)
 *                 .strokeColor(Color.GRAY)
 *                 .strokeWidth(0)
 *                 .state(2)
 *                 .solidCheckedColor(选中颜色)
 *                 .strokeCheckedColor(边框选中颜色)
 *                 .build();
 *                 代替在xml中的定义。
 */
public class DrawableUtils {

    /**
     * Colour fields default to 0, which is fully transparent. The stroke is 1 pixel wide unless
     * strokeWidth changes it.
     */
    public static class Builder {
        /**
         * GradientDrawable.setCornerRadii reads these eight values as x/y radius pairs for the
         * top-left, top-right, bottom-right and bottom-left corners, in that order.
         */
        float[] radius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        int strokeColor = 0;
        int solidColor = 0;
        int strokeWidth = 1;
        int strokeCheckedColor = 0;
        int solidCheckedColor = 0;
        int strokePressColor = 0;
        int solidPressColor = 0;
        //布局类型。 0无；1normal；2checked；
        int state = 0;

        public Builder radius(int radius) {
            for (int i = 0; i < this.radius.length; i++) {
                this.radius[i] = radius;
            }
            return this;
        }

        /**
         * Sets both the x and y radius of one corner. The other corners keep their current values,
         * so calling radius() afterwards overwrites this.
         */
        public Builder topLeftRadius(int radius) {
            this.radius[0] = radius;
            this.radius[1] = radius;
            return this;
        }

        public Builder topRightRadius(int radius) {
            this.radius[2] = radius;
            this.radius[3] = radius;
            return this;
        }

        public Builder solidColor(int color) {
            solidColor = color;
            return this;
        }

        public Builder solidCheckedColor(int color) {
            solidCheckedColor = color;
            return this;
        }

        public Builder solidPressColor(int color) {
            solidPressColor = color;
            return this;
        }

        public Builder strokeColor(int color) {
            strokeColor = color;
            return this;
        }

        public Builder strokeCheckedColor(int color) {
            strokeCheckedColor = color;
            return this;
        }

        public Builder stokePressColor(int color) {
            strokePressColor = color;
            return this;
        }

        public Builder strokeWidth(int width) {
            strokeWidth = width;
            return this;
        }

        public Builder state(int state) {
            this.state = state;
            return this;
        }

        public Drawable build() {
            // The normal drawable is always built. For state 0 or any unlisted value it is
            // returned as it is, with no state switching.
            GradientDrawable normalGradientDrawable = new GradientDrawable();
            normalGradientDrawable.setCornerRadii(radius);
            normalGradientDrawable.setStroke(strokeWidth, strokeColor);
            normalGradientDrawable.setColor(solidColor);
            // States 1 and 2 produce identical results.
            switch (state) {
                case 1:
                    GradientDrawable checkedNormalGradientDrawable = new GradientDrawable();
                    checkedNormalGradientDrawable.setCornerRadii(radius);
                    checkedNormalGradientDrawable.setStroke(strokeWidth, strokeCheckedColor);
                    checkedNormalGradientDrawable.setColor(solidCheckedColor);
                    StateListDrawable finalNormalStateListDrawable = new StateListDrawable();
                    // StateListDrawable uses the first entry whose states match the view. So
                    // checked is tried, then selected, and the empty set, which matches
                    // everything, must come last or it would hide the checked look.
                    finalNormalStateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedNormalGradientDrawable);
                    finalNormalStateListDrawable.addState(new int[]{android.R.attr.state_selected}, checkedNormalGradientDrawable);
                    finalNormalStateListDrawable.addState(new int[]{}, normalGradientDrawable);
                    return finalNormalStateListDrawable;
                case 2:
                    GradientDrawable checkedGradientDrawable = new GradientDrawable();
                    checkedGradientDrawable.setCornerRadii(radius);
                    checkedGradientDrawable.setStroke(strokeWidth, strokeCheckedColor);
                    checkedGradientDrawable.setColor(solidCheckedColor);
                    StateListDrawable finalStateListDrawable = new StateListDrawable();
                    finalStateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkedGradientDrawable);
                    finalStateListDrawable.addState(new int[]{android.R.attr.state_selected}, checkedGradientDrawable);
                    finalStateListDrawable.addState(new int[]{}, normalGradientDrawable);
                    return finalStateListDrawable;
                default:
                    return normalGradientDrawable;
            }
        }

    }


}

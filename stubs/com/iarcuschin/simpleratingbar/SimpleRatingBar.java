package com.iarcuschin.simpleratingbar;

// Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar), which is not served here: a star rating
// view, here the platform RatingBar showing five stars.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class SimpleRatingBar extends RatingBar {

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
    }
}

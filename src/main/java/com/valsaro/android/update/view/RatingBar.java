package com.valsaro.android.update.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The update dialog's score: five stars, filled to the given value.
 */
public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setIsIndicator(true);
    }

    public void setStar(float star) {
        setRating(star);
    }
}

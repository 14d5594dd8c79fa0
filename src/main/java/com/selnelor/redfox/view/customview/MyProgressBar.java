package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar: it runs as a busy bar until setDuration gives it the total that setProgress
 * then counts towards.
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        this(context, null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }

    public void setDuration(int duration) {
        // Leaves busy mode; progress then counts from 0 to duration, so setProgress(30) after
        // setDuration(60) shows the bar half full.
        setIndeterminate(false);
        setMax(duration);
    }
}

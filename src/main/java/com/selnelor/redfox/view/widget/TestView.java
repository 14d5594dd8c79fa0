/*
 * A TextView subclass that only forwards the three standard constructors and adds no behavior of
 * its own.
 */
package com.selnelor.redfox.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Silences the lint check that asks custom text views to extend the AppCompat version.
 */
@SuppressLint("AppCompatCustomView")
public class TestView extends TextView {

    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}

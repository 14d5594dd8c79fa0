/*
 * A LinearLayout subclass with no behavior of its own; both constructors only forward to
 * LinearLayout.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ViewPagerIndicator extends LinearLayout {

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

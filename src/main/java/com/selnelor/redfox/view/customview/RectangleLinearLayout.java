/*
 * A LinearLayout whose height is tied to the offered width in a 570:537 ratio.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RectangleLinearLayout extends LinearLayout {
    public RectangleLinearLayout(Context context) {
        super(context);
    }

    public RectangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       int w = MeasureSpec.getSize(widthMeasureSpec);
        // Integer math: a width of 537 px gives 570 px, and a width of 1074 px gives 1140 px. Both
        // specs keep the width's mode, so the parent's height spec is not used.
        int h = w * 570 /537;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.getMode(widthMeasureSpec));
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h,MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

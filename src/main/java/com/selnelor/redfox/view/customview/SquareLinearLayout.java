/*
 * Gives the LinearLayout a height spec equal to its width spec, so it is measured as a square of
 * the offered width.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 正方形的LinearLayout
 */
public class SquareLinearLayout extends LinearLayout{
    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int w = MeasureSpec.getSize(widthMeasureSpec);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.getMode(widthMeasureSpec));
        // The parent's height spec is replaced; the height takes the same size and mode as the
        // width, for example 400 px with EXACTLY for both.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.getMode(widthMeasureSpec));

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

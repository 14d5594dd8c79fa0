/*
 * A RelativeLayout that measures with its width spec on both axes, so an exact width yields an
 * equal height.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode =MeasureSpec.getMode(widthMeasureSpec);
        // An exact 300 px width, for example, measures the layout in a 300 by 300 box.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, mode),
                MeasureSpec.makeMeasureSpec(width, mode));
    }
}

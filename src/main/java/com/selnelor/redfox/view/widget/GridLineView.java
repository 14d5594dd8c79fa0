/*
 * Draws a rule-of-thirds grid in a translucent white stroke one dp wide. Each pass of the loop
 * draws one vertical and one horizontal line, first at a third and then at two thirds of the view.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The composition grid laid over the live view: two vertical and two horizontal lines that cut it
 * into thirds.
 */
public class GridLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridLineView(Context context) {
        this(context, null);
    }

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99FFFFFF);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            // Float division keeps fractional positions: a view 1000 pixels wide gets vertical
            // lines at 333.33 and 666.67.
            canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, paint);
            canvas.drawLine(0, height * i / 3f, width, height * i / 3f, paint);
        }
    }
}

/*
 * Draws a ring outline in the largest centred square, then a filled pie slice inside it for the
 * clamped 0 to 1 progress, starting at the top and going clockwise. One Paint is switched between
 * stroke and fill styles within each draw.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A disc that fills clockwise from the top with the share done, 0 to 1, inside a ring.
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The inset is a full stroke width per side, so the centred outline's outer edge sits half
        // a stroke in from the square.
        oval.set((getWidth() - size) / 2 + stroke, (getHeight() - size) / 2 + stroke,
                (getWidth() + size) / 2 - stroke, (getHeight() + size) / 2 - stroke);
        paint.setColor(0xFFFF6A00);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.FILL);
        // Shrinking by two stroke widths per side leaves a gap between the outline and the pie.
        oval.inset(2 * stroke, 2 * stroke);
        // Passing true to use the centre draws a wedge. Progress 0.5 sweeps 180 degrees clockwise
        // from the top, filling the right half.
        canvas.drawArc(oval, -90, 360f * progress, true, paint);
    }
}

/*
 * Draws a progress ring in two passes: a full circle in a track colour, then an arc in a second
 * colour. The arc starts at the top and sweeps clockwise in proportion to the clamped progress.
 * setProgress stores the value and invalidates, so onDraw repaints with it.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CircleProgressStrokeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressStrokeView(Context context) {
        this(context, null);
    }

    public CircleProgressStrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The six dp width is scaled by screen density, so the ring keeps the same physical
        // thickness across screens.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so shrinking the square by half its width on
        // each side keeps the whole ring inside the view.
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFFFF6A00);
        // Minus 90 degrees is the top; progress 25 gives a 90 degree sweep that ends at the right.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}

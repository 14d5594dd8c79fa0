package com.selnelor.redfox.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Eight balls on a circle; the brightest, largest one runs round it and those behind it fade and
 * shrink.
 */
public class BallSpinFadeLoaderIndicator extends AVLoadingIndicatorView.Indicator {
    private static final int BALLS = 8;

    @Override
    public void draw(Canvas canvas, Paint paint, int width, int height, float phase) {
        float size = Math.min(width, height);
        float ballRadius = size / 10f;
        // Ring radius plus ball radius is half the size, so no ball crosses the edge of the
        // square.
        float ringRadius = size / 2f - ballRadius;
        int alpha = paint.getAlpha();
        for (int i = 0; i < BALLS; i++) {
            // how long ago the head passed this ball, as a share of one turn
            float behind = phase - (float) i / BALLS;
            // Wraps into [0, 1): phase 0.1 for ball 2 gives -0.15, then 0.85.
            behind -= (float) Math.floor(behind);
            float life = 1f - behind;
            double angle = 2 * Math.PI * i / BALLS;
            float x = width / 2f + ringRadius * (float) Math.cos(angle);
            float y = height / 2f + ringRadius * (float) Math.sin(angle);
            // Alpha runs from 30 to 100 percent of the paint's own; the ball at the head has life
            // 1.
            paint.setAlpha((int) (alpha * (0.3f + 0.7f * life)));
            canvas.drawCircle(x, y, ballRadius * (0.4f + 0.6f * life), paint);
        }
        // The paint's alpha is put back for whoever draws with it next.
        paint.setAlpha(alpha);
    }
}

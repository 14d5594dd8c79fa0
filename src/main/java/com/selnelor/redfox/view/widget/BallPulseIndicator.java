/*
 * Draws one frame of three pulsing balls for a given phase. Each ball's scale follows a sine of
 * that phase, shifted per ball, so the balls peak one after another.
 */
package com.selnelor.redfox.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls in a row that swell and shrink one after the other.
 */
public class BallPulseIndicator extends AVLoadingIndicatorView.Indicator {

    @Override
    public void draw(Canvas canvas, Paint paint, int width, int height, float phase) {
        float gap = width / 12f;
        float radius = Math.min((width - 2 * gap) / 6f, height / 2f);
        float y = height / 2f;
        for (int i = 0; i < 3; i++) {
            // Scale runs from 0.3 to 1, and each ball lags by 0.15 of phase. At phase 0.5, ball 0
            // is at 1 while ball 1 is at 0.3 + 0.7·sin(0.35π) ≈ 0.92.
            float scale = 0.3f + 0.7f * (float) Math.abs(Math.sin(Math.PI * (phase - i * 0.15f)));
            float x = width / 2f + (i - 1) * (2 * radius + gap);
            canvas.drawCircle(x, y, radius * scale, paint);
        }
    }

    @Override
    public long getDuration() {
        return 750;
    }
}

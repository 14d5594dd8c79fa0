/*
 * Draws one frame of a flipping triangle. A graphics Camera turns a phase below 0.5 into a
 * rotation about X and a later phase into a rotation about Y. The resulting matrix is then applied
 * around the view centre to a fixed triangle path.
 */
package com.selnelor.redfox.view.widget;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A triangle that flips over about its horizontal axis, then about its vertical axis.
 */
public class TriangleSkewSpinIndicator extends AVLoadingIndicatorView.Indicator {
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final Path path = new Path();

    @Override
    public void draw(Canvas canvas, Paint paint, int width, int height, float phase) {
        float half = Math.min(width, height) / 2f;
        float cx = width / 2f;
        float cy = height / 2f;
        camera.save();
        // Each half of the cycle turns the triangle 180 degrees; at phase 0.25 it is 90 degrees
        // about X, seen edge-on.
        if (phase < 0.5f) {
            camera.rotateX(360f * phase);
        } else {
            camera.rotateY(360f * (phase - 0.5f));
        }
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotates about the origin, so the centre is moved to the origin first and back
        // afterwards, making the flip pivot on the view centre.
        matrix.preTranslate(-cx, -cy);
        matrix.postTranslate(cx, cy);

        path.reset();
        path.moveTo(cx, cy - half);
        path.lineTo(cx + half, cy + half * 0.8f);
        path.lineTo(cx - half, cy + half * 0.8f);
        path.close();

        // Restoring to the saved count leaves the caller's canvas matrix unchanged for whatever is
        // drawn next.
        int save = canvas.save();
        canvas.concat(matrix);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public long getDuration() {
        return 1500;
    }
}

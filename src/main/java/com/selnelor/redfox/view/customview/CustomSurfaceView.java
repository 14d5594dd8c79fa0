/*
 * Turns single-finger touches on a SurfaceView into calls on a SurfaceListener for down, drag and
 * up. Drag offsets are measured from the down point kept in x1 and y1, so every ACTION_MOVE
 * reports the total distance since the finger landed. A short, nearly still tap also maps the lift
 * point to a cell of a grid laid over the view.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.selnelor.redfox.utils.LogUtil;

public class CustomSurfaceView extends SurfaceView {

    private SurfaceListener listener;
    private float y1;
    private float x1;
    private float x2;
    private float y2;
    private long time;

    public void setListener(SurfaceListener listener) {
        this.listener = listener;
    }

    public CustomSurfaceView(Context context) {
        super(context);
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            // Without a listener the event is left unconsumed.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();
                y1 = event.getY();
                listener.touchDown();
                time = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved up or left of the down point.
                listener.translateY((int) (y1 - event.getY()));
                listener.translateX((int) (x1 - event.getX()));

                break;

            case MotionEvent.ACTION_UP:
                LogUtil.log(event.getX() + "  " + event.getY());
                listener.touchUp();
                // A tap counts only if the finger moved under 10 px on each axis and lifted within
                // 100 ms.
                if (Math.abs(x1 - event.getX()) < 10 && Math.abs(y1 - event.getY()) < 10 && System.currentTimeMillis() - time < 100) {
                    calcLocation(event.getX(), event.getY());
                }
                break;
        }
        return true;

    }


    private int positionX, positionY;
    private int stepX, stepY;

    /**
     * Columns are a sixteenth of the width, clamped to 0..14; rows are a sixteenth of the height
     * with a two-row band skipped at top and bottom, clamped to 0..11. For example, in a 1600 x
     * 800 view, x 350 gives column 3 and y 300 gives row 300/50 - 2 = 4.
     */
    private void calcLocation(float x, float y) {
        stepX = getWidth() / 16;
        stepY = getHeight() / 16;
        if (x <= stepX) {
            positionX = 0;
        } else if (x >= getWidth() - stepX) {
            positionX = 14;
        } else {
            positionX = (int) (x / stepX);
        }

        if (y <= stepY * 2) {
            positionY = 0;
        } else if (y >= getHeight() - stepY * 2) {
            positionY = 11;
        } else {
            positionY = (int) (y / stepY - 2);
        }
    }


    /**
     * 不支持多点触控
     */
    public interface SurfaceListener {
        void translateX(int x);

        void translateY(int y);

        void touchUp();

        void touchDown();
    }
}

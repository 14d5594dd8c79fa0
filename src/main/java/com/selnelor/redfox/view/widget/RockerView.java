/*
 * Draws a circular joystick with four arrows and a draggable knob, and reports how far it is
 * pushed to an OnDirectionCallback. onMeasure derives the centre, radii and arrow positions from
 * the view size. On the UI thread, onTouchEvent moves the knob and stores the distance and angle
 * terms in fields. A worker thread started on each ACTION_DOWN wakes every 200 ms in run, turns
 * those fields into a clockwise angle and calls the callback for the current mode. A press that
 * starts at or beyond 0.9 of the outer radius instead reports raw finger offsets through onMove on
 * each move event.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ConfigUtil;

public class RockerView extends View implements Runnable {
    private boolean isTouch = false;
    private Thread thread = null;

    // 中心点坐标
    private float centerX = 0;
    private float centerY = 0;
    // 触摸点坐标
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Where the current press began; onMove offsets are measured from here rather than from the
     * centre.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;
    // 摇杆中心点坐标
    private float rockerPivotX = 0;
    private float rockerPivotY = 0;
    // 外圆半径
    private float outerRadius = 0;
    // 摇杆半径
    private float innerRadius = 0;
    // 摇杆外圈半径
    private float virtualRadius = 0;

    /**
     * Dead zone around the centre: moves closer than this leave the knob where it is. With an
     * outer radius of 100 it is about 11.1.
     */
    private float safeDistanceRadius = 0;

    /**
     * Centres of the four arrow bitmaps, set in onMeasure at x (0.8) times the outer radius from
     * the centre along each axis.
     */
    private float topX = 0;
    private float topY = 0;
    private float rightX = 0;
    private float rightY = 0;
    private float bottomX = 0;
    private float bottomY = 0;
    private float leftX = 0;
    private float leftY = 0;

    // 箭头所在位置相对外圆半径的比例
    private float x = (float) 0.8;
    // 触摸点与屏幕中心距离
    private float s = 0;
    /**
     * Knob direction in degrees clockwise from straight up, recomputed by run on each tick while s
     * is positive and reset to 0 otherwise.
     */
    private float angle = 0;
    /**
     * Both are set on ACTION_MOVE; run uses arctan for the angle within a half plane and only the
     * sign of arcsin to pick which half.
     */
    private float arctan = 0;
    private float arcsin = 0;
    // 画笔
    private Paint paint = null;
    // 摇杆模式
    private RockerDirectionMode mode = RockerDirectionMode.MODE_DIRECTION;
    /**
     * True when the press started at or beyond 0.9 of the outer radius; such a gesture drives
     * onMove instead of the knob.
     */
    private boolean isMove = false;
    // 抬起时间
    private long time;

    public enum RockerDirectionMode {
        // 投影模式
        MODE_PROJECTION,
        // 方位模式
        MODE_DIRECTION
    }

    public RockerView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setOnDirectionCallback(OnDirectionCallback onDirectionCallback) {
        this.onDirectionCallback = onDirectionCallback;
    }

    private OnDirectionCallback onDirectionCallback = null;

    /**
     * All methods except onMove are called from the worker thread in run; onMove runs on the
     * thread delivering touch events. run passes 0 for both float arguments.
     */
    public interface OnDirectionCallback {

        // 第一个参数为摇杆偏离中心的距离（像素）
        void top(int top, float right, float bottom);

        void right(int right, float bottom, float left);

        void bottom(int bottom, float left, float top);

        void left(int left, float top, float right);

        void onMove(float offsetX, float offsetY);
    }

    public void setMode(RockerDirectionMode mode) {
        this.mode = mode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //调用父View的onMeasure方法计算出宽高，保存以便后面使用
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every size depends on the measured size, so each measure pass recomputes them and
        // recentres the knob.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        rockerPivotX = centerX;
        rockerPivotY = centerY;
        // The outer circle fits the shorter half-side, less a margin from ConfigUtil.dip2px.
        // Example: an outer radius of 100 gives a knob radius of 30, a halo radius of 40 and
        // arrows 80 from the centre.
        outerRadius = centerX > centerY ? centerY : centerX;
        outerRadius = outerRadius - ConfigUtil.dip2px(getContext(), 8);
        innerRadius = (float) (outerRadius * 0.3);
        virtualRadius = (float) (outerRadius * 0.4);
        topX = centerX;
        topY = centerY - outerRadius * x;
        rightX = centerX + outerRadius * x;
        rightY = centerY;
        bottomX = centerX;
        bottomY = centerY + outerRadius * x;
        leftX = centerX - outerRadius * x;
        leftY = centerY;
        safeDistanceRadius = outerRadius / 9;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_arrow);

        paint.setColor(getResources().getColor(R.color.colorRed));
        canvas.drawColor(getResources().getColor(R.color.colorAlpha));

        // 绘制下、左、上、右四个方向箭头
        canvas.drawBitmap(bitmap, bottomX - bitmap.getWidth() / 2, bottomY - bitmap.getHeight() / 2, paint);
        // A 90 or 270 degree rotation swaps the bitmap's width and height, so the left and right
        // arrows are centred with height/2 across and width/2 down. The unrotated copy sits at the
        // bottom, and each further quarter turn places it at the next position clockwise: left,
        // top, right.
        canvas.drawBitmap(rotateBitmap(bitmap, 90f), leftX - bitmap.getHeight() / 2, leftY - bitmap.getWidth() / 2, paint);
        canvas.drawBitmap(rotateBitmap(bitmap, 180f), topX - bitmap.getWidth() / 2, topY - bitmap.getHeight() / 2, paint);
        canvas.drawBitmap(rotateBitmap(bitmap, 270f), rightX - bitmap.getHeight() / 2, rightY - bitmap.getWidth() / 2, paint);
        // 绘制外圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ConfigUtil.dip2px(getContext(), 3));
        paint.setColor(getResources().getColor(R.color.alpha_white_dark));
        canvas.drawCircle(centerX, centerY, outerRadius, paint);

        // 绘制摇杆
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(rockerPivotX, rockerPivotY, innerRadius, paint);

        paint.setColor(getResources().getColor(R.color.alpha_white));
        canvas.drawCircle(rockerPivotX, rockerPivotY, virtualRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                double db = (Math.sqrt((touchDownX - centerX) * (touchDownX - centerX) + (touchDownY - centerY)
                        * (touchDownY - centerY)));
                // This choice between knob mode and onMove mode holds for the whole gesture.
                if (db < outerRadius * 0.9) {
                    isMove = false;
                } else {
                    isMove = true;
                }
                // Each down starts a new reporting thread, ending any earlier one; ACTION_UP,
                // ACTION_CANCEL and detaching interrupt it.
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new Thread(this);
                thread.start();
                break;
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                if (isMove) {
                    if (onDirectionCallback != null)
                        onDirectionCallback.onMove((touchX - touchDownX), (touchDownY - touchY));
                } else {
                    // 触摸点与屏幕中心距离
                    s = (float) Math.sqrt(((touchX - centerX) * (touchX - centerX) + (touchY - centerY)
                            * (touchY - centerY)));
                    // These terms are computed before the dead-zone check, so a move inside the
                    // dead zone still updates s and the angle terms that run reads, even though
                    // the knob stays put.
                    arctan = (float) Math.atan((touchY - centerY) / (touchX - centerX));
                    arcsin = (float) Math.asin((touchY - centerY) / (s * s));
                    if (s < safeDistanceRadius) {
                        return true;
                    }
                    if (s < (outerRadius - innerRadius)) {
                        // 求摇杆应所在位置
                        rockerPivotY = touchY;
                        rockerPivotX = touchX;
                    } else {
                        // 若触摸点与屏幕中心距离大于摇杆中心距离，则锁定摇杆随触摸点 锁定在相关位置
                        rockerPivotX = (outerRadius - innerRadius) * (touchX - centerX) / s + centerX;
                        rockerPivotY = (outerRadius - innerRadius) * (touchY - centerY) / s + centerY;
                    }
                    //重新绘制界面
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (thread != null) {
                    thread.interrupt();
                    thread = null;
                }
                time = System.currentTimeMillis();
                // Recentring the knob and zeroing s make any later run tick skip reporting and
                // reset angle.
                rockerPivotX = centerX;
                rockerPivotY = centerY;
                arctan = 0;
                arcsin = 0;
                s = 0;
                isMove = false;
                invalidate();
                break;
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        s = 0;
        super.onDetachedFromWindow();
    }


    @Override
    public void run() {
        try {
            while (true) {
                // The InterruptedException from sleep is the loop's only exit; an interrupt that
                // arrives between sleeps makes the next sleep throw at once.
                Thread.sleep(200);
                if (s > 0 && onDirectionCallback != null) {

                    // Converts the arctangent to degrees and adds 90 or 270 by quadrant, giving
                    // degrees clockwise from up. Example: for a point 30 right of and 10 below the
                    // centre, atan(1/3) is about 18.4 and arcsin is not negative, so angle is
                    // about 108.4. For a point 10 left and 30 below, atan(-3) is about -71.6, and
                    // adding 270 gives about 198.4.
                    if (arctan > 0 && arcsin >= 0) {
                        angle = (float) ((((arctan / 2) / Math.PI) * 360) + 90);
                    } else if (arcsin >= 0 && arctan < 0) {
                        angle = (float) ((((arctan / 2) / Math.PI) * 360) + 270);
                    } else if (arcsin < 0 && arctan > 0) {
                        angle = (float) ((((arctan / 2) / Math.PI) * 360) + 270);
                    } else if (arcsin < 0 && arctan < 0) {
                        angle = (float) ((((arctan / 2) / Math.PI) * 360) + 90);
                    }
                    int verticalDistance, horizontalDistance;
                    // This is the knob's distance from the centre, not the finger's, truncated to
                    // whole pixels; clamping in onTouchEvent keeps it within outer minus inner
                    // radius.
                    int sValue = (int) Math.sqrt(((rockerPivotX - centerX) * (rockerPivotX - centerX) + (rockerPivotY - centerY)
                            * (rockerPivotY - centerY)));

                    switch (mode) {
                        case MODE_DIRECTION: {
                            // Reports one side: below 45 or above 315 is top, above 45 up to 135
                            // is right, then up to 225 is bottom and up to 315 is left. The 108.4
                            // example reports right and 198.4 reports bottom.
                            if (angle >= 0 && angle < 45) {
                                //上
                                onDirectionCallback.top(sValue, 0, 0);
                            } else if (angle > 45 && angle <= 135) {
                                //右
                                onDirectionCallback.right(sValue, 0, 0);
                            } else if (angle <= 225) {
                                //下
                                onDirectionCallback.bottom(sValue, 0, 0);
                            } else if (angle <= 315) {
                                //左
                                onDirectionCallback.left(sValue, 0, 0);
                            } else {
                                onDirectionCallback.top(sValue, 0, 0);
                            }
                        }
                        break;
                        case MODE_PROJECTION: {
                            // Splits the knob offset into its absolute horizontal and vertical
                            // parts and reports both sides of the angle's quadrant, for example
                            // right and bottom for the 108.4 case.
                            horizontalDistance = (int) Math.abs(rockerPivotX - centerX);
                            verticalDistance = (int) Math.abs(rockerPivotY - centerY);
                            if (angle >= 0 && angle < 90) {
                                //上
                                onDirectionCallback.top(verticalDistance, 0, 0);
                                onDirectionCallback.right(horizontalDistance, 0, 0);
                            } else if (angle > 90 && angle <= 180) {
                                //右
                                onDirectionCallback.right(horizontalDistance, 0, 0);
                                onDirectionCallback.bottom(verticalDistance, 0, 0);
                            } else if (angle <= 270) {
                                //下
                                onDirectionCallback.bottom(verticalDistance, 0, 0);
                                onDirectionCallback.left(horizontalDistance, 0, 0);
                            } else if (angle <= 360) {
                                //左
                                onDirectionCallback.left(horizontalDistance, 0, 0);
                                onDirectionCallback.top(verticalDistance, 0, 0);
                            }
                        }
                        default:
                            break;
                    }

                } else angle = 0;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a rotated copy made by Bitmap.createBitmap with a rotation matrix, or null for a
     * null source; the copy is sized to the rotated bounds.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        // 围绕原地进行旋转
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        return newBM;
    }
}

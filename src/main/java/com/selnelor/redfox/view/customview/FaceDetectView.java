/*
 * Overlays camera face-detection results on the preview and turns touches into camera focus areas.
 * Camera coordinates run from -1000 to 1000 on both axes, with camera x running down the view and
 * camera y running right to left, so each conversion swaps the axes and flips one of them.
 * onMeasure records the view size that both conversions scale by. setFaces and the eye-point
 * setters store their data and redraw. Taps or setAutoFocus hand a 300-unit camera rectangle plus
 * the view point to a FocusCallback.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnelor.redfox.utils.LogUtil;

/**
 * 显示人脸方框，并把触摸点转换为对焦区域
 */

public class FaceDetectView extends View {

    private Camera.Face[] faces;
    private int height;
    private int width;
    private Point left;
    private Point right;
    private Paint mPaint;
    /**
     * Side of the focus square in camera units, out of the 2000-unit range.
     */
    private final int FOCUS_AREA = 300;
    private FocusCallback focusCallback;

    public void setFaces(Camera.Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    public void setLeft(Point left) {
        this.left = left;
        invalidate();
    }

    public void setRight(Point right) {
        this.right = right;
        invalidate();
    }

    private void init() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public FaceDetectView(Context context) {
        super(context);
        init();
    }

    public FaceDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        height = getMeasuredHeight();
        width = getMeasuredWidth();

        LogUtil.logD("FaceDetectView: " + height + " width " + width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Eye points and boxes are drawn only while at least one face is set.
        if (faces != null && faces.length > 0) {
            if (left != null) {
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(10f);
                // drawPoint with a 10 px stroke gives a visible dot.
                canvas.drawPoint(convertToView(left).x, convertToView(left).y, mPaint);
            }

            if (right != null) {
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(10f);
                canvas.drawPoint(convertToView(right).x, convertToView(right).y, mPaint);
            }

            for (int i = 0; i < faces.length; i++) {
                Camera.Face face = faces[i];
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(1);
                mPaint.setColor(Color.GREEN);
                // Camera.Face exists only from API 14 on.
                if (Build.VERSION.SDK_INT >= 14)
                    canvas.drawRect(convertToView(face.rect), mPaint);
            }

        }
    }


    /**
     * 把相机坐标(-1000~1000，x轴垂直向下)转换为view坐标
     */
    private Point convertToView(Point point) {
        Point p = new Point();
        // Example in a 1080 x 1920 view: camera (0, 0) lands at view (540, 960), and camera
        // (-1000, 1000) at view (0, 0).
        p.y = (int) ((point.x + 1000F) / 2000F * height);
        p.x = (int) ((1000F - point.y) / 2000f * width);
        return p;
    }

    private Rect convertToView(Rect rect) {
        Rect viewRect = new Rect();

        // Rect version of the same mapping: camera bottom and top become the view's left and
        // right, and camera left and right become top and bottom, which keeps left below right and
        // top below bottom.
        viewRect.left = (int) ((1000 - rect.bottom) / 2000F * width);
        viewRect.right = (int) ((1000F - rect.top) / 2000F * width);
        viewRect.bottom = (int) ((rect.right + 1000F) / 2000F * height);
        viewRect.top = (int) ((rect.left + 1000F) / 2000F * height);

        return viewRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.logD(event.getX() + "这是测试 " + event.getY());
        // Every event is consumed so that ACTION_UP arrives; only the lift triggers a focus
        // request.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtil.log(event.getX() + "这是测试***************************************** " + event.getY());
            Point point = new Point();
            point.x = (int) event.getX();
            point.y = (int) event.getY();
            Rect rect = convertToCamera(point);

            if (focusCallback != null) {
                focusCallback.focus(rect, point);
            }
            this.invalidate();
        }
        return true;
    }

    private Rect convertToCamera(Point p) {
        Point p2 = new Point();
        // Inverse of convertToView. Example in a 1080 x 1920 view: touch (270, 480) gives camera
        // (-500, 500), so the square spans x -650..-350 and y 350..650.
        p2.y = (int) ((float) (width - p.x) / width * 2000F - 1000F);
        p2.x = (int) ((float) p.y / height * 2000F - 1000F);

        LogUtil.log(p2.toString() + "***************************************** ");
        //限制坐标的范围，必须是 -1000,1000
        int focusAreaLeft = p2.x - FOCUS_AREA / 2;
        int focusAreaRight = p2.x + FOCUS_AREA / 2;
        int focusAreaTop = p2.y - FOCUS_AREA / 2;
        int focusAreaBottom = p2.y + FOCUS_AREA / 2;

        // When the square crosses two adjacent edges, it snaps to a full 300-unit square in that
        // corner.
        if (focusAreaLeft <= -1000 && focusAreaTop <= -1000) {
            return new Rect(-1000, -1000, -1000 + FOCUS_AREA, -1000 + FOCUS_AREA);
        }
        if (focusAreaLeft <= -1000 && focusAreaBottom >= 1000) {
            return new Rect(-1000, 1000 - FOCUS_AREA, -1000 + FOCUS_AREA, 1000);
        }
        if (focusAreaTop <= -1000 && focusAreaRight >= 1000) {
            return new Rect(1000 - FOCUS_AREA, -1000, 1000, -1000 + FOCUS_AREA);
        }
        if (focusAreaBottom >= 1000 && focusAreaRight >= 1000) {
            return new Rect(1000 - FOCUS_AREA, 1000 - FOCUS_AREA, 1000, 1000);
        }

        // Otherwise each edge is clamped on its own, which can shrink one side: camera x -950
        // gives left -1100, clamped to -1000, and right -800, a 200-unit width.
        focusAreaLeft = focusAreaLeft < -1000 ? -1000 : focusAreaLeft;
        focusAreaTop = focusAreaTop < -1000 ? -1000 : focusAreaTop;
        focusAreaRight = focusAreaRight > 1000 ? 1000 : focusAreaRight;
        focusAreaBottom = focusAreaBottom > 1000 ? 1000 : focusAreaBottom;
        Rect rect = new Rect(focusAreaLeft, focusAreaTop, focusAreaRight, focusAreaBottom);
        LogUtil.log(rect.toString() + "***************************************** ");

        return rect;
    }


    public void setFocusCallback(FocusCallback focusCallback) {
        this.focusCallback = focusCallback;
    }

    public void setAutoFocus() {
        Point p = new Point();
        // Uses the view center; the conversion scales by the size stored in onMeasure, so call
        // this only after the view has been measured.
        p.x = getMeasuredWidth() / 2;
        p.y = getMeasuredHeight() / 2;
        Rect rect = convertToCamera(p);
        if (focusCallback != null) {
            focusCallback.focus(rect, p);
        }
    }


    public interface FocusCallback {
        void focus(Rect rect, Point p);
    }
}

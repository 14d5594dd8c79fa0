/*
 * Draws a pendulum: a pivot ring fixed near the top centre, a bob ring swinging below it, and a
 * line joining them. A java.util.Timer posts a message every 2 ms. The Handler runs on the thread
 * that built the view; it advances time, shrinks the swing angle and calls invalidate, and onDraw
 * recomputes the bob from time and angle. start() resets and restarts the ticks, stop() lets the
 * swing finish at the bottom, and detach and attach pause and resume the ticks.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.redfox.utils.ConfigUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SwingView extends View {
    private Paint paint;
    /**
     * Field initializers run after super(context) returns, so getContext() already works here.
     * gravity below reads length, so it must stay declared after it.
     */
    private int length = ConfigUtil.dip2px(getContext(),180);
    private float x;  //钢琴球中心位置
    private float y;
    private float y1;
    private Point p1;  //中心位置
    private Point p2;  //球体实时的位置坐标
    private Timer timer;
    private double MIN= Math.PI/18;
    private double MAX = Math.PI/4;
    private double maxAngle = MAX;
    /**
     * Because gravity is proportional to length, the angular rate sqrt(gravity/length) in
     * calculateX is the same for every length.
     */
    private float gravity =  length*9800f/ 248;
    private double time = 0;
    private int height;
    private int width;
    private float radiusOne= ConfigUtil.dip2px(getContext(), 6);
    private float radiusTwo = 2* radiusOne;
    private float w1 = ConfigUtil.dip2px(getContext(),1);
    private float w2 = ConfigUtil.dip2px(getContext(), 3);
    private boolean isStop = false;
    private boolean resumeOnAttach = false;
    public SwingView(Context context) {
        super(context);
        init();
    }
    public SwingView(Context context,AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);// 设置是否使用抗锯齿功能，会消耗较大资源，绘制图形速度会变慢。
        paint.setColor(Color.WHITE);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        x = width/2;
        y = ConfigUtil.dip2px(getContext(),56);
        // y is the pivot, 56 dp from the top, and y1 is where the bob rests when it hangs straight
        // down.
        y1 = y+length;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas,x,y);
        drawCircleStroke(canvas,x,y);
        float newX = calculateX();
        float newY = calculateY(newX);
        drawCircle(canvas,x+newX,y1-newY);
        drawCircleStroke(canvas,x+newX,y1-newY);
        paint.setStrokeWidth(w2);
        canvas.drawLine(x,y,x+newX,y1-newY,paint);   //钢琴线
    }
    private void drawCircle(Canvas canvas,float x1,float y1){
        paint.setStrokeWidth(w1);
        paint.setStyle(Paint.Style.FILL);   //实心
        canvas.drawCircle(x1,y1,radiusOne,paint);
    }
    private void drawCircleStroke(Canvas canvas,float x1,float y1){
        paint.setStrokeWidth(w1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x1,y1,radiusTwo,paint);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Time grows by 0.002 per message, and a message arrives once per 2 ms timer period.
            time+=0.002;
            if (isStop){
                float newX = calculateX();
                // Stopping waits until the bob is within 1 px of the vertical, so it halts at the
                // bottom rather than mid-swing. The angle is not damped while it waits.
                if (Math.abs(newX)<1){
                    if (timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    time =0;
                    isStop = false;
                }
            }else{
                // While running, the amplitude drops by a fixed step each tick until it passes
                // MIN, then holds.
                if (maxAngle>MIN){
                    maxAngle-=4.3633231299858234e-05;
                }
            }
            invalidate();
        }
    };

    public void start(){
        maxAngle = MAX;
        isStop = false;
        if (timer!=null){
            timer.cancel();
            timer=null;
            // time is reset here only when a timer was running; the handler's stop path already
            // sets it to zero.
            time =0;
        }
        scheduleTicks();

    }
    private void scheduleTicks(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage());
            }
        },0,2);
    }
    public void stop(){
        isStop = true;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer!=null){
            timer.cancel();
            timer=null;
            // Ticks resume on reattach only if they were running at detach. time is kept, so the
            // swing carries on in the same phase.
            resumeOnAttach = true;
        }
        // Drops ticks that are already queued, so none of them changes state after the view is
        // detached.
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && timer==null){
            scheduleTicks();
        }
        resumeOnAttach = false;
    }
    private float calculateX(){
        // The horizontal offset is length·sin(maxAngle)·sin(ωt). At MAX = π/4 the bob reaches
        // about ±0.71·length.
        float newX = (float) (length*  Math.sin(maxAngle) *(Math.sin(Math.sqrt(gravity / length)*time)));
        return newX;
    }
    private float calculateY(float newX){
        // This is the rise that keeps the bob on a circle of radius length around the pivot,
        // because it is drawn at y1−newY = y+sqrt(L²−x²). For example, newX = 0 gives newY = 0,
        // the resting point.
        float newY =(float) (length - Math.sqrt(length*length-newX*newX));
        return newY;
    }
}

/*
 * Draws a Wi‑Fi signal fan centred a little below the middle of the view. onMeasure derives a
 * radius and a ring width from the measured width. setRSSI maps a dBm reading to one of seven
 * levels and redraws. The stroke style draws four gray arcs, then redraws the rings at or below
 * the level in the signal color. The solid style draws a full pie with a smaller pie on top, sized
 * by level.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.redfox.R;

public class WifiView extends View {

    private Paint mPaint;   //画笔
    private float mPaintWidth;  //画笔宽度
    private static final int LEVEL_NUM = 7;   //WIFI信号等级
    private int width;  //外框宽
    private int height; //外框高
    private int radius; //主半径
    private RectF rect; //矩形
    private int centerX;    //中心点x
    private int centerY;    //中心点y

    public static final int WIFI_ICON_STYLE_STROKE = 1;   //描边样式
    public static final int WIFI_ICON_STYPE_SOLID = 2;    //实心样式
    private int styleMode = 1;    //样式
    private int RSSILevel = 2;    //WIFI信号等级
    /**
     * Canvas angles run clockwise from 3 o'clock, so 225° to 315° is an arc that opens upward.
     */
    private float startAngle = 225f;    //开始角度
    private float sweepAngle = 90f; //扫过角度
    private int color;  //颜色
    public WifiView(Context context) {
        super(context);
        init();
    }



    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.wifi_rssi));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The ring width is radius/7. For example, a width of 100 px gives a radius of 70 and a
        // ring width of about 10.1.
        mPaintWidth = (float) ((getMeasuredWidth()/2 * Math.sqrt(2))/ LEVEL_NUM );
        radius = (int) (getMeasuredWidth()/2 * Math.sqrt(2));
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerX = width/2;
        // Puts the fan's centre radius/2 below the vertical middle, leaving room above it for the
        // upward arcs.
        centerY = height/2 + radius/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (styleMode){
            case WIFI_ICON_STYLE_STROKE:
                drawStroke(canvas);
                break;
            case WIFI_ICON_STYPE_SOLID:
                drawSolid(canvas);
                break;
            default:
                break;
        }
    }

    private void drawSolid(Canvas canvas){
        mPaint.setColor(getResources().getColor(R.color.red));
        rect = new RectF(centerX - radius ,centerY - radius,centerX + radius,centerY + radius);
        mPaint.setColor(getResources().getColor(R.color.greenLight));
        canvas.drawArc(rect,startAngle,sweepAngle,true,mPaint);
        // The integer math runs left to right, so a radius of 70 at level 2 gives 140/7 = 20 px.
        rect = new RectF(centerX - radius*RSSILevel/ LEVEL_NUM ,centerY - radius*RSSILevel/ LEVEL_NUM,centerX + radius *RSSILevel/ LEVEL_NUM,centerY + radius *RSSILevel/ LEVEL_NUM);
        mPaint.setColor(getResources().getColor(R.color.wifi_rssi));
        canvas.drawArc(rect,startAngle,sweepAngle,true,mPaint);
    }

    private void drawStroke(Canvas canvas){
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.colorGray));
        mPaint.setStrokeWidth(mPaintWidth);
        // Only even i draws: i = 6, 4, 2, 0 give temp 13, 9, 5, 1, which are half-sizes of 6.5,
        // 4.5, 2.5 and 0.5 ring widths. The stroke is one ring width, so ring i covers radii i to
        // i+1 ring widths. The outer ring therefore ends at 7 widths, the radius, with a gap
        // between rings.
        for (int i = LEVEL_NUM;i>=0;i--){
            if (i%2==0){
                //画补齐7格需要的灰色格子
                float temp = i*2+1;
                rect = new RectF(centerX - temp*mPaintWidth/2 ,centerY - temp*mPaintWidth/2,centerX + temp*mPaintWidth/2,centerY + temp*mPaintWidth/2);
                canvas.drawArc(rect,startAngle,sweepAngle,false,mPaint);
            }
        }
        mPaint.setColor(getResources().getColor(R.color.wifi_rssi));
        //画信号格子
        for (int i = RSSILevel;i>=0;i--){
            if (i%2==0){
                float temp = i*2+1;
                rect = new RectF(centerX - temp*mPaintWidth/2 ,centerY - temp*mPaintWidth/2,centerX + temp*mPaintWidth/2,centerY + temp*mPaintWidth/2);
                canvas.drawArc(rect,startAngle,sweepAngle,false,mPaint);
            }
        }
    }

    public void setRSSI(int dbm){
        // calculateSignalLevel with 7 levels returns 0 to 6, so level 6 lights all four rings.
        RSSILevel = WifiManager.calculateSignalLevel(dbm,LEVEL_NUM);
        invalidate();
    }
}

/*
 * Draws one line of text turned 90 degrees counterclockwise, so it reads from bottom to top.
 * onMeasure sizes the view with the text's width and height swapped. setText and setTextColor
 * change the text or paint and request a redraw. onDraw rotates and shifts the canvas before
 * drawing.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selnelor.redfox.utils.ConfigUtil;

public class RotateTextView extends View {
    /**
     * Shown until setText is called, and used by onMeasure for the height.
     */
    private String text = "66666";

    public RotateTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private Paint paint;
    private Context context;

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ConfigUtil.dip2px(context, 14));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        new Rect();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // The axes are swapped for the rotated text: width is the font's line height plus top and
        // bottom padding, and height is the text advance plus left and right padding. The incoming
        // measure specs are not consulted.
        int width = (fontMetricsInt.descent - fontMetricsInt.ascent) + getPaddingBottom() + getPaddingTop();

        int height = (int) (paint.measureText(text) + getPaddingRight() + getPaddingLeft());
        setMeasuredDimension(width, height);
    }

    public void setText(String text) {
        this.text = text;
        // 更新文本区域的范围
        Rect textBound = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBound);
        // This size lasts only until the layout pass that requestLayout triggers, whose onMeasure
        // replaces it with the swapped size.
        setMeasuredDimension(textBound.width(), textBound.height());
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //逆时针旋转90度
        canvas.rotate(-90);
        //平移画布，使文字落在视图内
        canvas.translate(-getHeight(), getWidth());
        paint.getFontMetrics();
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // Because v maps to width + v, this baseline keeps the font's lowest extent paddingBottom
        // inside the right edge.
        float baseLine = -getPaddingBottom() - fontMetricsInt.bottom;
        canvas.drawText(text, getPaddingLeft(), baseLine, paint);
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setTextColor(int resId) {
        paint.setColor(getResources().getColor(resId));
        invalidate();
    }

}

/*
 * Draws a battery icon: a stroked body with a smaller head on its right, plus a filled bar whose
 * length follows the charge percentage. onMeasure derives every size from the offered width and
 * stores it in fields that onDraw reads, so drawing relies on an earlier measure pass. setBattery
 * and setNone switch between the idle state, which shows only the outline, and the working state,
 * which also fills the bar. At or below 20 percent the paint turns red and the whole view blinks
 * through an alpha animation.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.LogUtil;

public class BatteryView extends View {

    private float denisty;
    private Paint paint;
    private int width;
    private int height;
    private int padding;
    /**
     * Percentage of barWidth to fill, where 100 fills the bar; setBattery stores it without
     * clamping.
     */
    private int per = 100;
    private final int ALERT_PER = 20;
    private float headWidth;
    private float headHeight;
    private float barWidth;
    private float barHeight;
    private float centX;
    private float centY;
    private static final int STATE_IDLE = 0;
    private static final int STATE_WORK = 1;
    private int state = STATE_IDLE;
    private int l;
    /**
     * True while the low-charge blink is running, so repeated low readings do not restart it.
     */
    private boolean flag = false;

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.getResources().getColor(R.color.colorWhite));
        denisty = this.getResources().getDisplayMetrics().density;
        padding = ((int) (denisty * 2));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Reads the width offered by the parent's measure spec, minus padding on both sides.
        width = MeasureSpec.getSize(widthMeasureSpec) - padding * 2;

        // Worked example at density 2 with a 224 px spec: padding 4, width 216, height 98,
        // headWidth 22 (integer division before the float store), headHeight 46, barWidth 190,
        // barHeight 94, centX 112, centY 53.
        height = width * 5/11;

        //头的宽，长
        headWidth = width * 9 / 88;
        headHeight = height * 19 / 40;

        //进度条的宽，高
        barWidth = width - headWidth - (2 * denisty);
        barHeight = height - 2 * denisty;

        // centX comes from the full spec width, so the icon sits centered with padding on both
        // sides.
        centX = MeasureSpec.getSize(widthMeasureSpec) / 2;
        centY = height / 2 + padding;

        int widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getMode(widthMeasureSpec));

        // The height spec reuses the width's mode and leaves room for padding above and below.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + padding * 2, MeasureSpec.getMode(widthMeasureSpec));

        super.onMeasure(widthSpec, heightMeasureSpec);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LogUtil.log("调用的次数");

        // The outline is stroked in the paint's current color, so it turns red along with the bar
        // when the charge is low.
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(denisty * 1);

        canvas.drawRect(centX - width / 2, centY - height / 2, centX + width / 2 - headWidth, centY + height / 2, paint);

        //绘制头
        canvas.drawRect(centX + width / 2 - headWidth, centY - headHeight / 2f, centX + width / 2, centY + headHeight / 2, paint);


        paint.setStyle(Paint.Style.FILL);

        // In the idle state only the outline is shown.
        if (state == STATE_IDLE) {
            return;
        }

        if (per <= ALERT_PER) {
            paint.setColor(Color.RED);
        }


        // The bar starts one density step inside the left edge; at per 50 with barWidth 190 it is
        // 95 px long.
        canvas.drawRect(centX - width / 2 + denisty * 1, centY - barHeight / 2f,
                centX - width / 2 + denisty * 1 + barWidth * per / 100f, centY + barHeight / 2f, paint);
        //进度条，左，上，右，下

    }

    private void startShimmer() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(800);
        alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);

        this.setAnimation(alphaAnimation);

        alphaAnimation.start();
    }

    public void stopShimmer() {
        if (this.getAnimation() != null)
            this.clearAnimation();
    }

    /**
     * per 100 表示 充满整个电池，50即半电池
     */
    public void setBattery(int per) {
        this.per = per;
        state = STATE_WORK;
        if (per <= ALERT_PER) {
            // Already blinking: only redraw, so the running animation keeps going without a
            // restart.
            if (flag) {
                invalidate();
                return;
            }
            flag = true;
            paint.setColor(Color.RED);
            startShimmer();
        } else {
            // Back above the threshold: restore white and stop blinking, so a later low reading
            // starts the blink again.
            paint.setColor(Color.WHITE);
            stopShimmer();
            flag = false;
        }
        invalidate();
    }

    /**
     * 没有电池状态
     */
    public void setNone() {
        state = STATE_IDLE;
        paint.setColor(Color.WHITE);
        stopShimmer();
        invalidate();
    }
}

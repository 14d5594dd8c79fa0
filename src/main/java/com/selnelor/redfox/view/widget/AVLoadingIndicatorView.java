package com.selnelor.redfox.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.selnelor.redfox.utils.LogUtil;

/**
 * A busy spinner: it loops the animation of its indicator while it is shown. The indicator is set
 * as an object or by the name of an indicator class in this package.
 */
public class AVLoadingIndicatorView extends View {

    /**
     * One loop of a spinner's animation: draws the frame at a phase from 0 to 1 into the view's
     * width and height.
     */
    public abstract static class Indicator {
        public abstract void draw(Canvas canvas, Paint paint, int width, int height, float phase);

        /**
         * Length of one loop in milliseconds.
         */
        public long getDuration() {
            // This is also the animator's duration, so one sweep of the phase from 0 to 1 takes
            // this long.
            return 1000;
        }
    }

    private Indicator indicator = new BallPulseIndicator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6A00);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        restart();
    }

    /**
     * Takes a class name, e.g. "BallPulseIndicator"; a name without a package is looked up in this
     * view's package. An unknown name keeps the current indicator.
     */
    public void setIndicator(String name) {
        // For example, "BallPulseIndicator" becomes
        // com.selnelor.redfox.view.widget.BallPulseIndicator, while any name with a dot is taken
        // as fully qualified. The class needs a public no-argument constructor.
        String className = name.contains(".") ? name : AVLoadingIndicatorView.class.getPackage().getName() + "." + name;
        try {
            setIndicator((Indicator) Class.forName(className).newInstance());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException e) {
            LogUtil.log("no indicator " + name + ": " + e);
        }
    }

    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }

    public void hide() {
        clearAnimation();
        setVisibility(GONE);
    }

    private void restart() {
        // Cancels the running loop first so two animators never update phase at once.
        stop();
        // Animates only while visible and attached; otherwise it just redraws the current frame.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(indicator.getDuration());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        // Redraws even without animating, so a new indicator shows at once.
        invalidate();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching so the endless animator does not keep invalidating a view that
        // is off screen.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change rebuilds the animator: showing starts a fresh loop and hiding
        // stops it.
        super.setVisibility(visibility);
        restart();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Restoring to this count undoes the translation and any saves the indicator leaves
        // unbalanced.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        indicator.draw(canvas, paint, width, height, phase);
        canvas.restoreToCount(save);
    }
}

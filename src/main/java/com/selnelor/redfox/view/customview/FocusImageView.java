/*
 * Shows a focus marker image centered on a touch point and hides it after a delay. startFocus
 * moves the view with RelativeLayout margins, keeps it on screen, shows the focusing image and
 * plays the show animation. onFocusSuccess or onFocusFailed then swap in the result image. All
 * three share one Handler and one HideRunnable, and each removes the pending hide before posting a
 * new one, so only the latest delay decides when the view goes invisible.
 */
package com.selnelor.redfox.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelor.redfox.R;

public class FocusImageView extends ImageView {


    private static final int NO_ID = -1;
    public static final String TAG = "FocusImageView";

    private int mFocusImg = NO_ID;//聚焦图片

    private int mFocusSucceedImg = NO_ID;//聚焦成功显示的图片

    private int mFocusFailedImg = NO_ID;//聚焦失败显示的图片

    private Animation mAnimation;//聚焦动画
    private HideRunnable runnable;
    private Handler mHandler;//处理动画时间的handler
    private DisplayMetrics displayMetrics;

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show);
        // Bound to the looper of the thread that builds the view, so the hide runs on that thread.
        mHandler = new Handler();
        displayMetrics = getResources().getDisplayMetrics();
        runnable = new HideRunnable();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView);
        // Indexes 0, 1 and 2 follow the attribute order of the FocusImageView styleable.
        mFocusImg = array.getResourceId(0,
                NO_ID);
        mFocusSucceedImg = array.getResourceId(1,
                NO_ID);
        mFocusFailedImg = array.getResourceId(2,
                NO_ID);
        array.recycle();

        // All three images must be given in XML, or construction fails.
        if (mFocusImg == NO_ID || mFocusSucceedImg == NO_ID || mFocusFailedImg == NO_ID) {
            throw new RuntimeException("mFocusImg,mFocusSucceedImg,mFocusFailedImg is null");
        }

    }


    /**
     * This constructor leaves the image ids unset, so the setters must be called before
     * startFocus, or it throws.
     */
    public FocusImageView(Context context) {
        super(context);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focusview_show);
        // Unlike the XML constructor, this one starts hidden.
        setVisibility(View.INVISIBLE);
        mHandler = new Handler();
        displayMetrics = getResources().getDisplayMetrics();
        runnable = new HideRunnable();
    }

    class HideRunnable implements Runnable {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 开始聚焦
     */
    public void startFocus(Point touchPoint) {
        if (mFocusImg == NO_ID || mFocusSucceedImg == NO_ID || mFocusFailedImg == NO_ID) {
            throw new RuntimeException("focus image is null");
        }
        // The cast requires a RelativeLayout parent, since margins are what move the view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();

        // The measured size is used, so the view must already have been measured.
        int left = touchPoint.x - this.getMeasuredWidth() / 2;
        int right = touchPoint.x + this.getMeasuredWidth() / 2;
        int top = touchPoint.y - this.getMeasuredHeight() / 2;
        int bottom = touchPoint.y + this.getMeasuredHeight() / 2;

        // Corner cases are checked first, then single edges, with display pixels as the bounds.
        // Example: a 120 x 120 image on a 1080 x 1920 display touched at (50, 400) gives left -10
        // and top 340, which falls to the last branch with margins left 0 and top 340.
        if (left <= 0 && top <= 0) {
            params.topMargin = 0;
            params.leftMargin = 0;
        } else if (left <= 0 && bottom >= displayMetrics.heightPixels) {
            params.leftMargin = 0;
            params.topMargin = displayMetrics.heightPixels - this.getMeasuredHeight();
        } else if (top <= 0 && right >= displayMetrics.widthPixels) {
            params.topMargin = 0;
            params.leftMargin = displayMetrics.widthPixels - this.getMeasuredWidth();
        } else if (bottom >= displayMetrics.heightPixels && right >= displayMetrics.widthPixels) {
            params.topMargin = displayMetrics.heightPixels - this.getMeasuredHeight();
            params.leftMargin = displayMetrics.widthPixels - this.getMeasuredWidth();
        } else if (right >= displayMetrics.widthPixels) {
            params.topMargin = top < 0 ? 0 : top;
            params.leftMargin = displayMetrics.widthPixels - this.getMeasuredWidth();
        } else if (bottom >= displayMetrics.heightPixels) {
            params.topMargin = displayMetrics.heightPixels - this.getMeasuredHeight();
            params.leftMargin = left < 0 ? 0 : left;
        } else {
            params.topMargin = top < 0 ? 0 : top;
            params.leftMargin = left < 0 ? 0 : left;
        }
        this.setLayoutParams(params);
        this.setVisibility(View.VISIBLE);
        this.setImageResource(mFocusImg);
        this.startAnimation(mAnimation);
        // A new focus cancels any earlier hide and restarts the 3.5 s timer.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 3500);
    }

    /**
     * 聚焦成功
     */
    public void onFocusSuccess() {
        this.setImageResource(mFocusSucceedImg);
        // A result shortens the remaining display time to one second.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * 聚焦失败
     */
    public void onFocusFailed() {
        this.setImageResource(mFocusFailedImg);
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 1000);
    }


    public void setFocusImg(int mFocusImg) {
        this.mFocusImg = mFocusImg;
    }

    public void setFocusSucceedImg(int mFocusSucceedImg) {
        this.mFocusSucceedImg = mFocusSucceedImg;
    }

    public void setFocusFailedImg(int mFocusFailedImg) {
        this.mFocusFailedImg = mFocusFailedImg;
    }


}

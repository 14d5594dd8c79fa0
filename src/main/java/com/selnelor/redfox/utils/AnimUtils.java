/*
 * Animates a view's height or width by writing each ValueAnimator value into its layout params and
 * requesting a layout. The Activity-taking overloads choose the endpoints. To show, they measure
 * the view and grow it from 0 to the measured size; to hide, they shrink it from its current
 * layout-params size to 0. The overloads that take explicit sizes run the animation: they make the
 * view VISIBLE at the start when showing, set it GONE at the end when hiding, and then call the
 * optional OnAnimtionListener.
 */
package com.selnelor.redfox.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class AnimUtils {

    /**
     * 高度动画
     * @param view
     * @param startHeight
     * @param endHeight
     * @param isToShow
     */
    public static void animHeightToView(final View view,
                                        final int startHeight,
                                        final int endHeight,
                                        final boolean isToShow,
                                        final long timeMillis) {
        // ofInt steps integer pixel values from startHeight to endHeight over timeMillis.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        // Every frame rewrites this same LayoutParams object that the view holds, so its other
        // fields are kept.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // 监听动画渐变, 改变布局高度
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast holds because an ofInt animator yields Integer values.
                int height = (int) animation.getAnimatedValue();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        });
        //监听动画开始和结束 设置布局是否可见
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When showing, the view becomes visible while its height is still the start
                // value, which the show overloads set to 0.
                if (isToShow) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When hiding, the view stays visible throughout and becomes GONE only after the
                // height reaches the end value.
                if (!isToShow) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.setDuration(timeMillis);
        valueAnimator.start();
    }

    /**
     * 使用activity 来获取手机屏幕高度
     * @param activity
     * @param view
     * @param isToShow
     * @param timeMillis
     */
    public static void animHeightToView(Activity activity, final View view,
                                        final boolean isToShow,
                                        final long timeMillis) {
        // When showing, the target height comes from measuring the view; when hiding, it comes
        // from the current layout params.
        if (isToShow) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            LogUtil.log("x: " + point.x + " y:" + point.y);
            // The width is bounded by the screen width so content can wrap, and the height is
            // left unspecified. The measured height becomes the target height.
            view.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Growth always starts at 0, so a view that is already shown first drops to zero
            // height.
            animHeightToView(view, 0, view.getMeasuredHeight(), isToShow, timeMillis);
        } else {
            // This is a pixel size only when one was set, for example by an earlier show;
            // MATCH_PARENT or WRAP_CONTENT arrive as their negative constants.
            int endHeight = view.getLayoutParams().height;
            animHeightToView(view, endHeight, 0, isToShow, timeMillis);
        }
    }

    /**
     * 添加动画第一结束监听
     * @param activity
     * @param view
     * @param isToShow
     * @param timeMillis
     * @param onAnimtionListener
     */
    public static void animHeightToView(Activity activity, final View view,
                                        final boolean isToShow,
                                        final long timeMillis,
                                        final OnAnimtionListener onAnimtionListener) {
        // Chooses the endpoints the same way as the overload without a listener and passes the
        // listener on.
        if (isToShow) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            LogUtil.log("x: " + point.x + " y:" + point.y);
            view.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            animHeightToView(view, 0, view.getMeasuredHeight(), isToShow, timeMillis, onAnimtionListener);
        } else {
            int endHeight = view.getLayoutParams().height;
            animHeightToView(view, endHeight, 0, isToShow, timeMillis, onAnimtionListener);
        }
    }

    /**
     * 添加动画第一结束监听
     * @param view
     * @param startHeight
     * @param endHeight
     * @param isToShow
     * @param timeMillis
     * @param onAnimtionListener
     */
    public static void animHeightToView(final View view,
                                        final int startHeight,
                                        final int endHeight,
                                        final boolean isToShow,
                                        final long timeMillis,
                                        final OnAnimtionListener onAnimtionListener) {
        // Differs from the overload without a listener only in the end callback.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // 监听动画渐变, 改变布局高度
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        });
        //监听动画开始和结束 设置布局是否可见
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isToShow) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isToShow) {
                    view.setVisibility(View.GONE);
                }
                // The listener runs after GONE is set, so it sees the final visibility. A null
                // listener is skipped.
                if (onAnimtionListener != null) {
                    onAnimtionListener.onAnimationEnd(animation);
                }
            }
        });
        valueAnimator.setDuration(timeMillis);
        valueAnimator.start();
    }

    /**
     * 宽度动画
     * @param activity
     * @param view
     * @param isToShow
     * @param timeMillis
     * @param onAnimtionListener
     */
    public static void animWidthToView(Activity activity, final View view,
                                       final boolean isToShow,
                                       final long timeMillis,
                                       final OnAnimtionListener onAnimtionListener) {
        // Width counterpart of the height show and hide: it measures to get the show target and
        // reads layout params to get the hide start.
        if (isToShow) {
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            LogUtil.log("x: " + point.x + " y:" + point.y);
            // The screen size goes in as raw values, which measure takes as unspecified, and the
            // target is the measured width.
            view.measure(point.x, point.y);
            // The animation runs from 0 to the measured width and passes the listener on.
            animWidthToView(view, 0, view.getMeasuredWidth(), isToShow, timeMillis, onAnimtionListener);
        } else {
            // As with height, this is a pixel size only when one was set; the MATCH_PARENT or
            // WRAP_CONTENT constants arrive negative.
            int endWidth = view.getLayoutParams().width;
            animWidthToView(view, endWidth, 0, isToShow, timeMillis, onAnimtionListener);
        }
    }

    /**
     * 宽度动画
     * @param view
     * @param startWidth
     * @param endWidth
     * @param isToShow
     * @param timeMillis
     * @param onAnimtionListener
     */
    public static void animWidthToView(final View view,
                                       final int startWidth,
                                       final int endWidth,
                                       final boolean isToShow,
                                       final long timeMillis,
                                       final OnAnimtionListener onAnimtionListener) {
        // Animates layoutParams.width the same way the height version animates height.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // 监听动画渐变, 改变布局宽度
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                layoutParams.width = width;
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        });
        //监听动画开始和结束 设置布局是否可见
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isToShow) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE is set before the listener runs, as in the height version.
                if (!isToShow) {
                    view.setVisibility(View.GONE);
                }
                if (onAnimtionListener != null) {
                    onAnimtionListener.onAnimationEnd(animation);
                }
            }
        });

        valueAnimator.setDuration(timeMillis);
        valueAnimator.start();
    }


    /**
     * 动画结束监听
     */
    public interface OnAnimtionListener {
        public void onAnimationEnd(Animator animator);
    }

}

/*
 * Lays out text items in a single row or column and scrolls its own content so that the selected
 * item's center sits at the middle of the view. It supports dragging, snapping to the nearest item
 * and an animated jump to an index. setItemStrings builds the children, and every measure and
 * layout pass recalculates item sizes, scroll bounds and the resting position, then recolors the
 * selection. Drags move the content from the offset captured on ACTION_DOWN, while release or a
 * click starts the Scroller. computeScroll drives that animation and, when it ends, commits the
 * target in handPosition to curPosition and reports it; in vertical mode children are stored in
 * reverse, so logical index 0 is the bottom child.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.LogUtil;

public class ScrollIndicatorViewBackup extends LinearLayout implements View.OnClickListener {
    /**
     * Receives the committed selection after a scroll animation ends, and the logical index of a
     * clicked item.
     */
    public interface ScrollIndicatorCallback {
        public void onSelectedChange(int index);
        public void onItemClick(View view, int index);
    }
    /**
     * Committed selected logical index that drives the resting scroll position and the highlight;
     * it changes through setCurPosition or when a Scroller animation finishes.
     */
    private int curPosition = 0;
    /**
     * Scroll offset captured on ACTION_DOWN; each drag step is applied relative to it, not to the
     * live offset.
     */
    private int mTranslate = 0;
    private Scroller scroller;
    /**
     * Read once in init, so a later setOrientation call does not change how this view measures,
     * scrolls or numbers its items.
     */
    private int mOrientation;
    /**
     * Scroll bounds: mHorizontalR is the minimum scrollX (first item's left edge at the center)
     * and mHorizontalL the maximum (last item's right edge at the center); mVerticalB and
     * mVerticalT are the minimum and maximum scrollY in the same way.
     */
    private int mVerticalT, mVerticalB, mHorizontalL, mHorizontalR;
    private Paint mPaint;
    private int[] widths;//每个textview的宽度数组（横屏） ❤第i个textview的高度从倒数第i个textview的底部计算 ❤
    private int lenSum;//所有textview的宽度
    private int width, height;//**外层的宽高**
    private int mCount = 0;
    private int mRadius = 5;
    private Context context;
    private ScrollIndicatorCallback callback;

    private int padding = 5;//圆点间距
    private boolean scrollable = true;
    private String[] itemStrings = null;
    private float x = 0, y = 0;//按下X，Y坐标
    /**
     * Target logical index of a running or pending scroll; it is copied into curPosition only when
     * the animation finishes.
     */
    private int handPosition;//滑动自动滚动到的位置
    /**
     * Time of the last ACTION_DOWN on a horizontal item, shared by the item touch listeners and
     * the intercept logging.
     */
    private long time = System.currentTimeMillis();//onTouch事件处理计时

    public ScrollIndicatorViewBackup(Context context) {
        super(context);
        init(context);
    }

    public ScrollIndicatorViewBackup(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        // Keeping the target equal to the selection stops computeScroll from reporting this
        // assignment as a change; the content and highlight follow on the next measure or layout
        // pass.
        this.handPosition = curPosition;
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        this.context = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GREEN);
        mOrientation = getOrientation();
        mRadius = ConfigUtil.dip2px(context, 2);
        padding = ConfigUtil.dip2px(context, 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child getWidth and getHeight still hold the previous layout's sizes at this point, which
        // is why onLayout runs calcParams again with the final ones.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        calcParams();
    }

    /**
     * Rebuilds the size array and scroll bounds and snaps to the resting position for curPosition;
     * with no children it returns early and leaves widths untouched. Because it runs on every
     * measure and layout, it also discards any unsnapped drag offset at that moment.
     */
    private void calcParams() {
        mCount = getChildCount();
        if (mCount == 0)
            return;
        widths = new int[mCount];
        if (mOrientation == LinearLayout.HORIZONTAL) {
            lenSum = 0;
            for (int i = 0; i < mCount; i++) {
                widths[i] = getChildAt(i).getWidth();
                lenSum += getChildAt(i).getWidth();
            }

            if (lenSum <= width / 2) {//可用宽度过短
                mHorizontalL = -(width / 2 - lenSum) - 1;
                mHorizontalR = -width / 2 + 1;
                // Example: width 400, item widths 100, 80, 120 and curPosition 1 give an initial
                // offset of 100 + 40 = 140, so scrollX = -200 + 1 + 140 = -59 and the item's
                // center at content x 140 shows at x 199.
                scrollTo(mHorizontalR + getInitOffset(), 0);
            } else {
                mHorizontalL = lenSum - width / 2 - 1;
                mHorizontalR = -width / 2 + 1;
                scrollTo(mHorizontalR + getInitOffset(), 0);
            }
        } else if (mOrientation == LinearLayout.VERTICAL) {
            lenSum = 0;
            for (int i = 0; i < mCount; i++) {
                widths[i] = getChildAt(i).getHeight();
                lenSum += getChildAt(i).getHeight();
            }

            if (lenSum <= height / 2) {//可用高度过短
                mVerticalT = -(height / 2 - lenSum) - 1;
                mVerticalB = -height / 2 + 1;
                // Vertical scroll counts down from the top bound, because the offset is measured
                // from the content bottom, where logical index 0 sits.
                scrollTo(0, mVerticalT - getInitOffset());
            } else {
                mVerticalT = lenSum - height / 2 - 1;
                mVerticalB = -height / 2 + 1;
                scrollTo(0, mVerticalT - getInitOffset());
            }
        }
        setTextColor();
    }

    /**
     * Returns the distance from the start of the content to the center of the selected item: from
     * the left in horizontal mode, or up from the bottom in vertical mode, where logical index i
     * is child mCount-1-i. It needs widths from a prior calcParams that found children.
     */
    private int getInitOffset() {
        int ret = 0;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            //减去可用宽度一半（中心线固定位置）后剩余的子长度
            for (int i = 0; i < widths.length; i++) {
                if (i == curPosition) {
                    ret += widths[curPosition] / 2;
                    break;
                }
                ret += widths[i];
            }
        } else if (mOrientation == LinearLayout.VERTICAL) {
            for (int i = widths.length - 1; i >= 0; i--) {
                if (i == widths.length - 1 - curPosition) {
                    ret += widths[widths.length - 1 - curPosition] / 2;
                    break;
                }
                ret += widths[i];
            }
        }
        return ret;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        calcParams();
    }

    /**
     * Takes string resource ids, resolves them and rebuilds every child; in vertical mode labels
     * are added in reverse, so the first string becomes the bottom child. curPosition is kept as
     * it was.
     */
    public void setItemStrings(int[] strings) {
        itemStrings = new String[strings.length];
        for (int i = 0; i < strings.length; i++) {
            itemStrings[i] = context.getResources().getString(strings[i]);
        }
        removeAllViews();
        String[] validItemStrings;
        if (mOrientation == LinearLayout.VERTICAL) {
            validItemStrings = new String[strings.length];
            for (int i = 0; i < strings.length; i++) {
                validItemStrings[i] = itemStrings[strings.length - i - 1];
            }
        } else {
            validItemStrings = itemStrings;
        }

        for (int i = 0; i < validItemStrings.length; i++) {
            addTextView(validItemStrings[i], i);//向LinearLayout中添加子view
        }
        requestLayout();
    }

    private void addTextView(String string, int position) {
        if (mOrientation == LinearLayout.HORIZONTAL) {//横向
            TextView textView = new TextView(context);
            textView.setText(string);
            textView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(ConfigUtil.dip2px(context, 8), ConfigUtil.dip2px(context, 8), ConfigUtil.dip2px(context, 8), ConfigUtil.dip2px(context, 8));
            textView.setLayoutParams(params);
            textView.setLines(1);
            // In horizontal mode the child position equals the logical index, and onClick uses it
            // as the id.
            textView.setId(position);
            textView.setOnClickListener(this);
            // Consumes an ACTION_UP that arrives more than 150 ms after the item's ACTION_DOWN, so
            // a long press or slow drag does not fire the item's click; quicker taps fall through
            // to onClick.
            textView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.log("ScrollIndicatorView:  textView" + event.toString());
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            time = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (System.currentTimeMillis() - time > 150)
                                return true;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            addView(textView);
            requestLayout();
        } else if (mOrientation == LinearLayout.VERTICAL) {
            RotateTextView textView = new RotateTextView(context);
            textView.setText(string);
            // Maps the reversed child position back to the label's index in itemStrings; with 4
            // items the top child at position 0 gets id 3.
            textView.setId(itemStrings.length - 1 - position);//逆序，从下往上
            textView.setOnClickListener(this);
            textView.setPadding(ConfigUtil.dip2px(context, 8), ConfigUtil.dip2px(context, 10), ConfigUtil.dip2px(context, 8), ConfigUtil.dip2px(context, 8));
            addView(textView);
            requestLayout();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOrientation == LinearLayout.HORIZONTAL) {

        } else if (mOrientation == LinearLayout.VERTICAL) {

        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset stays true for the frame in which the animation reaches its end, so
        // the finish check below runs once with the final position applied.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished() && callback != null) {
                // The selection is committed and reported only when a callback is registered and
                // the snap landed on a different item.
                if (handPosition != curPosition) {
                    curPosition = handPosition;
                    callback.onSelectedChange(curPosition);
                }
            }
            // Requests another frame so computeScroll keeps running until the Scroller finishes.
            invalidate();
        }
    }

    /**
     * Colors the selected item red and the rest white; in vertical mode the selected child is
     * found at getChildCount()-1-curPosition because of the reversed order.
     */
    private void setTextColor() {
        for (int i = 0; i < getChildCount(); i++) {
            if (mOrientation == LinearLayout.HORIZONTAL) {
                if (i == curPosition)
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorRed));
                else
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorWhite));
            } else if (mOrientation == LinearLayout.VERTICAL) {
                if (i == getChildCount() - 1 - curPosition)
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorRed);
                else
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorWhite);
            }
        }
        this.invalidate();
    }

    //onInterceptTouchEvent事件处理机制
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtil.log("ScrollIndicatorView" + event.toString());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                // Stores the offset at touch-down so each MOVE positions the content from the same
                // base.
                getTranslate();
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log("ScrollIndicatorView 移动");
                if (mOrientation == LinearLayout.HORIZONTAL) {
                    // The offset is the finger's total travel since DOWN, inverted: moving 30 px
                    // left gives +30, so scrollX grows and the content moves left with the finger.
                    scroll((int) (x - event.getX()));
                } else if (mOrientation == LinearLayout.VERTICAL) {
                    scroll((int) (y - event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                smoothScroll();
                LogUtil.log("ScrollIndicatorView" + (System.currentTimeMillis() - time));
                break;
            default:
                break;
        }

        return false; //这里如果返回true 子view ontouch和onclick都不响应了
    }

    //处理touch事件，分别处理垂直和竖直事件，移动，设定translate
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.log("ScrollIndicatorView onTouchEvent" + event.toString());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                getTranslate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mOrientation == LinearLayout.HORIZONTAL) {
                    scroll((int) (x - event.getX()));
                } else if (mOrientation == LinearLayout.VERTICAL) {
                    scroll((int) (y - event.getY()));
                }
                break;
            case MotionEvent.ACTION_UP:
                smoothScroll();
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of a gesture that started outside any
        // item; a DOWN that reaches both handlers sets the same fields, so repeating it does no
        // harm.
        return true;
    }

    //设置translate
    public void getTranslate() {
        if (mOrientation == LinearLayout.HORIZONTAL) {
            mTranslate = getScrollX();
        } else if (mOrientation == LinearLayout.VERTICAL) {
            mTranslate = getScrollY();
        }
    }

    //设置指示器指向（功能：让屏幕滚动指定index txview中点到屏幕中心）
    public void setIndex(final int index) {
        //判断点击index是否合法
        if (index >= mCount) {
            return;
        }
        if (handPosition == index) {
            return;
        }
        // Only the target changes here; curPosition keeps its old value until computeScroll sees
        // the animation end.
        handPosition = index;

        if (mOrientation == LinearLayout.HORIZONTAL) {
            int currentX = getScrollX();//当前横向滑动
            // The scroll starts at the live offset and moves by the distance between the centers
            // of curPosition and index.
            scroller.startScroll(currentX, 0, getSmoothTranOffset(index), 0);
            this.invalidate();
        } else if (mOrientation == LinearLayout.VERTICAL) {
            int currentY = getScrollY();
            scroller.startScroll(0, currentY, 0, getSmoothTranOffset(index));
            this.invalidate();
        }
    }

    /**
     * Returns the signed distance between the centers of curPosition and index: half of each end
     * item plus the full size of every item between them. With widths 100, 80, 120, going from 0
     * to 2 gives 50 + 80 + 60 = 190. In vertical mode the child range is mirrored and the sign
     * flips, since a higher logical index sits nearer the top; equal indices give 0.
     */
    private int getSmoothTranOffset(int index) {
        int ret = 0;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            if (index < curPosition) {
                for (int i = index; i <= curPosition; i++) {
                    if (i != curPosition && i != index) {
                        ret -= widths[i];
                    } else
                        ret -= widths[i] / 2;
                }
            } else if (index > curPosition) {
                for (int i = curPosition; i <= index; i++) {
                    if (i != curPosition && i != index) {
                        ret += widths[i];
                    } else
                        ret += widths[i] / 2;
                }
            }
        } else if (mOrientation == LinearLayout.VERTICAL) {
            if (index < curPosition) {
                for (int i = mCount - curPosition - 1; i <= mCount - index - 1; i++) {
                    if (i != mCount - curPosition - 1 && i != mCount - index - 1) {
                        ret += widths[i];
                    } else
                        ret += widths[i] / 2;
                }
            } else if (index > curPosition) {
                for (int i = mCount - index - 1; i <= mCount - curPosition - 1; i++) {
                    if (i != mCount - curPosition -1 && i != mCount - index -1) {
                        ret -= widths[i];
                    } else
                        ret -= widths[i] / 2;
                }
            }
        }
        return ret;
    }

    public void setCallback(ScrollIndicatorCallback indicatorCallback) {
        this.callback = indicatorCallback;
    }

    /**
     * Adds offset to the value captured at touch-down, but only if the result stays within the
     * calcParams bounds; a step past a bound is dropped, so the content stays at the last accepted
     * position rather than clamping to the edge.
     */
    public void scroll(int offset) {
        LogUtil.logD("scrollable  " + scrollable);
        if (!scrollable)
            return;
        //需要判断是否越界了
        if (mOrientation == LinearLayout.HORIZONTAL) {
            if (mHorizontalR <= mTranslate + offset && mTranslate + offset <= mHorizontalL) {
                scrollTo(mTranslate + offset, 0);
                this.invalidate();
            }
        } else if (mOrientation == LinearLayout.VERTICAL) {
            if (mVerticalT >= mTranslate + offset && mVerticalB <= mTranslate + offset) { //注意虚拟滑动单位
                scrollTo(0, mTranslate + offset);
                this.invalidate();
            }
        }
    }

    /**
     * Finds the item under the view's center, makes it the target in handPosition and animates
     * until that item's center reaches the middle, plus the extra offset.
     */
    public void smoothScroll(int offset) {
        if (widths == null)
            return;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            int currentX = getScrollX();
            int toX = getOffset(currentX + width / 2);
            // Example: width 400, widths 100, 80, 120 and scrollX -29 put the center at content x
            // 171, which is 71 px into item 1; dx = 71 - 40 = 31, so the scroll moves by -31 to
            // -60 and centers item 1.
            int dx = toX - widths[handPosition] / 2;
            scroller.startScroll(currentX, 0, -dx + offset, 0);
            this.invalidate();
        } else if (mOrientation == LinearLayout.VERTICAL) {
            int currentY = getScrollY();
            int toY = getOffset(currentY + height / 2);
            // getOffset walks children from the top, so the found child is mCount-1-handPosition,
            // and its height is read from there.
            int dy = toY - widths[mCount - 1 - handPosition] / 2;
            scroller.startScroll(0, currentY, 0, -dy + offset);
            this.invalidate();
        }
    }

    /**
     * Subtracts item sizes in child order until the coordinate falls inside an item, stores that
     * item's logical index in handPosition and returns the position within it. A negative
     * coordinate selects the first child with a negative remainder; a coordinate past the end
     * selects the last child and returns the overflow.
     */
    private int getOffset(int dx) {
        if (mOrientation == LinearLayout.HORIZONTAL) {   //横向
            for (int i = 0; i < widths.length; i++) {
                if (dx - widths[i] < 0) {
                    handPosition = i;
                    return dx;
                }
                dx -= widths[i];
            }
            handPosition = widths.length - 1;
        } else if (mOrientation == LinearLayout.VERTICAL) {  //竖向
            for (int i = 0; i < widths.length; i++) {
                if (dx - widths[i] < 0) {//这里处理逻辑 和中点偏移顺序相反，所以return index公式要修改
                    handPosition = mCount - 1 - i;
                    return dx;
                }
                dx -= widths[i];
            }
            handPosition = 0;
        }
        return dx;
    }
    //释放手指，控制复位
    public void smoothScroll() {
        if (!scrollable)
            return;
        smoothScroll(0);
    }

    @Override
    public void onClick(View v) {
        LogUtil.log("ScrollIndicatorView:  textView onClick" + v.getId());
        // The id is the logical index set in addTextView for either orientation; while scrolling
        // is disabled a click neither moves nor reports.
        if (scrollable)
            setIndex(v.getId());
        //这里的Id 是按照itemString数组来的:0~number-1
        if (callback != null && scrollable)
            callback.onItemClick(v, v.getId());

    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        LogUtil.log("setScrollable" + scrollable);
        this.scrollable = scrollable;
    }

    /**
     * Item count from the last calcParams that found children, not a live child count.
     */
    public int getmCount() {
        return mCount;
    }
}

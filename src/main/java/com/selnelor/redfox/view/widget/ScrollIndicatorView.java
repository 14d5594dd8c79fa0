/*
 * Shows a row or column of text labels that the user drags, and that settle so one label sits at
 * the view's centre as the selected item. setItemStrings builds one child per string. For vertical
 * layouts it adds them in reverse, so item indices and child indices run opposite ways there. Each
 * measure and layout pass records child sizes in widths, derives the scroll bounds and scrolls the
 * current item to the centre. Drags move the content within those bounds; on release the Scroller
 * animates the child under the centre into place, and computeScroll commits it to curPosition and
 * reports it.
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

/**
 * Moves the labels as a block through scrollX or scrollY rather than moving children, and serves
 * as the click listener of every label it creates.
 */
public class ScrollIndicatorView extends LinearLayout implements View.OnClickListener {

    private Paint               mPaint;
    private int                 width;
    private int                 height;
    private Scroller            scroller;

    /**
     * Size of each child along the layout axis (width when horizontal, height when vertical),
     * indexed by child position, not by item index.
     */
    private int[]               widths;
    /**
     * Item index the current or most recent animation is heading for; it becomes curPosition only
     * when the Scroller finishes.
     */
    private int                 handPosition;
    private Context             context;
    /**
     * Largest allowed horizontal scrollX (content end at the view's centre); mHorizontalR below is
     * the smallest (content start at the centre).
     */
    private int                 mHorizontalL;
    private int                 mHorizontalR;
    private int                 curPosition = 0;
    /**
     * Scroll offset captured on ACTION_DOWN; each move applies the total finger distance to this
     * base rather than adding increments.
     */
    private int                 mTranslate  = 0;
    private int                 mCount      = 0;
    private int                 mRadius     = 5;
    private int                 padding     = 5;
    private ScrollIndicatorCallback callback;
    private boolean             scrollable  = true;
    /**
     * Minimum gap in milliseconds between accepted label clicks, measured against keyTime.
     */
    private static int          KEY_TIME_INTERVAL = 300;
    private long                keyTime = System.currentTimeMillis();
    /**
     * Read once at construction; later orientation changes on the layout are not picked up by this
     * field.
     */
    private int mOrientation;
    private int mVerticalT;
    private int mVerticalB;
    private String[] itemStrings = null;
    private float x = 0;
    private float y = 0;
    /**
     * Time of the last ACTION_DOWN on a label, used by the label touch listeners to reject long
     * presses as clicks.
     */
    private long time = System.currentTimeMillis();
    private int lenSum;

    public ScrollIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets both the committed and the target item without animating; the next measure or layout
     * pass scrolls it to the centre through calcParams.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        calcParams();

    }
    /**
     * Runs on every measure and layout pass, so each pass re-centres on curPosition. During
     * onMeasure child sizes still come from the previous layout, which is why onLayout calls it
     * again.
     */
    private void calcParams() {
        this.mCount = getChildCount();
        if (mCount == 0) {
            return;
        }
        widths = new int[mCount];
        if (mOrientation == HORIZONTAL) {
            lenSum = 0;
            for (int i = 0; i < mCount; i++) {
                widths[i] = getChildAt(i).getWidth();
                lenSum += getChildAt(i).getWidth();
            }
            // Both branches give the same bounds. Example: width 400, child widths 100, 120, 80:
            // lenSum 300, max scroll 300 - 200 - 1 = 99, min scroll -199.
            if (lenSum <= width / 2) {
                mHorizontalL = -(width / 2 - lenSum) - 1;
                mHorizontalR = -width / 2 + 1;
                // A scroll of -width/2 + 1 puts content x = 0 near the centre, so adding the
                // current item's centre offset centres that item.
                scrollTo(mHorizontalR + getInitOffset(), 0);
            } else {
                mHorizontalL = (lenSum) - width / 2 - 1;
                mHorizontalR = -width / 2 + 1;
                scrollTo(mHorizontalR + getInitOffset(), 0);
            }
        } else if (mOrientation == VERTICAL) {
            lenSum = 0;
            for (int i = 0; i < mCount; i++) {
                widths[i] = getChildAt(i).getHeight();
                lenSum += getChildAt(i).getHeight();
            }
            // Vertical children are stored bottom-up by item, so the offset is counted from the
            // bottom edge and subtracted from the maximum scroll.
            if (lenSum <= height / 2) {
                mVerticalT = -(height / 2 - lenSum) - 1;
                mVerticalB = -height / 2 + 1;
                scrollTo(0, mVerticalT - getInitOffset());
            } else {
                mVerticalT = (lenSum - height / 2) - 1;
                mVerticalB = -height / 2 + 1;
                scrollTo(0, mVerticalT - getInitOffset());
            }
        }
    }
    /**
     * Returns the distance from the content start to the centre of item curPosition. Example:
     * widths 100, 120, 80 and curPosition 1: 100 + 120 / 2 = 160, so calcParams scrolls to -199 +
     * 160 = -39.
     */
    private int getInitOffset() {
        int translate = 0;
        if (mOrientation == HORIZONTAL) {
            for (int j = 0; j < widths.length; j++) {
                if (j == curPosition) {
                    translate += widths[curPosition] / 2;
                    break;
                } else {
                    translate += widths[j];
                }
            }
            return translate;
        } else if (mOrientation == VERTICAL) {
            // Vertical: walks from the last child up to child mCount - 1 - curPosition, giving the
            // distance from the content's bottom edge to that item's centre.
            for (int j = widths.length - 1; j >= 0; j--) {
                if (j == widths.length - 1 - curPosition) {
                    translate += widths[widths.length - 1 - curPosition] / 2;
                    break;
                } else {
                    translate += widths[j];
                }
            }
            return translate;
        }
        return translate;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        calcParams();
    }
    
    /**
     * Takes string resource ids. Existing labels are dropped, and itemStrings must be filled
     * before addTextView runs, since the vertical branch reads its length.
     */
    public void setItemStrings(int[] strings){
        itemStrings = new String[strings.length];
        for (int i = 0; i < strings.length; i++) {
            itemStrings[i] = context.getResources().getString(strings[i]);
        }
        removeAllViews();
        // Adds vertical labels in reverse so item 0 ends up as the last child.
        if (mOrientation == VERTICAL){
            String[] temp = new String[strings.length];
            for (int i = 0; i < temp.length; i++) {
                temp[i] = itemStrings[strings.length - i - 1];
            }
            for (int i = 0; i < temp.length; i++) {
                addTextView(temp[i],i);
            }
        }else {
            for (int i = 0; i < itemStrings.length; i++) {
                addTextView(itemStrings[i],i);
            }

        }
        requestLayout();
    }

    private void addTextView(String s,int i) {
        if (mOrientation == HORIZONTAL){
            TextView textView = new TextView(context);
            textView.setText(s);
            textView.setTextColor(Color.WHITE);

            Paint paint = textView.getPaint();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // Fixes the label width to its measured text width plus the 8 dp left and right
            // padding set below.
            layoutParams.width = (int) paint.measureText(s) + ConfigUtil.dip2px(context,8)*2;

            textView.setPadding(ConfigUtil.dip2px(context,8),ConfigUtil.dip2px(context,8),ConfigUtil.dip2px(context,8),ConfigUtil.dip2px(context,8));
            textView.setLayoutParams(layoutParams);

            textView.setLines(1);
            textView.setId(i);
            textView.setOnClickListener(this);

            // Returning true on ACTION_UP skips the view's own touch handling, so a press held
            // over 150 ms never becomes a click; shorter presses fall through and reach onClick.
            textView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.log("ScrollIndicatorView:  textView" + event.toString());
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            time = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:

                            if (System.currentTimeMillis() - time > 150){
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });
            addView(textView);
            requestLayout();
        }else if (mOrientation == VERTICAL){
            RotateTextView textView = new RotateTextView(context);
            textView.setText(s);
            // Ids hold item indices: child position i in the reversed list maps back to item
            // length - 1 - i, matching the horizontal id i.
            textView.setId(itemStrings.length - 1 - i);
            textView.setOnClickListener(this);

            textView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            time = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (System.currentTimeMillis() - time > 150){
                                return true;
                            }
                            break;
                    }
                    return false;
                }
            });

            textView.setPadding(ConfigUtil.dip2px(context,8),ConfigUtil.dip2px(context,10),ConfigUtil.dip2px(context,8),ConfigUtil.dip2px(context,8));
            addView(textView);
            requestLayout();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOrientation == HORIZONTAL) {
        } else if (mOrientation == VERTICAL) {
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Called while drawing, and each frame moves to the Scroller's current point. Only when
        // the animation ends on a different item is curPosition updated and onSelectedChange
        // fired.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished() && handPosition != curPosition) {
                curPosition = handPosition;
                LogUtil.log("finish  curPosition" + curPosition);
                if (callback != null) {
                    callback.onSelectedChange(curPosition);
                }
            }
            invalidate();
        }
    }

    private void setTextColor () {
        for (int i = 0; i < getChildCount(); i++) {
            if (mOrientation == HORIZONTAL) {
                if(i == curPosition){
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorRed));
                }else {
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorWhite));
                }
            }else if (mOrientation == VERTICAL){
                if(i == getChildCount() - 1 - curPosition){
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorRed);
                }else {
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorWhite);
                }
            }
        }
        invalidate();
    }

    /**
     * Highlights item index; for vertical layouts the item maps to child getChildCount() - 1 -
     * index because of the reversed order.
     */
    private void setTextColor (int index) {
        LogUtil.log("设置颜色:" + index);
        for (int i = 0; i < getChildCount(); i++) {
            if (mOrientation == HORIZONTAL) {
                if(i == index){
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorRed));
                }else {
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorWhite));
                }
            }else if (mOrientation == VERTICAL){
                if(i == getChildCount() - 1 - index){
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorRed);
                }else {
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorWhite);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtil.log("ScrollIndicatorView" + event.toString());
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                getTranslate();
                break;
            case MotionEvent.ACTION_UP:
                smoothScroll();
                LogUtil.log("ScrollIndicatorView" + (System.currentTimeMillis() - time) + "");
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.log("ScrollIndicatorView 移动");
                if (mOrientation == HORIZONTAL) {
                    scroll((int) ((x - event.getX()) * 1));
                }else if (mOrientation == VERTICAL){
                    scroll((int) (y - event.getY()));
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.log("ScrollIndicatorView onTouchEvent" + event.toString());

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                getTranslate();
                break;
            case MotionEvent.ACTION_UP:
                smoothScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mOrientation == HORIZONTAL) {
                    scroll((int) ((x - event.getX()) * 1));
                }else if (mOrientation == VERTICAL){
                    scroll((int) (y - event.getY()));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
        }
        // Consumes the gesture so move and up events keep arriving when the touch lands on empty
        // space.
        return true;
    }
    public void getTranslate() {
		if (mOrientation == HORIZONTAL) {
		    mTranslate = getScrollX();
		}else if (mOrientation == VERTICAL){
			mTranslate = getScrollY();
		}
	}

    /**
     * Colours the label before the range and duplicate checks, so the highlight changes even when
     * no scroll starts. The scroll distance is measured from curPosition's centre, starting at the
     * present scroll offset.
     */
    public void setIndex(int p) {
        setTextColor(p);
        LogUtil.log("finish p: " + p + " curPosition: " + curPosition + "mCount:" + mCount);
        if (p >= mCount)
            return;
        if (handPosition == p) {
            return;
        }
        handPosition = p;
        if (mOrientation == HORIZONTAL) {
            int startX = getScrollX();
            scroller.startScroll(startX, 0, getSmoothTranOffset(p), 0);
            invalidate();
        }else if (mOrientation == VERTICAL){

            int startY = getScrollY();
            scroller.startScroll(0, startY, 0, getSmoothTranOffset(p));
            invalidate();
        }
    }

    /**
     * Distance between the centres of items curPosition and p: half of each end child plus the
     * full children between. Example: widths 100, 120, 80, curPosition 0 to p 2: 50 + 120 + 40 =
     * 210.
     */
    private int getSmoothTranOffset(int p) {
        int translate = 0;
        if (mOrientation == HORIZONTAL) {
            if (p < curPosition) {
                for (int j = p; j <= curPosition; j++) {
                    if (j == curPosition || j == p) {
                        translate -= widths[j] / 2;
                    } else {
                        translate -= widths[j];
                    }
                }
            } else if (p > curPosition) {
                for (int j = curPosition; j <= p; j++) {
                    if (j == curPosition || j == p) {
                        translate += widths[j] / 2;
                    } else {
                        translate += widths[j];
                    }
                }
            }
        } else if (mOrientation == VERTICAL){
            // Vertical: a lower item index lies further down the child list, so moving to it gives
            // a positive scroll.
            if (p < curPosition) {
                for (int j = mCount -curPosition - 1; j <= mCount - p - 1; j++) {
                    if (j==mCount -curPosition - 1 || j == mCount - p - 1) {
                        translate += widths[j] / 2;
                    } else {
                        translate += widths[j];
                    }
                }
            } else if (p > curPosition) {
                for (int j = mCount - p - 1; j <= mCount - curPosition - 1; j++) {
                    if (j == mCount - curPosition - 1 || j == mCount - p - 1) {
                        translate -= widths[j] / 2;
                    } else {
                        translate -= widths[j];
                    }
                }
            }
        }
        return translate;
    }

    public void setCallback(ScrollIndicatorCallback callback) {
        this.callback = callback;
    }

    /**
     * Applies the target only when it lies within the bounds; an out-of-range move is ignored
     * rather than clamped, leaving the last valid position.
     */
    public void scroll(int detalX) {
        LogUtil.logD("scrollable  " + scrollable);
        if (!scrollable)
            return;
        if (mOrientation == HORIZONTAL) {
            if (mHorizontalR <= mTranslate + detalX && mTranslate + detalX <=mHorizontalL) {
                scrollTo(mTranslate + detalX, 0);
                invalidate();
            }
        }else if (mOrientation == VERTICAL){
            // Vertical bounds run the other way round: mVerticalT is the maximum and mVerticalB
            // the minimum.
            if (mVerticalT >= mTranslate + detalX && mVerticalB <= mTranslate + detalX ){
                scrollTo(0, mTranslate + detalX);
                invalidate();
            }

        }
    }

    /**
     * Finds the item under the view's centre (getOffset also sets handPosition) and animates by
     * the extra amount added to the distance that centres it.
     */
    public void smoothScroll(int inittranOffset) {
        if (widths == null)
            return;
        if (mOrientation == HORIZONTAL) {
            int startX = getScrollX();
            int handCenterX = startX + width / 2;
            int y = getOffset(handCenterX);
            // Example: scrollX -39, width 400: centre 161 falls 61 px into the 120 px child 1, so
            // the shift is -(61 - 60) = -1.
            int tranX = -(y - widths[handPosition] / 2);
            scroller.startScroll(startX, 0, tranX + inittranOffset, 0);
            invalidate();
        } else if (mOrientation == VERTICAL){
            int startY = getScrollY();
            int handCenterY = startY + height / 2;
            int y = getOffset(handCenterY);
            // handPosition is an item index here, so it is mapped back to its child before reading
            // the height.
            int tranY = -(y - widths[mCount -1 - handPosition] / 2);
            scroller.startScroll(0,startY, 0, tranY + inittranOffset);
            invalidate();
        }
    }

    // Finds the child under the given position, stores it in handPosition and returns the offset inside that child.
    private int getOffset(int handCenterX) {
        // A negative position returns at i = 0 with a negative offset, which selects the first
        // child.
        int offset = 0;
        if (mOrientation == HORIZONTAL) {
            for (int i = 0; i < widths.length; i++) {
                if (handCenterX - widths[i] < 0) {
                    handPosition = i;
                    return handCenterX;
                }
                handCenterX -= widths[i];
            }
            // Past the end, the last child is chosen and the offset is the remaining distance
            // beyond the content start of that child.
            handPosition = widths.length - 1;
            offset = handCenterX;
        }else if (mOrientation == VERTICAL){
            for (int i = 0; i < widths.length; i++) {
                if (handCenterX - widths[i] < 0) {
                    handPosition = mCount - 1 -i;
                    return handCenterX;
                }
                handCenterX -= widths[i];
            }
            // Past the end vertically the last child is item 0.
            handPosition = 0;
            offset = handCenterX;
        } else {
            offset = handCenterX;
        }
        return offset;
    }

    /**
     * Snaps after a drag; does nothing while scrolling is disabled.
     */
    public void smoothScroll() {
        if (!scrollable)
            return;
        smoothScroll(0);
    }
    @Override
    public void onClick(View v) {
        // Both steps check the same 300 ms gap, but keyTime is reset only when a callback exists,
        // so without one clicks are never throttled.
        if (scrollable&& System.currentTimeMillis()-keyTime>KEY_TIME_INTERVAL){
            setIndex(v.getId());
        }
        if (callback != null && scrollable&& System.currentTimeMillis()-keyTime>KEY_TIME_INTERVAL) {
            callback.onItemClick(v,v.getId());
            keyTime = System.currentTimeMillis();
            LogUtil.log("ScrollIndicatorView1:  textView onClick" + v.getId());
        }
    }
    /**
     * onSelectedChange fires once a scroll animation settles on a new item; onItemClick fires on
     * an accepted tap with the label's item index.
     */
    public interface ScrollIndicatorCallback {
        void onSelectedChange(int selected);
        void onItemClick(View v,int index);

    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        LogUtil.log("setScrollable" + scrollable);
        this.scrollable = scrollable;
    }

    /**
     * Child count as of the last calcParams, not a live count.
     */
    public int getmCount() {
        return mCount;
    }

}

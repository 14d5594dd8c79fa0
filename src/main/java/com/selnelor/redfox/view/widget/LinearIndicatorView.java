/*
 * Turns an array of string resource ids into a row or column of clickable single-line text items,
 * keeps one highlighted, and reports taps to a ScrollIndicatorCallback. setItemStrings builds the
 * children, and onClick turns a tapped child's id into the new selection through setCurPosition.
 * setTextColor then recolours every child against curPosition. Each branch depends on the
 * orientation read once in init. Horizontal children are TextViews in string order. Vertical
 * children are RotateTextViews added in reverse but given ids equal to their index in the original
 * array, so ids and curPosition mean the same index in both layouts.
 */
package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ConfigUtil;

public class LinearIndicatorView extends LinearLayout implements View.OnClickListener {

    /**
     * Read once from getOrientation in init; a later setOrientation call changes the layout but
     * not which branch these methods take.
     */
    private int mOrientation;
    /**
     * Index into the original string array of the highlighted item, not a child index; it is not
     * range-checked, and an out-of-range value leaves no child highlighted.
     */
    private int curPosition = 0;
    private int mCount = 0;
    private int mRadius = 5;
    private int padding = 5;
    private boolean scrollable = true;

    private int[] widths;
    private int height, width;
    private int mTranslate = 0;
    private int mHorizontalL,mHorizontalR;
    private int mVerticalT,mVerticalB;
    private Scroller scroller;
    private ScrollIndicatorCallback callback;
    private Paint mPaint;
    private Context context;
    private String[] itemStrings = null;
    private int lenSum;
    private int handPosition;


    public interface ScrollIndicatorCallback {
        void onItemClick(View view, int position);
        void onSelectedChange(int index);
    }

    public LinearIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public LinearIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Stores the index and recolours the existing children; setItemStrings does not recolour, so
     * items built afterwards keep their default colour until this is called again.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        setTextColor();
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        this.context = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.GREEN);
        // With the attribute constructor the LinearLayout superclass has already applied the XML
        // orientation, so this reads it; with the Context-only constructor it is the default
        // horizontal.
        mOrientation = getOrientation();

        mRadius = ConfigUtil.dip2px(context, 2f);
        padding = ConfigUtil.dip2px(context, 3f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setItemStrings(int[] strId){
        // Strings are resolved before the old children are removed, so a bad resource id throws
        // while the previous items are still shown.
        itemStrings = new String[strId.length];
        for(int i = 0; i< strId.length;i++){
            itemStrings[i] = context.getResources().getString(strId[i]);
        }
        removeAllViews();
        String[] tmpStrings;

        // Vertical children stack top to bottom, so reversing here puts the first string at the
        // bottom; for strings A, B, C the children become C, B, A.
        if( mOrientation == LinearLayout.VERTICAL){
            tmpStrings = new String[strId.length];
            for(int i=0;i<strId.length;i++){
                tmpStrings[i] = itemStrings[strId.length-i-1];
            }
        }else{
            tmpStrings = itemStrings;
        }

        for (int i = 0; i < tmpStrings.length; i++) {
            addTextView(tmpStrings[i],i);
        }
        this.requestLayout();
    }

    private void addTextView(String str,int i){
        if(mOrientation == LinearLayout.HORIZONTAL) {
            TextView textView = new TextView(context);
            textView.setText(str);
            textView.setTextColor(Color.WHITE);
            LayoutParams textViewParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setPadding(ConfigUtil.dip2px(context, 8f),
                    ConfigUtil.dip2px(context, 8f),
                    ConfigUtil.dip2px(context, 8f),
                    ConfigUtil.dip2px(context, 8f));
            textView.setLayoutParams(textViewParams);
            textView.setLines(1);
            textView.setId(i);
            textView.setOnClickListener(this);
            addView(textView);
            requestLayout();
        }else if(mOrientation == LinearLayout.VERTICAL){
            RotateTextView rotateTextView = new RotateTextView(context);
            rotateTextView.setText(str);
            // Child i holds the string at the reversed index, so the id maps back to the original
            // index: with three items, child 0 shows the third string and gets id 2.
            rotateTextView.setId(itemStrings.length-1-i);
            rotateTextView.setOnClickListener(this);
            rotateTextView.setPadding(ConfigUtil.dip2px(context, 8f),
                    ConfigUtil.dip2px(context, 10f),
                    ConfigUtil.dip2px(context, 8f),
                    ConfigUtil.dip2px(context, 8f));
            addView(rotateTextView);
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

 
    private void setTextColor() {
        for(int i = 0; i < getChildCount(); i++){
            if( mOrientation == LinearLayout.HORIZONTAL){
                if(i == curPosition){
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorRed));
                }else{
                    ((TextView) getChildAt(i)).setTextColor(getResources().getColor(R.color.colorWhite));
                }
            }else if(mOrientation == LinearLayout.VERTICAL){
                // Same reversal as in addTextView: with three items and curPosition 0, child 2,
                // the bottom one showing the first string, is highlighted.
                if(i == getChildCount()-1-curPosition){
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorRed);
                }else{
                    ((RotateTextView) getChildAt(i)).setTextColor(R.color.colorWhite);
                }
            }
        }
        invalidate();
    }
    
    @Override
    public void onClick(View view) {

        // When scrollable is false, taps neither change the selection nor reach the callback.
        if (scrollable) {
            setCurPosition(view.getId());
        }

        if (callback != null && scrollable) {
            callback.onItemClick(view,view.getId());
        }
    }

    public int getmCount(){
        return mCount;
    }

    public void setCallback(ScrollIndicatorCallback callback) {
        this.callback = callback;
    }
}

/*
 * Gives fragment-hosting screens the same white bar: setCustomView builds the TitleBar and hands
 * out its two buttons, and every later title change is copied onto the bar.
 */
package com.selnelor.redfox.view;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

/**
 * The white title bar of BaseWhiteBarActivity for screens that host fragments.
 */
public class BaseWhiteBarFragmentActivity extends FragmentActivity {
    protected ImageView mButtonLeft;
    protected ImageView mButtonRight;
    private TitleBar titleBar;

    public void setCustomView(int layoutResID) {
        titleBar = new TitleBar(this, layoutResID);
        mButtonLeft = titleBar.left;
        mButtonRight = titleBar.right;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Before setCustomView there is no bar, so setTitle then only updates the activity's own
        // title.
        if (titleBar != null) {
            titleBar.title.setText(title);
        }
    }
}

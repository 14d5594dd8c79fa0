package com.selnelor.redfox.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the camera-side screens: setCustomView puts the screen's layout under a white title bar
 * showing the title set with setTitle and two buttons the screen fills in.
 */
public class BaseWhiteBarActivity extends Activity {
    protected ImageView mButtonLeft;
    protected ImageView mButtonRight;
    private TitleBar titleBar;

    /**
     * Call this first. Until it has run, mButtonLeft and mButtonRight are null, setBack throws,
     * and setTitle doesn't reach the bar.
     */
    public void setCustomView(int layoutResID) {
        titleBar = new TitleBar(this, layoutResID);
        mButtonLeft = titleBar.left;
        mButtonRight = titleBar.right;
    }

    /**
     * The left button closes the screen.
     */
    public void setBack() {
        mButtonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleBar != null) {
            titleBar.title.setText(title);
        }
    }
}

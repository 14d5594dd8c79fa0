package com.selnelor.redfox.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;

/**
 * Base of the gimbal-side screens: the application object in mApp, the screen's class name in
 * className (set by the screens that need it), and setCustomView, which puts the screen's layout
 * under a title bar with a back button and the title set with setTitle.
 */
public class BaseGimbalActivity extends FragmentActivity {
    protected RFApplication mApp;
    protected String className;
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast holds only while the manifest names RFApplication as the application class.
        // Otherwise every gimbal screen throws ClassCastException here.
        mApp = (RFApplication) getApplication();
    }

    /**
     * Call this before setTitle. onTitleChanged writes to the bar only once titleBar exists, so a
     * title set earlier never shows in it.
     */
    public void setCustomView(int layoutResID) {
        titleBar = new TitleBar(this, layoutResID);
        titleBar.left.setImageResource(R.drawable.ic_back);
        titleBar.left.setOnClickListener(new View.OnClickListener() {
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

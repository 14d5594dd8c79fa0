/*
 * A title-less waiting dialog with a spinner and hint text, shared through one static instance.
 * getInstance creates it on the first call and returns the same object after that, whatever
 * context or theme later calls pass, until release() clears the reference. setHint and setIcon use
 * views bound in onCreate, so they work only after the first show.
 */
package com.selnelor.redfox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.LogUtil;

public class CustomDialog extends Dialog {
    /**
     * Shared across the whole process; the public one-argument constructor bypasses it and makes a
     * separate dialog.
     */
    private static CustomDialog customDialog;

    private ProgressBar mProgressBar;
    private TextView mHint;

    public CustomDialog(Context context) {
        super(context);
    }

    public static CustomDialog getInstance(Context context) {
        if (customDialog == null) {
            // This is double-checked locking: the second null test stops two threads that both
            // passed the first test from each creating an instance.
            synchronized (CustomDialog.class) {
                if (customDialog == null) {
                    customDialog = new CustomDialog(context);
                }
            }
        }
        return customDialog;
    }

    public static CustomDialog getInstance(Context context, int theme) {
        if (customDialog == null) {
            synchronized (CustomDialog.class) {
                if (customDialog == null) {
                    customDialog = new CustomDialog(context, theme);
                    LogUtil.log("创建了新的dialog -------------------------------------------------------");
                }
            }
        }
        return customDialog;
    }

    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);

        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mHint = (TextView) findViewById(R.id.hint);
    }

    public void setHint(String hint) {
        mHint.setText(hint);
    }

    public void setIcon(int resId) {
        // Hides the spinner and shows the icon above the hint; success() makes the spinner visible
        // again.
        mProgressBar.setVisibility(View.INVISIBLE);
        mHint.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void success() {
        // new Handler() needs a Looper on the calling thread, and the dismiss runs on that thread
        // 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.VISIBLE);
                dismiss();
            }
        }, 1500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void release() {
        // Only drops the static reference and does not dismiss; the next getInstance builds a new
        // dialog.
        customDialog = null;
    }

    public void close() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }
}

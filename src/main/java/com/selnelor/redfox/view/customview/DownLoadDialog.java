/*
 * Builds its views in code in onCreate, which runs when the dialog is first shown. Until then the
 * views are null, so setHint, setMax and update work only after show(). Callers set the maximum,
 * report progress with update, and finish with success(), which jumps the bar to its maximum.
 */
package com.selnelor.redfox.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a download's progress: a line of text and a bar filled to the percentage reached; success()
 * fills it and closes the dialog shortly after.
 */
public class DownLoadDialog extends Dialog {
    private TextView mHint;
    private ProgressBar mProgressBar;

    public DownLoadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        mHint = new TextView(getContext());
        layout.addView(mHint);
        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // A touch outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    public void setHint(String hint) {
        mHint.setText(hint);
    }

    public void setMax(int max) {
        mProgressBar.setMax(max);
    }

    public void update(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void success() {
        // Fills the bar to whatever maximum setMax gave, or to the ProgressBar default of 100 if
        // setMax was never called.
        mProgressBar.setProgress(mProgressBar.getMax());
        // new Handler() binds to the calling thread's looper, so success() needs a thread with a
        // looper, normally the main thread; dismiss runs 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500);
    }
}

package com.selnelor.redfox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.selnelor.redfox.R;

/**
 * A modal "please wait" dialog: a spinner and a line of text saying what is being waited for.
 * Touches outside it don't close it.
 */
public class WaitingDialog extends Dialog {
    private TextView mHint;

    public WaitingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);
        setCanceledOnTouchOutside(false);
        mHint = (TextView) findViewById(R.id.hint);
    }

    /**
     * The text is shown once the dialog has been created, i.e. after the first show().
     */
    public void setHint(String hint) {
        mHint.setText(hint);
    }
}

/*
 * An untitled dialog that shows a title and a hint text from layout_dialog_hint, with its window
 * set to 80 percent of the display width.
 */
package com.selnelor.redfox.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.redfox.R;

public class HintDialog extends Dialog{
    TextView mTitle;

    TextView mHint;

    public HintDialog(Context context) {
        super(context);
    }

    public HintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_hint);


        //调节widows 宽度
        WindowManager m = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Example: a display 1080 px wide gives a dialog 864 px wide.
        p.width = (int)(d.getWidth() * 0.8);
        getWindow().setAttributes(p);

        mTitle = (TextView)findViewById(R.id.hint_title);
        mHint = (TextView)findViewById(R.id.hint_tip);

    }

    /**
     * The text views are looked up in onCreate, so the setters work only once the dialog has been
     * created, for example after show.
     */
    public void setmTitle(String title){
        mTitle.setText(title);
    }

    public void setmHint(String hint){
        mHint.setText(hint);
    }
}

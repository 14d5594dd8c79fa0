/*
 * A dialog that shows a title and a message with a single button that only closes it; it reports
 * nothing back. It is 0.618 of the window width and ignores touches outside it. setTitle and
 * setContent use views that onCreate looks up, so they must be called after the dialog is created.
 */
package com.selnelor.redfox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ConfigUtil;

public class HintDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Activity activity;

    private TextView title;
    private TextView content;
    private TextView btnPositive;

    public HintDialog(@NonNull Context context) {
        super(context);

        this.context = context;
        this.activity = (Activity) context;
    }

    public HintDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);

        getWindow().setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 0.618是黄金分割比
        params.width = (int) (ConfigUtil.getWindowWidth(context) * 0.618);
        // Example: a 1000-pixel-wide window gives 618 pixels.
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);

        title = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
        btnPositive = (TextView) findViewById(R.id.dialog_positive);

        // The dialog is its own click handler, and onClick does not check which view was clicked.
        btnPositive.setOnClickListener(this);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Any click routed here closes the dialog; there is no callback.
        HintDialog.this.dismiss();
    }
}

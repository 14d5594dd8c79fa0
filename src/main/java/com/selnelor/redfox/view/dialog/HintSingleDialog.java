/*
 * A modal dialog with a title, a message and one negative button. It is 80% of the window width
 * and ignores touches outside it. The views are found in onCreate, so the text setters must be
 * called after the dialog is created or they dereference null. A tap on the button calls the
 * optional listener's nagetive() and then dismisses the dialog.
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

public class HintSingleDialog extends Dialog {
    private Context context;
    private Activity activity;
    private TextView title;
    private TextView content;
    private TextView btnNagetive;
    private ClickListener clickListener = null;

    public HintSingleDialog(@NonNull Context context) {
        super(context);

        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    public HintSingleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_single);

        // A BitmapDrawable with no bitmap draws nothing, so only the layout's own background is
        // visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080-pixel-wide window gives 1080 * 0.8 = 864 pixels.
        params.width = (int) (ConfigUtil.getWindowWidth(context) * 0.8);
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);

        title = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
        btnNagetive = (TextView) findViewById(R.id.dialog_negative);

        btnNagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and the dialog closes either way.
                if (clickListener != null) {
                    clickListener.nagetive();
                }
                HintSingleDialog.this.dismiss();
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setBtnNagetiveText(String btnNagetive) {
        this.btnNagetive.setText(btnNagetive);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    public interface ClickListener {
        void nagetive();
    }
}

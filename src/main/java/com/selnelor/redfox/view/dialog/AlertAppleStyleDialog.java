/*
 * Shows a title-less confirm dialog built from a layout, about 0.618 of the window wide, that a
 * touch outside does not close. The confirm button calls the optional PositiveListener and then
 * dismisses; the cancel button only dismisses. The views are looked up in onCreate, which runs on
 * the first show, so setTitle and setContent work only after that.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ConfigUtil;

public class AlertAppleStyleDialog extends Dialog {

    private Activity activity;
    private Context context;
    private PositiveListener positiveListener = null;

    private TextView title, content, btnPositive, btnNagetive;

    public AlertAppleStyleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        activity = (Activity) context;
    }

    public AlertAppleStyleDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert_apple_style);

        // Replaces the default window background with an empty drawable, so only the layout's own
        // background is visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (ConfigUtil.getWindowWidth(context) * 0.618);

        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
        btnPositive = (TextView) findViewById(R.id.dialog_positive);
        btnNagetive = (TextView) findViewById(R.id.dialog_negative);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null)
                    positiveListener.positive();
                dismiss();
            }
        });

        btnNagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPositiveListener(PositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Overloads Dialog.setTitle for String arguments, so the text goes to the layout's title view
     * rather than the window title.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    public interface PositiveListener {
        void positive();
    }
}

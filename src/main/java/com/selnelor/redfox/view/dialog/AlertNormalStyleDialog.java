/*
 * A two-button alert dialog built from a layout, 0.8 of the window wide, that a touch outside does
 * not close. Each button first calls the matching method of the optional ClickListener, then
 * dismisses. Every text setter writes to views found in onCreate, so they must be called after the
 * dialog has been shown once.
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

public class AlertNormalStyleDialog extends Dialog{

    private Activity activity;
    private Context context;
    private ClickListener clickListener = null;

    private TextView title,content,btnPositive,btnNagetive;

    public AlertNormalStyleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
    }
    public AlertNormalStyleDialog(@NonNull Context context,@StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the Apple-style dialog, this one requests no FEATURE_NO_TITLE, so the window
        // keeps its theme's title handling.
        setContentView(R.layout.dialog_alert_normal_style);
        // An empty BitmapDrawable replaces the window background, so only the layout's background
        // shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) (ConfigUtil.getWindowWidth(context) * 0.8);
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
                // A null listener is allowed, and the dialog still dismisses.
                if (clickListener != null)
                    clickListener.positive();
                dismiss();
            }
        });

        btnNagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.nagetive();
                dismiss();
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This String overload is chosen over Dialog.setTitle(CharSequence) for String arguments, and
     * it writes to the layout's title view.
     */
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setBtnPositiveText(String text) {
        this.btnPositive.setText(text);
    }

    public void setBtnNagetiveText(String text) {
        this.btnNagetive.setText(text);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    public interface ClickListener {
        void positive();

        void nagetive();
    }
}

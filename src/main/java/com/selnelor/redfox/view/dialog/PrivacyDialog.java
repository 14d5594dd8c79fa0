/*
 * A modal dialog with a title, a body text and two buttons that calls an optional listener when a
 * button is pressed and then closes. The text setters write into views that are looked up in
 * onCreate, so they work only after the dialog has been shown.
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

public class PrivacyDialog extends Dialog{

    private TextView title;
    private TextView content;
    private TextView btnPositive;
    private TextView btnNagetive;
    private AlertNormalStyleDialog.ClickListener clickListener = null;
    private Context context;
    private Activity activity;

    /**
     * The listener is read at click time, so it can be set before or after show(); with none set,
     * a press just closes the dialog.
     */
    public void setClickListener(AlertNormalStyleDialog.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PrivacyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
    }

    public PrivacyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        // A BitmapDrawable with no bitmap draws nothing, so the default window background is
        // replaced and only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        // The dialog takes 80% of ConfigUtil's window width, for example 1080 px gives 864, and
        // the cast drops any fraction.
        lp.width= (int) (ConfigUtil.getWindowWidth(context) * 0.8);
        // The height is 85% of the window height, for example 1920 px gives 1632.
        lp.height= (int) (ConfigUtil.getWindowHeight(context) * 0.85);
        getWindow().setAttributes(lp);
        // Touches outside no longer close the dialog, but the back key still cancels it because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);

        title = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
        btnPositive = (TextView) findViewById(R.id.dialog_positive);
        btnNagetive = (TextView) findViewById(R.id.dialog_negative);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.positive();
                }
                // The callback runs while the dialog is still showing, and the dialog closes once
                // it returns.
                dismiss();
            }
        });
        btnNagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.nagetive();
                }
                dismiss();
            }

        });

    }

    public void setTitle(String str){
        title.setText(str);
    }

    public void setBtnPositiveText(String str){
        btnPositive.setText(str);
    }

    public void setBtnNagetiveText(String str){
        btnNagetive.setText(str);
    }

    public void setContent(String str){
        content.setText(str);
    }

    public interface ClickListener{
        void positive();
        void nagetive();
    }
}

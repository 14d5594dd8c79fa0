/*
 * A modal dialog that shows a title, a message and one negative button, and cannot be closed by
 * touching outside it. The views are looked up in onCreate, so setTitle, setContent and
 * setBtnNagetiveText only work after the dialog has been created, for example after show(); called
 * earlier they dereference null fields. A tap on the button calls the optional listener's
 * nagetive() and then dismisses the dialog.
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

public class DeleteFileDialog extends Dialog {
    private Context context;
    private Activity activity;
    private TextView title;
    private TextView content;
    private TextView btnNagetive;
    private ClickListener clickListener = null;

    public DeleteFileDialog(@NonNull Context context) {
        super(context);

        this.context = context;
        // The cast means the context passed in must be an Activity; any other Context makes
        // construction throw ClassCastException.
        this.activity = (Activity) context;
    }

    public DeleteFileDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        this.context = context;
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_file);

        // A BitmapDrawable with no bitmap draws nothing, so the window's default background is
        // replaced and only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 0.618是黄金分割比
        params.width = (int) (ConfigUtil.getWindowWidth(context) * 0.618);
        // The changed params must be written back for the width to apply. Example: a
        // 1080-pixel-wide window gives 1080 * 0.618 = 667.44, which is truncated to 667 pixels.
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(false);

        title = (TextView) findViewById(R.id.dialog_title);
        content = (TextView) findViewById(R.id.dialog_content);
        btnNagetive = (TextView) findViewById(R.id.dialog_negative);

        btnNagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog dismisses whether or not one is set.
                if (clickListener != null) {
                    clickListener.nagetive();
                }
                DeleteFileDialog.this.dismiss();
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

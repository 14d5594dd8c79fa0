/*
 * A dialog with one text field and two buttons that hands the entered text to a listener. The
 * minimum length is a static field shared by every instance, so setTextLenLimit affects all
 * dialogs from the next check onward. The positive button's clickability follows the text length:
 * it is set once in onCreate and again after each edit. Clicking the positive button reports the
 * text when a listener is set and always dismisses the dialog. The dialog is 80% of the window
 * width and ignores outside touches.
 */
package com.selnelor.redfox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.LogUtil;

public class InputSingleTextDialog extends Dialog implements View.OnClickListener {

    private OnTextInputListener onTextInputListener;

    private EditText editText;
    private TextView nagative;
    private TextView positive;
    private TextView title;
    /**
     * Static and mutable, with a default of 1, so an empty field leaves the positive button
     * unclickable unless the limit is changed.
     */
    private static int TEXT_LEN_LIMIT = 1;

    private Context context;

    public InputSingleTextDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public InputSingleTextDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setOnTextInputListener(OnTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_single_text);

        getWindow().setBackgroundDrawable(new BitmapDrawable());

        // The only input field is looked up by the layout's password id.
        this.editText = (EditText) findViewById(R.id.password);
        this.nagative = (TextView) findViewById(R.id.nagative);
        this.positive = (TextView) findViewById(R.id.positive);
        this.title = (TextView) findViewById(R.id.input_dialog_title);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ConfigUtil.getWindowWidth(context) * 0.8);
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(false);

        nagative.setOnClickListener(this);
        positive.setOnClickListener(this);
        // Example: with the default limit 1 and an empty field, 0 >= 1 is false, so the button
        // starts unclickable.
        positive.setClickable(editText.getText().length() >= TEXT_LEN_LIMIT);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.log("afterTextChanged" + s);
                // This is checked after each text change. Before the first edit the button's
                // clickability is set once in onCreate from the initial text.
                if (s.length() >= TEXT_LEN_LIMIT)
                    positive.setClickable(true);
                else
                    positive.setClickable(false);
            }
        });


        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is ignored, so the soft keyboard is asked to stay visible on every
                // focus change of the field.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

    }

    /**
     * Because the field is static, this applies to every instance. A limit of 0 makes the button
     * clickable even when the field is empty.
     */
    public static void setTextLenLimit(int len){
        TEXT_LEN_LIMIT = len;
    }

    public void setNagativeText(int resId) {
        setNagativeText(getContext().getString(resId));
    }

    public void setNagativeText(String text) {
        nagative.setText(text);
    }

    public void setPositiveText(int resId) {
        setPositiveText(getContext().getString(resId));
    }

    public void setPositiveText(String text) {
        positive.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(String text) {
        // title is found in onCreate, so this must run after the dialog is created.
        title.setText(text);
    }

    public void setEditTextInputType() {
        // Sets the field to plain text input, replacing the input type from the layout.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                // The listener is optional; unlike the double-text dialog, there is no further
                // check here and the dialog closes regardless.
                if (onTextInputListener != null)
                    onTextInputListener.onTextInputComplete(editText.getText().toString());
                dismiss();
                break;
            case R.id.nagative:
                dismiss();
                break;
        }
    }

    public interface OnTextInputListener {
        void onTextInputComplete(String editText);
    }
}

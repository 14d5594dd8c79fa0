/*
 * Collects a name and a password and reports them to a listener. An InputFilter limits the name,
 * counting each character outside 0 to 127 as two against a budget of 16. A TextWatcher then keeps
 * only letters, digits, underscores and CJK ideographs, rebuilding the text around its first legal
 * run. Two flags set in afterTextChanged record whether the name is non-empty and whether the
 * password has at least 8 characters. The positive button reports only when both flags hold and a
 * listener is set, and otherwise leaves the dialog open. The text setters need onCreate to have
 * run.
 */
package com.selnelor.redfox.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.LogUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputDoubleTextDialog extends Dialog implements View.OnClickListener {

    private OnTextInputListener onTextInputListener;

    private EditText name;
    private EditText password;
    private TextView nagative;
    private TextView positive;
    private TextView title;

    private boolean isLegalPassword = false;
    private boolean isLegalName = false;

    private Context context;

    public InputDoubleTextDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public InputDoubleTextDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The budget is in weighted units: 16 ASCII characters, or 8 non-ASCII ones.
     */
    private static final int WIFI_NAME_MAX_LEN = 16;

    // Limits the name length; non-ASCII characters count as two
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                int dstart, int dend) {
            int nameLen = 0;
            int idx = 0;
            // First the existing text outside the replaced range is measured. Example: 15 ASCII
            // characters give 15, so one more ASCII character fits.
            while ((nameLen <= WIFI_NAME_MAX_LEN) && (idx < dest.length())) {
                char temp = dest.charAt(idx);
                // Characters inside the range being replaced are skipped, because the new source
                // text takes their place.
                if (idx >= dstart && idx < dend) {
                    idx++;
                    continue;
                }
                if (temp < 128) {
                    nameLen++;
                } else {
                    nameLen += 2;
                }
                idx++;
            }
            // When the kept text alone already exceeds the budget, the replacement returned is the
            // first idx - 1 characters of dest.
            if (nameLen > WIFI_NAME_MAX_LEN) {
                return dest.subSequence(0, idx - 1);
            }

            // The new characters are then counted on top, and counting stops at the first one that
            // pushes the total past 16. Example: 15 ASCII characters kept and "ab" typed gives 16
            // after 'a' and 17 after 'b', so idx is 2 and only "a" is returned. A single CJK
            // character typed on 15 gives 17, so "" is returned and nothing is inserted.
            idx = 0;
            while ((nameLen <= WIFI_NAME_MAX_LEN) && (idx < source.length())) {
                char temp = source.charAt(idx);
                if (temp < 128) {
                    nameLen++;
                } else {
                    nameLen += 2;
                }
                idx++;
            }
            if (nameLen > WIFI_NAME_MAX_LEN) {
                return source.subSequence(0, idx - 1);
            }
            // Everything fits, so the whole source is accepted.
            return source.subSequence(0, idx);
        }
    };

    public void setOnTextInputListener (OnTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_double_text);

        getWindow().setBackgroundDrawable(new BitmapDrawable());

        this.name = (EditText) findViewById(R.id.name);
        this.password = (EditText) findViewById(R.id.password);
        this.nagative = (TextView) findViewById(R.id.nagative);
        this.positive = (TextView) findViewById(R.id.positive);
        this.title = (TextView) findViewById(R.id.input_dialog_title);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ConfigUtil.getWindowWidth(context) * 0.8);
        getWindow().setAttributes(params);

        setCanceledOnTouchOutside(false);

        nagative.setOnClickListener(this);
        positive.setOnClickListener(this);
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A legal run is letters, digits, underscore and CJK unified ideographs in U+4E00
                // to U+9FA5.
                Pattern pattern = Pattern.compile("[a-zA-Z0-9_\\u4e00-\\u9fa5]+");
                String inputStr = s.toString();
                Matcher matcher = pattern.matcher(inputStr);
                LogUtil.log("文字 " + inputStr);

                ArrayList<Integer> startIndex = new ArrayList<Integer>();
                ArrayList<String> legalStr = new ArrayList<String>();
                // Records each legal run and where it starts, in order.
                while (matcher.find()) {
                    String str = matcher.group();
                    int idx = matcher.start();
                    startIndex.add(idx);
                    legalStr.add(str);
                }
                // Text with no legal character at all is cleared. setText fires this watcher again
                // with empty text, and then neither branch runs, so the change stops there.
                if (startIndex.size() == 0 && s.length() != 0) {
                    name.setText("");
                } else if (startIndex.size() != 0 || s.length() != 0) {

                    // 整条复制
                    if (legalStr.get(0).length() == inputStr.length()) {
                        // The first run spans the whole text, so it is already legal. This return
                        // also ends the second pass that the setText below triggers.
                        return;
                    }

                    // Cuts the text before the first legal run.
                    String newName = inputStr.substring(startIndex.get(0));
                    // With several runs, the gap between the first and second run is cut out, and
                    // replace removes every occurrence of that gap string. Example: "ab-cd" has
                    // runs at 0 and 3, the gap is "-" and the result is "abcd". "a-b-c" becomes
                    // "abc" because both dashes match.
                    if (legalStr.size() > 1) {
                        // 不是一串字母、数字或中文
                        newName = newName.replace(newName.substring(legalStr.get(0).length(), startIndex.get(1) - startIndex.get(0)), "");
                    } else {
                        // With one run, whatever follows it is removed. Example: "ab!!" becomes
                        // "ab".
                        newName = newName.replace(newName.substring(legalStr.get(0).length(), newName.length()), "");
                    }

                    name.setText(newName);
                    // Puts the cursor after the cleaned text so typing continues at the end.
                    name.setSelection(newName.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged (Editable s) {
                LogUtil.log("afterTextChanged" + s);
                // Any non-empty name counts as legal here; the filter and the watcher have already
                // limited its content.
                if (s.length() >= 1)
                    isLegalName = true;
                else
                    isLegalName = false;
            }
        });

        // The filter shapes each input before it reaches the field, so the watcher above only ever
        // sees length-limited text.
        name.setFilters(new InputFilter [] {filter});
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged (Editable s) {
                // The password's only rule is a length of at least 8 characters.
                if (s.length() >= 8)
                    isLegalPassword = true;
                else
                    isLegalPassword = false;
            }
        });

        name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is ignored, so the soft keyboard is asked to stay visible both when the
                // name field gains focus and when it loses it.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
    }

    public void setNagativeText(int resId) {
        // Like the other text setters, this uses views found in onCreate and must run after the
        // dialog is created.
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
        title.setText(text);
    }

    public void setEditTextInputType() {
        // Sets the name field to plain text input, replacing whatever input type the layout set.
        name.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                // If no listener is set, or either flag is false, the click does nothing and the
                // dialog stays open for correction.
                if (onTextInputListener != null && isLegalPassword && isLegalName) {
                    // Example: a typed name "ab" is reported as "REDFOX_ab". The password is
                    // passed unchanged.
                    String tempName = "REDFOX_" + name.getText().toString();
                    onTextInputListener.onTextInputComplete(tempName, password.getText().toString());
                    dismiss();
                }
                break;
            case R.id.nagative:
                dismiss();
                break;
        }
    }

    public interface OnTextInputListener {
        void onTextInputComplete (String name, String password);
    }
}

/*
 * Collects a feedback message and an optional contact, adds device details in front of the
 * message, and sends both to a feedback web endpoint through the shared HttpClient. initView wires
 * the submit button and a live character counter. onClick checks that the message is not empty,
 * then calls feedBack. The request callback shows a toast and closes the screen when the response
 * error code is 200. A separate handler maps three message codes to showing or dismissing the
 * WaitingDialog.
 */
package com.selnelor.redfox.view;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.HttpResultOffice;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.dialog.WaitingDialog;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

public class FeedbackActivity extends BaseGimbalActivity implements View.OnClickListener {

    private static final int MSG_START = 0x3;
    private static final int MSG_SUCCESS = 0x1;
    private static final int MSG_FAILURE = 0x2;

    private EditText contact;
    private EditText advice;
    private TextView submit;
    private TextView textNumber;
    private HttpClient httpClient;
    private WaitingDialog waitingDialog;

    /**
     * SUCCESS and FAILURE each show their toast and then dismiss the dialog; START shows it and
     * then sets its hint. Every branch checks waitingDialog for null because the dialog is only
     * created in initView.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    Toast.makeText(FeedbackActivity.this,getString(R.string.hint_send_success),Toast.LENGTH_SHORT).show();
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    break;
                case MSG_FAILURE:
                    Toast.makeText(FeedbackActivity.this,getString(R.string.hint_send_error),Toast.LENGTH_SHORT).show();
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                    break;
                case MSG_START:
                    if (waitingDialog != null) {
                        waitingDialog.show();
                        waitingDialog.setHint(getResources().getString(R.string.feedback_dialog_hint));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_feedback);
        setTitle(getString(R.string.feedback_title));
        initView();
    }

    private void initView() {
        submit = (TextView) findViewById(R.id.submit);
        textNumber = (TextView) findViewById(R.id.text_num);
        submit.setOnClickListener(this);
        contact = (EditText) findViewById(R.id.contact);
        advice = (EditText) findViewById(R.id.advice);
        advice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter after each change; for example, 37 characters shows
                // "37/200".
                textNumber.setText(s.length() + "/200");
            }
        });
        // getInstence returns the shared client; the dialog is built here but is shown only from
        // the handler.
        httpClient = HttpClient.getInstence();
        waitingDialog = new WaitingDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String text_advice = advice.getText().toString();

                // An empty message stops here with a centred toast. The contact field is optional
                // and is sent as an empty string when left blank.
                if (text_advice != null && !text_advice.equals("")) {
                    String text_addr = "";
                    if (contact.getText().toString() != null && !contact.getText().toString().equals("")) {
                        text_addr = contact.getText().toString();
                    }

                    //发送网络请求
                    feedBack(getEmailContent(advice.getText().toString()), text_addr);
                } else {
                    LogUtil.log("开始请求啦-----------------");
                    CustomToast.showCustomToastCenter(FeedbackActivity.this, getString(R.string.hint_advice_can_not_empty), 0);
                }
                break;
        }
    }

    /**
     * Sends content and contact as request parameters, and HttpMethod.POST picks the verb. A
     * response with error code 200 counts as success and closes the activity. Any other code
     * leaves the form open with an error toast, and a transport failure shows the network error
     * toast.
     */
    public void feedBack(String content, String contact) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contact);

        httpClient.get(HttpClient.HttpMethod.POST, "https://www.feedback-host.example/api/feedback.php", params, new RequestCallBack<HttpResultOffice<String>>() {
            @Override
            public void onResponse(HttpResultOffice<String> response) {
                if (response.getErrorCode() == 200){
                    Toast.makeText(FeedbackActivity.this, getString(R.string.hint_send_success), Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.hint_send_error), Toast.LENGTH_SHORT).show();
                }

                LogUtil.log(response.toString());
            }

            @Override
            public void onError(Call call, Exception e) {
                LogUtil.log(e.toString());
                Toast.makeText(FeedbackActivity.this,getString(R.string.hint_network_error),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a subject from a fixed prefix, a dash and the default locale's country code; for
     * example, a locale with country "US" gives the prefix followed by "-US". The country part can
     * be empty.
     */
    private String getEmailTitle() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("RedFox用户反馈").append("-");
        buffer.append(Locale.getDefault().getCountry());

        return buffer.toString();
    }

    /**
     * Joins three lines with the HTML break tag: device model, the Build.VERSION.SDK string, then
     * the user's text. For example, on SDK 26 the middle line ends in 26, so the server receives
     * markup rather than plain text.
     */
    private String getEmailContent(String advice) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("手机型号：").append(Build.MODEL);
        buffer.append("<br/>");
        buffer.append("系统版本：").append(Build.VERSION.SDK);
        buffer.append("<br/>" + advice);

        return buffer.toString();
    }

}

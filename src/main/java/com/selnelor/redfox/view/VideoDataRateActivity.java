/*
 * Lets the user pick one of two video bitrate settings, labelled 60 and 100, on a device reached
 * over HTTP, and marks the active one with a visible image. On creation, refresh asks the device
 * for the current setting; the Enable reply sets is100 and redraws. Each tap on a row sends a set
 * request, and only when the reply body trims to "Success" does it update is100 and redraw. is100
 * is the state shared by the query, both set callbacks and refreshUI, which turns it into image
 * visibility.
 */
package com.selnelor.redfox.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.Enable;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.LogUtil;

import okhttp3.Call;

/**
 * 视频码流
 */

public class VideoDataRateActivity extends BaseWhiteBarActivity implements View.OnClickListener {
    private RelativeLayout dataRate60Layout;
    private ImageView dataRate60Img;
    private RelativeLayout dataRate100Layout;
    private ImageView dataRate100Img;
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    /**
     * Holds the selected setting, where true means 100. It keeps its starting value until a reply
     * arrives, and the images show the layout's own visibility until refreshUI first runs.
     */
    private boolean is100 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_video_data_rate);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setTitle(getString(R.string.title_video_bitrate));
        setBack();
        dataRate60Img = (ImageView) this.findViewById(R.id.data_rate_60_img);
        dataRate100Img = (ImageView) this.findViewById(R.id.data_rate_100_img);
        dataRate60Layout = (RelativeLayout) this.findViewById(R.id.data_rate_60);
        dataRate100Layout = (RelativeLayout) this.findViewById(R.id.data_rate_100);
        dataRate60Layout.setOnClickListener(this);
        dataRate100Layout.setOnClickListener(this);
        // Runs only after the views are bound, because the reply path ends in refreshUI, which
        // touches both images.
        refresh();
    }

    public void refresh() {
        LogUtil.log("数据回调：" + "refresh");
        // Reads the current bitrate, parsed into Enable: enabled means 100 and disabled means 60.
        // A failed request leaves the screen as it was.
        compatHttpClient.get(CompatHttpClient.HttpMethod.GET,
                "http://192.168.0.1/cgi-bin/hi3510/getbitrate.cgi?", null,
                new RequestCallBack<Enable>() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Enable enable) {
                        LogUtil.log("数据回调：" + enable);
                        if (enable.isEnable()) {
                            is100 = true;
                            refreshUI();
                        } else {
                            is100 = false;
                            refreshUI();
                        }
                    }
                });
    }

    private void refreshUI() {
        LogUtil.log("数据回调：" + "刷新UI");
        // Exactly one check image is visible at a time. True shows the 100 image and hides the 60
        // one; false does the reverse.
        if (is100) {
            // 当前是100，显示100
            dataRate60Img.setVisibility(View.GONE);
            dataRate100Img.setVisibility(View.VISIBLE);
        } else {
            // 当前是60，显示60
            dataRate60Img.setVisibility(View.VISIBLE);
            dataRate100Img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Listeners are set on the two row layouts, so the row id, not the image id, picks the
            // action.
            case R.id.data_rate_60:
                // 调整为60码流
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET,
                        "http://192.168.0.1/cgi-bin/hi3510/setbitrate.cgi?&-enable=0?", null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onError(Call call, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                // Leading and trailing whitespace is ignored. Any other body is
                                // only logged, and the previous choice stays on screen.
                                if (response.trim().equals(
                                        "Success")) {
                                    is100 = false;
                                    refreshUI();
                                }
                                LogUtil.log("数据回调：" + response);
                            }
                        });
                break;
            case R.id.data_rate_100:
                // 调整为100码流
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET,
                        "http://192.168.0.1/cgi-bin/hi3510/setbitrate.cgi?&-enable=1?", null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onError(Call call, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtil.log("数据回调：" + response);
                                if (response.trim().equals("Success")) {
                                    is100 = true;
                                    refreshUI();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }
}

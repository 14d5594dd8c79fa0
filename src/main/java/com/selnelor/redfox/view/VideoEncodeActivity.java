/*
 * Lets the user choose H.264 or H.265 video encoding on a device reached over HTTP and marks the
 * active one with a visible image. refresh runs from onCreate and reads the current encoding as a
 * VideoEncode, where code 0 means H.264 and 1 means H.265. It stores the result in isH264 and
 * redraws through refreshUI. Each row tap sends the matching code to the set endpoint and, on any
 * response, sets isH264 and redraws. isH264 is the state shared by the query, both set callbacks
 * and refreshUI.
 */
package com.selnelor.redfox.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.VideoEncode;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.utils.LogUtil;

import okhttp3.Call;

/**
 * 视频编码
 */

public class VideoEncodeActivity extends BaseWhiteBarActivity implements View.OnClickListener {
    private RelativeLayout h264Layout;
    private ImageView h264Img;
    private RelativeLayout h265Layout;
    private ImageView h265Img;
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    /**
     * True means H.264 is selected. It keeps its starting value until a query or set reply changes
     * it.
     */
    private boolean isH264 = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_video_encode);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setTitle(getString(R.string.title_video_encode));
        setBack();
        h265Img = (ImageView) this.findViewById(R.id.h265_img);
        h264Img = (ImageView) this.findViewById(R.id.h264_img);
        h264Layout = (RelativeLayout) this.findViewById(R.id.h264);
        h265Layout = (RelativeLayout) this.findViewById(R.id.h265);
        h264Layout.setOnClickListener(this);
        h265Layout.setOnClickListener(this);
        // Called after the views are bound, because the reply path ends in refreshUI, which uses
        // both images.
        refresh();
    }

    public void refresh() {
        compatHttpClient.get(CompatHttpClient.HttpMethod.GET,
                "http://192.168.0.1/cgi-bin/hi3510/getvencencode.cgi?", null,
                new RequestCallBack<VideoEncode>() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(VideoEncode encode) {
                        LogUtil.log("数据回调：" + encode);
                        // Only codes 0 and 1 are handled. Any other code leaves isH264 and the
                        // screen unchanged.
                        if (encode.getEncode() == 0) {
                            isH264 = true;
                            refreshUI();
                        } else if (1 == encode.getEncode()) {
                            isH264 = false;
                            refreshUI();
                        }
                    }
                });
    }

    private void refreshUI() {

        // Shows exactly one of the two images, chosen by isH264.
        if (isH264) {
            // 当前是h264，显示h264编码
            h264Img.setVisibility(View.VISIBLE);
            h265Img.setVisibility(View.GONE);
        } else {
            // 当前是h265，显示h265编码
            h264Img.setVisibility(View.GONE);
            h265Img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.h264:
                // 调整为h264编码,0是h264
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET,
                        "http://192.168.0.1/cgi-bin/hi3510/setvencencode.cgi?&-encode=0?", null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onError(Call call, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                // 0 -h264 1 -h265
                                LogUtil.log("数据回调：" + response);
                                // The body is logged but not checked, so any response switches the
                                // screen to H.264.
                                isH264 = true;
                                refreshUI();
                            }
                        });
                break;
            case R.id.h265:
                // 调整为h265编码, 1是h265
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET,
                        "http://192.168.0.1/cgi-bin/hi3510/setvencencode.cgi?&-encode=1?", null,
                        new RequestCallBack<String>() {
                            @Override
                            public void onError(Call call, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                // As with the H.264 row, any response selects H.265. A failed
                                // request leaves the screen unchanged.
                                isH264 = false;
                                refreshUI();
                                LogUtil.log("数据回调：" + response);
                            }
                        });

                break;
            default:
                break;
        }
    }
}

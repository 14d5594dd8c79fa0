/*
 * Lets the user choose 720P or original quality separately for video download and video preview,
 * storing each choice as a string through SharedPreferenceUtils. Each row tap writes one value,
 * and refresh then re-reads both settings, showing the check image of the stored choice and hiding
 * the other.
 */
package com.selnelor.redfox.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.SharedPreferenceUtils;

public class DefaultSettingActivity extends BaseGimbalActivity implements View.OnClickListener{
    private RelativeLayout downloadVideo720;
    private RelativeLayout downloadVideoOriginal;
    private RelativeLayout preVideo720;
    private RelativeLayout preVideoOriginal;
    private ImageView dl720;
    private ImageView dlOriginal;
    private ImageView pre720;
    private ImageView preOriginal;

    private SharedPreferenceUtils sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag asks the system to draw dark status-bar icons over this
        // screen's light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setCustomView(R.layout.activity_default_setting);
        setTitle(getString(R.string.activity_default_setting_title));
        // sp must exist before initView, because initView ends with refresh, which reads both
        // settings.
        sp = new SharedPreferenceUtils(this);
        initView();
    }

    private void initView(){
        downloadVideo720 = (RelativeLayout) findViewById(R.id.download_video_720p);
        downloadVideoOriginal = (RelativeLayout) findViewById(R.id.download_video_orignal);
        preVideo720 = (RelativeLayout) findViewById(R.id.preview_video_720p);
        preVideoOriginal = (RelativeLayout) findViewById(R.id.preview_video_original);
        downloadVideo720.setOnClickListener(this);
        downloadVideoOriginal.setOnClickListener(this);
        preVideo720.setOnClickListener(this);
        preVideoOriginal.setOnClickListener(this);
        dl720 = (ImageView) findViewById(R.id.download_video_720p_img);
        dlOriginal = (ImageView) findViewById(R.id.download_video_orignal_img);
        pre720 = (ImageView) findViewById(R.id.preview_video_720p_img);
        preOriginal = (ImageView) findViewById(R.id.preview_video_original_img);
        refresh();
    }

    private void refresh(){
        // A stored value matching neither known string hides both images of that group.
        if(sp.getVideoDownloadConfig().equals("download.720P")){
            dl720.setVisibility(View.VISIBLE);
            dlOriginal.setVisibility(View.GONE);
        }else if(sp.getVideoDownloadConfig().equals("download.original")){
            dl720.setVisibility(View.GONE);
            dlOriginal.setVisibility(View.VISIBLE);
        }else {
            dl720.setVisibility(View.GONE);
            dlOriginal.setVisibility(View.GONE);
        }

        // Preview uses its own strings, separate from the download ones, so each group is checked
        // only against its own values.
        if(sp.getVideoPreviewConfig().equals("preview.720P")){
            pre720.setVisibility(View.VISIBLE);
            preOriginal.setVisibility(View.GONE);
        }else if(sp.getVideoPreviewConfig().equals("preview.original")){
            pre720.setVisibility(View.GONE);
            preOriginal.setVisibility(View.VISIBLE);
        }else {
            pre720.setVisibility(View.GONE);
            preOriginal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.preview_video_720p:
                sp.setVideoPreviewConfig("preview.720P");
                break;
            case R.id.preview_video_original:
                sp.setVideoPreviewConfig("preview.original");
                break;
            case R.id.download_video_720p:
                sp.setVideoDownloadConfig("download.720P");
                break;
            case R.id.download_video_orignal:
                sp.setVideoDownloadConfig("download.original");
                break;
            default:break;
        }
        refresh();
    }
}

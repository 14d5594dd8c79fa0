/*
 * Offers an app update and downloads the APK inside the dialog. Pressing confirm runs a
 * DownloadRunable on a single-thread executor, passing the version's URL and a local path. That
 * task reports back through mHandler, which switches the dialog into download mode, moves the
 * progress bar, launches the package installer on finish, and dismisses on finish or failure.
 * isDownload is set by those messages and turns a second confirm press into a cancel. Declining
 * stores a preference flag as true, and a finished download sets it back to false.
 */
package com.selnelor.redfox.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.AppVersion;
import com.selnelor.redfox.thread.DownloadRunable;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppUpgradeDialog extends Dialog {
    private Activity activity;
    private Context context;
    private AlertNormalStyleDialog.ClickListener clickListener = null;

    private TextView title, content, btnPositive, btnNagetive;
    private NumberProgressBar numberProgressBar;
    private AppVersion appVersion;
    private boolean isDownload = false;
    /**
     * There is one worker thread, so downloads run one at a time off the UI thread.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private String path;
    private SharedPreferenceUtils sharedPreferenceUtils;

    public AppUpgradeDialog(@NonNull Context context,AppVersion appVersion) {
        super(context);
        this.context = context;
        this.appVersion = appVersion;
        activity = (Activity) context;
    }
    public AppUpgradeDialog(@NonNull Context context,AppVersion appVersion,@StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.appVersion = appVersion;
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//需要放在 setContentView 前面
        setContentView(R.layout.dialog_app_upgrade);

        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        // appVersion may be null for display, but confirm needs a non-null one because its click
        // reads the URL and the file name.
        if (appVersion!=null)
            content.setText(appVersion.getContent());
        sharedPreferenceUtils = new SharedPreferenceUtils(context);

        btnPositive = (TextView) findViewById(R.id.positive);
        btnNagetive = (TextView) findViewById(R.id.negative);
        numberProgressBar = (NumberProgressBar) findViewById(R.id.progress);
        // The max is 100, so an arg1 of 45 fills the bar to 45%.
        numberProgressBar.setMax(100);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.positive();
                ArrayList<String> paths = new ArrayList<>();
                ArrayList<String> fileNames = new ArrayList<>();
                paths.add(appVersion.getUrl());
                // The file is saved in the app download directory under its bare name, dropping
                // any directories in appVersion's file name.
                path = FileUtil.DOWNLOAD_APP_ABSOLUTE_PATH + fileNameOnly(appVersion.getFileName());
                // isDownload is true from the first PREVIEW or PROGRESS message until FINISH or
                // FAILURE. During that time this press cancels instead of starting another
                // download.
                if (isDownload){
                    // shutdownNow interrupts the thread running the download.
                    executorService.shutdownNow();
                }else{
                    File file = new File(path);
                    fileNames.add(path);
                    executorService.execute(new DownloadRunable(paths, fileNames, mHandler));
                }
            }

        });

        btnNagetive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.nagetive();
                // Set to true when the user declines; only a finished download in mHandler sets it
                // back to false.
                sharedPreferenceUtils.setBoolean("android.app.is.upgrade", true);
                dismiss();
            }
        });
    }

    private static String fileNameOnly(String name) {
        // Keeps only the last path segment, so "dir/app.apk" becomes "app.apk", and null stays
        // null.
        return name == null ? null : new File(name).getName();
    }

    public void installApp(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the APK MIME type asks the system package installer to open the file.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void setClickListener(AlertNormalStyleDialog.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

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

    public static final int MSG_DOWNLOAD_PREVIEW = 3;
    public static final int MSG_DOWNLOAD_PROGRESS = 4;
    public static final int MSG_DOWNLOAD_FINISH = 5;
    public static final int MSG_DOWNLOAD_FAILURE = 6;
    /**
     * Built on the Looper that was current when the dialog was constructed, so the worker's
     * messages are handled there and can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 is the bar value, measured against the max of 100 set in initView.
                case MSG_DOWNLOAD_PROGRESS://进度
                    isDownload = true;
                    numberProgressBar.setProgress(msg.arg1);
                    break;
                case MSG_DOWNLOAD_FINISH://完成
                    sharedPreferenceUtils.setBoolean("android.app.is.upgrade", false);
                    // path was set by the confirm click that started this download.
                    installApp(path);
                    isDownload = false;
                    dismiss();
                    break;
                case MSG_DOWNLOAD_PREVIEW://开始下载
                    isDownload = true;
                    // Switches to download mode: hides the description and the decline button,
                    // relabels confirm with the undo text, and shows the progress bar.
                    content.setVisibility(View.GONE);
                    title.setText(getContext().getString(R.string.dialog_app_downloading));
                    btnNagetive.setVisibility(View.GONE);
                    btnPositive.setText(getContext().getString(R.string.dialog_app_undo));
                    numberProgressBar.setVisibility(View.VISIBLE);
                    break;
                case MSG_DOWNLOAD_FAILURE:
                    isDownload = false;
                    dismiss();
                    break;

            }
        }
    };
}

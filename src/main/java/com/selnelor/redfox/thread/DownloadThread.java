/*
 * Downloads a list of URLs into matching file paths on its own thread and reports the steps to a
 * DownloadCallback on the thread that built it. A first pass sums the Content-Length of every URL.
 * A second pass reads each body into memory, writes it to its path and posts a cumulative
 * percentage. Messages go from run to the private Handler, which turns each code into onPreview,
 * onDownload, onFinish or onFailure. onFinish is sent once after the last file.
 */
package com.selnelor.redfox.thread;

import android.os.Handler;
import android.os.Message;

import com.selnelor.redfox.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 下载文件
 */

public class DownloadThread extends Thread {
    /**
     * These four codes are the only ones the Handler acts on; any other code is ignored.
     */
    public static final int  MSG_DOWNLOAD_PREVIEW = 3;//下载图片缓存
    public static final int  MSG_DOWNLOAD_PROGRESS = 4; //下载进度
    public static final int  MSG_DOWNLOAD_FINISH = 5; //下载完成
    public static final int  MSG_DOWNLOAD_FAILURE = 6; //下载失败

    private ArrayList<String> downloadUrls;

    private ArrayList<String> filePaths;

    /**
     * 下载回调接口
     */
    private DownloadCallback downloadCallback;

    /**
     * May be set before or after start(); it is read at delivery time, and messages that arrive
     * while it is null are dropped.
     */
    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * The lists are parallel: downloadUrls[j] is saved to filePaths[j].
     */
    public DownloadThread(ArrayList<String> downloadUrls, ArrayList<String> filePaths) {
        this.downloadUrls = downloadUrls;
        this.filePaths = filePaths;
    }


    @Override
    public void run() {
        // Posted before any connection is made, so onPreview comes first.
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_PREVIEW);
        long start = System.currentTimeMillis();
        URL url;
        URLConnection conn;
        int percent;
        long allsize = 0;
        try {
            /* 计算文件总的大小 */
            for (int k = 0; k < downloadUrls.size(); k++) {
                url = new URL(downloadUrls.get(k));
                conn = url.openConnection();
                conn.connect();
                LogUtil.log("allsize: " + allsize);
                // A -1 from getContentLength (unknown length) lowers this total; that URL then
                // fails in the second pass.
                allsize = allsize + conn.getContentLength();
                LogUtil.log("connection.getContentLength(): " + conn.getContentLength());
            }
            LogUtil.log("allsize: " + allsize);
            LogUtil.log("time: " + (System.currentTimeMillis() - start));

            // Shared across all files, so progress runs from 0 toward 100 once for the whole
            // batch.
            int lastsize = 0;
            for (int j = 0; j < downloadUrls.size(); j++) {
                url = new URL(downloadUrls.get(j));
                LogUtil.log(downloadUrls.get(j));
                conn = url.openConnection();
                conn.connect();
                //下载文件


                InputStream is = conn.getInputStream();
                int size = conn.getContentLength();
                // Without a known size the stream is closed and the IOException catch reports
                // the failure.
                if (size <= 0) {
                    is.close();
                    throw new IOException("无法获知文件大小 ");
                }
                // The body is buffered fully before the file is touched, so a failed read leaves
                // any earlier file at this path untouched.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len = -1;

                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                    //计算下载进度
                    lastsize = lastsize + len;
                    // Example: two files of 2000 and 3000 bytes give allsize 5000; after the first
                    // file and 500 more bytes this is 2500 / 5000 * 100 = 50.
                    percent = (int) ((float) lastsize / (float) allsize * 100);

                    // Each read posts a message, so the callback sees many small steps rather than
                    // one per file.
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = percent;
                    msg.what = MSG_DOWNLOAD_PROGRESS;
                    mHandler.sendMessage(msg);
                }

                byte[] b = os.toByteArray();

                File file = new File(filePaths.get(j));

                //判断文件是否存在 true:不存在false:存在
                boolean flag = !file.exists();
                if (flag) {
                    file.mkdirs();
                }
                //存在则删除
                if (file.exists()) {
                    // Clears an existing file; a non-empty directory here cannot be deleted, the
                    // open then fails and onFailure follows.
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(filePaths.get(j));
                fos.write(b);
                LogUtil.log("文件长度：" + size + "   " + b.length);
                is.close();
                fos.close();

            }
            // Sent only after every file is written, unlike the per-file message in
            // DownloadRunable.
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISH);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtil.log("停止了");
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("停止了 " + e.toString());
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILURE);
        }
    }

    /**
     * Built by the field initializer, so it binds to the Looper of the thread that constructs this
     * object; callbacks run there, and construction needs a thread with a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dropping messages when no callback is set keeps the switch below free of null
            // checks.
            if (downloadCallback == null) return;
            switch (msg.what) {
                case MSG_DOWNLOAD_PREVIEW: //文件缓存图
                    downloadCallback.onPreview();
                    break;
                case MSG_DOWNLOAD_PROGRESS: //下载文件进度
                    downloadCallback.onDownload(msg.arg1);
                    break;
                case MSG_DOWNLOAD_FINISH: //下载完成
                    downloadCallback.onFinish();
                    break;
                case MSG_DOWNLOAD_FAILURE:
                    downloadCallback.onFailure();
                    break;
                default:
                    break;
            }

        }
    };


    public interface DownloadCallback {

        void onPreview();

        /**
         * schedule is the batch-wide percent computed in run.
         */
        void onDownload(int schedule);

        void onFinish();

        void onFailure();
    }
}

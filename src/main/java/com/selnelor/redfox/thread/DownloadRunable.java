/*
 * Downloads a list of URLs into matching file paths and reports progress to a Handler through
 * numeric message codes. A first pass opens each URL only to sum the Content-Length values. A
 * second pass reads each body fully into memory, writes it to its path and reports a cumulative
 * percentage. Code 3 is sent at start, 4 carries the percent in arg1, 5 follows each saved file
 * and 6 ends the run on the first failure.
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

public class DownloadRunable implements Runnable {
    private ArrayList<String> downloadUrls;

    private ArrayList<String> filePaths;

    private Handler mHandler;

    /**
     * The two lists are parallel: the body of downloadUrls[j] is written to filePaths[j], so
     * filePaths needs at least as many entries.
     */
    public DownloadRunable(ArrayList<String> downloadUrls, ArrayList<String> filePaths, Handler mHandler) {
        this.downloadUrls = downloadUrls;
        this.filePaths = filePaths;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        // Sent before any network work, so the receiver can show its initial state first.
        mHandler.sendEmptyMessage(3);
        long start = System.currentTimeMillis();
        URL url;
        URLConnection conn;
        int percent;
        // Total of all advertised lengths; it is the shared denominator for progress across every
        // file.
        long allsize = 0;
        try {
            /* 计算文件总的大小 */
            for (int k = 0; k < downloadUrls.size(); k++) {
                url = new URL(downloadUrls.get(k));
                conn = url.openConnection();
                conn.connect();
                LogUtil.log("allsize: " + allsize);
                // getContentLength returns -1 when the length is unknown, which lowers the total;
                // that file then fails in the second pass.
                allsize = allsize + conn.getContentLength();
                LogUtil.log("connection.getContentLength(): " + conn.getContentLength());
            }
            LogUtil.log("allsize: " + allsize);
            LogUtil.log("time: " + (System.currentTimeMillis() - start));

            // Not reset per file, so the percent grows across the whole batch instead of
            // restarting at each file.
            int lastsize = 0;
            for (int j = 0; j < downloadUrls.size(); j++) {
                url = new URL(downloadUrls.get(j));
                LogUtil.log(downloadUrls.get(j));
                conn = url.openConnection();
                conn.connect();
                //下载文件


                InputStream is = conn.getInputStream();
                int size = conn.getContentLength();
                // The stream is closed, and this IOException is caught below, which sends the
                // failure message.
                if (size <= 0) {
                    is.close();
                    throw new IOException("无法获知文件大小 ");
                }
                // The whole file is held in memory until fully read, so peak memory is about the
                // size of the largest file.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len = -1;

                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                    //计算下载进度
                    lastsize = lastsize + len;
                    // Example: with allsize 4096 and lastsize 1024, this is 1024 / 4096 * 100 =
                    // 25.
                    percent = (int) ((float) lastsize / (float) allsize * 100);

                    // One message per read, so a 1 MB file at up to 1024 bytes per read posts at
                    // least about a thousand progress messages.
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = percent;
                    msg.what = 4;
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
                    // An existing file is removed here; a non-empty directory at this path makes
                    // the next open fail and ends the run with code 6.
                    file.delete();
                }
                FileOutputStream fos = new FileOutputStream(filePaths.get(j));
                fos.write(b);
                LogUtil.log("文件长度：" + size + "   " + b.length);
                is.close();
                fos.close();
                // Sent once per file, so a batch of three files produces three code-5 messages.
                mHandler.sendEmptyMessage(5);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            LogUtil.log("停止了");
            mHandler.sendEmptyMessage(6);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("停止了 " + e.toString());
            mHandler.sendEmptyMessage(6);
        }
    }
}

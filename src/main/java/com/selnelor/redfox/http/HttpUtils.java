/*
 * Downloads a URL into memory on a shared five-thread pool and hands the bytes to a listener,
 * optionally showing a progress dialog. There is one process-wide instance, and it keeps the
 * Context from the latest getInstance call; the task uses that Context to build its dialog and
 * hint text. downLoadFile starts a fresh DownloadAsync for each call. The task reads the whole
 * body, publishes percent progress, and calls the listener's begin, then progressUpdate, then
 * success or error through the AsyncTask hooks.
 */
package com.selnelor.redfox.http;

import android.content.Context;
import android.os.AsyncTask;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.customview.DownLoadDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final int THREAD_POOL_SIZE = 5;
    // 线程池，最多5个线程，多余的排队等候
    public static final Executor EXECUTOR =
            Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    /**
     * Holds only the latest task; a new download replaces the reference without cancelling the
     * earlier task.
     */
    private DownloadAsync downloadAsync;
    private HttpClient httpClient;
    private Context context;
    private static HttpUtils httpUtils;

    private HttpUtils(Context context) {
        this.context = context;
        httpClient = HttpClient.getInstence();
    }

    /**
     * Creates the instance on the first call and, on every call, overwrites its Context with the
     * one given, so the last caller's Context is the one later dialogs use.
     */
    public static HttpUtils getInstance(Context context) {
        if (httpUtils == null) {
            synchronized (HttpUtils.class) {
                if (httpUtils == null) {
                    httpUtils = new HttpUtils(context);
                }
            }
        }
        httpUtils.context = context;
        return httpUtils;
    }

    /**
     * A new task is built on each call because an AsyncTask can execute only once; the URL becomes
     * the single argument that doInBackground reads as url[0].
     */
    public void downLoadFile(String url, HttpDownloadListener listener, boolean hasDialog) {
        downloadAsync = new DownloadAsync(listener, hasDialog);
        downloadAsync.executeOnExecutor(EXECUTOR, url);
    }

    class DownloadAsync extends AsyncTask<String, Integer, byte[]> {
        // region Variable
        private HttpDownloadListener mListener;
        private boolean hasDialog;
        private String error;
        public DownLoadDialog mDownLoadDialog;

        // endregion

        public DownloadAsync(HttpDownloadListener mListener, boolean hasDialog) {
            this.mListener = mListener;
            this.hasDialog = hasDialog;
        }

        @Override
        protected void onPreExecute() {
            // The dialog's scale of 100 matches the percentages published by doInBackground, and
            // the dialog is shown before listener.begin() runs.
            if (hasDialog) {
                mDownLoadDialog = new DownLoadDialog(context);
                mDownLoadDialog.show();
                mDownLoadDialog.setHint(context.getString(R.string.hint_download));
                mDownLoadDialog.setMax(100);
            }
            mListener.begin();
            super.onPreExecute();
        }

        @Override
        protected byte[] doInBackground(String... url) {
            // 记住，这个方法是在子线程中的！别搞错了。
            LogUtil.logD("当前线程" + Thread.currentThread().getId()
                    + " " + Thread.currentThread().getName());
            try {
                URL mURL = new URL(url[0]);
                URLConnection conn = mURL.openConnection();
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                // getContentLength returns -1 when the server sends no length. Zero or negative
                // sizes take the else branch and return null with a message, because a percentage
                // could not be computed.
                int downloadLength = conn.getContentLength();
                if (downloadLength > 0) {
                    // 如果指定的文件大小>0，就用之
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int sum = 0;
                    int readSize = 0;
                    int progress = 0;
                    byte[] temp = new byte[1024];
                    while (true) {
                        readSize = inputStream.read(temp);
                        if (readSize == -1) {
                            break;
                        }
                        baos.write(temp, 0, readSize);
                        sum += readSize;
                        // Float division keeps the fraction: 512 of 2048 bytes gives 0.25 × 100 =
                        // 25, whereas integer division would stay at 0 until the end.
                        progress = (int) ((float) sum / downloadLength * 100);
                        publishProgress(progress);
                    }
                    return baos.toByteArray();
                } else {
                    error = "无法获知文件大小 ";
                    return null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // The stored message is passed to listener.error by onPostExecute when the result
                // is null.
                error = e.toString();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                error = e.toString();
                return null;
            }
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
            super.onPostExecute(bytes);
            // The dialog is marked done whether the download succeeded or failed.
            if (hasDialog) {
                mDownLoadDialog.success();
            }
            // An empty array also counts as failure; in that case error can still be null, because
            // no branch of doInBackground set it.
            if ((bytes != null) && (bytes.length > 0)) {
                mListener.success(bytes);
            } else {
                mListener.error(error);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (hasDialog) {
                // values[0] is the single percentage published for each chunk read.
                mDownLoadDialog.update(values[0]);
            }
            mListener.progressUpdate(values[0]);
        }
    }

}

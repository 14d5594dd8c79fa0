/*
 * A single shared client wraps one OkHttpClient and one Gson to send form or query requests,
 * multipart file uploads and file downloads, plus a firmware upload that writes a hand-built
 * multipart HTTP request over a raw socket to a device on port 80. Asynchronous paths hand their
 * work to OkHttp's background threads or a new thread, which post Message objects tagged with the
 * HTTP_* codes to a Handler on the main looper, so callbacks and listeners run on the UI thread.
 * getRequest builds the request shared by get and downFile, while requestHttp and downLoad each
 * build their own Handler per call. The only mutable state shared across calls is the
 * isCancelUpload flag, reset when each firmware upload starts and checked between the chunks it
 * sends.
 */
package com.selnelor.redfox.http;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.net.StringParser;
import com.selnelor.redfox.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CompatHttpClient {
    private OkHttpClient okHttpClient;
    /**
     * Only uploadFirmware's copy loop reads this flag, and that method resets it to false when its
     * worker starts, so setting it to true before then does not stop that upload; uploadFile and
     * downFile ignore it.
     */
    public boolean isCancelUpload = false;
    private Gson gson;

    // 下载相关消息
    private static final int HTTP_START = 1;
    /**
     * Codes carried in Message.what from background threads to the main-thread handlers; for
     * requests and downloads HTTP_PROGRESS carries a Float percent in obj, while the firmware
     * upload puts total and sent byte counts in arg1 and arg2.
     */
    private static final int HTTP_ERROR = 2;
    private static final int HTTP_SUCCESS = 3;
    private static final int HTTP_TIMEOUT = 4;
    private static final int HTTP_FINISH = 5;
    private static final int HTTP_PROGRESS = 6;
    private static final int HTTP_CANCEL = 7;
    private static final int HTTP_PREVIEW = 8;


    private final static String DCIM = "/RedFox/";
    /**
     * Resolved once when the class loads, as the external storage root followed by "/RedFox/";
     * downLoad creates this folder if needed and writes every downloaded file directly into it.
     */
    private final static String PARENT_PATH = Environment
            .getExternalStorageDirectory().getPath() + DCIM;

    private CompatHttpClient() {
        okHttpClient = new OkHttpClient();
        gson = new Gson();
    }

    private static CompatHttpClient client = null;

    /**
     * The instance is created lazily, and the null check is repeated inside the lock so that two
     * threads passing the first check together still construct only one client.
     */
    public static CompatHttpClient getInstence() {
        if (client == null) {
            synchronized (CompatHttpClient.class) {
                if (client == null) {
                    client = new CompatHttpClient();
                }
            }
        }
        return client;
    }

    public void setCancelUpload(boolean isCancel) {
        isCancelUpload = isCancel;
    }

    public void get(String url, HashMap<String, String> args, RequestCallBack callback) {

    }

    public void post(String url, RequestCallBack callback) {

    }


    /**
     * http 请求 内部实现调用
     */
    public void get(HttpMethod method, String url, HashMap<String, String> args, RequestCallBack callback) {
        // Runs asynchronously through requestHttp, so the callback fires later on the main thread
        // and never before this method returns.
        Request request = getRequest(method, args, url);

        if (request == null) {
            throw new NullPointerException("request is null");
        }

        Call call = okHttpClient.newCall(request);
        requestHttp(call, callback);
    }

    /**
     * 同步请求方法
     */
    public String getSync(String url) {
        // Blocks until the whole body has been read, so it must run off the main thread, where
        // Android forbids network access; an IOException yields "", which looks the same as an
        // empty body.
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 文件上传请求对外提供的方法
     */
    public void uploadFile(String url, File[] file, UploadRequestListener listener) {
        // The listener is passed only to ProgressRequestBody, which wraps the multipart body; the
        // enqueue callbacks below just log the failure or the response.
        Request request = getUploadRequestHttp(url, file, listener);
        if (request == null) {
            throw new NullPointerException("request is null");
        }

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("回调： " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.log("回调： " + response.toString());
            }
        });
    }

    /**
     * 文件下载请求对外提供的方法
     */
    public void downFile(HttpMethod method, String url, String fileName, HashMap<String, String> args, RequestCallBack callback) {
        LogUtil.log(url);
        // The body is saved as PARENT_PATH plus fileName, replacing any existing file of that
        // name; completion reaches the callback as a final progress of 100, because downLoad sends
        // no HTTP_SUCCESS message.
        Request request = getRequest(method, args, url);
        if (request == null) {
            throw new NullPointerException("request is null");
        }

        Call call = okHttpClient.newCall(request);
        downLoad(call, callback, fileName);
    }


    /**
     * 获得Http请求
     */
    private Request getRequest(HttpMethod method, HashMap<String, String> args, String url) {
        Request.Builder builder = new Request.Builder();

        // With args null the method is ignored and a plain GET of url is built; with args present,
        // method must be non-null, because a switch on a null enum throws NullPointerException.
        if (args != null) {
            Set<String> set = args.keySet();

            switch (method) {
                case POST:
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    for (String key : set) {
                        // Each entry becomes a form field, so a POST with an empty map still sends
                        // an empty form body.
                        formBodyBuilder.add(key, args.get(key));
                    }
                    builder.post(formBodyBuilder.build());
                    break;
                case GET:
                    String params = url + "?";
                    for (String key : set) {
                        params += (key + "=" + args.get(key) + "&");
                    }

                    // Dropping the last character removes the trailing '&', or the lone '?' when
                    // the map is empty, so an empty map leaves url unchanged.
                    url = params.substring(0, params.length() - 1);
                    break;
            }
        }

        LogUtil.log("url: " + url);
        return builder.url(url).build();
    }


    /**
     * 获得文件请求
     */
    private Request getUploadRequestHttp(String url, File[] files, final UploadRequestListener listener) {
        // Each file becomes one part with field name "sd" and its own file name; if files is null
        // or empty, build() throws IllegalStateException, because OkHttp requires a multipart body
        // to have at least one part.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (files != null) {
            for (File item : files) {
                builder.addPart(
                        Headers.of("Content-Disposition", "form-data; name=\"sd\";filename=\"" + item.getName() + "\""),
                        RequestBody.create(MediaType.parse("\"application/octet-stream\""), item));
                LogUtil.log("form-data; name=\"sd\";filename=\"" + item.getName() + "\"");
            }
        }
        MultipartBody requestBody = builder.build();

        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, listener);


        return new Request.Builder().url(url).post(progressRequestBody).build();
    }

    /**
     * A new main-looper Handler is created for each call; if requestCallBack is null, results are
     * still read but dropped in handleMessage.
     */
    private void requestHttp(final Call call, final RequestCallBack requestCallBack) {
        @SuppressLint("HandlerLeak") final Handler mHandler = new Handler(Looper.getMainLooper()) {
            //创建Handler用来跟新UI

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (requestCallBack == null) {
                    return;
                }

                switch (msg.what) {
                    case HTTP_SUCCESS:
                        String result = (String) msg.obj;
                        // Any other type goes through StringParser, which fills the TreeMap with
                        // key/value pairs; the map is re-encoded as a JSON object and deserialized
                        // into requestCallBack.type, so that type's field names must match those
                        // keys.
                        if (requestCallBack.type == String.class) {
                            requestCallBack.onResponse(result);
                        } else {
                            try {
                                TreeMap<String, String> hashMap = new TreeMap<String, String>();
                                StringParser.getKeyValueMap(result,hashMap);
                                String json = gson.toJson(hashMap);
                                Object o = gson.fromJson(json, requestCallBack.type);
                                requestCallBack.onResponse(o);
                            } catch (Exception e) {
                                // Parse or mapping failures reach onError with the same Call, as
                                // transport failures do.
                                requestCallBack.onError(call, e);
                                LogUtil.logD("Gson: " + e.toString());
                            }
                        }
                        break;
                    case HTTP_ERROR:
                        Exception e1 = (Exception) msg.obj;
                        LogUtil.log(e1.toString());

                        requestCallBack.onError(call, e1);
                        break;
                    case HTTP_PROGRESS:
                        float p = (float) msg.obj;
                        requestCallBack.progress((int) p);
                        break;
                }

            }
        };

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = mHandler.obtainMessage();
                message.what = HTTP_ERROR;
                message.obj = e;
                mHandler.sendMessage(message);
                Log.e("test", "error" + e.toString());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Runs on an OkHttp worker thread, and every HTTP status, including 4xx and 5xx,
                // reaches HTTP_SUCCESS here; only transport failures go through onFailure.
                String result = response.body().string();

                Log.e("test", "result:  " + result);
                Log.e("test", "contentType:  " + response.body().contentType());
                Log.e("test", "contentLength:  " + response.body().contentLength());

                Message message = mHandler.obtainMessage();
                message.what = HTTP_SUCCESS;
                message.obj = result;
                mHandler.sendMessage(message);

            }
        });
    }

    private void downLoad(final Call call, final RequestCallBack requestCallBack, final String fileName) {
        // Messages are dispatched without checking requestCallBack for null, so downFile needs a
        // non-null callback.
        @SuppressLint("HandlerLeak") final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case HTTP_SUCCESS:
                        String result = (String) msg.obj;
                        if (requestCallBack.type == String.class) {
                            requestCallBack.onResponse(result);
                        } else {
                            try {

                                Object o = gson.fromJson(result, requestCallBack.type);
                                requestCallBack.onResponse(o);
                            } catch (Exception e) {
                                requestCallBack.onError(call, e);
                                LogUtil.log("Gson: " + e.toString());
                            }
                        }
                        break;
                    case HTTP_ERROR:
                        Exception e1 = (Exception) msg.obj;
                        LogUtil.log(e1.toString());

                        requestCallBack.onError(call, e1);
                        break;
                    case HTTP_PROGRESS:
                        float p = (float) msg.obj;
                        requestCallBack.progress((int) p);
                        break;
                }

            }
        };

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = mHandler.obtainMessage();
                message.what = HTTP_ERROR;
                message.obj = e;
                mHandler.sendMessage(message);
                Log.e("test", "error" + e.toString());
                // onError is reported on the main thread through HTTP_ERROR.
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                InputStream is = null;
                byte[] buf = null;
                File file = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();

                    int len = 0;
                    float count = 0L;
                    // 长度未知或过小时用固定大小的缓冲区，避免零长度读取死循环
                    int bufSize = (int) (total / 100);
                    buf = new byte[bufSize > 0 ? bufSize : 1024];
                    LogUtil.log(total + "");
                    File dirFile = new File(PARENT_PATH);
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    file = new File(dirFile, fileName);

                    fos = new FileOutputStream(file);
                    float p = 0.0f;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count += len;
                        // For example, 250,000 of 1,000,000 bytes gives 25.0; reads may return
                        // less than a full buffer, so there can be more than 100 progress
                        // messages, and the handler truncates each percent to int.
                        p = count / total * 100.0f;
                        Message message = mHandler.obtainMessage();
                        message.what = HTTP_PROGRESS;
                        message.obj = p;
                        mHandler.sendMessage(message);
                    }
                    // This final 100 is sent even when the length was unknown, and it is the only
                    // completion signal the callback receives.
                    Message message = mHandler.obtainMessage();
                    message.what = HTTP_PROGRESS;
                    p = 100.0f;
                    message.obj = p;
                    mHandler.sendMessage(message);
                    fos.flush();
                } catch (Exception e) {
                    Log.e("test", "download exception:" + e.toString());
                    // A partly written file is removed, so a failed download leaves no file under
                    // fileName.
                    if (file != null) file.delete();
                    Message message = mHandler.obtainMessage();
                    message.what = HTTP_ERROR;
                    message.obj = e;
                    mHandler.sendMessage(message);
                } finally {
                    try {
                        // Close failures are swallowed, because the outcome has already been
                        // reported by this point.
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * The choice matters only in getRequest, and only when args is non-null.
     */
    public enum HttpMethod {
        GET, POST
    }

    /**
     * 固件升级
     */
    public void uploadFirmware(final String deviceIP, final String pathname, final UploadListener uploadListener) {
        // Every listener call happens on the main thread, and each case skips a null listener, so
        // uploadListener may be null.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HTTP_ERROR:
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed();
                        }
                        break;
                    case HTTP_SUCCESS:
                        if (uploadListener != null) {
                            uploadListener.onUploadSuccess();
                        }
                        break;
                    case HTTP_PROGRESS:
                        if (uploadListener != null) {
                            uploadListener.onUploading(msg.arg1, msg.arg2);
                        }
                        break;
                    case HTTP_CANCEL:
                        if (uploadListener != null) {
                            uploadListener.onUploadCanceled();
                        }
                        break;
                    // The literal 8 equals HTTP_PREVIEW and maps to onPreUpload, which is the
                    // first message sent for each upload.
                    case 8:
                        if (uploadListener != null) {
                            uploadListener.onPreUpload();
                        }
                        break;

                }

            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("开始");
                // Messages reach the listener on the main thread in this order: 8 first, then
                // HTTP_PROGRESS repeatedly, then exactly one of HTTP_SUCCESS, HTTP_CANCEL or
                // HTTP_ERROR. A file that is missing or unreadable sends HTTP_ERROR and returns
                // before any socket is opened.
                handler.sendEmptyMessage(8);
                isCancelUpload = false;
                File file = new File(pathname);
                if (!file.exists() || !file.isFile() || !file.canRead()) {
                    Log.d("test", "uploadFirmware() file is wrong");
                    handler.sendEmptyMessage(HTTP_ERROR);

                    return;
                }
                long length = 0;
                long progress = 0;
                Socket socket = null;
                OutputStream out = null;
                BufferedInputStream in = null;
                FileInputStream input = null;
                try {

                    LogUtil.log("upload file " + pathname);
                    length = file.length();
                    // setSoTimeout below applies only to reads, so neither the connect in this
                    // constructor nor the writes that follow are bounded by the 6-second limit.
                    socket = new Socket(deviceIP, 80);
                    input = new FileInputStream(file);
                    //设置 socket 的接收超时时间是6秒（单位是毫秒）
                    socket.setSoTimeout(6 * 1000);
                    LogUtil.log("192");
                    out = socket.getOutputStream();
                    // A random UUID serves as the multipart boundary, so it is unlikely to occur
                    // inside the file bytes.
                    String uuid = UUID.randomUUID().toString();
                    //写http请求的头部
                    StringBuilder headStr = new StringBuilder("POST /cgi-bin/hi3510/fileupload.cgi HTTP/1.1\r\n")
                            .append("Charset: utf-8\r\n")
                            .append("connection: keep-alive\r\n")
                            .append("Content-Type: multipart/form-data;boundary=" + uuid + "\r\n")
                            .append("User-Agent: " + Build.MODEL + "\r\n")
                            .append("Host: " + G.dv.ip + "\r\n")
                            .append("Accept-Encoding: gzip\r\n");
                    StringBuilder body = new StringBuilder();
                    body.append("name=\"sd\"; filename=\"" + file.getName() + "\"\r\n");
                    body.append("--" + uuid + "\r\n" + "\r\n");

                    StringBuilder end = new StringBuilder();
                    end.append("\r\n--" + uuid + "--\r\n");
                    //在http请求的头部加上上下文长度参数
                    headStr.append("Content-Length:" + (length + body.length() + end.length()) + "\r\n" + "\r\n");
                    headStr.append(body);
                    LogUtil.log("head" + headStr.toString());
                    //写http请求的头内容
                    out.write(headStr.toString().getBytes());
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    progress = 0;
                    //读取本地文件，将文件的内容写到http请求的服务器端
                    while (!isCancelUpload && (len = input.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        progress += len;
                        Message message = handler.obtainMessage();
                        message.what = HTTP_PROGRESS;
                        message.arg1 = (int) length;
                        message.arg2 = (int) progress;
                        handler.sendMessage(message);

                    }

                    //写上http上下文的结尾，表明此次http请求的内容结束了
                    if (!isCancelUpload) {
                        out.write(end.toString().getBytes());
                        in = new BufferedInputStream(socket.getInputStream());
                        while (in.read(buffer) != -1) {
                            Log.d("test", buffer.toString());
                        }
                    }

                } catch (IOException e) {
                    Log.d("test", String.valueOf(e.getMessage()));
                    e.printStackTrace();

                } finally {
                    LogUtil.log("wodetain");
                    try {
                        if (in != null)
                            in.close();
                        if (out != null)
                            out.close();
                        if (input != null)
                            input.close();
                        if (socket != null)
                            socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The outcome depends only on whether progress equals length; for example, an
                    // empty file counts as success even if the socket failed, and a read timeout
                    // after all bytes were written still reports HTTP_SUCCESS.
                    if (progress == length) {
                        handler.sendEmptyMessage(HTTP_SUCCESS);

                    } else {
                        // A shortfall is reported as a cancel only when the flag was set; any
                        // other shortfall, such as a write error, becomes HTTP_ERROR.
                        if (isCancelUpload) {
                            handler.sendEmptyMessage(HTTP_CANCEL);

                        } else {
                            handler.sendEmptyMessage(HTTP_ERROR);

                        }
                    }
                }
            }
        }).

                start();

    }

}

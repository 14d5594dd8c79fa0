/*
 * Wraps one OkHttpClient and one Gson behind a lazily created singleton and offers three request
 * styles. Asynchronous calls hand their result, parsed by type, to a RequestCallBack; a blocking
 * call returns the body text; a download streams the body into a file under the RedFox folder of
 * external storage. getRequest turns a parameter map into either a query string or a form body.
 * The asynchronous paths get OkHttp's callback on a worker thread and relay error, success and
 * progress codes as Messages to a Handler on the main looper, so RequestCallBack methods run on
 * the UI thread.
 */
package com.selnelor.redfox.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.selnelor.redfox.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Singleton instance, created by the first getInstence call.
     */
    private static HttpClient client = null;

    private OkHttpClient okHttpClient;
    private Gson gson;

    /**
     * Message codes sent from OkHttp's worker thread to the main-thread handlers; only ERROR,
     * SUCCESS and PROGRESS are ever sent, and the other three are accepted and ignored.
     */
    private static final int HTTP_START = 1;
    private static final int HTTP_ERROR = 2;
    private static final int HTTP_SUCCESS = 3;
    private static final int HTTP_TIMEOUT = 4;
    private static final int HTTP_FINISH = 5;
    private static final int HTTP_PROGRESS = 6;

    private final static String DCIM = "/RedFox/";
    /**
     * Download folder, resolved once when the class loads; downLoad creates it if absent.
     */
    private final static String PARENT_PATH = Environment.getExternalStorageDirectory().getPath() + DCIM;

    public static HttpClient getInstence() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner one stops two threads that both saw null from each building a client.
        if (client == null) {
            synchronized (HttpClient.class) {
                if (client == null) {
                    client = new HttpClient();
                }
            }
        }
        return client;
    }

    private HttpClient() {
        okHttpClient = new OkHttpClient();
        gson = new Gson();
    }

    //异步请求
    public enum HttpMethod {
        GET,
        POST
    }

    public void get(String url, HashMap<String, String> map, RequestCallBack callBack) {
    }

    /**
     * Builds the request from method, map and url, then enqueues it; the callback fires later on
     * the main thread.
     */
    public void get(HttpMethod method, String url, HashMap<String, String> map, RequestCallBack callBack) {

        Request request = getRequest(method, map, url);
        if (request != null) {
            requestHttp(okHttpClient.newCall(request), callBack);
        } else {
            throw new NullPointerException("request is null");
        }
    }

    //同步请求

    public String getSync(HttpMethod method, String url, HashMap<String, String> map) {
        // Blocks until the whole body is read; an IOException is printed and turned into an empty
        // string, so callers test for "" rather than catching.
        String result;
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        try {
            Response response = call.execute();
            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public void post(String url, RequestCallBack callBack) {
    }

    /**
     * Same request building as get, but the response body is written to fileName under PARENT_PATH
     * instead of being parsed.
     */
    public void downFile(HttpMethod method, String url, String fileName, HashMap<String, String> map, RequestCallBack callBack) {
        LogUtil.log(url);
        Request request = getRequest(method, map, url);
        if (request != null) {
            downLoad(okHttpClient.newCall(request), callBack, fileName);
        } else {
            throw new NullPointerException("request is null");
        }
    }

    /**
     * 将map转化为字符串拼接在url后面
     */
    private Request getRequest(HttpMethod method, HashMap<String, String> map, String url) {
        Request request;
        Request.Builder builder = new Request.Builder();
        // A null map leaves the url as given and the builder at its default GET, whatever method
        // was requested.
        if (map != null) {
            Set<String> set = map.keySet();

            switch (method) {
                case GET:
                    //主要在get中对url进行处理
                   url += "?";
                    for (String key : set) {
                        url +=  (key + "=" + map.get(key) + "&");
                    }
                    url = url.substring(0, url.length() - 1);
                    break;
                case POST:
                    // POST sends each entry as a form field and leaves the url without a query.
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (String key : set) {
                        formBuilder.add(key, map.get(key));
                    }
                    builder.post(formBuilder.build());
                    break;
                default:
                    break;
            }
        }
        LogUtil.log("url: " + url);
        request = builder.url(url).build();
        return request;
    }

    private void requestHttp(final Call call, final RequestCallBack requestCallBack) {
        // Created per request on the main looper, so handleMessage, and with it every callback,
        // runs on the UI thread rather than on OkHttp's worker.
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HTTP_START:
                        break;
                    case HTTP_ERROR:
                        LogUtil.log(((Exception) msg.obj).toString());
                        requestCallBack.onError(call, (Exception) msg.obj);
                        break;
                    case HTTP_SUCCESS:
                        String string = (String) msg.obj;
                        // A callback typed as String gets the raw body; any other type is parsed
                        // with Gson, and a parse failure goes to onError instead of onResponse.
                        if (requestCallBack.type == String.class) {
                            requestCallBack.onResponse(string);
                        } else {
                            try {
                                Object o = gson.fromJson(string, requestCallBack.type);
                                requestCallBack.onResponse(o);
                            } catch (Exception e) {
                                requestCallBack.onError(call, e);
                                LogUtil.log("Gson: " + e.toString());
                            }
                        }

                        break;
                    case HTTP_TIMEOUT:
                        break;
                    case HTTP_FINISH:
                        break;
                    case HTTP_PROGRESS:
                        // The progress value travels as a boxed Float and is truncated to an int,
                        // e.g. 42.7 becomes 42.
                        float percent = (float)msg.obj;
                        requestCallBack.progress((int)percent);

                }
            }
        };

        // Enqueued so OkHttp performs the request off the calling thread; results come back only
        // as mHandler messages.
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
            public void onResponse(Call call, Response response) throws IOException {
                // A body can be read only once, so it is read here into a string and sent as the
                // message object.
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


    private void downLoad( final Call call, final RequestCallBack requestCallBack, final String fileName) {
        // Same dispatch as requestHttp; a download sends only error and progress messages, and
        // completion shows as a progress of 100.
        final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HTTP_START:
                        break;
                    case HTTP_ERROR:
                        LogUtil.log(((Exception) msg.obj).toString());
                        requestCallBack.onError(call, (Exception) msg.obj);
                        break;
                    case HTTP_SUCCESS:
                        String string = (String) msg.obj;
                        if (requestCallBack.type == String.class) {
                            requestCallBack.onResponse(string);
                        } else {
                            try {
                                Object o = gson.fromJson(string, requestCallBack.type);
                                requestCallBack.onResponse(o);
                            } catch (Exception e) {
                                requestCallBack.onError(call, e);
                                LogUtil.log("Gson: " + e.toString());
                            }
                        }

                        break;
                    case HTTP_TIMEOUT:
                        break;
                    case HTTP_FINISH:
                        break;
                    case HTTP_PROGRESS:
                        float percent = (float)msg.obj;
                        requestCallBack.progress((int)percent);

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
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                 try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // The buffer is a hundredth of the content length, e.g. 1,000,000 bytes gives
                    // a 10,000-byte buffer. An unknown length of -1 or a body under 100 bytes
                    // falls back to a 1024-byte buffer.
                    byte[] buf = new byte[total >= 100 ? (int) (total / 100) : 1024];

                    LogUtil.log("" + total);

                    File file = new File(PARENT_PATH);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // An existing file with this name is overwritten, since FileOutputStream
                    // truncates it on open.
                    file = new File(file, fileName);

                    fos = new FileOutputStream(file);

                    float part = 0;
                     int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        // Each chunk adds its share of the total in percent, e.g. 10,000 of
                        // 1,000,000 bytes adds 1.0; one message is posted per read.
                        part += ((float)len / total) * 100;
                        Message message = mHandler.obtainMessage();
                        message.what = HTTP_PROGRESS;
                        message.obj = part;
                        mHandler.sendMessage(message);
                    }
                    // A final 100 is sent after the loop ends, so the callback sees completion
                    // even if the summed shares fall short through float rounding.
                    Message msg = mHandler.obtainMessage();
                    msg.what = HTTP_PROGRESS;
                    msg.obj = 100f;
                    mHandler.sendMessage(msg);
                    fos.flush();
                } catch (Exception e) {
                    // Errors here are logged and passed to the callback through the handler.
                    Log.e("test", "download exception:" + e.toString());
                    Message message = mHandler.obtainMessage();
                    message.what = HTTP_ERROR;
                    message.obj = e;
                    mHandler.sendMessage(message);
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the file stream close; close errors are dropped.
                    try {
                        if (is != null)
                        is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}

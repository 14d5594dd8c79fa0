/*
 * Keeps a TCP link to a fixed host and port, passes its replies to a DataCallback, and lets
 * callers send text over the same link. run connects, posts SUCCESS, then reads in 128-byte
 * chunks. Each chunk is posted as RECEIVE_DATA with a success or failure text. Any IOException,
 * including the peer closing the link, posts ERROR with the exception text. The private Handler
 * delivers all three on the thread that built the object. writeString relies on the writer that
 * run creates, so it should be called only after onSuccess.
 */
package com.selnelor.redfox.thread;

import android.os.Handler;
import android.os.Message;

import com.selnelor.redfox.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class LiveConfigThread extends Thread {
    /**
     * Assigned in run on this thread and read by writeString's helper thread.
     */
    private Socket socket = null;
    private BufferedReader in = null;
    private PrintWriter out = null;
    private static final String HOST = "192.168.0.1";
    private static final int PORT = 5001;
    /**
     * Message codes shared between run and the Handler; each maps to one DataCallback method.
     */
    private static final int RECEIVE_DATA = 0;
    private static final int ERROR = 1;
    private static final int SUCCESS = 2;

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    private DataCallback dataCallback;

    @Override
    public void run() {
        super.run();
        try {
            // Connecting blocks this thread; failure goes to the IOException catch and ends as
            // onError.
            socket = new Socket(HOST, PORT);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Auto-flush acts only on println, printf and format, so writeString flushes by hand
            // after write.
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            Message message = handler.obtainMessage();
            // Replies are read from this raw stream, not through the BufferedReader built above.
            InputStream ops = socket.getInputStream();
            message.what = SUCCESS;
            message.obj = "连接成功";
            handler.sendMessage(message);
            LogUtil.log("live");
            // The loop has no normal exit; it ends only by exception or interrupt.
            while (true) {
                if (ops != null) {
                    byte[] b = new byte[128];
                    int length = ops.read(b);
                    // A negative count means end of stream, turned into an IOException so the
                    // caller gets onError.
                    if (length < 0) {
                        throw new IOException("Connection closed by peer");
                    }
                    // Each read is judged alone: only a read whose bytes decode to exactly
                    // "success" reports success, and any other text reports failure.
                    if (length > 0) {
                        byte[] data = new byte[length];
                        System.arraycopy(b, 0, data, 0, length);
                        String live = "";
                        // Decodes with the platform default charset.
                        live = new String(data);
                        LogUtil.log("live" + live);
                        Message message1 = handler.obtainMessage();
                        if (live.equals("success")) {
                            message1.obj = "设置成功";
                            message1.what = RECEIVE_DATA;
                            handler.sendMessage(message1);
                        } else {
                            message1.obj = "设置失败";
                            message1.what = RECEIVE_DATA;
                            handler.sendMessage(message1);
                        }

                    }
                    // An interrupt during this pause ends the thread through the
                    // InterruptedException catch without any callback.
                    sleep(10);
                }
            }
        } catch (IOException e) {
            Message message = handler.obtainMessage();
            message.what = ERROR;
            message.obj = e.toString();
            handler.sendMessage(message);
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created when the object is built, so it binds to that thread's Looper; dataCallback is
     * checked for each message and may be set after start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVE_DATA:
                    if (dataCallback != null) {
                        dataCallback.onResponse((String) msg.obj);
                    }
                    break;
                case ERROR:
                    if (dataCallback != null) {
                        dataCallback.onError((String) msg.obj);
                    }
                    break;
                case SUCCESS:
                    if (dataCallback != null) {
                        dataCallback.onSuccess((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts a new thread for each call, so network writes stay off the caller's thread; two quick
     * calls may reach the socket in either order.
     */
    public void writeString(final String str) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // write adds no line ending, so the peer receives str exactly as given.
                out.write(str);
                out.flush();
                LogUtil.log("推流地址：" + str);
            }
        }).start();
    }

    /**
     * onSuccess gets the fixed connect text, onResponse a success or failure text, and onError the
     * exception's toString.
     */
    public interface DataCallback {
        /**
         * 链接成功
         */
        void onSuccess(String rtmp);

        /**
         * 反馈信息
         */
        void onResponse(String message);

        /**
         * 错误
         */
        void onError(String message);


    }
}

/*
 * Opens an RFCOMM socket to one device off the main thread and hands the result to a callback on
 * the main thread. doInBackground returns an Object that is either the connected socket or the
 * exception's text. onPostExecute tells these apart with instanceof and calls success or failure.
 */
package com.selnelor.redfox.thread;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Build;

import com.selnelor.redfox.utils.LogUtil;

import java.io.IOException;
import java.util.UUID;

/**
 * 连接蓝牙线程
 * 安卓中进行阻塞操作的子线程一定要和主线程协同工作
 */

public class BluetoothConnectTask extends AsyncTask<String, Integer, Object> {
    private static final UUID BLUETOOTH_DEVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket socket;
    private BluetoothDevice device;
    private BluetoothConnectCallback callback;

    /**
     * The socket argument is replaced in doInBackground, so any value passed in here is never used
     * for the connection.
     */
    public BluetoothConnectTask(BluetoothSocket socket, BluetoothDevice device, BluetoothConnectCallback callback) {
        this.socket = socket;
        this.device = device;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            //阻塞之不能进行
            if (Build.VERSION.SDK_INT >= 10) {
                socket = device.createInsecureRfcommSocketToServiceRecord(BLUETOOTH_DEVICE_UUID);
            } else {
                socket = device.createRfcommSocketToServiceRecord(BLUETOOTH_DEVICE_UUID);
            }
            // Blocks until the link is up or fails, which is why this runs in doInBackground.
            socket.connect();

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.log("真的是这样的吗？");
            // The error travels back as a String, so it must never be a BluetoothSocket, or
            // onPostExecute would take it as a success.
            return e.toString();
        }
        return socket;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (o instanceof BluetoothSocket) {
            callback.success((BluetoothSocket) o);
        } else {
            callback.failure((String) o);
        }
    }
}

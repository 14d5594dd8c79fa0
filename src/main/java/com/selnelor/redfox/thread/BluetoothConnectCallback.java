/*
 * Receives the result of a Bluetooth connect: a connected socket or an error text.
 */
package com.selnelor.redfox.thread;

import android.bluetooth.BluetoothSocket;

/**
 * 获取主线程的回调
 */

public interface BluetoothConnectCallback {

    void success(BluetoothSocket socket);

    void failure(String error);
}

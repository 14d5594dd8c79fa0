/*
 * Takes one picture on a separate thread with the legacy Camera API and logs the milliseconds
 * elapsed at the shutter, raw and JPEG callbacks. The log also shows the thread each callback
 * arrives on. The picture bytes passed to both picture callbacks are only timed and are not
 * stored.
 */
package com.selnelor.redfox.thread;

import android.hardware.Camera;

import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.CameraPhoneActivity;

/**
 * 拍照
 */

public class CameraThread extends Thread {
    private CameraPhoneActivity activity;
    private Camera camera;
    /**
     * Set when the thread object is built, not when run starts, so logged times include any wait
     * before start().
     */
    private long time = System.currentTimeMillis();

    public CameraThread(CameraPhoneActivity activity, Camera camera) {
        this.activity = activity;
        this.camera = camera;
    }

    @Override
    public void run() {
        super.run();
        LogUtil.log("currentThread: " + " run" + Thread.currentThread().getName());
        // takePicture takes shutter, raw and JPEG callbacks in that order; the raw callback's data
        // may be null.
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                LogUtil.log(System.currentTimeMillis() - time + "--------------onShutter");
                LogUtil.log("currentThread:" + Thread.currentThread().getName());
            }
        }, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                LogUtil.log(System.currentTimeMillis() - time + "--------------******");
            }
        }, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                LogUtil.log(System.currentTimeMillis() - time + "--------------onPictureTaken");
                LogUtil.log("currentThread:" + Thread.currentThread().getName());

            }
        });
    }
}

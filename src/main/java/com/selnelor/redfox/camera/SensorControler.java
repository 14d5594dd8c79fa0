package com.selnelor.redfox.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selnelor.redfox.application.RFApplication;

/**
 * Asks the phone camera to refocus when the phone was moved and has come to rest again, as the
 * accelerometer tells; not while focusing is locked.
 */
public class SensorControler implements SensorEventListener {
    /** A change of this many m/s^2 on an axis counts as a move. */
    private static final float MOVE_THRESHOLD = 1.4f;
    /** The phone must rest this long (ms) after a move before refocusing. */
    private static final long REST_TIME = 500;

    public interface CameraFocusListener {
        void onFocus();
    }

    /**
     * One instance for the whole app, built on the application context the first time getInstance
     * is called.
     */
    private static SensorControler instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private CameraFocusListener listener;
    private boolean moved;
    private long lastMoveTime;
    private boolean hasLast;
    private float lastX, lastY, lastZ;
    private int lockCount;

    private SensorControler(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Synchronized, so two threads calling first at once still build only one instance.
     */
    public static synchronized SensorControler getInstance() {
        if (instance == null) {
            instance = new SensorControler(RFApplication.getInstance());
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        this.listener = listener;
    }

    /**
     * A start drops what was left from before: the next reading only becomes the baseline, and any
     * locks still held are cleared.
     */
    public void onStart() {
        hasLast = false;
        moved = false;
        lockCount = 0;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /** No refocus until unlockFocus (the camera is focusing or switching). */
    public void lockFocus() {
        // Locks count up, so each lockFocus needs its own unlockFocus; unlockFocus never takes the
        // count below 0.
        lockCount++;
    }

    public void unlockFocus() {
        if (lockCount > 0) {
            lockCount--;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        // Each reading is compared to the one before, not to the rest position, so a slow drift
        // under 1.4 m/s^2 per reading never counts as a move; the first reading after start never
        // does either.
        if (hasLast && (Math.abs(x - lastX) > MOVE_THRESHOLD || Math.abs(y - lastY) > MOVE_THRESHOLD
                || Math.abs(z - lastZ) > MOVE_THRESHOLD)) {
            moved = true;
            lastMoveTime = now;
        } else if (moved && now - lastMoveTime > REST_TIME) {
            moved = false;
            if (lockCount == 0 && listener != null) {
                listener.onFocus();
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Runs a one-key calibration of a Bluetooth SPP device from a single button and shows its
 * progress. A tap checks that the service is connected and not already calibrating, starts the
 * animations and writes the start command. After that the service drives the screen through
 * broadcasts: "begin" starts a one-second status-polling timer, "ing" updates the button text and
 * "finish" resets the screen and the state to idle. Every write marks the service as calibrating.
 * A write tried while disconnected posts to a Handler that stops the timer and resets the screen.
 */
package com.selnelor.redfox.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.IntentFilterUtils;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.customview.SwingView;
import com.selnelor.redfox.view.widget.AVLoadingIndicatorView;
import com.selnelor.redfox.view.widget.TriangleSkewSpinIndicator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 一键校准
 */
public class OneKeyAdjustSPPActivity extends SPPBaseActivity implements View.OnClickListener {

    /**
     * Serves both as the start button and as the progress label, switching between the adjust and
     * adjusting texts.
     */
    private TextView mAdjust = null;
    private TextView mHint = null;
    private SwingView swingView = null;
    private AVLoadingIndicatorView avLoadingIndicatorView = null;
    private ImageView imageView = null;
    /**
     * Non-null only from a begin broadcast until finish, a disconnect reset or onDestroy, and each
     * of those cancels it and sets it to null.
     */
    private Timer mTimer = null;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logD(intent.getAction());
            String action = intent.getAction();
            if ("action.adjust.begin".equals(action)) {
                // Cancelling any earlier timer first keeps a repeated begin broadcast from leaving
                // two pollers running.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

                // poll the device status once a second while adjusting
                mTimer = new Timer();
                // Runs on the Timer's own background thread, first after one second and then every
                // second, so read() and write() are called off the main thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        read();
                    }
                }, 1000, 1000);

            } else if ("action.adjust.ing".equals(action)) {
                mAdjust.setText(getString(R.string.text_one_key_adjusting));
            } else if ("action.adjust.finish".equals(action)) {
                mHint.setText(getString(R.string.text_one_key_adjust_finish));
                mAdjust.setText(getString(R.string.text_one_key_adjust));
                // Returning to idle lets adjust() accept the next tap, because each write had left
                // the state at calibrating.
                mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
                avLoadingIndicatorView.smoothToHide();
                swingView.stop();
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomView(R.layout.activity_one_key_adjust);
        setTitle(getString(R.string.text_one_key_adjust));

        className = getClass().getName();
        initView();
        // The receiver stays registered from create to destroy, so the adjust broadcasts also
        // arrive while the screen is in the background.
        registerReceiver(mReceiver, IntentFilterUtils.getOneKeyAdjustSPPActivityIntentFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Resetting to idle here keeps a calibration still marked as running at exit from blocking
        // the next start.
        mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void initView() {

        mAdjust = (TextView) findViewById(R.id.adjust);
        mHint = (TextView) findViewById(R.id.hint);
        swingView = (SwingView) findViewById(R.id.indicate);

        mAdjust.setOnClickListener(this);

        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.indicate_loading);
        avLoadingIndicatorView.setIndicator(new TriangleSkewSpinIndicator());

        // keep the image's aspect ratio at the layout's height
        imageView = (ImageView) findViewById(R.id.image);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.calibrate);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Width is the layout height times the bitmap's width over its height, multiplied before
        // dividing in integer math; for example a height of 300 with a 600×400 bitmap gives
        // 300*600/400 = 450.
        linearParams.width = linearParams.height * bitmap.getWidth() / bitmap.getHeight();
        imageView.setLayoutParams(linearParams);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adjust:
                // Clears the finish message from an earlier run before a new attempt.
                mHint.setText("");
                adjust();
                break;
        }
    }

    private void adjust() {
        LogUtil.logD("------------------------1");
        if (mBluetoothSPPService != null) {
            // Starts only when connected and not already calibrating; because write() sets
            // calibrating on every send, a second tap during a run gets the adjusting toast
            // instead.
            if (mBluetoothSPPService.getBluetoothConnectState() == BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED &&
                    mBluetoothSPPService.getBluetoothState() != BluetoothSPPService.BLUETOOTH_STATE_CALIBRATE) {
                swingView.start();
                avLoadingIndicatorView.smoothToShow();
                write(CMDUtils.getCMD((byte) 49, (byte) 1));
            } else {
                if (mBluetoothSPPService.getBluetoothState() == BluetoothSPPService.BLUETOOTH_STATE_CALIBRATE) {
                    CustomToast.showCustomToastCenter(this, getString(R.string.text_one_key_adjusting), Toast.LENGTH_SHORT);
                } else {
                    CustomToast.showCustomToastCenter(this, getString(R.string.camera_no_bt_toast), Toast.LENGTH_SHORT);
                }
            }

        }
    }

    /**
     * Status poll that the timer sends each second while calibration runs.
     */
    private void read() {
        write(CMDUtils.getCMD((byte) 48, (byte) 0x00));
    }

    private void write(byte[] data) {
        if (mBluetoothSPPService != null) {
            if (mBluetoothSPPService.getBluetoothConnectState() == BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED) {
                mBluetoothSPPService.writeData(data);
                // Set after every write, including the status polls, so the state stays at
                // calibrating until finish, a disconnect reset or onDestroy sets it back to idle.
                mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_CALIBRATE);
            } else {
                // Handing the reset to the Handler moves the view updates off the timer thread
                // onto the Handler's looper thread.
                handler.sendEmptyMessage(0);
            }
        }
    }

    // resets the UI when the device is no longer connected
    private Handler handler = new Handler() {
        // Every message gets the same treatment regardless of its content; the only sender here is
        // write(), with what 0.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mAdjust.setText(getString(R.string.text_one_key_adjust));
            swingView.stop();
            avLoadingIndicatorView.smoothToHide();
            mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);

        }
    };
}

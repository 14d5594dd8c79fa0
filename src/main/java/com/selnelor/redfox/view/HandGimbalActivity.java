/*
 * Main screen for a Bluetooth-connected hand gimbal. It starts and binds BluetoothSPPService, then
 * listens for broadcasts about adapter state, device connection, battery level and working mode,
 * and copies them into text views. The receiver keeps isConn up to date, and the connect button
 * reads it to choose between disconnecting through the bound service and opening the scan screen.
 * onDestroy unbinds and stops the service and unregisters the receiver that onCreate set up. On a
 * low-level link drop the labels are reset and a dialog is shown, but only while this activity is
 * on top.
 */
package com.selnelor.redfox.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SpeechUtil;
import com.selnelor.redfox.view.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HandGimbalActivity extends Activity implements View.OnClickListener {
    private TextView mBtnConnect, mBluetoothState;
    private TextView mCamera, mPhoto, mVideo;
    private TextView mSetting, mBattery, mTypeMode;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSPPService bluetoothSPPService;
    /**
     * Set true by the "action.device.connected" broadcast and false by
     * "action.device.disconnected"; the ACL-disconnected branch resets labels but leaves this flag
     * unchanged.
     */
    private boolean isConn = false;
    public String className;
    private SpeechUtil mSpeech;




    /**
     * Holds the bound service in bluetoothSPPService, which stays null until onServiceConnected
     * runs and becomes null again if the service goes away.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bluetoothSPPService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BluetoothSPPService.LocalBinder so the service instance can be
            // called directly.
            bluetoothSPPService = ((BluetoothSPPService.LocalBinder) service).getService();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag makes the status bar icons dark, to suit a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_main_new);


        // Views must be found before initParam registers the receiver, because the receiver writes
        // into those views.
        initView();
        initParam();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asks the user to turn Bluetooth on with request code 1; onActivityResult takes no action
        // for that code.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, 1);
        }

        Intent i = new Intent(HandGimbalActivity.this, BluetoothSPPService.class);
        // The service is both started and bound, so onDestroy has to unbind it and also stop it.
        startService(i);
        bindService(i, mConnection, Context.BIND_AUTO_CREATE);

        className = getClass().getName();
        // 180000 ms is three minutes for the analytics session continuation window.
        MobclickAgent.setSessionContinueMillis(180000L);

    }


    private void initParam() {
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        // These custom action strings must match the senders' action strings exactly, or the
        // matching branches in mReceiver never run.
        intentFilter.addAction("com.redfox.action.data.battery");
        intentFilter.addAction("com.redfox.action.data.platform.typeMode");
        intentFilter.addAction("action.device.disconnected");
        intentFilter.addAction("action.device.connected");
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(mReceiver, intentFilter);

        setTitle(getString(R.string.title_app_name));
    }

    public void initView() {

        // Find and set up the UI elements
        mCamera = (TextView) findViewById(R.id.camera);
        mPhoto = (TextView) findViewById(R.id.photos);
        mVideo = (TextView) findViewById(R.id.video);

        mSetting = (TextView) findViewById(R.id.setting);
        mBattery = (TextView) findViewById(R.id.battery);
        mBluetoothState = (TextView) findViewById(R.id.version);
        mTypeMode = (TextView) findViewById(R.id.type_mode);
        mBtnConnect = (TextView) findViewById(R.id.conn);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mBtnConnect.setOnClickListener(this);
        mCamera.setOnClickListener(this);
        mPhoto.setOnClickListener(this);
        mVideo.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mSpeech = SpeechUtil.getInstance(this);


    }

    /**
     * Sends each action to its branch. Connection broadcasts update isConn and the labels; battery
     * and mode broadcasts update their own views.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Integer.MIN_VALUE is the fallback when the extra is missing, and it never equals
                // STATE_OFF, so only an actual switch-off asks for Bluetooth again.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)
                        == BluetoothAdapter.STATE_OFF) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                }

            } else if ("com.redfox.action.data.battery".equals(action)){
                //收到电量的广播
                String percent = intent.getStringExtra("com.redfox.data.battery");

                mBattery.setText(getString(R.string.text_battery) + " "
                        + percent);
            } else if ("com.redfox.action.data.platform.typeMode".equals(action)){
                //收到模式广播
                String typeMode = intent
                        .getStringExtra("com.redfox.data.platform.typeMode");
                mTypeMode.setText(typeMode);
                // The int flag, or -1 if absent, is handed to SpeechUtil to announce the new mode.
                mSpeech.speech(intent.getIntExtra("com.redfox.data.platform.typeMode.flag", -1));
            } else if ("action.device.connected".equals(action)) {
                isConn = true;
                mBluetoothState.setText(getString(R.string.title_connected));
                mBtnConnect.setText(getString(R.string.main_disconned));
            } else if ("action.device.disconnected".equals(action)) {
                isConn = false;
                // Besides resetting labels, a device-level disconnect clears the connected device
                // held on the application object.
                reset();
                RFApplication application = (RFApplication) getApplication();
                application.mConnDevice = null;
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                //蓝牙断开连接
                reset();
                LogUtil.log("application disconnect");
                showDisconnDialog(HandGimbalActivity.this, HandGimbalActivity.class.getName());
            }
        }
    };

    /**
     * Restores the four labels to their disconnected defaults; the battery label goes back to
     * plain text without a percent.
     */
    private void reset() {
        mBluetoothState.setText(getString(R.string.text_disconnected));
        mBtnConnect.setText(getString(R.string.text_connect));
        mBattery.setText(getString(R.string.text_battery));
        mTypeMode.setText(getString(R.string.text_type_mode));
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("test", "activity life destroy");
        // Unbind comes before stopService; the service is both bound and started, so both steps
        // are needed for it to end.
        unbindService(mConnection);
        Intent i = new Intent(HandGimbalActivity.this, BluetoothSPPService.class);
        stopService(i);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {

            case R.id.camera:
                intent = new Intent(this, CameraPhoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
                // setButtons restores all four button backgrounds to their selector drawables
                // before the next screen opens.
                setButtons(0);
                break;
            case R.id.photos:
                intent = new Intent(this, GalleryPickerActivity.class);
                // Extra value 0 under "album_or_video" is passed to the gallery picker.
                intent.putExtra("album_or_video", 0);
                setButtons(2);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
                break;
            case R.id.video:

                // This button opens the same Bluetooth scan screen that the connect button opens
                // when no device is linked.
                intent = new Intent(this, BluetoothScanSPPActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);

                break;

            case R.id.setting:
                setButtons(3);
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);

                break;
            case R.id.conn:
                if (isConn) {
                    // Only asks the service to disconnect. isConn and the labels change later,
                    // when the disconnected broadcast reaches mReceiver.
                    bluetoothSPPService.disconnect();
                } else {
                    startActivity(new Intent(this, BluetoothScanSPPActivity.class));
                    overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);

                }
                break;

            default:
                break;

        }
    }



    public void setButtons(int item) {
        mCamera.setBackgroundResource(R.drawable.camera_selector);
        mVideo.setBackgroundResource(R.drawable.bluetooth_conn_selector);
        mPhoto.setBackgroundResource(R.drawable.photos_selector);
        mSetting.setBackgroundResource(R.drawable.setting_selector);

        switch (item) {
            case 0:

                break;
            case 1:

                break;
            case 2:

                break;
            case 3:

                break;
        }
    }
    /**
     * Asks ActivityManager for just the top task and compares its top activity's class name with
     * className. It returns false for a null context, an empty name or an empty task list.
     */
    public boolean isForeground(Context context, String className) {
        boolean isForeground = false;
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if (list != null && list.size() > 0) {

            ComponentName cpn = list.get(0).topActivity;
            LogUtil.log("最前面的activity" + cpn.getClassName());

            if (className.equals(cpn.getClassName())) {
                isForeground = true;
            }

        }
        return isForeground;
    }



    /**
     * Shows the disconnect dialog only while the given class is the foreground activity; the hint
     * and icon are set after show().
     */
    public void showDisconnDialog(final Context context, final String className) {
        final CustomDialog oxyCustomDialog = new CustomDialog(this);
        if (oxyCustomDialog.isShowing()) {
            return;
        }

        if (!isForeground(context, className)) {
            return;
        }
        oxyCustomDialog.show();
        oxyCustomDialog.setHint(getString(R.string.hint_title));
        oxyCustomDialog.setIcon(R.mipmap.disconnect);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                break;
        }
    }

    /**
     * Requests discoverability for 300 seconds, but only if the adapter's scan mode is not already
     * connectable and discoverable.
     */
    void ensureDiscoverable() {
        if (mBluetoothAdapter.getScanMode() !=
                BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(discoverableIntent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}

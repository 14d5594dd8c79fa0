/*
 * Lets the user switch Bluetooth scanning on and off, lists discovered devices and connects to one
 * through a bound BluetoothSPPService. onCreate builds the views first, then binds the service and
 * registers a broadcast receiver. Discovery, connection and adapter-state broadcasts flow into
 * that receiver, which updates the shared device list in mApp, the selected row and the scan
 * switch. The scan switch listener and the receiver drive each other: turning the switch on while
 * the adapter is off enables the adapter, and the resulting STATE_ON broadcast checks the switch
 * again to start the scan. Auto-connect matches discovered devices against the name and address
 * saved in SharedPreferenceUtils.
 */
package com.selnelor.redfox.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.utils.Adapters.ListViewAdapter;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.view.dialog.CustomDialog;
import com.selnelor.redfox.view.widget.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.UUID;

/**
 * 类描述：扫描蓝牙设备
 */
public class BluetoothScanSPPActivity extends BaseGimbalActivity {
    private static final int REQUEST_CODE       = 10;
    /**
     * Public alias of REQUEST_CODE, so both names hold 10.
     */
    public static final int REQUEST_FINE_LOCATION = REQUEST_CODE;

    private SwitchCompat    mBluetoothScan;     /*打开蓝牙设备*/
    private SwitchCompat    mAutoConn;          /*自动连接*/
    private ListView        mListView;          /*扫描到的蓝牙设备列表*/
    private ProgressBar     mWaite;             /*请求进度条*/
    private ListViewAdapter mAdapter;           /*蓝牙设备列表适配器*/
    private AVLoadingIndicatorView indicatorView;   /*连接中动画*/
    private Timer timer;                            /*计时器*/

    private static final UUID BLUETOOTH_DEVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothDevice mDevice = null;         /*蓝牙设备*/
    /**
     * When Version is true, the scan switch also requires LocationPermission and an enabled
     * location provider before scanning; when it is false, the switch scans directly.
     */
    private boolean Version = false;
    private boolean GPSFlag = false;
    private boolean LocationPermission = false;

    private ArrayList<BluetoothDevice> mDeviceList = new ArrayList();   /*蓝牙设备列表*/
    /**
     * One listener instance serves both switches and tells them apart by view id.
     */
    private SwitchOnChangeListener     mListener   =   new SwitchOnChangeListener();                   /*监听滑竿切换*/

    private SharedPreferenceUtils mSPUtils   ;                          /*存储工具类*/

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; connDevice and
     * scanDevice do nothing while it is null.
     */
    private BluetoothSPPService mBluetoothSPPService;   /*蓝牙服务*/
    private CustomDialog        mCustomDialog;          /*连接成功提示*/

    /**
     * 绑定后台服务的链接对象
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            /*通过参数IBinder类型的对象service
            获取Service实例,这样就可以直接操作Service了*/
            mBluetoothSPPService = ((BluetoothSPPService.LocalBinder) service)
                    .getService();

            // Restores the switch from the app-wide scanning flag. initView has already attached
            // the listener, so if the flag is true and the switch is off, this fires the listener
            // and re-enters the scan path now that the service exists.
            mBluetoothScan.setChecked(mApp.isScanning);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            mBluetoothSPPService = null;
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) /*找到设备*/
            {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                LogUtil.log(device.getName()+"---"+device.getAddress());

                // Only when mApp.addDevice returns true does the device go through auto-connect
                // and a list refresh; the adapter reads mApp.mDeviceList, so notifyDataSetChanged
                // is enough to show the new row.
                if(mApp.addDevice(device))
                {
                    if(mSPUtils.isAutoConnSetting())            /*是否设置了自动连接*/
                    {
                        // A device is connected automatically only when the global auto-connect
                        // setting is on and its name and address match the saved entry; mDevice is
                        // set first so that the connected broadcast can record it.
                        if(mSPUtils.findAutoConnDevice(device.getName(),device.getAddress())) /*设为自动连接*/
                        {
                            mDevice = device;

                            mSPUtils.saveAutoConnDevice(device.getName(),device.getAddress()); /*保存为自动连接配置文件*/

                            connDevice(device); /*连接设备*/
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
            else if(action.equals("action.device.connected"))
            {
                if(timer != null) /*停止计时*/
                {
                    timer.cancel();
                    timer = null;
                }

                // mDevice is the last device passed to a connect attempt from this screen; when it
                // is null, only the success dialog is shown and the animation hidden.
                if(mDevice != null)
                {
                    mApp.mConnDevice = mDevice;
                    mAdapter.setSelectPosition(mDevice);    /*设置选择项*/

                    mSPUtils.saveAutoConnDevice(mDevice.getName(),mDevice.getAddress()); /*保存为自动连接配置文件*/
                }

                // A new CustomDialog is created and marked as success for each connected
                // broadcast, and the connecting animation started by connDevice is hidden.
                mCustomDialog = new CustomDialog(BluetoothScanSPPActivity.this);
                mCustomDialog.show();
                mCustomDialog.success();
                indicatorView.smoothToHide();
            }
            else if(action.equals("com.example.bluetooth.le.STOP.SCAN"))
            {
                mWaite.setVisibility(View.INVISIBLE);
            }
            else if("action.device.disconnected".equals(action))/*设备断开*/
            {
                // Clearing mApp.mConnDevice and passing null to setSelectPosition leaves no device
                // marked as connected in the list.
                mApp.mConnDevice = null;

                mAdapter.setSelectPosition(null);

            }
            else if(action.equals("action.device.connect.error"))
            {
                CustomToast.showCustomToastCenter(BluetoothScanSPPActivity.this, getString(R.string.conn_error), 1000);
            }
            else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // ERROR is the default when the extra is missing; it and the intermediate turning
                // states match no case and are ignored.
                int mState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);

                switch (mState)
                {
                    case BluetoothAdapter.STATE_ON: /*打开状态*/
                        // Checking the switch from off runs the listener, which calls scanDevice;
                        // with the adapter now on, that starts the scan. Example: switch on with
                        // the adapter off, then scanDevice unchecks it and calls enable, then
                        // STATE_ON arrives, this line checks it, and startScan runs.
                        mBluetoothScan.setChecked(true);
                        break;
                    case BluetoothAdapter.STATE_OFF: /*关闭状态*/
                        mBluetoothScan.setChecked(false);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_bluetooth_scan);
        setTitle(getString(R.string.title_bluetooth_setting));

        RequestLocation();

        // initView runs before initParam so the switch listeners and the adapter exist before the
        // service can connect and before any broadcast arrives.
        initView();
        initParam();
    }

    private void initParam() {
        /*绑定Service*/
        Intent intent = new Intent(this, BluetoothSPPService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binding completes asynchronously in
        // mConnection, so mBluetoothSPPService is still null when onCreate returns.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        // onReceive compares actions against these same literal strings; the ACL and bond-state
        // actions registered here have no branch there and are ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);                             /*找到设备*/
        filter.addAction("action.device.connected");                                /*连接成功*/
        filter.addAction("action.device.disconnected");                             /*连接断开*/
        filter.addAction("action.device.connect.error");                            /*连接异常*/
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);                  /*断开连接*/
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);          /*-断开请求*/
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);                /*-配对状态改变*/
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);                     /*-已连接*/
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);                    /*蓝牙适配器状态改变*/

        registerReceiver(mReceiver, filter);

        mSPUtils = new SharedPreferenceUtils(this);

        // mSPUtils must be assigned before this line, because checking the switch fires the
        // listener, which saves the setting and may call connDevice; connDevice returns early
        // while the service is still unbound.
        mAutoConn.setChecked(mSPUtils.isAutoConnSetting());
    }

    private void initView() {
        mBluetoothScan  = (SwitchCompat)findViewById(R.id.bluetooth_switch);
        mAutoConn       = (SwitchCompat)findViewById(R.id.connecte_switch);
        mListView       = (ListView)findViewById(R.id.bluetooth_device_list);

        mBluetoothScan.setOnCheckedChangeListener(mListener);
        mWaite          = (ProgressBar)findViewById(R.id.waite);

        mAutoConn.setOnCheckedChangeListener(mListener);

        // The adapter is built over mApp.mDeviceList, the application-wide list the receiver
        // fills, so it shows whatever the application object already holds.
        mAdapter        = new ListViewAdapter(this, mApp.mDeviceList);

        indicatorView   = (AVLoadingIndicatorView)findViewById(R.id.conn_waiting);
        indicatorView.setIndicator("BallPulseIndicator");
        indicatorView.hide();

        className = getClass().getName();
        LogUtil.log(className);

        mListView.setAdapter(mAdapter);
        // Marks the device already recorded as connected when the screen opens.
        if(mApp.mConnDevice != null)
        {
            mAdapter.setSelectPosition(mApp.mConnDevice);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /*选中设备*/
                mDevice = mApp.mDeviceList.get(position);

                // position indexes mApp.mDeviceList, the same list the adapter displays, so the
                // tapped row maps to its device.
                connDevice(mDevice);

            }
        });
    }

    /*连接设备*/
    private void connDevice(BluetoothDevice device)
    {
        // Without a bound service, a tap or auto-connect is dropped without feedback.
        if (mBluetoothSPPService == null) {
            return;
        }

        mBluetoothSPPService.connectDevice(device);

        // Scanning stops once a connection is requested; the progress bar is hidden and the
        // connecting animation runs until a connected broadcast or the scan switch turning off
        // hides it.
        mBluetoothSPPService.stopScan();

        mWaite.setVisibility(View.INVISIBLE);

        indicatorView.smoothToShow();
    }

    /*扫描设备*/
    private void scanDevice()
    {
        if(mBluetoothSPPService != null)
        {
            // If the adapter is off, the switch is reset and the adapter enabled, leaving the scan
            // to the STATE_ON broadcast. Unchecking here also runs the listener's off branch.
            if(!mBluetoothSPPService.isEnabled()) /*没有打开，就先打开*/
            {
                mBluetoothScan.setChecked(false);

                mBluetoothSPPService.enable();
            }
            else
            {
                mBluetoothSPPService.startScan();

                mWaite.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running scan before releasing the binding; unbindService and
        // unregisterReceiver undo the bind and registration made in initParam.
        super.onDestroy();
        if (mBluetoothSPPService != null) {
            mBluetoothSPPService.stopScan();
        }
        unbindService(mConnection);
        unregisterReceiver(mReceiver);
    }

    class SwitchOnChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId())
            {
                case R.id.bluetooth_switch:
                    // The flag is stored before any check; when a check fails and the code
                    // unchecks the switch, the nested callback sets it back to false.
                    mApp.isScanning = isChecked;
                    if(isChecked) /*打开蓝牙*/
                    {
                        if(Version)
                        {
                            if(LocationPermission)
                            {
                                if(isOpenGPS()){
                                    if (mBluetoothSPPService == null) {
                                        return;
                                    }

                                    scanDevice();
                                }
                                else {
                                    // Unchecking the switch undoes the request before the dialog
                                    // asks the user to turn location on.
                                    mBluetoothScan.setChecked(false);
                                    openGPS();
                                }
                            }
                            else{
                                mBluetoothScan.setChecked(false);
                                RequestLocation();
                            }
                        }
                        else{
                           scanDevice();
                        }
                    }
                    else {
                        Log.e("test","saomiao");
                        // Turning the switch off does not disable the adapter; it stops scanning,
                        // drops the current connection, hides the progress bar and animation, and
                        // empties the shared device list.
                        mBluetoothSPPService.stopScan();
                        mBluetoothSPPService.disconnect();
                        mWaite.setVisibility(View.INVISIBLE);

                        if(indicatorView.getVisibility() == View.VISIBLE)
                        {
                            indicatorView.smoothToHide();
                        }
                        mApp.clearList();
                        mAdapter.notifyDataSetChanged();
                        Log.e("test","关闭");
                    }
                    break;
                case R.id.connecte_switch:

                    /*保存配置*/
                    mSPUtils.saveAutoConfig(isChecked);
                    Log.e("test","setting"+mSPUtils.isAutoConnSetting());
                    // Enabling auto-connect tries each listed device that matches the saved entry
                    // at once; if several match, connDevice runs for each in list order and
                    // mDevice ends as the last match.
                    if(isChecked)
                    {
                        for (BluetoothDevice device : mApp.mDeviceList)
                        {
                            if(mSPUtils.findAutoConnDevice(device.getName(),device.getAddress()))
                            {
                                Log.e("test","-----------------"+device.getName()+"-------"+device.getAddress());
                                mDevice = device;

                                connDevice(device);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void openGPS() {
        GPSFlag = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothScanSPPActivity.this);
        builder.setMessage(getString(R.string.android_6_hint));
        builder.setPositiveButton(getString(R.string.positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location-source settings; nothing in this class re-checks
                // location or restarts scanning when the user returns.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /*提示去应用详情页开启定位权限*/
    private void requestLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothScanSPPActivity.this);
        builder.setMessage(getString(R.string.android_request_location_permission));
        builder.setPositiveButton(getString(R.string.positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI built from getPackageName() makes
                // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details page, where the
                // location permission can be granted.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });

        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /*定位权限请求，当前不做任何处理*/
    private void RequestLocation()
    {
    }

    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    private  boolean isOpenGPS() {
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        LogUtil.log("gps: " + gps + "network: " + network);
        // Returns true when either the network or the GPS provider is enabled, and false only when
        // both are disabled.
        return gps || network;
    }
}

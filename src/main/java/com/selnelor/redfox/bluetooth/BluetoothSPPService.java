/*
 * Keeps one Bluetooth serial connection for the app as a bound service and exposes it to clients
 * through LocalBinder. connectDevice hands the device to BluetoothConnectTask; on success the
 * socket and its streams are stored, a Timer starts PollingTask and a ReadDataThread forwards
 * incoming bytes to ProtocolUtils. Outgoing bytes go through writeData, which both the polling
 * thread and clients use. disconnect is the single teardown path and is called by clients, by the
 * ACL-disconnect receiver and by onDestroy. Clients learn the outcome from the ACTION_DEVICE_*
 * broadcasts and read or change the two state fields through their accessors.
 */
package com.selnelor.redfox.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.selnelor.redfox.thread.BluetoothConnectCallback;
import com.selnelor.redfox.thread.BluetoothConnectTask;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.Constants;
import com.selnelor.redfox.utils.FormatUtils;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.ProtocolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothSPPService extends Service {
    public static final String ACTION_DEVICE_CONNECTED = "action.device.connected";
    public static final String ACTION_DEVICE_DISCONNECTED = "action.device.disconnected";
    public static final String ACTION_DEVICE_CONNECT_ERROR = "action.device.connect.error";
    /**
     * Of these bluetoothState values only IDLE lets PollingTask send; clients switch to another
     * value through setBluetoothState to pause polling while they run their own exchange.
     */
    public static final int BLUETOOTH_STATE_IDLE = 0X01;
    public static final int BLUETOOTH_STATE_CALIBRATE = 0X02;
    public static final int BLUETOOTH_STATE_UPDATE = 0X03;
    public static final int BLUETOOTH_STATE_SELECT_TYPE = 0X04;

    /**
     * This class sets CONNECTED in the connect success callback and DISCONNECT in disconnect;
     * CONNECTING is only ever set by clients through setBluetoothConnectState.
     */
    public static final int BLUETOOTH_CONNECT_STATE_CONNECTING = 0X01;
    public static final int BLUETOOTH_CONNECT_STATE_CONNECTED = 0X02;
    public static final int BLUETOOTH_CONNECT_STATE_DISCONNECT = 0X03;


    private final static UUID BLUETOOTH_DEVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The socket and both streams are set together on a successful connect and cleared in
     * disconnect; null streams make writeData and ReadDataThread do nothing.
     */
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private InputStream inputStream;
    private final IBinder binder = new LocalBinder();
    /**
     * Runs PollingTask while connected; it is replaced on each successful connect and cancelled by
     * disconnect.
     */
    private Timer mTimer;

    private int bluetoothState = BLUETOOTH_STATE_IDLE;// 蓝牙状态
    private int bluetoothConnectState = BLUETOOTH_CONNECT_STATE_DISCONNECT;// 蓝牙连接状态
    private ProtocolUtils mProtocolUtils;

    public BluetoothSPPService() {
        mProtocolUtils = new ProtocolUtils(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver,getFilter());
        initBluetooth();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Closes the streams and socket and stops the polling timer so nothing keeps using the
        // device after the service is gone.
        disconnect();
    }

    private IntentFilter getFilter(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        return intentFilter;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
                LogUtil.log(action+"           "+"BroadcastReceiver");
                // Only an ACL disconnect from the connected device closes this connection.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Reads the field once so the null check and getRemoteDevice use the same socket
                // even if another thread clears the field in between.
                BluetoothSocket current = socket;
                if (current != null && device != null && device.equals(current.getRemoteDevice())) {
                    disconnect();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    public void setBluetoothState(int bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    public int getBluetoothConnectState() {
        return bluetoothConnectState;
    }

    public void setBluetoothConnectState(int bluetoothConnectState) {
        this.bluetoothConnectState = bluetoothConnectState;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter the field stays null, so isEnabled returns false and enable, startScan
        // and stopScan do nothing.
        if (bluetoothAdapter == null) {
            LogUtil.log("go back to void");
            return;
        }
    }

    public boolean isEnabled() {
        if (bluetoothAdapter!=null){
            return bluetoothAdapter.isEnabled();
        }
        return false;
    }

    public void enable(){
        if (bluetoothAdapter!=null){
            bluetoothAdapter.enable();
        }
    }

    // 开始进行本地扫描
    public void startScan(){
        if (bluetoothAdapter!=null) {
            bluetoothAdapter.startDiscovery();
            LogUtil.log("spp开始扫描");
        }
    }

    // 停止扫描
    public void stopScan(){
        if (bluetoothAdapter!=null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }


    /**
     * Passes the current socket and the device to BluetoothConnectTask; the result arrives through
     * the callback, which either sets up the session or broadcasts ACTION_DEVICE_CONNECT_ERROR.
     */
    public void connectDevice(BluetoothDevice device){
        if (device==null){
            LogUtil.log("device==null");
        }
        new BluetoothConnectTask(socket,device,new BluetoothConnectCallback() {
            @Override
            public void success(BluetoothSocket socket) {
                try {
                    // The socket is stored first so disconnect can close it even if getting a
                    // stream throws; in that case the rest of the setup is skipped.
                    BluetoothSPPService.this.socket = socket;
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                    sendBroadcast(ACTION_DEVICE_CONNECTED);
                    bluetoothConnectState = BLUETOOTH_CONNECT_STATE_CONNECTED;

                    // Cancelling any earlier timer keeps a reconnect from leaving two PollingTasks
                    // writing at once.
                    cancelTimer();
                    mTimer = new Timer();
                    // The first poll runs at once and later ones follow at 400 ms intervals on the
                    // Timer's own thread.
                    mTimer.schedule(new PollingTask(), 0, 400);// 每隔400ms轮询一次
                    // A new reader thread is started for each successful connection.
                    new ReadDataThread().start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String message) {
                // Only a broadcast is sent here; bluetoothConnectState is left unchanged.
                sendBroadcast(ACTION_DEVICE_CONNECT_ERROR);
            }
        }).execute();
    }

    /**
     * Sends the periodic status queries; it checks both state fields on every run, so polling
     * pauses whenever a client leaves the IDLE state.
     */
    class PollingTask extends TimerTask {

        @Override
        public void run() {
            try {
                // 在空闲且已连接状态下定时轮询电量等信息
                if (bluetoothState == BLUETOOTH_STATE_IDLE && bluetoothConnectState == BLUETOOTH_CONNECT_STATE_CONNECTED) {
                    writeData(Constants.READ_BATTERY_INFO);
                    // The 100 ms gap separates the two commands; it blocks only the Timer thread,
                    // delaying the next poll.
                    Thread.sleep(100);
                    byte[] cmd03 = CMDUtils.getCMD((byte) 52, (byte) 0x00);
                    writeData(cmd03);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each chunk read from the socket into an exact-length array and hands it to
     * mProtocolUtils, so one device message may arrive split over several broadcasts.
     */
    class ReadDataThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (true) {
                    if (inputStream != null) {
                        // At most 20 bytes are taken per read: if 7 bytes are available, len is 7
                        // and a 7-byte array is forwarded.
                        byte[] data = new byte[20];
                        int len = inputStream.read(data);
                        // read returns -1 at end of stream, which ends the loop.
                        if (len < 0) {
                            break;
                        }
                        byte[] dataNew = new byte[len];
                        System.arraycopy(data, 0, dataNew, 0, len);
                        mProtocolUtils.sendBroadcast(dataNew);
                        LogUtil.log("数据回调：" + FormatUtils.BytesToHexString(dataNew));
                    }

                    // The 10 ms pause also keeps the loop from spinning while inputStream is null.
                    sleep(10);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized so a poll from the Timer thread and a client write never interleave their bytes
     * on the stream.
     */
    public synchronized void writeData(byte[] data) {
        if (outputStream != null) {
            try {
                outputStream.write(data);
                LogUtil.log("写入数据：" + FormatUtils.BytesToHexString(data));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Streams are closed before the socket, and the disconnect broadcast and state change happen
     * only when a socket was open, so a second call from the receiver or onDestroy sends no extra
     * broadcast.
     */
    public void disconnect() {
        try {
            if (inputStream!=null){
                inputStream.close();
                inputStream = null;
            }
            if (outputStream!=null){
                outputStream.close();
                outputStream = null;
            }
            if (socket!=null){
                socket.close();
                socket = null;
                sendBroadcast(ACTION_DEVICE_DISCONNECTED);
                bluetoothConnectState = BLUETOOTH_CONNECT_STATE_DISCONNECT;
            }
            cancelTimer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Sends an action-only Intent with no extras.
     */
    private void sendBroadcast(String action){
        sendBroadcast(new Intent(action));
    }

    /**
     * Lets clients bound in the same process call this service's methods directly.
     */
    public class LocalBinder extends Binder{
        public BluetoothSPPService getService(){
            return BluetoothSPPService.this;
        }
    }
}

/*
 * Runs a firmware upgrade on a Bluetooth device through a bound serial-port service. When the
 * service connects, it sends command (20, 0), and the device's current version comes back in a
 * broadcast. Tapping the latest-version text fetches the newest version name, file name and notes
 * over HTTP, and that enables the update button. The button downloads the file and hands it, the
 * file-name bytes and the service to an UpdateFirmwareThread. The thread reports progress through
 * mHandler, while device broadcasts are turned into single bytes passed to the thread's Receive.
 * The service state is UPDATE while a transfer runs and goes back to IDLE on finish, timeout, the
 * 90-second check or onStop.
 */
package com.selnelor.redfox.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FirmwareVersion;
import com.selnelor.redfox.bean.HttpResultOffice;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.HttpDownloadListener;
import com.selnelor.redfox.http.HttpUtils;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.thread.UpdateFirmwareThread;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.customview.HintDialog;
import com.selnelor.redfox.view.customview.MyProgressBar;

import java.util.Timer;

import okhttp3.Call;

public class UpdateSPPActivity extends BaseGimbalActivity implements View.OnClickListener {
    private final int UPDATE_NEW_CHARACTER = 100;
    /**
     * Handler message code for progress, with the percentage in arg1.
     */
    private final int UPDATE_SCHEDULE = 1;
    private TextView currentVersionText;
    private TextView latestVersionText;
    private MyProgressBar progressBar;
    private Button updateFirmwareButton;
    private TextView mUpdateSchedule;
    private TextView mVersionDetail;

    private HttpUtils mHttpUtils;
    private HttpClient httpClient;
    private String newCharacter = "";

    /**
     * Stays null until getNewVersion gets a response, and update() does nothing while it is null.
     */
    private String mFileName;
    private int FileFlag = 0;

    private byte[] newVersionFile;
    /**
     * The trimmed bytes of mFileName, in the platform default charset, given to the update thread
     * along with the file data.
     */
    private byte[] fileNameData;
    private UpdateFirmwareThread mUpdateFirmwareThread;

    private TextView mNewVersionInfo;
    private TextView mUpdateHint;
    private Timer mTimer;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSPPService mBluetoothSPPService;
    /**
     * Set to true by handler message 2 and cleared by each progress message. While it is true,
     * update.timeout broadcasts are ignored.
     */
    private boolean updateFlag = false;
    /**
     * Set only by the update.finish broadcast. The delayed check posted for handler message 2
     * reads it to decide whether to show the error dialog.
     */
    private boolean updateFinish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_update_firmware);
        className = getClass().getName();
        setTitle(getString(R.string.title_activity_update_firmware));
        Intent bindIntent = new Intent(this, BluetoothSPPService.class);
        // mBluetoothSPPService is assigned later, in mConnection.onServiceConnected, not by this
        // call.
        bindService(bindIntent, mConnection, BIND_AUTO_CREATE);
        findViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.exit");
        intentFilter.addAction("update.error");
        intentFilter.addAction("update.correct");
        intentFilter.addAction("update.begin");
        intentFilter.addAction("update.finish");
        intentFilter.addAction("com.redfox.action.data.device.online");
        intentFilter.addAction("update.timeout");
        intentFilter.addAction("data.next");
        intentFilter.addAction("com.redfox.action.data.software.version");
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the
        // activity's whole life.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen puts the service back to IDLE, even if the UPDATE state was set by a
        // running transfer.
        mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the delayed 90-second check, so no dialog appears after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        unbindService(mConnection);
        unregisterReceiver(mReceiver);
    }

    private void findViews() {
        updateFirmwareButton = (Button) findViewById(R.id.button_update_firmware);
        progressBar = (MyProgressBar) findViewById(R.id.progressBar);
        currentVersionText = (TextView) findViewById(R.id.currentVersionNum);
        latestVersionText = (TextView) findViewById(R.id.latestVersionNum);
        mUpdateHint = (TextView) findViewById(R.id.update_hint);

        mUpdateSchedule = (TextView) findViewById(R.id.schedule);
        mVersionDetail = (TextView) findViewById(R.id.version_detail);

        updateFirmwareButton.setOnClickListener(this);
        currentVersionText.setOnClickListener(this);
        latestVersionText.setOnClickListener(this);
        mHttpUtils = HttpUtils.getInstance(this);
        httpClient = HttpClient.getInstence();
        disableUpdate();//在没有获取网络中的最新版本前禁帽更新按键

    }

    /**
     * Also hides the progress bar. It only becomes visible again once a download succeeds.
     */
    private void disableUpdate() {
        updateFirmwareButton.setClickable(false);
        updateFirmwareButton.setBackgroundResource(R.color.fontBlack);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void reableUpdate() {
        updateFirmwareButton.setClickable(true);
        updateFirmwareButton.setBackgroundResource(R.drawable.greenbuttonselector);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.currentVersionNum:
                // Asks the device for its version again. The answer updates currentVersionText
                // through the software.version broadcast.
                if (mBluetoothSPPService.getBluetoothConnectState() == BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED) {
                    LogUtil.log("6666-------------");
                    mBluetoothSPPService.writeData(CMDUtils.getCMD((byte) 20, (byte) 0));
                } else {
                    LogUtil.log("6666");
                    CustomToast.showCustomToast(UpdateSPPActivity.this, getString(R.string.hint_disconn_device), 800);
                }
                break;
            case R.id.latestVersionNum:
                getNewVersion();
                break;
            case R.id.button_update_firmware:
                if (mBluetoothSPPService.getBluetoothConnectState() == BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED) {
                    // While the service is in BLUETOOTH_STATE_SELECT_TYPE, a new upgrade is
                    // refused and the device_updating hint is shown instead.
                    if (mBluetoothSPPService.getBluetoothState() != BluetoothSPPService.BLUETOOTH_STATE_SELECT_TYPE) {
                        update();
                    } else {
                        CustomToast.showCustomToastCenter(this, getString(R.string.device_updating), 1);
                    }
                } else {
                    CustomToast.showCustomToastCenter(this, getString(R.string.hint_disconn_device), 1);
                }
                break;
            default:
                break;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        //此方法和绑定服务的bindService方法中的第二个参数有关
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBluetoothSPPService = ((BluetoothSPPService.LocalBinder) service).getService();
            // Requests the current version as soon as the service is reachable, the same request
            // as tapping currentVersionText.
            mBluetoothSPPService.writeData(CMDUtils.getCMD((byte) 20, (byte) 0));

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothSPPService = null;
        }

    };


    public void getNewVersion() {
        // Without a network the call returns silently, so the update button stays disabled.
        if (!ConfigUtil.checkNetwork(this)) {
            return;
        }

        String newVersionUrl = "http://www.gimbal-vendor.example/api/gb_version.php";

        // Only a successful response enables the update button. onError leaves everything
        // unchanged.
        httpClient.get(HttpClient.HttpMethod.GET, newVersionUrl, null, new RequestCallBack<HttpResultOffice<FirmwareVersion>>() {


            @Override
            public void onResponse(HttpResultOffice<FirmwareVersion> response) {
                //将获取的新版本号显示到界面
                LogUtil.log(response.getResult().toString());

                latestVersionText.setText(response.getResult().getVersionName());

                mFileName = response.getResult().getFileName();
                // Trimmed so that surrounding whitespace in the server's file name is not sent to
                // the device.
                fileNameData = mFileName.trim().getBytes();

                // The release notes come in Chinese or English, chosen by the current locale
                // check.
                if (ConfigUtil.isChinese()) {
                    mVersionDetail.setText(response.getResult().getZh());
                } else {
                    mVersionDetail.setText(response.getResult().getEn());
                }

                //获取最新版本后可以进行更新
                reableUpdate();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }


    public void update() {
        // Both checks return quietly. A missing file name means the latest version was never
        // fetched.
        if (!ConfigUtil.checkNetwork(this)) {
            return;
        }

        if (mFileName == null) {
            return;
        }
        LogUtil.log("文件长度" + mFileName);

        if (mHttpUtils != null) {
            // The download URL is the share path followed directly by mFileName.
            mHttpUtils.downLoadFile("https://update.gimbal-vendor.example/share/" + mFileName, new HttpDownloadListener() {

                @Override
                public void success(byte[] result) {
                    LogUtil.log("文件长度" + result.length);
                    if (result != null) {
                        newVersionFile = result;
                        progressBar.setVisibility(View.VISIBLE);
                        // Sets the progress bar duration to 100 and shows the progress bar before
                        // the transfer starts.
                        progressBar.setDuration(100);

                        mUpdateHint.setVisibility(View.VISIBLE);
                        mUpdateHint.setText(getString(R.string.device_begin_update));
                        mUpdateFirmwareThread = new UpdateFirmwareThread(mHandler, newVersionFile, fileNameData, mBluetoothSPPService);
                        // The state is marked UPDATE before the thread starts, so the thread runs
                        // with the service already in update mode.
                        mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_UPDATE);
                        mUpdateFirmwareThread.start();
                    }
                }

                @Override
                public void progressUpdate(int progress) {
                }

                @Override
                public void begin() {
                }

                @Override
                public void error(String error) {
                }
            }, true);

        } else {
            LogUtil.log("httpUtils is null");
        }

    }

    /**
     * Created while the activity is built on the main thread, so messages from the update thread
     * are handled there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For example, arg1 = 40 moves the bar to 40 and shows "40%". The flag is cleared
                // so a later timeout broadcast is acted on again.
                case UPDATE_SCHEDULE:
                    LogUtil.logU(msg.arg1 + "----------------------------");
                    progressBar.setProgress(msg.arg1);
                    mUpdateSchedule.setText(msg.arg1 + "%");
                    mUpdateHint.setText(getString(R.string.hint_updating));
                    updateFlag = false;
                    break;
                // Message 2 blocks timeout handling and starts a 90000 ms, or 90-second, wait. If
                // update.finish has not arrived by then, an error dialog is shown and the service
                // is returned to IDLE.
                case 2:
                    updateFlag = true;
                    mUpdateHint.setText(getString(R.string.hint_updating_1));
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (updateFinish == false) {
                                if (UpdateSPPActivity.this == null) {
                                    return;
                                }
                                HintDialog hintDialog = new HintDialog(UpdateSPPActivity.this);
                                hintDialog.show();
                                hintDialog.setmTitle(getString(R.string.hint_update_dialog_title));
                                hintDialog.setmHint(getString(R.string.hint_update_dialog_error));
                                mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
                            }
                        }
                    }, 90000);
                    break;
                default:
                    break;
            }
        }

    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each device broadcast is mapped to one byte for the thread: begin passes 67, correct
            // passes 6, error passes 21.
            if ("update.begin".equals(action)) {
                mUpdateFirmwareThread.Receive((byte) 67);
                LogUtil.logD("收到字符C------------------");
            } else if ("update.correct".equals(action)) {
                LogUtil.log("验证正确ACK");
                mUpdateFirmwareThread.Receive((byte) 6);
            } else if ("data.next".equals(action)) {
                // data.next passes two bytes in order, 6 and then 67, the same as a correct
                // broadcast followed by a begin broadcast.
                mUpdateFirmwareThread.Receive((byte) 6);
                mUpdateFirmwareThread.Receive((byte) 67);
                LogUtil.log("发送下一步指令");
            } else if ("update.error".equals(action)) {
                mUpdateFirmwareThread.Receive((byte) 21);
                LogUtil.log("检验失败");
            } else if ("update.exit".equals(action)) {
                // The exit action is only logged and does not stop the thread or change the
                // service state.
                LogUtil.log("检验退出");
            } else if ("update.finish".equals(action)) {
                LogUtil.log("升级完成");
                // Marking the upgrade as finished here keeps the pending 90-second check from
                // showing its error dialog.
                updateFinish = true;
                progressBar.setProgress(100);
                mUpdateSchedule.setText("100%");
                mUpdateHint.setText(getString(R.string.device_update_finish));
                mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
            } else if ("com.redfox.action.data.software.version".equals(action)) {
                String versionTemp = intent.getStringExtra("com.redfox.data.software.version");
                currentVersionText.setText(versionTemp);
            } else if ("com.redfox.action.data.device.online".equals(action)) {
                // Checked for null because the device can come online before any upgrade has
                // created the thread.
                if (mUpdateFirmwareThread != null) {
                    mUpdateFirmwareThread.Receive((byte) 67);
                }
            } else if ("update.timeout".equals(action)) {
                // Acted on only while no message 2 is pending, that is, when the last handler
                // message was a progress update or none has arrived yet.
                if (updateFlag == false) {
                    CustomToast.showCustomToastCenter(UpdateSPPActivity.this, getString(R.string.device_update_timeout), 1);
                    mBluetoothSPPService.setBluetoothState(BluetoothSPPService.BLUETOOTH_STATE_IDLE);
                    // Stops the transfer after the service is set back to IDLE, so a later button
                    // press is not blocked by a stale UPDATE state.
                    mUpdateFirmwareThread.StopUpdateFirmware();
                    LogUtil.logD("*************************************************************连接超时");
                }
            }
        }
    };

}

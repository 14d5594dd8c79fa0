/*
 * Screen for checking, downloading and installing firmware for two parts of a device, a gimbal and
 * a camera. At start it loads the versions stored from earlier runs, compares them with the cached
 * server answer in compareVersion and opens a connection thread to the device. A pull-to-refresh
 * fetches fresh server data, and compareVersion then sets the need-to-update flags and file names.
 * isFileExist and isFileDownloadOrUpdate turn those flags into the main button's label, and a
 * click on that button either downloads or installs. The gimbal image goes through
 * OxygenUpdateFirmwareThread, which is fed protocol bytes from broadcasts. The camera image is
 * uploaded over HTTP and then installed by G.dv.upgrade(), and it is chained after the gimbal when
 * both need updating.
 */
package com.selnelor.redfox.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.CameraFirmwareVersion;
import com.selnelor.redfox.bean.CheckFirmwareUpdate;
import com.selnelor.redfox.bean.DeviceAttr;
import com.selnelor.redfox.bean.FirmwareVersionInfo;
import com.selnelor.redfox.bean.FirmwareVersionInfoNew;
import com.selnelor.redfox.bean.GimbalFirmwareVersion;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.http.UploadListener;
import com.selnelor.redfox.net.WifiUtils;
import com.selnelor.redfox.thread.DownloadRunable;
import com.selnelor.redfox.thread.OxygenConnectThread;
import com.selnelor.redfox.thread.OxygenUpdateFirmwareThread;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.Constants;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.utils.StringUtils;
import com.selnelor.redfox.view.vinterface.OxygenUpdateActivityInterface;
import com.selnelor.redfox.view.widget.CircleProgressStrokeView;
import com.selnelor.redfox.view.widget.SquareRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * Implements the update-screen interface, handles clicks on its buttons and handles
 * swipe-to-refresh; all UI state lives in the fields below and is changed on the main thread by
 * the handler, the receiver and the callbacks.
 */
public class OxygenUpdateActivity extends BaseWhiteBarActivity
        implements View.OnClickListener, OxygenUpdateActivityInterface,
        SwipeRefreshLayout.OnRefreshListener {
    private TextView checkUpdate;
    private TextView conn;
    private TextView percentage;
    private TextView heart;
    private TextView checkOnlineVersion;

    private HttpClient httpClient = HttpClient.getInstence();
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    /**
     * Last server answer, kept in memory and as JSON in shared preferences; it stays null until
     * checkUpdate responds or loadingLocalVersionInfo finds a cached copy, and compareVersion does
     * nothing while it is null.
     */
    private CheckFirmwareUpdate serverFirmwareVersion;
    /**
     * File names come from compareVersion or from the list picked in onActivityResult; each path
     * is the download directory plus that name, rebuilt in downloadFirmware.
     */
    private String gimbalFirmwareFileName = null;
    private String gimbalFirmwareFilePath = null;
    private String gimbalFirmwareFileUrl = null;
    private String cameraFirmwareFileName = null;
    private String cameraFirmwareFileUrl = null;
    private String cameraFirmwareFilePath = null;
    /**
     * Set only by isFileExist, from whether a file with the current name is already on disk;
     * onClick reads them to choose between downloading and installing.
     */
    private boolean isGimbalFirmwareDownloaded = false;
    private boolean isCameraFirmwareDownloaded = false;
    /**
     * Set by compareVersion and onActivityResult; together with the downloaded flags they decide
     * the label in isFileDownloadOrUpdate and the branch taken in onClick.
     */
    private boolean isGimbalNeedToUpdate = false;
    private boolean isCameraNeedToUpdate = false;
    private boolean isReadyToUpdate = false;
    /**
     * Becomes true the first time update.finish schedules the camera update and is never reset, so
     * later finish broadcasts in the same screen do not start a second camera upload.
     */
    private boolean isUpdateCamera = false;


    private OxygenUpdateFirmwareThread oxygenUpdateFirmwareThread;
    private OxygenConnectThread oxygenConnectThread;
    private TextView checkVersion;
    private CircleProgressStrokeView circleProgressStrokeView;
    private TextView progressNum;
    private TextView hint;
    /**
     * These four codes equal handler cases 3 to 6, the messages for a download starting, making
     * progress, finishing and failing.
     */
    public static final int MSG_DOWNLOAD_PREVIEW = 0x0003;
    public static final int MSG_DOWNLOAD_PROGRESS = 0x0004;
    public static final int MSG_DOWNLOAD_FINISH = 0x0005;
    public static final int MSG_DOWNLOAD_FAILURE = 0x0006;
    /**
     * Request code for FirmwareListActivity; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_FIRMWARE_LIST = 1;

    private Gson gson = new Gson();
    /**
     * Both version beans start empty and are replaced by the JSON stored in shared preferences
     * when it exists.
     */
    private CameraFirmwareVersion cameraFirmwareVersion = new CameraFirmwareVersion();
    private GimbalFirmwareVersion gimbalFirmwareVersion = new GimbalFirmwareVersion();
    private TextView cameraLocalFirmwareVersion;
    private LinearLayout versionNewFunctionLayout;
    private TextView cameraLocalFirmwareVersionGhost;
    private TextView cameraFirmwareVersionDetail;
    private TextView cameraServerFirmwareVersion;
    private ImageView cameraFirmwareStatus;
    private TextView gimbalLocalFirmwareVersion;
    private TextView gimbalLocalFirmwareVersionGhost;
    private TextView gimbalFirmwareVersionDetail;
    private TextView gimbalServerFirmwareVersion;
    private ImageView gimbalFirmwareStatus;
    private SquareRelativeLayout squareRelativeLayout;
    private LinearLayout horizontalVersionLayout;
    private NumberProgressBar cameraProgressBar;
    private NumberProgressBar gimbalProgressBar;
    private RelativeLayout progressLayout;
    private SharedPreferenceUtils sharedPreferenceUtils;
    /**
     * One worker thread, so firmware downloads and the camera upgrade call run one at a time in
     * the order they are submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so every
     * case below runs on the main thread and can change views; the same handler goes to the
     * download runnable and to the gimbal update thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Gimbal transfer progress, with arg1 as a percentage from 0 to 100 that drives
                // both the ring and the number under it.
                case 1:
                    LogUtil.logU(msg.arg1 + "----------------------------");
                    circleProgressStrokeView.setProgress(msg.arg1);
                    progressNum.setText(msg.arg1 + "%");
                    hint.setText(getString(R.string.oxygen_update_activity_transimission_gimbal_firmware));
                    checkUpdate.setText(R.string.oxygen_update_activity_upgrading);
                    break;
                case 2:
                    hint.setText(getString(R.string.oxygen_update_activity_update_finish));
                    break;
                // Download starting: the button is locked so a second tap cannot queue another
                // download while this one runs.
                case 3:
                    checkUpdate.setClickable(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    LogUtil.log("下载进度：" + msg.arg1);
                    circleProgressStrokeView.setProgress(msg.arg1);
                    progressNum.setText(msg.arg1 + "%");

                    break;
                // Download done: the files are checked on disk again, which refreshes the
                // downloaded flags and the label before the button is unlocked.
                case 5:
                    isFileExist();
                    isFileDownloadOrUpdate();
                    checkUpdate.setClickable(true);
                    LogUtil.log("下载完成");
                    break;
                // Download failed: only the button is unlocked, so the label still offers a
                // download and the user can try again.
                case 6:
                    LogUtil.log("下载失败");
                    checkUpdate.setClickable(true);
                    break;
                // Start of the gimbal upgrade: the ring is reset to zero and the button locked
                // until the transfer reports back.
                case 30:
                    checkUpdate.setClickable(false);
                    checkUpdate.setText(R.string.oxygen_update_activity_upgrading);
                    circleProgressStrokeView.setProgress(0);
                    progressNum.setText("");
                    progressLayout.setVisibility(View.VISIBLE);
                    hint.setText(R.string.oxygen_update_activity_start_upgrade_gimbal);
            }
        }
    };
    /**
     * Trimmed bytes of the gimbal file name, handed to the update thread together with the image;
     * compareVersion and onActivityResult recompute it each time the name changes.
     */
    private byte[] fileNameData;
    private TextView cameraVersion;
    /**
     * The whole gimbal image read into memory by updateGimbalFirmware before the update thread
     * starts.
     */
    private byte[] newVersionFile;
    private RelativeLayout cameraLayout;
    private RelativeLayout gimbalLayout;
    private LinearLayout versionLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_oxygen_update);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setTitle(getString(R.string.oxygen_update_activity_title));
        setBack();
        checkUpdate = (TextView) findViewById(R.id.begin);
        conn = (TextView) findViewById(R.id.connected);
        percentage = (TextView) findViewById(R.id.percentage);
        checkVersion = (TextView) findViewById(R.id.check_verison);
        heart = (TextView) findViewById(R.id.heart_pack);

        circleProgressStrokeView = (CircleProgressStrokeView) findViewById(R.id.circle_progress_view);
        progressNum = (TextView) findViewById(R.id.progress_number);
        hint = (TextView) findViewById(R.id.hint);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        // Swipe-to-refresh is enabled only while the content is scrolled to the top, so a downward
        // drag inside scrolled content scrolls it instead of starting a server check.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
            }
        });
        cameraLocalFirmwareVersion = (TextView) findViewById(R.id.camera_firmware_version);
        versionNewFunctionLayout = (LinearLayout) findViewById(R.id.verison_new_function);
        cameraLocalFirmwareVersionGhost = (TextView) findViewById(R.id.camera_firmware_version_1);
        cameraFirmwareVersionDetail = (TextView) findViewById(R.id.camera_firmware_version_detail);
        cameraServerFirmwareVersion = (TextView) findViewById(R.id.camera_firmware_server_version);
        cameraFirmwareStatus = (ImageView) findViewById(R.id.camera_status);
        gimbalLocalFirmwareVersion = (TextView) findViewById(R.id.gimbal_firmware_version);
        gimbalLocalFirmwareVersionGhost = (TextView) findViewById(R.id.gimbal_firmware_version_1);
        gimbalFirmwareVersionDetail = (TextView) findViewById(R.id.gimbal_firmware_version_detail);
        gimbalServerFirmwareVersion = (TextView) findViewById(R.id.gimbal_firmware_server_version);
        gimbalFirmwareStatus = (ImageView) findViewById(R.id.gimbal_status);
        squareRelativeLayout = (SquareRelativeLayout) findViewById(R.id.layout_big_circle);
        horizontalVersionLayout = (LinearLayout) findViewById(R.id.firmware_horizontal);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_3);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        checkOnlineVersion = (TextView) findViewById(R.id.check_online_version);
        versionLayout = (LinearLayout) findViewById(R.id.version_layout);
        cameraLayout = (RelativeLayout) findViewById(R.id.camera_layout);
        gimbalLayout = (RelativeLayout) findViewById(R.id.gimbal_layout);
        checkOnlineVersion.setOnClickListener(this);
        conn.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        checkVersion.setOnClickListener(this);
        percentage.setOnClickListener(this);

        // The receiver is registered before connDevice starts the connection thread, so early
        // broadcasts such as connect.success reach it; onDestroy unregisters it.
        registerReceiver(mReceiver, getIntentFilter());
        sharedPreferenceUtils = new SharedPreferenceUtils(this);
        // Stored device versions load first so that compareVersion, called from
        // loadingLocalVersionInfo, compares the cached server data with them and not with the
        // empty beans.
        showLocalGimbalFirmwareVersionInfo();
        showLocalCameraFirmwareVersionInfo();
        loadingLocalVersionInfo();
        connDevice();
    }

    /**
     * Each action the receiver branches on is listed here; an action that is not listed never
     * reaches onReceive.
     */
    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update.begin");
        intentFilter.addAction("update.correct");
        intentFilter.addAction("data.next");

        intentFilter.addAction("update.error");
        intentFilter.addAction("update.exit");
        intentFilter.addAction("com.redfox.action.data.software.version");
        intentFilter.addAction("com.redfox.action.data.firmware.version");
        intentFilter.addAction("action.callback");
        intentFilter.addAction("com.redfox.action.data.device.online");
        intentFilter.addAction("SEND");
        intentFilter.addAction("receive");
        intentFilter.addAction("action.heart.pack.offline");
        intentFilter.addAction("connect.success");
        intentFilter.addAction("connect.failure");
        intentFilter.addAction("update.finish");
        intentFilter.addAction("update.timeout");
        return intentFilter;
    }

    // Bytes passed to the update thread: 67 = 'C', 6 = ACK, 21 = NAK
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread; the protocol actions are turned into single bytes for the
            // update thread, and the other actions update the version, heartbeat and progress
            // views.
            String action = intent.getAction();
            if ("update.begin".equals(action)) {
                oxygenUpdateFirmwareThread.Receive((byte) 67);
                LogUtil.logD("数据收到字符C------------------");
            } else if ("update.correct".equals(action)) {
                LogUtil.log("数据验证正确ACK");
                oxygenUpdateFirmwareThread.Receive((byte) 6);
            } else if ("data.next".equals(action)) {
                oxygenUpdateFirmwareThread.Receive((byte) 6);
                oxygenUpdateFirmwareThread.Receive((byte) 67);
                LogUtil.log("数据发送下一步指令");
            } else if ("update.error".equals(action)) {
                oxygenUpdateFirmwareThread.Receive((byte) 21);
                LogUtil.log("数据检验失败");
            } else if ("update.exit".equals(action)) {
                LogUtil.log("数据检验退出");
            } else if ("update.finish".equals(action)) {
                LogUtil.log("数据升级完成");
                circleProgressStrokeView.setProgress(100);
                progressNum.setText("100%");
                hint.setText("云台升级完成");
                if (oxygenConnectThread != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] cmd = CMDUtils.getCMD((byte) 20, (byte) 0x00);
                            oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmd));
                        }
                    }).start();
                }
                // With a camera update pending, it starts 300 ms later on the main thread, and
                // only once because of isUpdateCamera; with none pending, the label reports the
                // update as finished.
                if (isCameraNeedToUpdate) {
                    if (!isUpdateCamera) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateCameraFirmware();
                            }
                        }, 300);
                        isUpdateCamera = true;
                    }

                } else {
                    checkUpdate.setText(getString(R.string.oxygen_update_activity_update_finish));
                }
            } else if ("com.redfox.action.data.software.version".equals(action)) {
                String version = intent.getStringExtra("com.redfox.data.software.version");
                // A missing code reads as 0, and compareVersion treats a code of 0 or below as
                // needing an update.
                int versionCode = intent.getIntExtra("com.redfox.data.software.version.code", 0);
                LogUtil.log("云台固件版本：" + version + "  " + versionCode);
                gimbalFirmwareVersion.setGimbalVersionCode(versionCode);
                gimbalFirmwareVersion.setGimbalVersionName(version);
                sharedPreferenceUtils.saveLocalGimbalFirmwareVersion(gson.toJson(gimbalFirmwareVersion));
                showLocalGimbalFirmwareVersionInfo();
                compareVersion(serverFirmwareVersion);
                LogUtil.log(sharedPreferenceUtils.getLocalGimbalFirmwareVersion());
            } else if ("com.redfox.action.data.device.online".equals(action)) {
                if (oxygenUpdateFirmwareThread != null) {
                    oxygenUpdateFirmwareThread.Receive((byte) 67);
                }
                LogUtil.log("数据设备在线");
            } else if ("update.timeout".equals(action)) {
                if (circleProgressStrokeView.getProgress() < 99) {
                    LogUtil.log("数据超时timeout");
                } else {
                    hint.setText("云台正在升级，请耐心等待");
                    LogUtil.log("数据固件传输完成");
                }
            } else if ("action.callback".equals(action)) {
                intent.getStringExtra("action.callback.data");
            } else if ("SEND".equals(action)) {
                heart.setText("心跳发送");
            } else if ("receive".equals(action)) {
                heart.setText("心跳响应");
            } else if ("connect.success".equals(action)) {
                LogUtil.log("连接成功");
                checkLocalFirmwareVersion();
                if (oxygenConnectThread != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] cmd = CMDUtils.getCMD((byte) 20, (byte) 0x00);
                            oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmd));
                        }
                    }).start();
                }

            }
        }
    };


    /**
     * Stops listening for broadcasts and closes the connection thread, clearing the field so no
     * later code reaches the closed connection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (oxygenConnectThread != null) {
            oxygenConnectThread.disconnect();
            oxygenConnectThread = null;
        }
    }

    @Override
    public void onClick(View v) {
        // For the main button a missing file for any part that needs updating always leads to a
        // download first; with all files present, a camera-only update goes straight to the
        // upload, and any case that includes the gimbal starts with the gimbal, the camera
        // following on update.finish.
        switch (v.getId()) {
            case R.id.begin:
                if ((isGimbalNeedToUpdate && !isGimbalFirmwareDownloaded) || (isCameraNeedToUpdate && !isCameraFirmwareDownloaded)) {
                    downloadFirmware();
                } else if (isCameraNeedToUpdate && !isGimbalNeedToUpdate) {
                    updateCameraFirmware();
                } else {
                    updateFirmware();
                }
                break;
            // Starts a fresh connection thread and keeps the new reference in the field.
            case R.id.connected:
                LogUtil.log("xintaobao ");
                oxygenConnectThread = new OxygenConnectThread(this);
                oxygenConnectThread.start();

                break;
            // Sends the online-check command wrapped by CMDUtils, but only while a connection
            // thread exists.
            case R.id.percentage:
                if (oxygenConnectThread != null) {
                    oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, Constants.ONLINE_CHECK_MESSAGE));
                }
                break;
            case R.id.check_online_version:
                startActivityForResult(new Intent(this, FirmwareListActivity.class), REQUEST_FIRMWARE_LIST);
                break;

        }
    }

    /**
     * The firmware picked in FirmwareListActivity replaces the checked-for one and is downloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result of this request that carries extras is used; a cancel leaves
        // the flags and names unchanged.
        if (requestCode != REQUEST_FIRMWARE_LIST || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        FirmwareVersionInfoNew gimbal = (FirmwareVersionInfoNew) data.getExtras().get("firmware.gimbal");
        FirmwareVersionInfoNew camera = (FirmwareVersionInfoNew) data.getExtras().get("firmware.camera");
        // Each need flag follows whether the list returned that part, so a part not picked is
        // cleared and downloadFirmware fetches only the picked ones.
        isGimbalNeedToUpdate = gimbal != null;
        if (isGimbalNeedToUpdate) {
            gimbalFirmwareFileName = gimbal.fileName;
            // The name bytes for the update thread are recomputed so a later gimbal update sends
            // the picked file's name.
            fileNameData = gimbalFirmwareFileName.trim().getBytes();
        }
        isCameraNeedToUpdate = camera != null;
        if (isCameraNeedToUpdate) {
            cameraFirmwareFileName = camera.fileName;
        }
        downloadFirmware();
    }

    @Override
    public void updateGimbalFirmware() {
        if (oxygenUpdateFirmwareThread != null) {
            oxygenUpdateFirmwareThread = null;
        }
        if (gimbalFirmwareFilePath == null || !new File(gimbalFirmwareFilePath).exists()) {
            CustomToast.showCustomToastCenter(this, getString(R.string.oxygen_update_activity_camera_firmware_file_no_exist), 0);
        } else {
            newVersionFile = FileUtil.File2byte(gimbalFirmwareFilePath);
            oxygenUpdateFirmwareThread = new OxygenUpdateFirmwareThread(mHandler, newVersionFile, fileNameData, oxygenConnectThread);
            oxygenUpdateFirmwareThread.start();
        }
    }

    @Override
    public void updateCameraFirmware() {
        // The upload reads the file from the download directory under the current camera file
        // name, the same place downloadFirmware saves it.
        File uploadFirmwareFile = new File(FileUtil.DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH + cameraFirmwareFileName);

        progressLayout.setVisibility(View.VISIBLE);
        circleProgressStrokeView.setVisibility(View.VISIBLE);

        // The image is uploaded to the device at its fixed local address; the callbacks below
        // update the ring and hint as the upload goes on.
        compatHttpClient.uploadFirmware("192.168.0.1", uploadFirmwareFile.getAbsolutePath(), new UploadListener() {
            @Override
            public void onUploading(int total, int current) {
                LogUtil.logD(current + "");
                // Percent is taken with integer maths, for example 3 of 8 parts gives 300 / 8 =
                // 37; total must be non-zero.
                circleProgressStrokeView.setProgress(current * 100 / total);
                progressNum.setText(current * 100 / total + "%");
                hint.setText(getString(R.string.oxygen_update_activity_start_tran_camera_firmware));
            }

            @Override
            public void onUploadSuccess() {
                hint.setText(getString(R.string.oxygen_update_activity_camera_firmware_trans_finish));
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        G.dv.upgrade();
                    }
                });
            }

            @Override
            public void onUploadFailed() {
                CustomToast.showCustomToastCenter(OxygenUpdateActivity.this, getString(R.string.oxygen_update_activity_upload_failure), 2000);
            }

            @Override
            public void onPreUpload() {
                hint.setText(getString(R.string.oxygen_update_activity_start_tran_camera_firmware));
                checkUpdate.setText(R.string.oxygen_update_activity_upgrading);
                checkUpdate.setClickable(false);
            }

            @Override
            public void onUploadCanceled() {

            }
        });
    }

    /**
     * Compares each part's stored version code with the server's; a local code of 0 or below, as
     * for a version never read, or a lower code shows the new version and its notes and sets the
     * need flag, while an equal or higher code hides the part and clears it. For example local 3
     * and server 5 is offered; 5 and 5 is not.
     */
    public void compareVersion(CheckFirmwareUpdate versionCheck) {
        if (versionCheck == null) return;
        FirmwareVersionInfo gimbalFirmwareVersionInfo = versionCheck.gimbalFirmware;
        FirmwareVersionInfo cameraFirmwareVersionInfo = versionCheck.cameraFirmware;
        // File name, URL and path come from the server data whether or not the gimbal needs
        // updating, so they always match the latest answer.
        gimbalFirmwareFileName = gimbalFirmwareVersionInfo.getFileName();
        gimbalFirmwareFileUrl = gimbalFirmwareVersionInfo.getFileUrl();
        fileNameData = gimbalFirmwareFileName.trim().getBytes();
        gimbalFirmwareFilePath = FileUtil.DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH + gimbalFirmwareFileName;
        LogUtil.logD("gimbalFirmwareFilePath: " + gimbalFirmwareFilePath);
        if (gimbalFirmwareVersion.getGimbalVersionCode() <= 0) {
            squareRelativeLayout.setVisibility(View.GONE);
            horizontalVersionLayout.setVisibility(View.VISIBLE);
            versionNewFunctionLayout.setVisibility(View.VISIBLE);
            gimbalLayout.setVisibility(View.VISIBLE);
            gimbalServerFirmwareVersion.setText(gimbalFirmwareVersionInfo.getVersionCode() + "");
            gimbalFirmwareVersionDetail.setText(StringUtils.StringArrayToString(gimbalFirmwareVersionInfo.getUpdateDetailZH()));
            isGimbalNeedToUpdate = true;
            isFileExist();
            isFileDownloadOrUpdate();
        } else if (gimbalFirmwareVersion.getGimbalVersionCode() < gimbalFirmwareVersionInfo.getVersionCode()) {
            squareRelativeLayout.setVisibility(View.GONE);
            horizontalVersionLayout.setVisibility(View.VISIBLE);
            versionNewFunctionLayout.setVisibility(View.VISIBLE);
            gimbalLayout.setVisibility(View.VISIBLE);
            gimbalServerFirmwareVersion.setText(gimbalFirmwareVersionInfo.getVersionCode() + "");
            gimbalFirmwareVersionDetail.setText(StringUtils.StringArrayToString(gimbalFirmwareVersionInfo.getUpdateDetailZH()));
            isGimbalNeedToUpdate = true;
            isFileExist();
            isFileDownloadOrUpdate();
        } else {
            gimbalLayout.setVisibility(View.GONE);
            isGimbalNeedToUpdate = false;
            LogUtil.log("云台已是最新版本");
        }

        // Camera name and URL are set before its branches because isFileExist looks files up by
        // name; the gimbal branch's earlier isFileExist call still saw the previous camera name,
        // which the camera branch's own call replaces.
        cameraFirmwareFileName = cameraFirmwareVersionInfo.getFileName();
        cameraFirmwareFileUrl = cameraFirmwareVersionInfo.getFileUrl();

        if (cameraFirmwareVersion.getCameraVersionCode() <= 0) {
            squareRelativeLayout.setVisibility(View.GONE);
            horizontalVersionLayout.setVisibility(View.VISIBLE);
            versionNewFunctionLayout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);
            cameraServerFirmwareVersion.setText(cameraFirmwareVersionInfo.getVersionCode() + "");
            cameraFirmwareVersionDetail.setText(StringUtils.StringArrayToString(cameraFirmwareVersionInfo.getUpdateDetailZH()));
            isCameraNeedToUpdate = true;
            isFileExist();
            isFileDownloadOrUpdate();
        } else if (cameraFirmwareVersion.getCameraVersionCode() < cameraFirmwareVersionInfo.getVersionCode()) {
            squareRelativeLayout.setVisibility(View.GONE);
            horizontalVersionLayout.setVisibility(View.VISIBLE);
            versionNewFunctionLayout.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.VISIBLE);
            cameraServerFirmwareVersion.setText(cameraFirmwareVersionInfo.getVersionCode() + "");
            cameraFirmwareVersionDetail.setText(StringUtils.StringArrayToString(cameraFirmwareVersionInfo.getUpdateDetailZH()));
            isCameraNeedToUpdate = true;
            isFileExist();
            isFileDownloadOrUpdate();
        } else {
            cameraLayout.setVisibility(View.GONE);
            isCameraNeedToUpdate = false;
            LogUtil.log("已是最新版本");
        }

    }

    /**
     * Builds two parallel lists, gimbal first, where each URL's index matches the local path it
     * saves to; with nothing needed both lists are empty but the task is still queued.
     */
    @Override
    public void downloadFirmware() {
        ArrayList<String> urlSet = new ArrayList<>();
        ArrayList<String> pathSet = new ArrayList<>();
        if (isGimbalNeedToUpdate && gimbalFirmwareFileName != null) {
            gimbalFirmwareFilePath = FileUtil.DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH + gimbalFirmwareFileName;
            // The server path here differs from the camera's below, and the file name is appended
            // as it stands.
            urlSet.add("https://www.vendor-firmware.example/api/test/firmware/" + gimbalFirmwareFileName);
            pathSet.add(gimbalFirmwareFilePath);
        }

        if (isCameraNeedToUpdate && cameraFirmwareFileName != null) {
            cameraFirmwareFilePath = FileUtil.DOWNLOAD_FIRMWARE_DIR_ABSOLUTE_PATH + cameraFirmwareFileName;
            urlSet.add("https://www.vendor-firmware.example/firmware/" + cameraFirmwareFileName);
            pathSet.add(cameraFirmwareFilePath);
        }

        // The runnable posts download messages to mHandler, which lock the button, show progress
        // and recheck files when it ends.
        executorService.execute(new DownloadRunable(urlSet, pathSet, mHandler));
    }

    /**
     * Only runs while the phone is on the device's Wi-Fi; connDevice makes sure a live connection
     * thread exists before updateGimbalFirmware hands it to the update thread.
     */
    @Override
    public void updateFirmware() {
        if (WifiUtils.isRedFoxDevice(this)) {
            connDevice();
            updateGimbalFirmware();
        } else {
            CustomToast.showCustomToastCenter(this, getString(R.string.oxygen_update_activity_camera_hint_conn_dev), 1000);
        }
    }

    @Override
    public void onRefresh() {
        checkUpdate();
    }


    @Override
    public void loadingLocalVersionInfo() {
        String server = sharedPreferenceUtils.getServerFirmwareVersion();
        if (server != null) {
            serverFirmwareVersion = gson.fromJson(server, CheckFirmwareUpdate.class);
            LogUtil.logD(serverFirmwareVersion.toString());
            compareVersion(serverFirmwareVersion);
        }
    }

    @Override
    public void connDevice() {
        if (WifiUtils.isRedFoxDevice(this)) {
            if (oxygenConnectThread == null) {
                oxygenConnectThread = new OxygenConnectThread(this);
                oxygenConnectThread.start();
                LogUtil.log("数据建立连接");
            } else if (oxygenConnectThread != null) {
                if (!oxygenConnectThread.isAlive()) {
                    oxygenConnectThread.disconnect();
                    oxygenConnectThread = null;
                    oxygenConnectThread = new OxygenConnectThread(this);
                    oxygenConnectThread.start();
                    LogUtil.log("数据重新建立连接");
                }
            }
        } else {
            CustomToast.showCustomToastCenter(this, getString(R.string.oxygen_update_activity_camera_hint_conn_dev), 1000);
        }
    }

    @Override
    public void showLocalCameraFirmwareVersionInfo() {
        String local = sharedPreferenceUtils.getLocalCameraFirmwareVersion();
        LogUtil.log("本地的版本信息：" + local);
        if (local != null) {
            cameraFirmwareVersion = gson.fromJson(local, CameraFirmwareVersion.class);
            cameraLocalFirmwareVersion.setText(cameraFirmwareVersion.getCameraVersionCode() + "");
            cameraLocalFirmwareVersionGhost.setText(cameraFirmwareVersion.getCameraVersionCode() + "");
        }
    }

    @Override
    public void showLocalGimbalFirmwareVersionInfo() {
        String local = sharedPreferenceUtils.getLocalGimbalFirmwareVersion();
        if (local != null) {
            gimbalFirmwareVersion = gson.fromJson(local, GimbalFirmwareVersion.class);
            gimbalLocalFirmwareVersion.setText(gimbalFirmwareVersion.getGimbalVersionName());
            gimbalLocalFirmwareVersionGhost.setText(gimbalFirmwareVersion.getGimbalVersionName());
        }
    }

    @Override
    public void showServerFirmwareVersionInfo() {
        scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkLocalFirmwareVersion() {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) 0xaa;
        bytes[1] = (byte) 0x55;
        compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getdeviceattr.cgi", null, new RequestCallBack<DeviceAttr>() {
            @Override
            public void onResponse(DeviceAttr result) {
                LogUtil.log(result.toString());
                cameraFirmwareVersion.setCameraVersionCode(result.getSoftVersionCode());
                cameraFirmwareVersion.setCameraVersionName(result.getSoftVersionCode() + "");
                sharedPreferenceUtils.saveLocalCameraFirmwareVersion(gson.toJson(cameraFirmwareVersion));
                showLocalCameraFirmwareVersionInfo();
                LogUtil.logD(sharedPreferenceUtils.getLocalCameraFirmwareVersion());
            }

            @Override
            public void onError(Call call, Exception e) {
                cameraLocalFirmwareVersion.setText(getString(R.string.oxygen_update_activity_check_version_failure));
                cameraLocalFirmwareVersionGhost.setText(getString(R.string.oxygen_update_activity_check_version_failure));

            }
        });

    }

    @Override
    public void checkUpdate() {
        if (ConfigUtil.isNetwork(this)) {
            httpClient.get(HttpClient.HttpMethod.GET, "http://www.vendor-firmware.example/api/test/check-firmware-update.php", null, new RequestCallBack<CheckFirmwareUpdate>() {
                @Override
                public void onResponse(CheckFirmwareUpdate result) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    serverFirmwareVersion = result;
                    compareVersion(serverFirmwareVersion);
                    sharedPreferenceUtils.saveServerFirmwareVersion(gson.toJson(result));
                    LogUtil.log("服务器数据" + sharedPreferenceUtils.getServerFirmwareVersion());
                    showServerFirmwareVersionInfo();
                }

                @Override
                public void onError(Call call, Exception e) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } else {
            CustomToast.showCustomToastCenter(this, "请检查网络", 1000);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void isFileExist() {
        if (FileUtil.isFileExist(gimbalFirmwareFileName)) {
            gimbalFirmwareStatus.setImageResource(R.drawable.ic_right);
            isGimbalFirmwareDownloaded = true;
        } else {
            gimbalFirmwareStatus.setImageResource(R.drawable.ic_wrong);
            isGimbalFirmwareDownloaded = false;
        }
        if (FileUtil.isFileExist(cameraFirmwareFileName)) {
            cameraFirmwareStatus.setImageResource(R.drawable.ic_right);
            isCameraFirmwareDownloaded = true;
        } else {
            cameraFirmwareStatus.setImageResource(R.drawable.ic_wrong);
            isCameraFirmwareDownloaded = false;
        }


    }

    @Override
    public void isFileDownloadOrUpdate() {
        LogUtil.log("isCameraFirmwareDownloaded: " + isCameraFirmwareDownloaded + " isGimbalFirmwareDownloaded: " + isGimbalFirmwareDownloaded);
        if (!isCameraNeedToUpdate && !isGimbalNeedToUpdate) {
            checkUpdate.setText(getString(R.string.oxygen_update_activity_not_need_to_update));
        } else if (isCameraNeedToUpdate && isGimbalNeedToUpdate) {
            if (isGimbalFirmwareDownloaded && isCameraFirmwareDownloaded) {
                isReadyToUpdate = true;
                checkUpdate.setText(getString(R.string.oxygen_update_activity_start_upgrade));
            } else {
                checkUpdate.setText(getString(R.string.oxygen_update_activity_download_firmware));
            }
        } else if (isCameraNeedToUpdate && !isGimbalNeedToUpdate) {
            if (!isCameraFirmwareDownloaded) {
                checkUpdate.setText(getString(R.string.oxygen_update_activity_download_firmware));
            } else {
                isReadyToUpdate = true;
                checkUpdate.setText(getString(R.string.oxygen_update_activity_start_upgrade));
            }
        } else if (!isCameraNeedToUpdate && isGimbalNeedToUpdate) {
            if (!isGimbalFirmwareDownloaded) {
                checkUpdate.setText(getString(R.string.oxygen_update_activity_download_firmware));
            } else {
                isReadyToUpdate = true;
                checkUpdate.setText(getString(R.string.oxygen_update_activity_start_upgrade));
            }

        }


    }
}

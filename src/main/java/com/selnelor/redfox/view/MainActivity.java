/*
 * Main screen of the app: it starts and binds the Bluetooth SPP service, starts the message
 * service, registers the Weibo SDK, and builds a two-page device picker whose selected page
 * decides which settings panel shows and what the preview button opens. Most drawer and panel
 * clicks go through one onClick switch, and each case opens another activity. A broadcast receiver
 * follows Wi-Fi state and hides the Wi-Fi list overlay once the phone joins the device's network.
 * A download listener dates finished MP4 files with the device's creation time and asks the media
 * scanner to index each finished file. onDestroy undoes the service, receiver and listener set-up
 * done in onCreate, and two back presses within two seconds end the process.
 */
package com.selnelor.redfox.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.camplayer.CameraActivity;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.DeviceAttr;
import com.selnelor.redfox.bean.FileDetail;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.net.MessageService;
import com.selnelor.redfox.net.WifiUtils;
import com.selnelor.redfox.utils.AppUpgrade;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.IntentFilterUtils;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.view.adapter.WifiListAdapter;
import com.selnelor.redfox.view.dialog.InputSingleTextDialog;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

/**
 * The activity is itself the click listener for every view wired in onCreate, so a new clickable
 * view needs both a setOnClickListener(this) call and a matching case in onClick.
 */
public class MainActivity extends ParentActivity implements View.OnClickListener {
    private RelativeLayout oxygen, feedback, checkUpdate, about,downloadManager,liveConfig;
    private RelativeLayout instruction;
    private DrawerLayout drawerLayout;
    private LinearLayout navigationView;
    private LinearLayout o2SettingLayout, s2SettingLayout;

    private RelativeLayout wifiLayout;
    private ListView wifiList;
    private WifiManager wifiManager;
    private WifiListAdapter wifiListAdapter;
    ViewPager viewPager;
    LinearLayout indicatorDot;
    TextView textView;
    TextView deviceName;
    TextView settingTitle;
    ImageView drawerSwitch;
    private WifiUtils wifiUtils;
    private SharedPreferenceUtils sharedPreferenceUtils;
    public static final int REQUEST_CODE_STORAGE = 1;
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS
            , Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
    private SwitchCompat mVoice;
    /**
     * The Wi-Fi adapter receives this list at construction; each rescan reassigns the field to
     * WifiManager's result and passes it to the adapter through setScanResults.
     */
    private ArrayList<ScanResult> scanResults = new ArrayList<>();
    /**
     * This timer repeats Wi-Fi scans while the overlay is visible, and it is null when no scan is
     * scheduled. The close button and the timer task itself both cancel it and set it back to
     * null.
     */
    private Timer timer;
    private ImageView btnCloseWifiList;

    /**
     * These are parallel arrays indexed by pager position: page i shows imgResId[i] and is named
     * with strResId[i]. One page and one dot are built per imgResId entry, so both arrays must
     * keep the same length.
     */
    private int[] strResId = {R.string.device_id_super_camera, R.string.device_id_redfox_s2};
    private int[] imgResId = {R.mipmap.oxygen_camera, R.mipmap.gimbal_s2};
    ImageView selectDevImage;

    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<ImageView> dots = new ArrayList<>();
    private static final int DEVICE_ID_S2 = 0;
    private static final int DEVICE_ID_ACTION = 1;

    /**
     * This field holds the selected pager position, written by onPageSelected and read by the
     * preview click as 0 or 1. It starts at 0 to match setCurrentItem(0).
     */
    private int devieId = DEVICE_ID_S2;
    /**
     * The compat client only calls the device's fixed local address, and the other client only
     * calls the internet server.
     */
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    private HttpClient httpClient = HttpClient.getInstence();

    /**
     * This is set when the bind completes and cleared on disconnect, so it stays null until
     * onServiceConnected has run.
     */
    private BluetoothSPPService bluetoothSPPService;
    private boolean isConnected = false;
    private OnSimpleFileDownloadStatusListener downloadStatusListener;

    /**
     * The binder is cast to BluetoothSPPService.LocalBinder to reach the service object directly.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bluetoothSPPService = ((BluetoothSPPService.LocalBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bluetoothSPPService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_main);
        setTitle("RedFox");
        // The service is both started and bound, so it keeps running apart from the binding;
        // onDestroy unbinds and also stops it, and it ends only after both have happened.
        Intent bluetoothSPPService = new Intent(this, BluetoothSPPService.class);
        startService(bluetoothSPPService);
        startService(new Intent(MainActivity.this, MessageService.class));
        bindService(bluetoothSPPService, mConnection, Context.BIND_AUTO_CREATE);

        //微博组件授权
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.camera-maker.example/",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this,authInfo);

        indicatorDot = (LinearLayout) findViewById(R.id.indicate_dot);
        viewPager = (ViewPager) findViewById(R.id.product_list);
        textView = (TextView) findViewById(R.id.preview);
        deviceName = (TextView) findViewById(R.id.device_name);
        selectDevImage = (ImageView) findViewById(R.id.main_title);

        // The title image picks its language variant from ConfigUtil.isChinese().
        if (ConfigUtil.isChinese()) {
            selectDevImage.setImageResource(R.mipmap.ic_title_zh);
        } else {
            selectDevImage.setImageResource(R.mipmap.ic_title_en);
        }

        oxygen = (RelativeLayout) findViewById(R.id.oxygen_firmware_upgrade);

        feedback = (RelativeLayout) findViewById(R.id.feedback);
        checkUpdate = (RelativeLayout) findViewById(R.id.check_update);
        about = (RelativeLayout) findViewById(R.id.about);
        //下载管理
        downloadManager = (RelativeLayout) findViewById(R.id.download_manager);
        downloadManager.setOnClickListener(this);
        instruction = (RelativeLayout) findViewById(R.id.instruction);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        navigationView = (LinearLayout) findViewById(R.id.nav_view);

        o2SettingLayout = (LinearLayout) findViewById(R.id.o2_setting_layout);
        s2SettingLayout = (LinearLayout) findViewById(R.id.s2_setting_layout);

        drawerSwitch = (ImageView) findViewById(R.id.drawer_switch);
        drawerSwitch.setOnClickListener(this);

        wifiLayout = (RelativeLayout) findViewById(R.id.wifi_list_layout);
        btnCloseWifiList=(ImageView)findViewById(R.id.btn_close_wifi_list);
        btnCloseWifiList.setOnClickListener(this);

        liveConfig = (RelativeLayout) findViewById(R.id.live);
        liveConfig.setOnClickListener(this);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiList = (ListView) findViewById(R.id.wifi_list);
        wifiUtils = new WifiUtils(this);
        sharedPreferenceUtils = new SharedPreferenceUtils(this);
        wifiListAdapter = new WifiListAdapter(this, scanResults, wifiUtils);
        wifiList.setAdapter(wifiListAdapter);

        // A tap connects straight away when wifiUtils reports the SSID as already saved. Otherwise
        // a password dialog opens, and the connection starts only when the dialog reports the
        // input. scanResult is final so the dialog callback can use it.
        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ScanResult scanResult = wifiListAdapter.getItem(position);
                if (wifiUtils.isSaveSSID(scanResult.SSID)) {
                    wifiUtils.enableNetwork(scanResult.SSID);
                } else {
                    InputSingleTextDialog inputSingleTextDialog = new InputSingleTextDialog(MainActivity.this);
                    inputSingleTextDialog.setOnTextInputListener(new InputSingleTextDialog.OnTextInputListener() {
                        @Override
                        public void onTextInputComplete(String password) {
                            wifiUtils.connectedNewWifi(scanResult.SSID, password);
                        }
                    });
                    inputSingleTextDialog.show();
                }
            }
        });



        findViewById(R.id.bluetooth).setOnClickListener(this);
        findViewById(R.id.onekey_adjust).setOnClickListener(this);
        findViewById(R.id.device_type).setOnClickListener(this);
        findViewById(R.id.firware_update).setOnClickListener(this);

        settingTitle = (TextView) findViewById(R.id.setting_title);
        mVoice = (SwitchCompat) findViewById(R.id.voice_broadcast_go);
        // The switch is set from the stored value before the listener is attached, so this initial
        // setChecked does not write the value back.
        mVoice.setChecked(sharedPreferenceUtils.getVoiceBroadcastSetting());
        mVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferenceUtils.setVoiceBroadcastSetting(isChecked);
            }
        });

        oxygen.setOnClickListener(this);
        instruction.setOnClickListener(this);
        feedback.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        about.setOnClickListener(this);
        textView.setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);

        // Each image resource gets one 100x100 px page view and one indicator dot with 8 dp top,
        // right and bottom margins. The dot is added to indicatorDot before its layout params are
        // read, because addView is what gives it LinearLayout params to cast and change.
        for (int i = 0; i < imgResId.length; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(100, 100);
            imageView.setImageResource(imgResId[i]);
            imageView.setLayoutParams(lp);
            imageViews.add(imageView);

            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.ic_dot_unselected);
            indicatorDot.addView(dot);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dot.getLayoutParams();
            layoutParams.setMargins(0, ConfigUtil.dip2px(this, 8.0F), ConfigUtil.dip2px(this, 8.0F),
                    ConfigUtil.dip2px(this, 8.0F));
            dots.add(dot);
        }
        // This highlights the first dot to match page 0, and later page changes move the highlight
        // through onPageSelected.
        setIndicatorDot(0);

        // Each page is its prebuilt ImageView: instantiateItem adds it and returns the view itself
        // as the key, and isViewFromObject matches by identity. destroyItem removes that same
        // view, so the view can be added again when its page returns.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                super.destroyItem(container, position, object);
                container.removeView(imageViews.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicatorDot(position);
                deviceName.setText(strResId[position]);
                if (position == 1) {
                    s2SettingLayout.setVisibility(View.VISIBLE);
                    o2SettingLayout.setVisibility(View.GONE);
                    settingTitle.setText(getString(R.string.main_setting_s2));
                } else {
                    s2SettingLayout.setVisibility(View.GONE);
                    o2SettingLayout.setVisibility(View.VISIBLE);
                    settingTitle.setText(getString(R.string.main_setting_oxygen));
                }
                devieId = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setCurrentItem(0);

        // The receiver is registered here and unregistered in onDestroy, and the two calls must
        // stay paired.
        registerReceiver(mReceiver, IntentFilterUtils.getMainActivityIntentFilter());
        // This asks the server for the device MAC list once per activity creation.
        getDeviceMac();
        // 注册下载全部状态监听器
        downloadStatusListener = new OnSimpleFileDownloadStatusListener() {
            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
                super.onFileDownloadStatusCompleted(downloadFileInfo);
                // This relies on every download URL containing "sd". The device-side name is the
                // text from its first occurrence to the end, so a URL ending in "/sd/video/a.MP4"
                // gives "sd/video/a.MP4", and that name is sent to the device's file-info request.
                String path = downloadFileInfo.getUrl().substring(downloadFileInfo.getUrl().indexOf("sd"), downloadFileInfo.getUrl().length());
                LogUtil.log("onFileDownloadStatusCompleted 下载完了啊！" + path);

                Intent mScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // Only names containing "MP4", case-sensitive, trigger the extra request for the
                // device's creation time.
                if (downloadFileInfo.getFileName().contains("MP4")) {
                    compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getfileinfo.cgi?&-name=" + path, null, new RequestCallBack<FileDetail>() {
                        @Override
                        public void onResponse(FileDetail fileDetail) {
                            LogUtil.log("onFileDownloadStatusCompleted 下载完了啊！" + fileDetail.toString());
                            // 用设备端的创建时间作为文件修改时间
                            File file = new File(downloadFileInfo.getFilePath());
                            // The creation time is read as fourteen digits from year to second in
                            // the phone's default time zone. A parse failure only logs, and the
                            // file keeps its own modification time.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            Date data = null;
                            try {
                                data = sdf.parse(fileDetail.getCreate());
                                file.setLastModified(data.getTime());
                                LogUtil.log("路径：---------------" + file.lastModified());
                            } catch (ParseException e) {
                                e.printStackTrace();
                                LogUtil.log("路径：---------------" + e.toString());
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {

                        }
                    });
                }
                // 通知媒体库扫描下载的文件
                mScanIntent.setData(Uri.fromFile(new File(downloadFileInfo.getFilePath())));
                sendBroadcast(mScanIntent);
            }
        };
        FileDownloader.registerDownloadStatusListener(downloadStatusListener);

        // The update check runs only while the stored boolean under this key is false.
        if (!sharedPreferenceUtils.getBoolean("android.app.is.upgrade")) {
            AppUpgrade.checkUpdate(this, null);
        }
    }

    /**
     * This makes an asynchronous GET and stores the whole response body through saveDeviceMac.
     * Errors are ignored, so whatever value was stored before stays in place.
     */
    public void getDeviceMac() {
        httpClient.get(HttpClient.HttpMethod.GET, "http://www.camera-maker.example/api/device-mac.php", null, new RequestCallBack<String>() {

            @Override
            public void onResponse(String macs) {
                LogUtil.log("版本：" + macs);
                //保存设备MAC信息。
                sharedPreferenceUtils.saveDeviceMac(macs);
            }

            @Override
            public void onError(Call call, Exception e) {
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding and stopping together let the Bluetooth service end. The receiver and download
        // listener are removed so no callback reaches this finished activity.
        unbindService(mConnection);
        stopService(new Intent(MainActivity.this, MessageService.class));
        stopService(new Intent(this, BluetoothSPPService.class));
        unregisterReceiver(mReceiver);
        FileDownloader.unregisterDownloadStatusListener(downloadStatusListener);
    }

    /**
     * Every dot is reset first and then the one at index is marked. index must lie between 0 and
     * dots.size() - 1, or dots.get throws.
     */
    public void setIndicatorDot(int index) {
        for (ImageView imageView : dots
                ) {
            imageView.setImageResource(R.drawable.ic_dot_unselected);
        }
        dots.get(index).setImageResource(R.drawable.ic_dot_select);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one view id; cases that call overridePendingTransition do so right
        // after startActivity so the slide animation applies to that transition.
        switch (v.getId()) {
            case R.id.feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.instruction:
                startActivity(new Intent(this, InstructionActivity.class));
                break;
            case R.id.oxygen_firmware_upgrade:
                startActivity(new Intent(this, OxygenUpdateActivity.class));
                break;
            case R.id.download_manager:
                startActivity(new Intent(this, DownloadManageActivity.class));
                break;
            case R.id.live:
                startActivity(new Intent(this, LiveActivity.class));
                break;
//bluetooth
            case R.id.bluetooth:
                startActivity(new Intent(this, BluetoothScanSPPActivity.class));
                break;
            case R.id.onekey_adjust:
                startActivity(new Intent(this, OneKeyAdjustSPPActivity.class));
                break;
            case R.id.device_type:
                startActivity(new Intent(this, DeviceModeSPPActivity.class));
                break;
            case R.id.voice_broadcast:
                startActivity(new Intent(this, PhotoActivity.class));
                break;
            case R.id.firware_update:
                startActivity(new Intent(this, UpdateSPPActivity.class));
                overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
                break;
            case R.id.photo:
                startActivity(new Intent(this, PhotoGalleryActivity.class));
                break;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                // This G.dv call runs on a new thread, not on the UI thread, and only logs its
                // result; the camera's auto shutdown is read, not changed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("----- " + G.dv.getAutoShutdown());
                    }
                }).start();
                break;
            // This opens the navigation drawer from the left edge.
            case R.id.drawer_switch:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.preview:
                // Page 1 opens CameraPhoneActivity. Page 0 opens CameraActivity only when
                // WifiUtils.isRedFoxDevice reports the device's network, and otherwise opens the
                // system Wi-Fi settings. In both page-0 cases the device attributes are also
                // requested, and the answer is only logged.
                if (devieId == 1) {
                    startActivity(new Intent(this, CameraPhoneActivity.class));
                    overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
                } else if (devieId == 0) {
                    if(WifiUtils.isRedFoxDevice(this)) {
                        startActivity(new Intent(this, CameraActivity.class));
                        overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }

                    compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getdeviceattr.cgi", null, new RequestCallBack<DeviceAttr>() {
                        @Override
                        public void onResponse(DeviceAttr deviceAttr) {
                            LogUtil.log("版本：" + deviceAttr.toString());
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }
                    });
                }
                break;
            // Closing hides the overlay and cancels the rescans. The timer task also stops itself
            // once it sees the overlay hidden, so either path ends scanning.
            case R.id.btn_close_wifi_list:
                wifiLayout.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                break;
        }
    }


    /**
     * This shows the Wi-Fi overlay and schedules a task every 1500 ms, starting at once, on the
     * Timer's own thread. The task checks visibility there, but it moves the scan and the adapter
     * update onto the UI thread through runOnUiThread. Each tick starts a scan and shows the
     * results WifiManager holds at that moment.
     */
    private void getWiFiSSIDList() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        LogUtil.log("我的天：" + wifiManager.getDhcpInfo().toString());
        LogUtil.log("time" + System.currentTimeMillis());
        wifiLayout.setVisibility(View.VISIBLE);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.log("time" + System.currentTimeMillis() + "  " + wifiLayout.getVisibility());
                if (wifiLayout.getVisibility() == View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wifiManager.startScan();
                            scanResults = (ArrayList<ScanResult>) wifiManager.getScanResults();
                            for (ScanResult scanResult : scanResults) {
                                LogUtil.log("wifi: " + scanResult.toString());
                            }
                            wifiListAdapter.setScanResults(scanResults);
                        }
                    });
                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }, 0, 1500);

        if (wifiManager != null) {
            int wifiState = wifiManager.getWifiState();
        }

        // The current connection's SSID, BSSID and MAC address are only logged.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        LogUtil.log("wifi info" +
                wifiInfo.getSSID() + " " + wifiInfo.getBSSID() + "　" +
                wifiInfo.getMacAddress() + " ");
    }

    /**
     * The flag is static, so it is shared by every instance. The first back press sets it and
     * schedules a reset after 2000 ms, and a second press while it is set exits.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, makes onKeyDown return false; the back key only drives the
        // two-press exit logic here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                // The analytics agent is told before finish and System.exit, so it can save its
                // session data before the process ends.
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
            }
        }
        return false;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A supplicant error extra equal to ERROR_AUTHENTICATING shows a toast, and a missing
            // extra reads as 0. A network-state change hides the overlay only when Wi-Fi is
            // connected, the network belongs to the device and the overlay is visible.
            if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                //是否出错
                int wifiError = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                if (wifiError == WifiManager.ERROR_AUTHENTICATING) {
                    Toast.makeText(MainActivity.this, getString(R.string.main_activity_wifi_supplicant_error), Toast.LENGTH_SHORT).show();
                }
                LogUtil.log("action：SUPPLICANT_STATE_CHANGED_ACTION" + intent.getAction() + " " + wifiError);
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                LogUtil.log("action： SUPPLICANT_CONNECTION_CHANGE_ACTION" + intent.getAction());
            } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                LogUtil.log("action： NETWORK_STATE_CHANGED_ACTION" + intent.getAction());

                ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo.isConnected() && WifiUtils.isRedFoxDevice(MainActivity.this) && wifiLayout.getVisibility() == View.VISIBLE) {
                    wifiLayout.setVisibility(View.GONE);
                }
            }
            // The list is refreshed after every broadcast, whichever branch ran, including actions
            // matching none of them.
            wifiListAdapter.notifyDataSetChanged();
        }
    };


}

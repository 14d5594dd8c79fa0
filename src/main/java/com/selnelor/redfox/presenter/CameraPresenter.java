/*
 * Drives the camera screen by turning user actions and periodic polling into calls on the shared
 * device object G.dv or on a local Device. Blocking calls run on a two-thread pool, on timers or
 * on short-lived threads. Each result is posted as a Message code to a main-looper Handler, which
 * updates CameraActivity. Device state such as SD card, battery, mode and resolution is kept in
 * G.dv and read again by the handler when its message arrives, so a worker must finish writing
 * before it posts. After release() the pool is gone, so the pool-based methods must not be called
 * again.
 */
package com.selnelor.redfox.presenter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.selnelor.camplayer.CameraActivity;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.ConfigBean;
import com.selnelor.redfox.bean.Enable;
import com.selnelor.redfox.biz.Common;
import com.selnelor.redfox.biz.ErrorCode;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.Device;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.net.WifiUtils;
import com.selnelor.redfox.presenter.pinterface.CameraPresenterInterface;
import com.selnelor.redfox.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class CameraPresenter implements CameraPresenterInterface {


    private CameraActivity cameraActivity;
    private Thread connThread;
    private int testCount = 1;
    /**
     * Last command code chosen by executeCommand's worker. The handler reads it when
     * MSG_COMMAND_RESULT and CAMERA_MSG_PLAYER_START_CONN arrive, so it always reflects the most
     * recent command. It is -1 before any command and when the current mode had no mapping.
     */
    public int cmd = -1;

    public static final int THREAD_POOL_NUM = 2;
    /**
     * Two threads, so at most two device requests from this presenter run at once and later
     * submissions wait in the queue. release() shuts the pool down and sets this field to null.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(THREAD_POOL_NUM);
    private Thread loadingRemoteConfig = null;

    public volatile boolean bSurfaceOK = false;

    /**
     * Minimum free space, in the same unit as sdCardInfo.total and used. Below it, both the status
     * display and executeCommand treat the card as full.
     */
    public final static int SD_UNUSE_CAPACITY = 150;
    public static boolean isTimelapse = false;
    /**
     * Compared against Common.Result.returnCode in the MSG_COMMAND_RESULT case.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = -1;

    /**
     * Message codes for handler: workers on other threads post them and handleMessage acts on them
     * on the main thread. They must stay distinct, because the switch dispatches on the value
     * alone.
     */
    public final static int MSG_COMMAND_RESULT = 0;
    public final static int MSG_STATE_INFO = 1;
    public final static int MSG_LOAD_REMOTE_PREFERENCE = 2;
    public final static int MSG_SHOW_POPUP_WINDOW = 3;
    public final static int MSG_SDCARD_NONE = 4;
    public final static int MSG_SDCARD_STATE = 5;
    public final static int MSG_BATTERY_STATE = 6;
    public final static int MSG_RESOLUTION_CONFIG = 9;
    public final static int MSG_SET_PARAMETER_SUCCESS = 10;
    public final static int MSG_SET_PARAMETER_FAILURE = 11;
    public final static int MSG_SET_WORK_MODE_SUCCESS = 12;
    public final static int MSG_SET_WORK_MODE_FAILURE = 13;
    public final static int MSG_START_SEND_COMMAND = 14;
    public final static int MSG_CHANGE_WORK_SUCCESS = 15;

    public final static int MSG_TEST = 66;
    public final static int MSG_DEVICE_OFF_LINE = 40;
    public final static int MSG_BEFORE_GET_SUB_PARAM = 30;
    public final static int MSG_AFTER_GET_SUB_PARAM = 31;


    public final static int CAMERA_MSG_PLAYER_START_CONN = 16;
    public final static int CAMERA_MSG_PLAYER_CONN_SUCCESS = 17;
    public final static int CAMERA_MSG_PLAYER_CONN_FAILURE = 18;
    public final static int CAMERA_TIMER_START = 20;
    public final static int CAMERA_TIMER_STOP = 21;
    private Device device;
    private Context context;
    private Timer timer;

    private Timer deviceTimer;
    /**
     * Static, so test() calls on every presenter instance share one lock, while testCount stays
     * per instance.
     */
    private static final Object lock = new Object();//创建对象
    /**
     * Holds the start time of the latest setWorkMode request, written on a pool thread.
     */
    private long time = 0;

    /**
     * The Device created here serves the capability and resolution queries below; most other
     * device calls go through the shared G.dv.
     */
    public CameraPresenter(CameraActivity cameraActivity, Context context) {
        this.cameraActivity = cameraActivity;
        this.context = context;
        device = new Device();
    }

    /**
     * Reads the resolution text stored for the current mode in G.dv.modeConfig. A missing entry or
     * an empty string leaves the shown resolution unchanged. The handler calls it for both
     * MSG_LOAD_REMOTE_PREFERENCE and MSG_RESOLUTION_CONFIG.
     */
    public void showResolutionConfig() {
        String str = G.dv.modeConfig.resolutionValue.get(G.dv.mode);
        if (str != null && !str.equals("")) {
            LogUtil.log("分辨率：" + str);
            cameraActivity.showResolution(str);
        }

    }

    /**
     * Shared client from CompatHttpClient.getInstence, used for the CGI requests in
     * loadBasicConfig and poweroff.
     */
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    /**
     * Bound to the main looper, so every CameraActivity call in the cases below runs on the UI
     * thread, whichever timer, pool or plain thread posted the message. Codes without a case are
     * ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TEST:
                    LogUtil.log("my " + System.currentTimeMillis());
                    break;
                case MSG_BEFORE_GET_SUB_PARAM:
                    cameraActivity.beforeGetModeSubParam();
                    break;
                case MSG_DEVICE_OFF_LINE:
                    cameraActivity.deviceOffline();
                    break;
                case MSG_COMMAND_RESULT: {
                    // The burst command 3 skips endSendCommandUI here, and executeCommand also
                    // delivers its result 300 ms later than other commands.
                    if (cmd != 3) {
                        cameraActivity.endSendCommandUI();
                    }
                    Common.Result result = (Common.Result) msg.obj;
                    // A failure is turned into a localized message by ErrorCode. A returnCode that
                    // is neither SUCCESS nor FAILURE shows nothing.
                    if (result.returnCode == FAILURE) {
                        cameraActivity.showToast(ErrorCode.errorCode2String(context, result.errorCode));
                    } else if (result.returnCode == SUCCESS) {
                        // Only cmd 7 passes this test, because 7 is not among the excluded values,
                        // so this log line appears just for that command.
                        if ((cmd != 3) && (cmd != 2)
                                && (cmd != 5) && (cmd != 1)
                                && (cmd != 15) && (cmd != 19)
                                && (cmd != 11) && ( cmd != 9)
                                && cmd == 7
                                ) {
                            LogUtil.log( "指令返回信息：++++  "+cmd +" "+cameraActivity.pastTime);
                        }
                    }
                    break;
                }
                case MSG_START_SEND_COMMAND:
                    cameraActivity.startSendCommandUI();
                    break;
                case MSG_STATE_INFO:
                    break;


                case MSG_LOAD_REMOTE_PREFERENCE:
                    showResolutionConfig();
                    break;


                // Carries the ConfigBean filled by one of the get...Info workers. Showing the
                // window and then calling afterGetModeSubParam closes the step opened by
                // MSG_BEFORE_GET_SUB_PARAM.
                case MSG_SHOW_POPUP_WINDOW: {
                    ConfigBean configBean = (ConfigBean) msg.obj;
                    LogUtil.log("configBean: " + configBean.toString());
                    cameraActivity.showValuesWindow(configBean);
                    cameraActivity.afterGetModeSubParam();
                    break;
                }

                case MSG_SDCARD_NONE:
                    cameraActivity.showSDCardState(context.getString(R.string.camera_activity_none_sdcard));
                    break;

                case MSG_SDCARD_STATE: {
                    if (G.dv.sdCardInfo == null) {
                        return;
                    }
                    // This case returns instead of breaking when sdCardInfo is null, so nothing is
                    // shown. A free space below SD_UNUSE_CAPACITY shows the full text in place of
                    // the usage figures.
                    int m = (G.dv.sdCardInfo.total - G.dv.sdCardInfo.used);
                    if (m < SD_UNUSE_CAPACITY) {
                        cameraActivity.showSDCardState(context.getString(R.string.camera_activity_sdcard_full));
                    } else {
                        cameraActivity.showSDCardState(sdCardUsageText());
                    }
                    break;
                }
                case MSG_BATTERY_STATE://电池电量
                    // A battery message that arrives before batteryInfo has been read is dropped.
                    if (G.dv.batteryInfo != null) {
                        cameraActivity.showBatteryState(G.dv.batteryInfo.capactiy, false);
                    }
                    break;
                case MSG_RESOLUTION_CONFIG:
                    showResolutionConfig();
                    break;
                case MSG_SET_PARAMETER_SUCCESS:
                    cameraActivity.setParameterSuccess();
                    break;
                case MSG_SET_PARAMETER_FAILURE:
                    cameraActivity.setParameterFailure();
                    break;
                case MSG_SET_WORK_MODE_SUCCESS:
                    cameraActivity.setWorkModeSuccess();
                    break;
                case MSG_SET_WORK_MODE_FAILURE:
                    cameraActivity.setWorkModeFailure();
                    break;
                case MSG_CHANGE_WORK_SUCCESS:
                    cameraActivity.showToast(context.getString(R.string.camera_activity_change_mode_success));
                    break;
                case CAMERA_MSG_PLAYER_START_CONN:
                    // When the last command was 14, this message does not start the player
                    // connection.
                    if(cmd!=14) {
                        cameraActivity.startConnPlayer();
                    }
                    break;
                case CAMERA_MSG_PLAYER_CONN_SUCCESS:
                    break;
                case CAMERA_MSG_PLAYER_CONN_FAILURE:
                    cameraActivity.cameraPlayerConnFailure();
                    break;
                case CAMERA_TIMER_START:
                    cameraActivity.startTimer();
                    break;
                case CAMERA_TIMER_STOP:
                    cameraActivity.stopTimer();
                    // Stopping the timer is always followed by the save-success toast.
                    cameraActivity.showToast(context.getString(R.string.hint_save_success));
                    break;
            }
        }

    };

    /**
     * Divides used and total by 1024, with one decimal and a G suffix. For example, used 2048 and
     * total 30720 give "2.0G/30.0G" in portrait and "2.0G30.0G" in landscape, which drops the
     * slash. String.format uses the default locale, so the decimal separator follows it. Returns
     * an empty string when no card info has been read.
     */
    private String sdCardUsageText() {
        if (G.dv.sdCardInfo == null) {
            return "";
        } else {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return String.format("%.1fG/%.1fG", G.dv.sdCardInfo.used / 1024f, G.dv.sdCardInfo.total / 1024f);
            } else {
                return String.format("%.1fG%.1fG", G.dv.sdCardInfo.used / 1024f, G.dv.sdCardInfo.total / 1024f);
            }

        }
    }

    @Override
    public void release() {
        stopQueryCamState();
        if (deviceTimer != null) {
            deviceTimer.cancel();
            deviceTimer = null;
        }


        if (connThread != null) {
            connThread.interrupt();
            connThread = null;
        }


        if (executorService != null) {
            // shutdownNow interrupts running pool tasks and drops queued ones. Once the field is
            // null, any later method that submits to executorService would dereference null.
            executorService.shutdownNow();
            LogUtil.log("线程池关闭");
            executorService = null;
        }

        if (loadingRemoteConfig != null) {
            loadingRemoteConfig.interrupt();
            LogUtil.log("线程关闭");
            loadingRemoteConfig = null;
        }

    }

    @Override
    public void releasePlayer() {
        if (connThread != null) {
            connThread.interrupt();
            connThread = null;
        }
    }

    @Override
    public void onScreenChange() {
        // Re-posts the three display messages so the SD text, whose format depends on orientation,
        // the battery and the resolution are redrawn from values already in G.dv, without querying
        // the device.
        handler.sendEmptyMessage(MSG_SDCARD_STATE);
        handler.sendEmptyMessage(MSG_BATTERY_STATE);
        handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
    }

    @Override
    public void heartPackageConnected() {
        if (deviceTimer == null) {
            deviceTimer = new Timer();
        }

        deviceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil.log("设备掉线:" + Thread.currentThread().getId());
                if (!WifiUtils.isRedFoxDevice(context)) {
                    LogUtil.log("设备掉线：");
                    if (deviceTimer != null) {
                        deviceTimer.cancel();
                        deviceTimer = null;
                    }
                    handler.sendEmptyMessage(MSG_DEVICE_OFF_LINE);

                }
            }
        }, 0, 1000);
    }

    @Override
    public void startQueryCamState() {
        // UpdateStateTask runs at once and then every 5000 ms on the new Timer's thread; nothing
        // starts while G.dv.isSleeping is true. Each call stores a new Timer in timer, replacing
        // any earlier reference, and stopQueryCamState cancels only the stored one.
        if (!G.dv.isSleeping) {//如果没真正休眠
            timer = new Timer();
            timer.schedule(new UpdateStateTask(), 0, 5000);
        }

    }

    /*
    * 同步相机时间
    * */
    @Override
    public void syncPhoneTimeToCamera() {
        // The result of setPhoneTime2Camera is only logged; no message reports it to the UI.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("syncPhoneTimeToCamera: " + G.dv.setPhoneTime2Camera());
            }
        });
    }

    @Override
    public void stopQueryCamState() {
        LogUtil.log(" stopQueryCamState");
        // Cancelling and then nulling the field makes a second call do nothing, so release() can
        // call this even if polling never started.
        if (timer != null) {
            LogUtil.log(" stopQueryCamState ++++++++++");
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 处理指令
     */
    @Override
    public void executeCommand() {
        // These checks run on the calling thread against the last polled sdCardInfo; with no info
        // yet, every check is skipped and the command is sent. sdState 3 or 2 stops with the
        // no-card toast. sdState 1 together with workState 3 stops with the card-full toast.
        if (G.dv.sdCardInfo != null) {
            int sdState = G.dv.sdCardInfo.sdState;
            if (sdState == 3 || sdState == 2) {//NONE
                cameraActivity.showToast(context.getResources().getString(R.string.no_sd_card));
                return;
            } else if (sdState == 1 && G.dv.workState == 3) {
                cameraActivity.showToast(context.getResources().getString(R.string.sd_full));
                return;
            }else {//内容卡没有满
                // total and used are in the same unit as SD_UNUSE_CAPACITY, the limit here and in
                // MSG_SDCARD_STATE. For example, total 30000 and used 29900 leaves 100, which
                // blocks the command and shows the card as full.
                int m = (G.dv.sdCardInfo.total - G.dv.sdCardInfo.used);
                if (m < SD_UNUSE_CAPACITY) {//容量不够
                    cameraActivity.showSDCardState(context.getString(R.string.camera_activity_sdcard_full));
                    cameraActivity.showToast(context.getResources().getString(R.string.sd_full));
                    LogUtil.log("宽高150");
                    return;
                }
            }
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Mode and workState select the command code. For modes with two codes, one
                // workState value picks the first code and any other picks the second; for
                // example, mode 20 with workState 0 gives 11, and mode 20 with any other workState
                // gives 10. A mode with no case leaves cmd at -1, which is still passed to
                // G.dv.executeCommand.
                cmd = -1;
                switch (G.dv.mode) {
                    case 0:
                    case 2://照片模式
                        cmd = 2;
                        break;
                    case 1://定时模式
                        if (G.dv.workState == 2) {
                            cmd = 7;
                        } else {
                            cmd = 6;
                        }
                        break;
                    case 10://连拍模式
                        cmd = 3;
                        break;
                    case 11://多张延时模式
                        if (G.dv.workState == 1) {
                            cmd = 5;
                        } else {
                            cmd = 4;
                        }
                        break;
                    case 12://循环抓拍模式
                        if (G.dv.workState == 6) {
                            cmd = 9;
                        } else {
                            cmd = 8;
                        }
                        break;
                    case 20://普通视频模式
                        if (G.dv.workState == 0) {
                            cmd = 11;
                        } else {
                            cmd = 10;
                        }
                        break;
                    case 22://视频延时模式
                        if (G.dv.workState == 5) {
                            cmd = 15;
                        } else {
                            cmd = 14;
                        }
                        break;
                    case 24://慢动作模式
                        if (G.dv.workState == 0) {
                            cmd = 19;
                        } else {
                            cmd = 18;
                        }
                        break;
                }
                // Posted before the blocking executeCommand call, so the sending UI appears while
                // the device works. The Result then returns as the obj of MSG_COMMAND_RESULT.
                handler.sendEmptyMessage(MSG_START_SEND_COMMAND);//开始发送指令
                Common.Result result = G.dv.executeCommand(cmd);

                int t = 0;
                // Only the burst command 3 gets the 300 ms delay; every other result is posted
                // with no delay.
                if (cmd == 3) {
                    t = 300;
                }

                LogUtil.log("send cmd :" + cmd);
                Message message = handler.obtainMessage();
                message.what = MSG_COMMAND_RESULT;
                message.obj = result;
                handler.sendMessageDelayed(message, t);
            }
        });

    }

    @Override
    public void connCameraPlayer(SurfaceHolder surfaceHolder, CameraActivity cameraActivity) {
        connThread.start();

    }

    @Override
    public void test() {
        synchronized (lock) {//给锁操作，每次只能访问一个，这样保证了线程对资源的独占性
            LogUtil.log("my lady " + testCount);
            if (testCount > 1) {
                return;
            }

            LogUtil.log("my lady **" + "***" + testCount);
            try {
                Thread.sleep(500);
                testCount++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void destoryCamplayer() {
        if (connThread != null) {
            LogUtil.log("destoryCamplayer.....");
            connThread.interrupt();
            connThread = null;

        }
    }

    @Override
    public void loadBasicConfig() {
        compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getflip.cgi?", null, new RequestCallBack<Enable>() {
            @Override
            public void onResponse(Enable enable) {
                LogUtil.log("基本配置：GET_IMAGE_FLIP" + enable.toString());
                G.dv.imageFlipTag = enable.isEnable();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });

        compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getdis.cgi?", null, new RequestCallBack<Enable>() {
            @Override
            public void onResponse(Enable enable) {
                LogUtil.log("基本配置：GET_DIS" + enable.toString());
                G.dv.disTag = enable.isEnable();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });

        compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/getautoflip.cgi?", null, new RequestCallBack<Enable>() {
            @Override
            public void onResponse(Enable enable) {
                LogUtil.log("基本配置：GET_AUTO_FLIP" + enable.toString());
                G.dv.autoFlipTag = enable.isEnable();
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }


    /**
     * One polling round reads the card info, posts the no-card or card-state message, waits 100 ms
     * and logs the card. It then reads the battery and posts the battery message only when
     * getBatteryInfo returns 0. MSG_STATE_INFO goes last, though the handler takes no action on
     * it. An interrupt during the wait ends the round before the battery read.
     */
    class UpdateStateTask extends TimerTask {
        @Override
        public void run() {
            try {
                LogUtil.log("当前线程的Id：" + Thread.currentThread().getId());
                if (G.dv.getSdCardInfo() == -1) {
                    handler.sendEmptyMessage(MSG_SDCARD_NONE);
                } else {
                    handler.sendEmptyMessage(MSG_SDCARD_STATE);
                }
                Thread.sleep(100);

                if (G.dv.sdCardInfo == null) {
                    LogUtil.log("内存卡：" + "没有");
                } else {
                    LogUtil.log("内存卡：" + G.dv.sdCardInfo.toString());
                }

                if (G.dv.getBatteryInfo() == 0) {
                    handler.sendEmptyMessage(MSG_BATTERY_STATE);
                }


                handler.sendEmptyMessage(MSG_STATE_INFO);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Interrupts and drops any previous loader thread, then starts one that only posts
     * MSG_LOAD_REMOTE_PREFERENCE. The handler then calls showResolutionConfig on the main thread
     * with whatever G.dv already holds.
     */
    public void loadRemotePreferences() {

        if (loadingRemoteConfig != null) {
            loadingRemoteConfig.interrupt();
            loadingRemoteConfig = null;
        }
        loadingRemoteConfig = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("线程退出");
                handler.sendEmptyMessage(MSG_LOAD_REMOTE_PREFERENCE);
            }
        });
        loadingRemoteConfig.start();
    }

    /**
     * 设置连拍信息
     *
     * @param interval 间隔参数
     * @param num      张数
     */
    @Override
    public void setPicBurstInfo(final int interval, final int num) {
        // The value from setBurstInfo is not checked and no message is posted, so the UI hears of
        // neither success nor failure. The same holds for the timelapse, timer and video timelapse
        // setters below.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.setBurstInfo(interval, num);
            }
        });
    }

    /**
     * 设置多张定时
     *
     * @param interval 间隔参数
     */
    @Override
    public void setPicTimelapseInfo(final int interval) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.setTimelapseInfo(interval);
            }
        });

    }

    /**
     * 设置照片定时
     */
    @Override
    public void setPicTimerInfo(final int timer) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.setTimerInfo(timer);
            }
        });


    }

    /**
     * Runs setRecordTimelapseInfo on the pool without reporting a result, like the picture setters
     * above.
     */
    @Override
    public void setVideoTimelapse(final int timelapse) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.setRecordTimelapseInfo(timelapse);
            }
        });
    }

    /**
     * 连拍可选值
     */
    @Override
    public void getPicBurstInfo() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // MSG_BEFORE_GET_SUB_PARAM is posted before the device is asked. The capability
                // string is requested twice, once for the null check and again for the split. A
                // string such as "1,3,5" becomes values {"1","3","5"}, and value holds the current
                // setting. When the string is null nothing more is posted, so afterGetModeSubParam
                // is not reached for this request.
                handler.sendEmptyMessage(MSG_BEFORE_GET_SUB_PARAM);
                ConfigBean configBean = new ConfigBean();
                String caps = device.getPicBurstRateValuesCapability();
                if (caps != null) {
                    configBean.values = device.getPicBurstRateValuesCapability().split(",");
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SHOW_POPUP_WINDOW;
                    configBean.value = device.getPicBurstRateValue();
                    msg.obj = configBean;
                    handler.sendMessage(msg);
                }
            }
        });


    }

    @Override
    public void getPicTimelapseInfo() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Follows the same order as getPicBurstInfo: the before-message goes out even when
                // the capability string turns out to be null.
                handler.sendEmptyMessage(MSG_BEFORE_GET_SUB_PARAM);
                ConfigBean configBean = new ConfigBean();
                String caps = device.getPicTimelapseValuesCapability();
                if (caps != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SHOW_POPUP_WINDOW;
                    configBean.values = device.getPicTimelapseValuesCapability().split(",");
                    configBean.value = device.getPicTimelapseValue();
                    msg.obj = configBean;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void getPicTimerInfo() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Here the timer capability string is fetched once for the null check and again
                // for the split, as in the two getters above.
                handler.sendEmptyMessage(MSG_BEFORE_GET_SUB_PARAM);
                String values = device.getPicTimerValuesCapability();
                if (values != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SHOW_POPUP_WINDOW;
                    ConfigBean configBean = new ConfigBean();
                    configBean.values = device.getPicTimerValuesCapability().split(",");
                    configBean.value = device.getPicTimerValue();
                    msg.obj = configBean;
                    handler.sendMessage(msg);
                }
            }
        });


    }

    @Override
    public void getMultiContinuousInfo() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike the three picture getters above, MSG_BEFORE_GET_SUB_PARAM is posted only
                // after a non-null capability string returns, so a null result leaves the UI
                // untouched.
                String values = device.getMultiContinuousValuesCapability();
                if (values != null) {
                    handler.sendEmptyMessage(MSG_BEFORE_GET_SUB_PARAM);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SHOW_POPUP_WINDOW;
                    ConfigBean confBean = new ConfigBean();
                    confBean.values = device.getMultiContinuousValuesCapability().split(",");
                    confBean.value = device.getMultiContinuousValue();
                    LogUtil.log("循环抓拍：" + confBean.toString());
                    msg.obj = confBean;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    @Override
    public void getVideoTimelapse() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same null-first order as getMultiContinuousInfo, so the before-message
                // and the popup are posted together or not at all.
                String values = device.getVideoTimelapseValuesCapability();
                if (values != null) {
                    handler.sendEmptyMessage(MSG_BEFORE_GET_SUB_PARAM);
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SHOW_POPUP_WINDOW;
                    ConfigBean confBean = new ConfigBean();
                    confBean.values = device.getVideoTimelapseValuesCapability().split(",");
                    confBean.value = device.getVideoTimelapseValue();
                    msg.obj = confBean;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    @Override
    public void getModeConfig() {
        // Only redraws the stored resolution without querying the device; getResolutionConfig is
        // the method that queries first.
        handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
    }


    @Override
    public void setWorkMode(final int mode) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                cameraActivity.startSetWorkMode();
                time = System.currentTimeMillis();
                int t = G.dv.setWorkMode(mode);
                LogUtil.log(LogUtil.getCurrentMethodName(), t + " ");
                // A result of 0 or above counts as success. A negative result leaves G.dv.mode
                // unchanged and posts only the failure message.
                if (t >= 0) {
                    // The toast fires when the request moves between two different modes among 0,
                    // 1 and 2, compared against G.dv.mode before it is overwritten below. For
                    // example, current 0 to requested 2 shows it, while 0 to 0 or 0 to 20 does
                    // not. The toast message is queued ahead of MSG_SET_WORK_MODE_SUCCESS.
                    if ((mode == 2 && G.dv.mode == 1) ||
                            (mode == 2 && G.dv.mode == 0) ||
                            (mode == 0 && G.dv.mode == 2) ||
                            (mode == 0 && G.dv.mode == 1) ||
                            (mode == 1 && G.dv.mode == 0) ||
                            (mode == 1 && G.dv.mode == 2)
                            ) {
                        handler.sendEmptyMessage(MSG_CHANGE_WORK_SUCCESS);
                    }

                    G.dv.mode = mode;
                    handler.sendEmptyMessage(MSG_SET_WORK_MODE_SUCCESS);
                } else {
                    handler.sendEmptyMessage(MSG_SET_WORK_MODE_FAILURE);
                }

            }
        });

    }

    @Override
    public void setParameter(final int cmd, final int type, final String value) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                int result = G.dv.setParameter(cmd, type, value);
                if (result >= 0) {
                    handler.sendEmptyMessage(MSG_SET_PARAMETER_SUCCESS);
                } else {
                    handler.sendEmptyMessage(MSG_SET_PARAMETER_FAILURE);
                }
                LogUtil.log("设置参数的回调： " + result);
            }
        });

    }

    @Override
    public void getSingleWorkModeConfig() {
        switch (G.dv.mode) {
            case 0:
                getPhotoSingleConfig();
                break;
            case 10:
                getMultiBurstConfig();
                break;
            case 1:
                getPhotoTimerConfig();
                break;
            case 2:
                getPhotoRawConfig();
                break;
            case 20:
                getNormalVideoConfig();
                break;
            case 12:
                getMultiContinuousConfig();
                break;
            case 11:
                getMultiTimelapseConfig();
                break;
            case 22:
                getVideoTimelapsConfig();
                break;
            case 24:
                getVideoSlowConfig();

                break;

        }
    }

    @Override
    public void getAllWorkModeConfig() {

        // Runs on its own thread rather than the pool, so its eighteen sequential device calls
        // occupy no pool slot. It reads the current value and then the value list for each of nine
        // modes, and posts MSG_RESOLUTION_CONFIG once, after the last call returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.getResolutionValue(20);
                device.getResolutionValue(22);
                device.getResolutionValue(24);

                device.getResolutionValue(0);
                device.getResolutionValue(10);
                device.getResolutionValue(11);

                device.getResolutionValue(1);
                device.getResolutionValue(2);
                device.getResolutionValue(12);

                device.getResolutionValues(20);
                device.getResolutionValues(22);
                device.getResolutionValues(24);

                device.getResolutionValues(0);
                device.getResolutionValues(10);
                device.getResolutionValues(11);

                device.getResolutionValues(1);
                device.getResolutionValues(2);
                device.getResolutionValues(12);
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        }).start();


    }

    /**
     * 获取普通视频模式配置
     */
    @Override
    public void getNormalVideoConfig() {
        // Like each loader below, the blocking G.dv call runs on the pool and
        // MSG_RESOLUTION_CONFIG follows, so showResolutionConfig reads G.dv.modeConfig for the
        // current mode only after the call has returned.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getNormalVideoConfig();
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取循环录制模式配置信息
     */
    @Override
    public void getVideoLoopConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getVideoLoopConfig();//获取分辨率
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取视频延时模式配置信息
     */
    @Override
    public void getVideoTimelapsConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getVideoTimelapsConfig();//获取分辨率
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取视频+照片模式
     */
    @Override
    public void getVideoPhotoConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getVideoPhotoConfig();//获取分辨率
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取慢动作模式配置信息
     */
    @Override
    public void getVideoSlowConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getVideoSlowConfig();//获取分辨率
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取照片模式配置信息
     */
    @Override
    public void getPhotoSingleConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getPhotoSingleConfig();
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取照片定时模式配置信息
     */
    @Override
    public void getPhotoTimerConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getPhotoTimerConfig();
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });

    }

    /**
     * 获取RAW模式
     */
    @Override
    public void getPhotoRawConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getPhotoRawConfig();
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取连拍模式配置信息
     */
    @Override
    public void getMultiBurstConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getMultiBurstConfig();//获取分辨率
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取多张延时模式配置
     */
    @Override
    public void getMultiTimelapseConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getMultiTimelapseConfig();//获取分辨率
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    /**
     * 获取循环抓拍模式配置信息
     */
    @Override
    public void getMultiContinuousConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                G.dv.getMultiContinuousConfig();//获取分辨率
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    @Override
    public void getResolutionConfig() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // G.dv.mode is read when the pool task runs, not when this method is called, so a
                // setWorkMode that finishes first changes which mode is queried.
                device.getResolutionValue(G.dv.mode);
                handler.sendEmptyMessage(MSG_RESOLUTION_CONFIG);
            }
        });
    }

    @Override
    public void poweroff() {
        // The null callback means no response or error is handled, and no message is posted to
        // handler.
        compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/setpoweroff.cgi", null, null);
    }


}

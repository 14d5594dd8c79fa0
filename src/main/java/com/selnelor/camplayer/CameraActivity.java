/*
 * Drives a live camera preview screen. It plays a video stream on a SurfaceView, sends capture and
 * mode commands through a CameraPresenter, and mirrors the camera's reported state back into its
 * buttons, timer and mode strip. State messages arrive as broadcasts, are kept in cameraStateMsg
 * and copied into G.dv, and are replayed by onRecoverRefreshUI on each resume. Player startup runs
 * on a worker thread guarded by a static lock and is requested by posting MSG_PLAYER_CONNECT to
 * MsgHandler from onStart, the surface callback, player errors and connection retries. A
 * stabilizer link is opened in onResume, polled every 5 seconds by a Timer, and closed in onStop,
 * while the static fields and native hooks follow the SDL activity layout and are reset by
 * initialize().
 */
package com.selnelor.camplayer;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.application.RFApplication;
import com.selnelor.redfox.bean.CameraStateMsg;
import com.selnelor.redfox.bean.ConfigBean;
import com.selnelor.redfox.bean.Msg;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.Device;
import com.selnelor.redfox.net.WifiUtils;
import com.selnelor.redfox.presenter.CameraPresenter;
import com.selnelor.redfox.thread.OxygenConnectThread;
import com.selnelor.redfox.utils.AnimUtils;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.CamHelper;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.IntentFilterUtils;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SecondTimer;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.utils.StringUtils;
import com.selnelor.redfox.view.FileSortActivity;
import com.selnelor.redfox.view.ParentActivity;
import com.selnelor.redfox.view.SettingActionCamActivity;
import com.selnelor.redfox.view.dialog.AlertNormalStyleDialog;
import com.selnelor.redfox.view.dialog.WaitingDialog;
import com.selnelor.redfox.view.vinterface.CameraActivityInterface;
import com.selnelor.redfox.view.widget.AVLoadingIndicatorView;
import com.selnelor.redfox.view.widget.BatteryView;
import com.selnelor.redfox.view.widget.GimbalModeWindow;
import com.selnelor.redfox.view.widget.GridLineView;
import com.selnelor.redfox.view.widget.OptionsWindow;
import com.selnelor.redfox.view.widget.ResolutionWindow;
import com.selnelor.redfox.view.widget.RockerView;
import com.selnelor.redfox.view.widget.ScrollIndicatorView;
import com.selnelor.redfox.view.widget.Subwindow;
import com.selnelor.redfox.view.widget.TriangleSkewSpinIndicator;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.wlf.filedownloader.FileDownloader;

/**
 * Serves as the view for CameraPresenter through CameraActivityInterface, as the click listener
 * for its buttons, as the callback for the mode strip and as the listener for SecondTimer ticks.
 * Most interface callbacks only change the visibility, clickability or scrollability of widgets,
 * so the real state lives in G.dv, the presenter and the fields below.
 */
public class CameraActivity extends ParentActivity implements View.OnClickListener, CameraActivityInterface, ScrollIndicatorView.ScrollIndicatorCallback, SecondTimer.OnSecondTimerListener {
    private static final String TAG = "CameraActivity";
    /**
     * Static monitor that initPlayerThread and destroyPlayer both synchronize on, so a release
     * cannot run in the middle of a reset, prepare or start. Because it is static, it is shared by
     * every instance of this activity, as is the player it protects.
     */
    private static final Object lock = new Object();
    /**********************Variables **********************/
    public static final int CMD_START_LOOPRECORD = 0;    //启动循环录像
    /**
     * State codes matched against cameraStateMsg.state in onRecoverRefreshUI. The broadcast
     * receiver declares its own constants with the same values, plus burst, photo and raw codes,
     * so keep both sets in step when a code changes.
     */
    public static final int CMD_START_RECORD = 1;        //启动录像
    public static final int CMD_START_TIMELAPSE = 2;     //启动延时拍照
    public static final int CMD_START_TIMER = 3;         //启动定时拍照
    public static final int CMD_STOP_RECORD = 4;         //停止录像
    public static final int CMD_STOP_TIMELAPSE = 5;      //停止延时拍摄
    public static final int CMD_STOP_TIMER = 6;          //停止定时拍照
    public static final int CMD_START_RECORD_TIMELAPSE = 8;//启动延时录像
    public static final int CMD_START_MULTI_CONTINUOUS = 11;//启动连续多拍
    public static final int CMD_STOP_MULTI_CONTINUOUS = 12;//停止连续多拍
    /**
     * Sub-mode numbers. The video and picture families reuse the values 0x00 to 0x02.
     * CAMERA_MODE_VIDEO_COMMON also equals 0, which the receiver's mode-change test compares
     * directly against raw mode numbers.
     */
    public static final int CAMERA_MODE_VIDEO_COMMON = 0x00;
    public static final int CAMERA_MODE_VIDEO_SLOW = 0x01;
    public static final int CAMERA_MODE_VIDEO_TIMELAPSE = 0x02;
    public static final int CAMERA_MODE_PIC_COMMON = 0x00;
    public static final int CAMERA_MODE_PIC_BURST = 0x01;//连拍
    public static final int CAMERA_MODE_PIC_TIMELAPSE = 0x02;
    public static final int CAMERA_MODE_PIC_TIMER = 0x03;
    /**
     * The two values cameraMode takes. The mode_chg click toggles between them, and
     * initScrollIndicatorView compares camHelper.getCameraMode() with CAMERA_MODE_PIC to choose
     * the button images. setWorkMode tests cameraMode == 1, which is CAMERA_MODE_PIC, to choose
     * between its two tables.
     */
    public static final int CAMERA_MODE_VIDEO = 0x02;//视频模式
    public static final int CAMERA_MODE_PIC = 0x01;//图像模式
    private static final int MSG_STATE_INFO = 1;//接收信息
    private static final int MSG_HIDE_SAVED = 2;//隐藏布局
    /**
     * Start request for the player. It is posted by onStart, by surfaceChanged when nothing is
     * playing, by onError after 500 ms, by onFinish after 250 ms, and by connection retries.
     * MsgHandler turns it into initAndStartPlayer, and a successful start removes any copies still
     * pending.
     */
    private static final int MSG_PLAYER_CONNECT = 3;//连接播放器
    private static final int MSG_SETTING_CHANGED = 4;//参数变化消息
    private static final int MSG_STOP_TIMER = 5;//停止定时器
    private static final int MSG_PREFERENCE_LOADED = 7;//加载参数
    private static final int MSG_CONFIGURATION_CHANGED = 8;//转屏
    private static final int MSG_SLEEP = 9;//进入睡眠
    private static final int MSG_CHECK_WAKEUP = 10;//检查唤醒
    private static final int MSG_WAKEUP_SUCCESS = 11;//唤醒成功
    private static final int MSG_WAKEUP_FAILED = 12;//唤醒失败
    private static final int MSG_ENABLE_BUTTONS = 13;//使能按键
    /**
     * Sent from onStop. MsgHandler calls destroyPlayer, which keeps the player alive while
     * isStartVideoTimelapse is set.
     */
    private static final int MSG_DESTROY_PLAYER = 14;//销毁播放器
    private static final int MSG_BLACK_SURFACE = 15;
    /**
     * Posted from the player thread before each start attempt unless cameraPresenter.cmd is 14.
     * MsgHandler answers it with startConnPlayer, which shows the waiting dialog.
     */
    private static final int MSG_DV_IS_SLEEPING = 16;//开始连接播放器
    /**
     * Outcome of a start attempt. These are posted from initPlayerThread so that the dialog
     * handling and the retry logic in cameraPlayerConnSuccess and cameraPlayerConnFailure run on
     * the main thread.
     */
    private static final int CAMERA_MSG_PLAYER_CONN = 17; //播放器连接成功
    private static final int CAMERA_MSG_PLAYER_STOP = 18; //播放器连接失败
    private final static int CAMERA_MSG_EMPTY = 0;
    /**
     * Number of silent retries cameraPlayerConnFailure makes before asking the user. With 4,
     * failures one to four repost MSG_PLAYER_CONNECT with reConnTime going 1 to 4, and the fifth
     * consecutive failure opens the dialog.
     */
    public static final int RECONN_TIME = 4;  //连接次数
    private AlertNormalStyleDialog alertNormalStyleDialog;
    /**
     * Command codes carried in Message.arg1 by sendCommand and dispatched in SDLCommandHandler.
     * Any other code falls to onUnhandledMessage.
     */
    static final int COMMAND_CHANGE_TITLE = 1;
    static final int COMMAND_TEXTEDIT_HIDE = 3;
    static final int COMMAND_SET_KEEP_SCREEN_ON = 5;
    /**
     * Static handles used by the static helpers getContext, getNativeSurface and setActivityTitle.
     * onCreate calls initialize() and only then assigns mSingleton; onDestroy calls initialize()
     * again, which nulls mSingleton and so makes SDLCommandHandler drop later commands.
     */
    public static CameraActivity mSingleton;
    public static SurfaceView surfaceView;
    public static View mTextEdit;
    protected static Display mDisplay;
    /**
     * Surface size set in surfaceChanged before the orientation check that compares the two.
     * onCreate starts them at 1.0.
     */
    protected static float mWidth, mHeight;
    public static boolean mBrokenLibraries;
    public static boolean mSeparateMouseAndTouch;
    public static boolean mHasFocus;
    /**
     * The three conditions handleResume waits for: it resumes only when paused, surface ready and
     * focused. initialize() clears the first two and sets mHasFocus to true.
     */
    public static boolean mIsPaused, mIsSurfaceReady;
    /**
     * Flipped after each failed player start. Its value decides whether the failure sets
     * G.dv.workState to 5 or 3, and workState 5 selects a different data source on the next
     * attempt, so consecutive retries alternate between the two sources.
     */
    public static boolean isTimelapse;
    /**********************Lists **********************/
    private int videoItem[] = {
            R.string.video_recorder,
            R.string.video_slow,
            R.string.video_timelapse};
    /**
     * Labels the mode_chg click loads into the strip when it switches family. In both lists
     * position 0 is the item selected after switching, which matches workMode 0 for pictures and
     * 20 for video. Other refreshes take the labels from camHelper.getCameraTypeString() instead.
     */
    private int picItem[] = {
            R.string.photo_capture,
            R.string.photo_multi_burst,
            R.string.photo_burst,
            R.string.photo_timelapse,
            R.string.photo_timer};

    /**********************UI Variables **********************/
    private ImageView camAction;//拍摄
    private TextView recordTime;//时间
    private TextView cameraResolution;
    private TextView gimbalMode;//云台模式
    private TextView sdCardInfo;//存储空间
    private BatteryView powerInfo;//电池信息
    private TextView batteryNum;//电量
    private TextView countDownTimerText;//定时提示
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private ImageView modeChg;//切换相机和图像模式
    private ImageView btnBack;//返回
    private ImageView btnSetting;//设置
    private ImageView btnFile;//文件
    /**
     * Holder of the preview surface. It carries SurfaceHolderCallback and is handed to
     * player.setDisplay on each start, so the player draws into this view.
     */
    private SurfaceHolder holder;
    private LinearLayout layoutCamInfo;//控制栏背景
    private RelativeLayout layoutCtrlBar;//控制栏背景
    private ScrollIndicatorView scrollIndicatorView;//功能项
    private RelativeLayout layoutLandscape;//横屏布局
    private RelativeLayout layoutPortrait;//竖屏布局
    private RelativeLayout timerLayout;
    /**
     * Configuration read once in initView and not reassigned. resetView, findViews, onTouchEvent,
     * onItemClick and initPopWinData all test its orientation to choose layouts, scroll axes and
     * animation directions.
     */
    private Configuration mConfiguration;//屏幕状态
    private OptionsWindow optionsWindow;
    private ResolutionWindow resolutionWindow;//分辨率选择
    private GimbalModeWindow gimbalModeWindow;
    /**
     * One dialog shared by photo saving and player connection. onCreate makes it consume the first
     * Back press, and onDestroy dismisses and nulls it, which is why several callers check it for
     * null.
     */
    private WaitingDialog waitingDialog;//等待窗口
    /**
     * Persists the grid-line flag under "gridline.flag" and the camera mode chosen through
     * mode_chg.
     */
    private SharedPreferenceUtils sharedPreferenceUtils;//配置文件保存
    /**
     * Rebound on each findViews call. The previous instance's visibility is copied to the new
     * layout's instance, so a hidden or shown joystick stays that way across a rotation.
     */
    private RockerView rockerView;
    private GridLineView gridLineView;
    /**********************Variables **********************/
    private int reConnTime = 0;//连接次数
    /**
     * Current family, either CAMERA_MODE_PIC (1) or CAMERA_MODE_VIDEO (2). It is refreshed from
     * camHelper in resetView and initScrollIndicatorView, and toggled locally by the mode_chg
     * click.
     */
    private int cameraMode = 1;//相机状态  图像
    /**
     * Flat item index set by onItemClick: the strip position in picture mode and the position plus
     * 5 in video mode. For example, video position 2 becomes 7, which maps to work mode 22.
     */
    private int cameraType = -1;//相机类型
    /**
     * True while a timed capture, countdown or continuous shot runs. While it is set, findViews
     * disables mode change, scrolling and the resolution text, initScrollIndicatorView shows the
     * stop image, and a dismissed parameter popup does not re-enable scrolling.
     */
    private boolean isStartTimer = false;//计时器开始
    /**
     * Static and volatile because initPlayerThread creates and resets it while the main thread
     * reads it. It outlives a single activity instance until destroyPlayer releases it.
     */
    private static volatile HiCamPlayer player;
    /**
     * Last state broadcast received. onRecoverRefreshUI replays it on resume, and onStartTimer and
     * onStartCountDown write the latest elapsed value back into it.
     */
    private CameraStateMsg cameraStateMsg;
    /**
     * Set when setWorkMode actually sends a new mode. The next initScrollIndicatorView call clears
     * it and turns scrolling back on.
     */
    private boolean isSendSetModeFlag = false;
    /**
     * Suppresses the mode-changed toast for the first state message after the activity is created.
     */
    private boolean isFirstTime = true;
    private int workModeFlag=0;//工作模式
    private boolean isStartVideoTimelapse;
    private int scrollPosition = 0;
    private CameraPresenter cameraPresenter;
    /**
     * Elapsed value reported by the camera. Each state message and tick stores it here and passes
     * it on to secondTimer.setTime.
     */
    public int pastTime = 0;
    private Device device = new Device();
    private Subwindow subwindow;//参数选择窗口
    public SecondTimer secondTimer = new SecondTimer();
    /**
     * Last countdown value shown. When CMD_STOP_TIMER arrives, a value above 0 is reported as a
     * cancel rather than a save.
     */
    public int countDownTime = 0;
    /**
     * Touch-down position. On ACTION_MOVE the strip scrolls by the distance from this point.
     */
    private float x = 0;
    private float y = 0;
    /**
     * Link to the stabilizer. connStabilizer replaces it, and onStop disconnects and nulls it; the
     * polling tasks check it for null before each send.
     */
    private OxygenConnectThread oxygenConnectThread;//稳定器连接
    private CamHelper camHelper = new CamHelper();
    /**
     * True once a surfaceChanged call passes the orientation check, and false after
     * surfaceDestroyed. initAndStartPlayer tests it both before creating its thread and again
     * inside the lock.
     */
    private volatile boolean bSurfaceOK = false;   // set in Surface.change
    /**
     * Created during field initialization on the main thread, so messages posted from
     * initPlayerThread are handled on the main thread.
     */
    private final MsgHandler handler = new MsgHandler(this);
    /**
     * Rotation-lock state last reported by the stabilizer in an onBoolean reply with code 0x8c.
     * Options item 3 sends the value opposite to it.
     */
    private boolean isRotate = false;
    private byte gimbalModeCmd = 0x01;
    private byte[] gimbalCMDS = {0x00, 0x01, 0x02};
    /**
     * Created with the activity on the main thread, so sendCommand calls from other threads are
     * handled there.
     */
    Handler commandHandler = new SDLCommandHandler();
    private boolean isShowGridLine = false;
    /**
     * Third-axis state last reported in an onBoolean reply with code 0x8a. Options item 2 sends
     * the opposite value.
     */
    private boolean isThirdAxis = false;
    private boolean isAlive = false;
    /**
     * Stabilizer polling timer. It is replaced whenever a connection succeeds, through the connect
     * callback or the connect.success broadcast, and is cancelled in onStop and onDestroy.
     */
    private Timer timer;

    /**
     * The order of steps matters here. Window features are requested before setContentView,
     * initialize() runs before mSingleton is assigned because it nulls it, the surface callback is
     * attached before the surface can be created, and the presenter exists before initView because
     * resetView calls cameraPresenter.getModeConfig().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        initialize();
        mSingleton = this;
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolderCallback());

        mDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        CameraActivity.mWidth = 1.0f;
        CameraActivity.mHeight = 1.0f;
        isStartVideoTimelapse = false;

        // Starts the presenter's connection and configuration requests before any view is bound.
        // The replies arrive later through the interface callbacks below.
        cameraPresenter = new CameraPresenter(this, this);
        cameraPresenter.heartPackageConnected();
        cameraPresenter.getAllWorkModeConfig();
        cameraPresenter.syncPhoneTimeToCamera();
        cameraPresenter.loadBasicConfig();

        // Pauses FileDownloader transfers while the preview is open. onResume pauses them again
        // each time the screen returns.
        FileDownloader.pauseAll();     //暂停所有下载
        waitingDialog = new WaitingDialog(this);
        // Consumes only the first Back press, so the waiting dialog is not dismissed by a single
        // Back. Repeated Back events get false and take the default handling.
        waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
            }
        });
        initView();

        // Receives camera state messages, gimbal-mode text and stabilizer connect notices until
        // onDestroy unregisters the receiver.
        registerReceiver(receiver, IntentFilterUtils.getCameraActivityIntentFilter());
    }

    /**
     * Binds the views shared by both orientations, loads the grid-line flag and then calls
     * resetView, which chooses the orientation layout and binds its controls.
     */
    private void initView() {
        layoutLandscape = (RelativeLayout) findViewById(R.id.layout_land);
        layoutPortrait = (RelativeLayout) findViewById(R.id.layout_port);
        countDownTimerText = (TextView) findViewById(R.id.count_down_timer);
        gridLineView = (GridLineView) findViewById(R.id.gridline);
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.multi_contin_indicator);
        avLoadingIndicatorView.setIndicator(new TriangleSkewSpinIndicator());//三角烁动
        mConfiguration = this.getResources().getConfiguration();
        secondTimer.setOnSecondTimerListener(this);//计时器
        sharedPreferenceUtils = new SharedPreferenceUtils(this);//本地缓存
        isShowGridLine = sharedPreferenceUtils.getBoolean("gridline.flag");//网格
        refreshGridLine();
        resetView();
    }

    private void refreshGridLine() {
        if (isShowGridLine) {
            gridLineView.setVisibility(View.VISIBLE);
        } else {
            gridLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the layout for the current orientation, sizes the surface to the stream's aspect ratio
     * and then rebinds every control from that layout. The width and height come from integer
     * arithmetic, and nothing is resized before the player reports a nonzero video width.
     */
    private void resetView() {
        LogUtil.log("send mode" + G.dv.mode);
        cameraPresenter.getModeConfig();
        cameraMode = camHelper.getCameraMode();
        // Landscape keeps the full height and derives the width. For example, a window height of
        // 1080 with 1920x1080 video gives 1080*1920/1080 = 1920.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.log("send mode  LANDSCAPE");
            layoutLandscape.setVisibility(View.VISIBLE);
            layoutPortrait.setVisibility(View.GONE);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            relativeLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (null != player && player.getVideoWidth() != 0) {
                relativeLayoutParams.width = ConfigUtil.getWindowHeight(this) * player.getVideoWidth() / player.getVideoHeight();
            }
            surfaceView.setLayoutParams(relativeLayoutParams);
            findViews(layoutLandscape);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.log("send mode  Portrait");
            layoutLandscape.setVisibility(View.GONE);
            layoutPortrait.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            if (null != player && player.getVideoWidth() != 0) {
                relativeLayoutParams.height = ConfigUtil.getWindowWidth(this) * player.getVideoHeight() / player.getVideoWidth();
            }
            surfaceView.setLayoutParams(relativeLayoutParams);
            findViews(layoutPortrait);
        }
        // Redraws the timer after findViews, because findViews has just replaced the view
        // references the timer display uses.
        secondTimer.refleshUI();//刷新计时器的UI显示
    }

    /**
     * Rebinds every control field from the given orientation layout and reattaches the listeners,
     * so after a rotation clicks and updates reach the visible layout. It then fills the strip,
     * sizes it as a 36dp band along the edge of the screen, and locks mode change and resolution
     * while a capture runs.
     */
    private void findViews(RelativeLayout layout) {
        LogUtil.log("持续拍照开始findViews");
        btnFile = (ImageView) layout.findViewById(R.id.btn_file);//文件
        batteryNum = (TextView) layout.findViewById(R.id.battery_num);//电量
        timerLayout = (RelativeLayout) layout.findViewById(R.id.timer);//计时背景
        camAction = (ImageView) layout.findViewById(R.id.cam_action);//拍摄按钮
        modeChg = (ImageView) layout.findViewById(R.id.mode_chg);//切换相机和视频
        btnSetting = (ImageView) layout.findViewById(R.id.btn_setting);//设置

        powerInfo = (BatteryView) layout.findViewById(R.id.battery_info);
        sdCardInfo = (TextView) layout.findViewById(R.id.SDCard_info);//存储空间

        layoutCamInfo = (LinearLayout) layout.findViewById(R.id.layout_cam_status);
        layoutCtrlBar = (RelativeLayout) layout.findViewById(R.id.ctrl_bar);
        btnBack = (ImageView) layout.findViewById(R.id.btn_back);//返回
        recordTime = (TextView) layout.findViewById(R.id.recordTime);//时间显示
        cameraResolution = (TextView) layout.findViewById(R.id.tv_resolution);//分辨率
        scrollIndicatorView = (ScrollIndicatorView) layout.findViewById(R.id.indicate_view);//功能项
        gimbalMode = (TextView) layout.findViewById(R.id.gimbal_mode);
        layout.findViewById(R.id.options).setOnClickListener(this);//选项
        layout.findViewById(R.id.power_off).setOnClickListener(this);
        LogUtil.log("modeChg.setClickablefindViews" + System.currentTimeMillis());
        int dir = View.GONE;
        // On the first bind there is no earlier joystick, so it starts GONE. After that its
        // visibility carries over from the layout being replaced.
        if (rockerView != null) {
            LogUtil.log("view  " + rockerView.getVisibility());
            dir = rockerView.getVisibility();
        }

        rockerView = (RockerView) layout.findViewById(R.id.rocker_view);//摇杆
        rockerView.setVisibility(dir);
        // Only the top direction acts: it builds a stabilizer command by nesting a 0x73 packet
        // inside a 0xf0 frame with CMDUtils.getCMD, and sends it only while a link exists. The
        // code's own note marks this as recentering. The other directions are empty.
        rockerView.setOnDirectionCallback(new RockerView.OnDirectionCallback() {
            @Override
            public void top(int speed, float axisX, float axisY) {
                LogUtil.log("speed " + speed + " speedX " + axisX + " " + axisY);
                //回中
                if (oxygenConnectThread != null) {
                    byte[] sendDatas = CMDUtils.getCMD((byte) 0x73, (byte) 0x03);
                    oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                }
            }

            @Override
            public void right(int speed, float speedX, float speedY) {
            }

            @Override
            public void bottom(int speed, float speedX, float speedY) {
            }

            @Override
            public void left(int speed, float speedX, float speedY) {
            }

            // Dragging moves the joystick view itself by adding the axis deltas to its left and
            // bottom margins. The compound assignment truncates the float deltas to int, so
            // movements under one pixel are lost.
            @Override
            public void onMove(float axisX, float axisY) {
                LogUtil.log("axisX: " + axisX + " axisY:" + axisY);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rockerView.getLayoutParams();
                marginLayoutParams.leftMargin += axisX;
                marginLayoutParams.bottomMargin += axisY;
                rockerView.setLayoutParams(marginLayoutParams);
                LogUtil.log("top: " + marginLayoutParams.topMargin + " right: " + marginLayoutParams.rightMargin + " bottom: " + marginLayoutParams.bottomMargin + " left " + marginLayoutParams.leftMargin);
            }
        });
        layout.findViewById(R.id.resolution).setOnClickListener(this);

        modeChg.setOnClickListener(this);//相机图像切换
        camAction.setOnClickListener(this);//动作
        btnFile.setOnClickListener(this);//文件
        btnSetting.setOnClickListener(this);//设置
        btnBack.setOnClickListener(this);//返回

        // Loads labels, position and button images into the strip before the code below sizes it
        // for the orientation.
        initScrollIndicatorView("oncreate findView");
        scrollIndicatorView.setCallback(this);
        scrollIndicatorView.clearAnimation();

        LogUtil.log("onConfigurationChanged " + ConfigUtil.getWindowWidth(this) + " " + scrollIndicatorView.getWidth());
        // Portrait lays the strip across the full window width at 36dp high, and landscape stands
        // it up the full window height at 36dp wide.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = scrollIndicatorView.getLayoutParams();
            params.height = ConfigUtil.dip2px(this, 36);
            params.width = ConfigUtil.getWindowWidth(this);
            scrollIndicatorView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = scrollIndicatorView.getLayoutParams();
            params.width = ConfigUtil.dip2px(this, 36);
            params.height = ConfigUtil.getWindowHeight(this);
            scrollIndicatorView.setLayoutParams(params);
        }

        if (isStartTimer) {
            modeChg.setClickable(false);//切换模式
            LogUtil.log("initScrollIndicatorView 55" + LogUtil.getCurrentMethodName());
            scrollIndicatorView.setScrollable(false);//不进行位置调整
            cameraResolution.setClickable(false);
        } else {
            modeChg.setClickable(true);
            LogUtil.log("initScrollIndicatorView 66" + LogUtil.getCurrentMethodName());
            scrollIndicatorView.setScrollable(true);
            cameraResolution.setClickable(true);
        }
    }

    /**
     * Reloads the strip's labels and index from camHelper and sets the capture and mode images for
     * the current family and timer state. It is synchronized on the activity because both the
     * receiver and findViews call it. A second setIndex runs 200 ms later on the main looper with
     * the position camHelper reports at that moment.
     */
    private synchronized void initScrollIndicatorView(String type) {
        // Consumes the pending-mode flag from setWorkMode: the first refresh after a mode is sent
        // turns back on the scrolling that startSetWorkMode switched off.
        if (isSendSetModeFlag) {
            isSendSetModeFlag = false;
            LogUtil.log("initScrollIndicatorView 77" + LogUtil.getCurrentMethodName());
            scrollIndicatorView.setScrollable(true);
        }
        LogUtil.log("initScrollIndicatorView:" + isStartTimer + "  " + System.currentTimeMillis() + " " + type + " " + isSendSetModeFlag);
        cameraMode = camHelper.getCameraMode();
        scrollIndicatorView.setItemStrings(camHelper.getCameraTypeString());//设置内容
        scrollIndicatorView.setIndex(camHelper.getItemPosition());//设置当前显示位置,便于跳转指定位置
        new Handler(getMainLooper()).postDelayed(new Runnable() {//稍后执行
            @Override
            public void run() {
                LogUtil.log("finish:**** " + camHelper.getItemPosition() + " " + G.dv.mode);
                scrollIndicatorView.setIndex(camHelper.getItemPosition());
            }
        }, 200);
        /**
         * 根据状态显示不同状态的拍摄按钮
         *
         */
        if (camHelper.getCameraMode() == CAMERA_MODE_PIC) {//相机模式  拍摄按钮停止状态
            if (isStartTimer) {//如果开始计时 显示拍摄按钮结束状态
                camAction.setBackgroundResource(R.mipmap.ic_video_stop);
            } else {
                camAction.setBackgroundResource(R.drawable.ic_btn_take_pic_selector);
            }
            modeChg.setImageResource(R.drawable.ic_video);//图像模式 显示视频按钮
        } else {
            if (isStartTimer) {//计时拍摄 显示停止按钮
                camAction.setBackgroundResource(R.mipmap.ic_video_stop);
            } else {
                camAction.setBackgroundResource(R.mipmap.ic_video_start);//显示开始按钮
            }
            modeChg.setImageResource(R.drawable.ic_picture);//视频模式 显示相机按钮
        }
    }

    /**
     * Maps a strip position to a device work mode. In picture mode, positions 0 to 4 give 0, 12,
     * 10, 11 and 1; in video mode, positions 0 to 2 give 20, 24 and 22. The mode is sent only when
     * it differs from G.dv.mode, but the mode configuration is requested in every case. For
     * example, in picture mode with G.dv.mode 0, position 2 gives 10, sets isSendSetModeFlag and
     * sends 10. A position outside the tables leaves workMode at the current mode and sends
     * nothing.
     */
    @Override
    public void setWorkMode(int cameraType) {
        boolean isSetWorkMode = false;
        int workMode = G.dv.mode;
        /**
         * 根据模式设置参数
         */
        if (cameraMode == 1) {
            switch (cameraType) {
                case 0:
                    if (G.dv.mode != 0) {
                        isSetWorkMode = true;
                    }
                    workMode = 0;
                    break;
                case 1:
                    if (G.dv.mode != 12) {
                        isSetWorkMode = true;
                    }
                    workMode = 12;
                    break;
                case 2:
                    if (G.dv.mode != 10) {
                        isSetWorkMode = true;
                    }
                    workMode = 10;
                    break;
                case 3:
                    if (G.dv.mode != 11) {
                        isSetWorkMode = true;
                    }
                    workMode = 11;
                    break;
                case 4:
                    if (G.dv.mode != 1) {
                        isSetWorkMode = true;
                    }
                    workMode = 1;
                    break;
            }
        } else {
            switch (cameraType) {
                case 0:
                    if (G.dv.mode != 20) {
                        isSetWorkMode = true;
                    }
                    workMode = 20;
                    break;
                case 1:
                    if (G.dv.mode != 24) {
                        isSetWorkMode = true;
                    }
                    workMode = 24;
                    break;
                case 2:
                    if (G.dv.mode != 22) {
                        isSetWorkMode = true;
                    }
                    workMode = 22;
                    break;
            }
        }


        LogUtil.log("isSetWorkMode: " + G.dv.mode + " " + cameraType + " " + isSetWorkMode + "  " + cameraMode);
        LogUtil.log("send save:" + G.dv.mode);
        if (isSetWorkMode) {//设置工作模式
            isSendSetModeFlag = true;
            cameraPresenter.setWorkMode(workMode);//发送下层工作模式
        }
        cameraPresenter.getModeConfig();//获取参数配置
    }

    /**
     * 正在计时
     */
    public void uiTimeringReflesh() {

        // Hides the status and control bars, shows the stop image and locks the strip while a
        // capture is running. stopTimer and onStateIdle make the bars visible again.
        layoutCamInfo.setVisibility(View.INVISIBLE);
        layoutCtrlBar.setVisibility(View.INVISIBLE);
        LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        camAction.setBackgroundResource(R.mipmap.ic_video_stop);
        scrollIndicatorView.setScrollable(false);
    }

    /**
     * Lets a drag anywhere on the activity scroll the strip. The axis follows the orientation, x
     * in portrait and y in landscape, the offset is measured from the touch-down point, and
     * lifting the finger snaps to an item. For example, a press at x=300 that moves to x=250 in
     * portrait calls scroll(50).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {//当屏幕被触摸时
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://表示屏幕被点击的时候  记录初始值
                x = event.getX();
                y = event.getY();
                scrollIndicatorView.getTranslate();
                break;
            case MotionEvent.ACTION_UP://表示抬起时 回到下一个模块
                scrollIndicatorView.smoothScroll();
                break;
            case MotionEvent.ACTION_MOVE://按住不放重新调整
                if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    scrollIndicatorView.scroll((int) ((x - event.getX()) * 1.0f));
                } else if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    scrollIndicatorView.scroll((int) (y - event.getY()));
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 屏幕旋转事件布局切换
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Closes the popups anchored to views of the old layout, tells the presenter about the
        // rotation, then lets resetView rebind the fields to the other layout.
        LogUtil.log("onConfigurationChanged ");
        super.onConfigurationChanged(newConfig);
        hideResolutionPopWindow();//隐藏分辨率
        hideParamPopWindow();//隐藏参数
        cameraPresenter.onScreenChange();
        resetView();
    }

    /**
     * Time of the last accepted click. All the buttons that use onClick share this one value.
     */
    private long time = System.currentTimeMillis();

    /**
     * Drops any click that comes within 300 ms of the previous accepted one. For example, after a
     * click at t=1000, a click at 1300 is ignored and one at 1301 is handled and becomes the new
     * reference.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - time <= 300) {
            return;
        }
        time = System.currentTimeMillis();
        switch (v.getId()) {
            // Closes any open popups, then leaves it to the presenter to choose which start or
            // stop command the current mode and state need.
            case R.id.cam_action://点击拍摄按钮
                if (subwindow != null && subwindow.isShowing()) {
                    subwindow.dismiss();
                }
                hideParamPopWindow();
                hideResolutionPopWindow();
                LogUtil.log("send " + G.dv.mode);
                cameraPresenter.executeCommand();
                break;
            case R.id.mode_chg://图像和相机切换
                hideParamPopWindow();
                hideResolutionPopWindow();
                /**
                 * 会发送给底层
                 */
                int index = G.dv.mode;
                // Switching family targets item 0 of the new family: 20 for video and 0 for
                // pictures. That value is also saved as the camera mode. If the strip is not
                // bound, or cameraMode is neither value, index stays G.dv.mode and that same mode
                // is sent again.
                if (scrollIndicatorView != null) {
                    if (cameraMode == CAMERA_MODE_PIC) {//相机   图像按钮
                        cameraMode = CAMERA_MODE_VIDEO;
                        index = 20;
                        sharedPreferenceUtils.saveCameraMode(20);
                        camAction.setBackgroundResource(R.mipmap.ic_video_start);
                        modeChg.setImageResource(R.drawable.ic_video);
                        scrollIndicatorView.setItemStrings(videoItem);//图像类型
                        scrollIndicatorView.setCurPosition(0);
                    } else if (cameraMode == CAMERA_MODE_VIDEO) {
                        cameraMode = CAMERA_MODE_PIC;
                        index = 0;
                        sharedPreferenceUtils.saveCameraMode(0);
                        camAction.setBackgroundResource(R.drawable.ic_btn_take_pic_selector);
                        modeChg.setImageResource(R.drawable.ic_picture);
                        scrollIndicatorView.setItemStrings(picItem);//相机类型
                        scrollIndicatorView.setCurPosition(0);
                    }
                }
                cameraPresenter.setWorkMode(index);//点击相机和视频切换时选中各自类型的第0个
                cameraPresenter.getModeConfig();
                break;
            // Toggles the resolution popup. A click while it is showing dismisses it; otherwise a
            // new window anchored to the resolution text is built, and a successful change calls
            // showResolutionConfig. An open options popup is closed in both cases.
            case R.id.resolution://弹出分辨率选择  dialog
                if (resolutionWindow != null && resolutionWindow.isShowing()) {
                    resolutionWindow.dismiss();
                } else {
                    resolutionWindow = new ResolutionWindow(cameraResolution, this);
                    resolutionWindow.setOnResolutionListener(new ResolutionWindow.OnResolutionListener() {
                        @Override
                        public void updateResolution() {
                            cameraPresenter.showResolutionConfig();
                        }

                        @Override
                        public void settingFailure() {
                        }
                    });
                    resolutionWindow.initWindow();
                }

                if (optionsWindow != null && optionsWindow.isShowing()) {
                    optionsWindow.dismiss();
                }
                break;
            case R.id.btn_file:
                Intent intent = new Intent(CameraActivity.this, FileSortActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_setting:
                startActivity(new Intent(CameraActivity.this, SettingActionCamActivity.class));
                break;
            case R.id.btn_back:
                finishAnim();
                break;
            case R.id.power_off:
                if (resolutionWindow != null && resolutionWindow.isShowing()) {
                    resolutionWindow.dismiss();
                }
                // Builds a new gimbal-mode popup on each click and hands it the current stabilizer
                // link, so the commands it sends use whichever link connStabilizer last created.
                gimbalModeWindow = new GimbalModeWindow(this, v, oxygenConnectThread);
                gimbalModeWindow.initPopupWindow();
                gimbalModeWindow.show();
                break;
            case R.id.options:
                if (resolutionWindow != null && resolutionWindow.isShowing()) {
                    resolutionWindow.dismiss();
                }
                // Rebuilds the options popup on each click. Its items are indexed, as the code's
                // notes mark them, 0 power off, 1 grid lines, 2 third-axis switch and 3 rotation
                // lock.
                optionsWindow = new OptionsWindow(this, v);
                optionsWindow.initPopupWindow();
                optionsWindow.setOnRecyclerViewItemClickListener(new OptionsWindow.OnSubWindowListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (position) {
                            case 0: //关机
                                cameraPresenter.poweroff();
                                break;
                            case 1://网格线
                                // Flips the grid flag, saves it under the same key initView reads,
                                // applies it at once and closes the popup.
                                isShowGridLine = !isShowGridLine;
                                sharedPreferenceUtils.setBoolean("gridline.flag", isShowGridLine);
                                refreshGridLine();
                                optionsWindow.dismiss();
                                break;
                            case 2://是否开启稳定器第三轴
                                if (oxygenConnectThread != null) {
                                    // Sends the opposite of the last reported third-axis state.
                                    // Then, 100 ms apart, it queries that state and the version,
                                    // so the onBoolean and onInteger replies update isThirdAxis
                                    // and G.dv.isSupportThirdAxis. The sleeps run on the thread
                                    // that delivered the click.
                                    if (!isThirdAxis) {
                                        byte[] cmdDatas = CMDUtils.getCMD((byte) 0x8b, (byte) 0x01);
                                        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmdDatas));
                                    } else {
                                        byte[] cmdDatas = CMDUtils.getCMD((byte) 0x8b, (byte) 0x00);
                                        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmdDatas));
                                    }
                                    try {
                                        Thread.sleep(100);
                                        //获取第三轴
                                        byte[] cmdDatas = CMDUtils.getCMD((byte) 0x8a, (byte) 0x00);
                                        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmdDatas));
                                        Thread.sleep(100);
                                        byte[] versionDatas = CMDUtils.getCMD((byte) 0x12, (byte) 0x00);
                                        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, versionDatas));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 3://锁定/解锁
                                // Acts only while a link and the popup exist and the stabilizer is
                                // not reported asleep. It sends the opposite of isRotate, then
                                // queries the rotation state so that the reply in onBoolean
                                // refreshes isRotate.
                                if (oxygenConnectThread != null && optionsWindow != null && !G.dv.isSleeping) {
                                    if (isRotate) {
                                        byte[] cmdDatas = CMDUtils.getCMD((byte) 0x8d, (byte) 0x00);
                                        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmdDatas));
                                    } else {
                                        byte[] cmdDatas = CMDUtils.getCMD((byte) 0x8d, (byte) 0x01);
                                        oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmdDatas));
                                    }
                                    //查询第三轴旋转状态
                                    int gimbalModeCMD = 0x8c;
                                    byte[] cmdDatas = CMDUtils.getCMD((byte) gimbalModeCMD, (byte) 0x00);
                                    oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, cmdDatas));
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onWindowDismiss() {

                    }
                });
                optionsWindow.show();
                break;
        }
    }

    /**
     * 返回事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the exit animation and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAnim();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void deviceOffline() {
        ((RFApplication) getApplication()).returnToMainActivity();
        CustomToast.showCustomToastCenter(this, getString(R.string.camera_activity_device_off_line), 2000);
        finish();
    }

    @Override
    public void startSavePhoto() {
        // Opened by the receiver when a burst or raw capture starts; finishSavePhoto closes it
        // when the matching stop arrives.
        waitingDialog.show();
        waitingDialog.setHint(getString(R.string.camera_activity_save_photo));
    }

    @Override
    public void finishSavePhoto() {
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    @Override
    public void hideParamPopWindow() {
        if (subwindow != null && subwindow.isShowing()) {
            subwindow.dismiss();
        }
    }

    @Override
    public void hideResolutionPopWindow() {
        if (resolutionWindow != null && resolutionWindow.isShowing()) {
            resolutionWindow.dismiss();
        }
    }

    /**
     * sd卡剩余空间
     *
     * @param info sd卡剩余空间
     */
    @Override
    public void showSDCardState(String info) {
        sdCardInfo.setText(info);
    }


    /**
     * 电池状态
     *
     * @param state   电量
     * @param isPower 是否正在充电或电源供电
     */
    @Override
    public void showBatteryState(int state, boolean isPower) {
        powerInfo.setVisibility(View.VISIBLE);
        batteryNum.setText(state + "%");
        LogUtil.log("电量：" + state);
        powerInfo.setBattery(state, isPower);
    }

    @Override
    public void showUI() {
    }

    @Override
    public void hideUI() {
    }

    /**
     * 开始连接播放器
     */
    @Override
    public void startConnPlayer() {
        // Reached through MSG_DV_IS_SLEEPING from the player thread. The dialog stays up until
        // cameraPlayerConnSuccess or cameraPlayerConnFailure dismisses it.
        if (waitingDialog != null) {
            waitingDialog.show();
            waitingDialog.setHint(getString(R.string.camera_activity_waiting_dialog_content));
        }
    }

    /**
     * 连接播放器接口
     */
    @Override
    public void connPlayer() {

    }

    /**
     * 连接成功
     *
     * @param player
     */
    @Override
    public void cameraPlayerConnSuccess(HiCamPlayer player) {
        // Clears the retry count and runs resetView again, so the surface takes the stream's
        // aspect ratio now that the player knows its dimensions.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        reConnTime = 0;
        LogUtil.log("cameraPlayerConnSuccess" + reConnTime);
        if (player != null) {

            LogUtil.logD("视频分辨率：" + player.getVideoWidth() + "  " + player.getVideoHeight());
        }
        resetView();
    }

    /**
     * 连接失败   reConnTime
     */
    @Override
    public void cameraPlayerConnFailure() {
        // Retries silently up to RECONN_TIME times by reposting MSG_PLAYER_CONNECT, then asks the
        // user: the positive button finishes the activity, and the negative button resets the
        // count and tries again. In mode 22 a failure is only logged and no retry is queued from
        // here.
        LogUtil.log("cameraPlayerConnFailure");
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        if (G.dv.mode != 22) {
            if (reConnTime < RECONN_TIME) {//重新连接机制
                reConnTime++;
                if (cameraPresenter != null) {
                    handler.sendEmptyMessage(MSG_PLAYER_CONNECT);//重新消息连接
                }
            } else {
                alertNormalStyleDialog = new AlertNormalStyleDialog(this);//提示连接失败
                alertNormalStyleDialog.setClickListener(new AlertNormalStyleDialog.ClickListener() {
                    @Override
                    public void positive() {
                        finish();
                    }

                    @Override
                    public void nagetive() {
                        reConnTime = 0;
                        if (cameraPresenter != null) {
                            handler.sendEmptyMessage(MSG_PLAYER_CONNECT);
                        }
                    }
                });

                alertNormalStyleDialog.show();
                alertNormalStyleDialog.setTitle(getResources().getString(R.string.camera_activity_dialog_title_hint));
                alertNormalStyleDialog.setContent(getResources().getString(R.string.camera_activity_dialog_content));
                alertNormalStyleDialog.setBtnNagetiveText(getResources().getString(R.string.camera_activity_dialog_nagetive));
                alertNormalStyleDialog.setBtnPositiveText(getResources().getString(R.string.camera_activity_dialog_positive));
            }
        } else {
            LogUtil.log("cameraPlayerConnFailure   ++++++++++++++++++++");
        }
    }

    /**
     * 显示toast
     *
     * @param
     */
    @Override
    public void showToast(String string) {
        // In mode 22 toasts appear at the top of the screen instead of the center; in both cases
        // the duration passed is 400.
        if (G.dv.mode != 22) {
            CustomToast.showCustomToastCenter(this, string, 400);
        } else {
            CustomToast.showCustomToastTop(this, string, 400);
        }
    }

    @Override
    public void showGimbalMode(String mode) {
        gimbalMode.setText(mode);
    }

    /**
     * 显示数值窗口
     *
     * @param config
     */
    @Override
    public void showValuesWindow(ConfigBean config) {
        LogUtil.log("选择的参数" + config.value);
    }

    /**
     * 显示分辨率
     *
     * @param resolution
     */
    @Override
    public void showResolution(String resolution) {
        // The resolution text stays hidden until the first resolution arrives from the presenter.
        cameraResolution.setVisibility(View.VISIBLE);
        cameraResolution.setText(resolution);
    }

    /**
     * 开始计时器
     */
    @Override
    public void startTimer() {
        // Sets isStartTimer and locks the controls, so that any later findViews or
        // initScrollIndicatorView call keeps the capture-state buttons.
        secondTimer.timer();
        secondTimer.startTimer();

        isStartTimer = true;
        uiTimeringReflesh();
    }

    /**
     * 关闭计时器
     */
    @Override
    public void stopTimer() {
        // Returns the screen to idle: the timer is hidden, the bars come back and scrolling is
        // allowed again. In video mode the start image returns. In picture mode 12 the strip is
        // locked again and the button image is left unchanged; in other picture modes the capture
        // selector returns.
        isStartTimer = false;
        LogUtil.log("initScrollIndicatorView stopTimer ----" + G.dv.mode);
        timerLayout.setVisibility(View.INVISIBLE);//定时
        layoutCamInfo.setVisibility(View.VISIBLE);//控制栏
        layoutCtrlBar.setVisibility(View.VISIBLE);//控制栏
        scrollIndicatorView.setScrollable(true);
        if (camHelper.getCameraMode() == CAMERA_MODE_VIDEO) {//不停留在录像显示
            camAction.setBackgroundResource(R.mipmap.ic_video_start);
        } else {
            if (G.dv.mode == 12) {
                scrollIndicatorView.setScrollable(false);
                LogUtil.log("initScrollIndicatorView stopTimer");
            } else {
                camAction.setBackgroundResource(R.drawable.ic_btn_take_pic_selector);
            }
        }
    }

    /**
     * 选项设置成功
     */
    @Override
    public void setParameterSuccess() {
        // Closes the parameter popup and fetches the sub-option values for G.dv.mode on a separate
        // thread, away from the main thread.
        if (subwindow != null && subwindow.isShowing()) {
            subwindow.dismiss();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                device.getSubOptionValue(G.dv.mode);
            }
        }).start();
    }

    /**
     * 选项设置失败
     */
    @Override
    public void setParameterFailure() {
    }

    /**
     * 设置开始  防止点击多次调用
     */
    @Override
    public void startSetWorkMode() {
        // Locks the mode button and the strip while a mode change is pending. setWorkModeSuccess
        // and setWorkModeFailure both re-enable the mode button.
        LogUtil.log("SetWorkMode:beforeSetWorkMode");
        LogUtil.log("modeChg.setClickablestartSetWorkMode" + System.currentTimeMillis());
        modeChg.setClickable(false);
        LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        scrollIndicatorView.setScrollable(false);
    }

    /**
     * 设置失败
     */
    @Override
    public void setWorkModeFailure() {
        // Re-enables the strip only in modes 0, 2 and 22. In other modes it stays locked until a
        // later initScrollIndicatorView or stopTimer call unlocks it.
        LogUtil.log("modeChg.setClickablesetWorkModeFailure" + System.currentTimeMillis());
        modeChg.setClickable(true);
        LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        LogUtil.log("SetWorkMode:setWorkModeFailure");
        if (G.dv.mode == 0
                || G.dv.mode == 2
                || G.dv.mode == 22) {
            scrollIndicatorView.setScrollable(true);
        }
    }

    /**
     * 设置成功
     */
    @Override
    public void setWorkModeSuccess() {
        // Re-enables only the mode button. The strip comes back when initScrollIndicatorView
        // consumes isSendSetModeFlag.
        LogUtil.log("modeChg.setClickablesetWorkModeSuccess" + System.currentTimeMillis());
        modeChg.setClickable(true);
        LogUtil.log("SetWorkMode:setWorkModeSuccess" + G.dv.mode);
        if (G.dv.mode == 0
                || G.dv.mode == 2
                || G.dv.mode == 22) {
            LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        }
    }

    @Override
    public void beforeGetModeSubParam() {
        // Locks the strip while the sub-parameters load.
        LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        scrollIndicatorView.setScrollable(false);
    }

    @Override
    public void afterGetModeSubParam() {
    }

    @Override
    public void showWaitingDialog() {
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void dismissWaitingDialog() {
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    /**
     * 发送指令进行中
     */
    @Override
    public void startSendCommandUI() {
        // Disables the five buttons and the strip while a command is in flight. In modes 2, 10, 0
        // and 12 the capture button also shows its pressed image. endSendCommandUI undoes each of
        // these steps.
        LogUtil.log("cmd startSendCommandUI");
        LogUtil.log("modeChg.setClickablestartSendCommandUI" + System.currentTimeMillis());
        camAction.setClickable(false);
        btnFile.setClickable(false);
        modeChg.setClickable(false);
        btnSetting.setClickable(false);
        btnBack.setClickable(false);
        LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        scrollIndicatorView.setScrollable(false);
        if (G.dv.mode == 2
                || G.dv.mode == 10
                || G.dv.mode == 0
                || G.dv.mode == 12
        ) {
            camAction.setImageResource(R.drawable.ic_btn_take_pic_press);
            LogUtil.log("initScrollIndicatorView startSendCommandUI");
        }
    }

    /**
     * 发送指令完成
     */
    @Override
    public void endSendCommandUI() {
        LogUtil.log("cmd endSendCommandUI");
        LogUtil.log("modeChg.setClickableendSendCommandUI" + System.currentTimeMillis());
        camAction.setClickable(true);
        btnFile.setClickable(true);
        modeChg.setClickable(true);
        btnSetting.setClickable(true);
        btnBack.setClickable(true);
        LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        scrollIndicatorView.setScrollable(true);
        if (G.dv.mode == 2
                || G.dv.mode == 10
                || G.dv.mode == 0
                || G.dv.mode == 12
        ) {
            camAction.setImageResource(R.drawable.ic_btn_take_pic_unpress);
            LogUtil.log("initScrollIndicatorView endSendCommandUI");
        }
    }

    /**
     * 恢复刷新UI
     */
    @Override
    public void onRecoverRefreshUI() {
        // Replays the last state broadcast when the activity resumes. It uses the same mapping
        // from state to workState as the receiver but shows fewer toasts, and it does nothing if
        // no broadcast has arrived yet.
        LogUtil.log("onRecoverRefreshUI");
        if (cameraStateMsg == null) {
            return;
        }
        G.dv.mode = cameraStateMsg.mode;//工作模式
        int event = cameraStateMsg.event;//事件
        pastTime = cameraStateMsg.pasttime;//过去时间
        secondTimer.setTime(pastTime);
        // 3 stays as the workState for every state that is not an active capture, such as the stop
        // codes and any unknown state.
        int workState = 3;
        switch (cameraStateMsg.state) {//工作状态
            case CMD_START_LOOPRECORD:
                // Loop recording gives workState 4 instead of 0 when the device type string equals
                // "117".
                if (G.dv.deviceAttr.type.equals("117")) {
                    workState = 4;
                } else {
                    workState = 0;
                }
                startTimer();
                break;
            case CMD_START_RECORD:
                startTimer();
                workState = 0;
                break;
            case CMD_START_TIMELAPSE:
                startTimer();
                workState = 1;
                break;
            case CMD_START_TIMER:
                workState = 2;
                secondTimer.countDownTimer();//计时器开始
                secondTimer.startTimer();
                isStartTimer = true;
                uiTimeringReflesh();//UI刷新
                break;
            case CMD_STOP_RECORD:
            case CMD_STOP_TIMELAPSE:
                secondTimer.stopTimer();
                break;
            case CMD_STOP_TIMER:
                if (isStartTimer) {
                    showToast(getString(R.string.hint_save_success));
                }
                secondTimer.stopTimer();
                break;
            case CMD_START_RECORD_TIMELAPSE://延时录像
                workState = 5;
                startTimer();
                break;
            case CMD_START_MULTI_CONTINUOUS://连续多拍状态
                workState = 6;
                G.dv.isContinousPhoto = true;
                isStartTimer = true;
                LogUtil.log("持续拍照开始");
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
                avLoadingIndicatorView.smoothToShow();//显示loding
                modeChg.setClickable(false);
                cameraResolution.setClickable(false);
                LogUtil.log("initScrollIndicatorView 11" + LogUtil.getCurrentMethodName());
                scrollIndicatorView.setScrollable(false);
                break;
            case CMD_STOP_MULTI_CONTINUOUS://连续多拍停止
                G.dv.isContinousPhoto = false;
                isStartTimer = false;
                if (avLoadingIndicatorView.isShown()) {
                    avLoadingIndicatorView.smoothToHide();
                }
                btnFile.setClickable(true);//设置可点击
                modeChg.setClickable(true);
                cameraResolution.setClickable(true);
                LogUtil.log("initScrollIndicatorView 22" + LogUtil.getCurrentMethodName());
                scrollIndicatorView.setScrollable(true);
                break;
            default:
                break;
        }
        G.dv.workState = workState;
        cameraPresenter.getResolutionConfig();//获取各模式选择分辨率
        initScrollIndicatorView("onRecoverRefreshUI");
        // Events 1 to 18, except 16, index Msg.aEventRes for a short toast. Event 0 and
        // out-of-range values show nothing.
        if (event > 0 && event < 19 && event != 16) {//存在事件 显示对应toast
            Toast.makeText(this, Msg.aEventRes[event], Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 收到下层时间更新
     *
     * @param pasttime
     */
    @Override
    public void onStartTimer(int pasttime) {
        // Timer tick: stores the elapsed value and shows it. In modes 11 and 22 a second figure is
        // added, pasttime*2 divided by the mode's sub-option value. For example, pasttime 30 with
        // a sub-option that parses to 5 shows the time followed by /12, from 60/5 = 12.
        if (cameraStateMsg != null) {
            cameraStateMsg.pasttime = pasttime;
            pastTime = pasttime;
        }

        if (G.dv.mode == 11) {
            recordTime.setText(StringUtils.timeParse(pasttime) + "/" + pasttime * 2 / StringUtils.ParamStringToInt(G.dv.modeConfig.subOptionValue.get(G.dv.mode)));
            timerLayout.setVisibility(View.VISIBLE);
        }else if(G.dv.mode == 22){
            recordTime.setText(StringUtils.timeParse(pasttime) + "/" + pasttime * 2 / StringUtils.ParamStringToInt(G.dv.modeConfig.subOptionValue.get(G.dv.mode)));
            timerLayout.setVisibility(View.VISIBLE);
        } else {
            timerLayout.setVisibility(View.VISIBLE);
            recordTime.setText(StringUtils.timeParse(pasttime));
        }
    }

    /**
     * 更新定时倒计时UI
     */
    @Override
    public void onStartCountDown(int pasttime) {
        // Countdown tick: stores the remaining value in countDownTime and shows it. The receiver's
        // CMD_STOP_TIMER case reads that value to tell a cancel from a save.
        if (cameraStateMsg != null) {
            cameraStateMsg.pasttime = pasttime;
            pastTime = pasttime;
        }
        countDownTime = pasttime;
        countDownTimerText.setVisibility(View.VISIBLE);
        countDownTimerText.setText(pasttime + "");
    }

    @Override
    public void onTimering() {
        LogUtil.log("UI刷新onTimering");
        uiTimeringReflesh();
    }

    @Override
    public void onCountDowning() {
        LogUtil.log("UI刷新onCountDowning");
        uiTimeringReflesh();
    }

    @Override
    public void onStateIdle() {
        LogUtil.log("initScrollIndicatorView " + LogUtil.getCurrentMethodName());
        // Shows the idle bars and hides the timer, but leaves the strip's scroll state as it is.
        timerLayout.setVisibility(View.INVISIBLE);
        layoutCamInfo.setVisibility(View.VISIBLE);
        layoutCtrlBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimerFinish() {
        stopTimer();
    }

    @Override
    public void onCountDownFinish() {
        // Hides the countdown text before stopTimer restores the rest of the idle controls.
        countDownTimerText.setVisibility(View.INVISIBLE);
        LogUtil.log("initScrollIndicatorView onCountDownFinish");
        stopTimer();
    }

    /**
     * 功能项点击切换
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Handles a strip selection. It locks the capture button for 300 ms and sends the work
        // mode. For items that have sub-settings, it then collapses the strip over 200 ms and
        // opens the parameter popup when the animation ends. cameraType values 1, 2, 3, 4 and 7
        // map to modes 12, 10, 11, 1 and 22; any other value returns without opening a popup.
        camAction.setClickable(false);
        new Handler(getMainLooper()).postDelayed(new Runnable() {//延时恢复点击
            @Override
            public void run() {
                camAction.setClickable(true);
            }
        }, 300);
        hideResolutionPopWindow();

        setWorkMode(position);
        if (cameraMode == CAMERA_MODE_PIC) {
            cameraType = position;//创建数组对应Item
        } else {
            cameraType = position + 5;
        }
        // Assigned once on each path, so it is effectively final and the animation callbacks can
        // capture it.
        int workMode;
        if (cameraType == 2) {//连拍
            workMode = 10;
        } else if (cameraType == 3) {//延时
            workMode = 11;
        } else if (cameraType == 4) {//定时
            workMode = 1;
        } else if (cameraType == 1) {//连续多拍
            workMode = 12;
        } else if (cameraType == 7) {//视频延时模式
            workMode = 22;
        } else {
            return;
        }
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AnimUtils.animHeightToView(this, scrollIndicatorView, false, 200, new AnimUtils.OnAnimtionListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtil.log("AnimUtils.onAnimationEnd 我的天");
                    initPopWinData(workMode);
                }
            });
        } else {
            AnimUtils.animWidthToView(this, scrollIndicatorView, false, 200, new AnimUtils.OnAnimtionListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    LogUtil.log("AnimUtils.onAnimationEnd  我的天横屏");
                    initPopWinData(workMode);
                }
            });
        }
    }

    /**
     * 实际情况是  默认选中第0个  有的不会展开
     *
     * @param workMode
     */
    private void initPopWinData(final int workMode) {
        // Replaces any open parameter popup with one for workMode, anchored to the control bar.
        // Picking an item refreshes the list and sends the setting for G.dv.mode. Dismissing the
        // popup expands the strip again and re-enables scrolling only when no capture is running.
        LogUtil.log("这是第一次：" + workMode);
        if (subwindow != null) {
            subwindow.dismiss();
        }
        subwindow = new Subwindow(this, layoutCtrlBar, workMode);
        subwindow.initPopupWindow();
        subwindow.setOnRecyclerViewItemClickListener(new Subwindow.OnSubWindowListener() {
            @Override
            public void onItemClick(View view, int position, int itemTitle, String itemContent) {
                subwindow.notifyData(position);//刷新
                cameraPresenter.setParameter(G.dv.mode, itemTitle, itemContent);//选中当前模式进行设置
                LogUtil.log("我的天：" + itemContent);
            }

            @Override
            public void onWindowDismiss() {
                if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    AnimUtils.animHeightToView(CameraActivity.this, scrollIndicatorView, true, 200, new AnimUtils.OnAnimtionListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LogUtil.log("AnimUtils.onAnimationEnd 我的天");
                            if (!isStartTimer) {
                                scrollIndicatorView.setScrollable(true);
                            }
                        }
                    });
                } else {
                    AnimUtils.animWidthToView(CameraActivity.this, scrollIndicatorView, true, 200, new AnimUtils.OnAnimtionListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            LogUtil.log("AnimUtils.onAnimationEnd 我的天");
                            if (!isStartTimer) {
                                scrollIndicatorView.setScrollable(true);
                            }
                        }
                    });
                }

            }
        });
        subwindow.show();
    }

    /**
     * 连接稳定器
     */

    public void connStabilizer() {
        // Replaces the stabilizer link with a new thread. On success, a Timer sends four queries
        // every 5 seconds, 200 ms apart, on the Timer's thread. The replies come back through
        // onBoolean and onInteger and update the third-axis, rotation, sleep and version flags.
        if (oxygenConnectThread != null) {
            oxygenConnectThread.disconnect();
            oxygenConnectThread = null;
        }
        oxygenConnectThread = new OxygenConnectThread(this);
        oxygenConnectThread.setConnectCallback(new OxygenConnectThread.ConnectCallback() {
            @Override
            public void onSuccess() {

                // Cancels any earlier polling timer first, so that reconnecting does not leave two
                // timers polling at once.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.log("发送的数据: -----------------------" + Thread.currentThread().getName());
                        try {
                            byte sendDatas[] = null;
                            int gimbalModeCMD = 0x12;
                            sendDatas = CMDUtils.getCMD((byte) gimbalModeCMD, (byte) 0x00);
                            if (oxygenConnectThread != null) {
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                            Thread.sleep(200);
                            sendDatas = CMDUtils.getCMD((byte) 0x34, (byte) 0x00);
                            if (oxygenConnectThread != null) {
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                            Thread.sleep(200);
                            sendDatas = CMDUtils.getCMD((byte) 0x8a, (byte) 0x00);
                            if (oxygenConnectThread != null) {
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                            Thread.sleep(200);
                            sendDatas = CMDUtils.getCMD((byte) 0x8c, (byte) 0x00);
                            if (oxygenConnectThread != null) {
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, 5000);
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onBoolean(byte mode, boolean isEnable) {
                // Third-axis reply: stores the state locally and in G.dv. If the options popup
                // exists, it refreshes the popup and queries the sleep state as well.
                if (mode == (byte) 0x8a) {
                    LogUtil.log("娃哈哈： 第三轴" + mode + "  " + isEnable);
                    isThirdAxis = isEnable;
                    G.dv.isThirdAxis = isEnable;
                    if (optionsWindow != null) {
                        optionsWindow.notifyDataSetChanged();
                        byte sendDatas[] = CMDUtils.getCMD((byte) 0x34, (byte) 0x00);
                        if (oxygenConnectThread != null) {
                            oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                        }
                    }
                } else if (mode == (byte) 0x8c) {
                    LogUtil.log("娃哈哈： 第三轴旋转" + mode + "  " + isEnable);
                    isRotate = isEnable;
                }
            }

            @Override
            public void onInteger(byte mode, int value) {
                LogUtil.log("娃哈哈：" + mode + "  " + value);
                // Sleep reply: values 0 and 1 clear G.dv.isSleeping and value 4 sets it, which
                // blocks the rotation-lock option. Any other value changes nothing.
                if (mode == 0x34) { //睡眠模式
                    switch (value) {
                        case 0://启动
                            gimbalModeCmd = 0x01;
                            G.dv.isSleeping = false;
                            if (optionsWindow != null) {
                                optionsWindow.notifyDataSetChanged();
                            }
                            break;
                        case 1://低功耗
                            gimbalModeCmd = 0x04;
                            G.dv.isSleeping = false;
                            if (optionsWindow != null) {
                                optionsWindow.notifyDataSetChanged();
                            }
                            break;
                        case 4://待机屏蔽
                            gimbalModeCmd = 0x00;
                            G.dv.isSleeping = true;
                            if (optionsWindow != null) {
                                optionsWindow.notifyDataSetChanged();
                            }
                            break;
                    }
                } else if (mode == 0x12) {
                    // Version reply: 10209 or above marks third-axis support. For example, 10208
                    // gives false and 10209 gives true. The options list is refreshed either way.
                    if (value >= 10209) {
                        G.dv.isSupportThirdAxis = true;
                        if (optionsWindow != null) {
                            optionsWindow.notifyDataSetChanged();
                        }
                    }else{
                        G.dv.isSupportThirdAxis = false;
                        if (optionsWindow != null) {
                            optionsWindow.notifyDataSetChanged();
                        }
                    }
                    LogUtil.log("娃哈哈：硬件版本" + mode + "  " + value);
                }
            }

            @Override
            public void onString(String mode) {

            }
        });

        oxygenConnectThread.start();
    }

    /**
     * Handles three actions: camera state messages, gimbal-mode text and a stabilizer connect
     * notice. Its constants hide the outer ones of the same names with identical values, and add
     * the burst, photo and raw codes used only in this switch.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public static final int CMD_START_BURST = 14;
        public static final int CMD_START_LOOPRECORD = 0;
        public static final int CMD_START_MULTI_CONTINUOUS = 11;
        public static final int CMD_START_RAW = 17;
        public static final int CMD_START_RECORD = 1;
        public static final int CMD_START_RECORD_TIMELAPSE = 8;
        public static final int CMD_START_TIMELAPSE = 2;
        public static final int CMD_START_TIMER = 3;
        public static final int CMD_STOP_BURST = 16;
        public static final int CMD_STOP_MULTI_CONTINUOUS = 12;
        public static final int CMD_STOP_PHOTO = 15;
        public static final int CMD_STOP_RAW = 18;
        public static final int CMD_STOP_RECORD = 4;
        public static final int CMD_STOP_TIMELAPSE = 5;
        public static final int CMD_STOP_TIMER = 6;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.selnelor.dv.MESSAGE_ACTION")) {
                LogUtil.log("time onReceive:" + System.currentTimeMillis());
                cameraStateMsg = (CameraStateMsg)intent.getSerializableExtra("message");//接收所有模式信息
                if (cameraStateMsg == null) {
                    return;
                }

                LogUtil.log("msg:" + cameraStateMsg.mode + "  " + G.dv.mode);
                // Shows the mode-changed toast when the mode moves between any two of the values
                // 0, 1 and 2, except on the first state message. The test has to run before
                // G.dv.mode is overwritten below.
                if ((cameraStateMsg.mode == CAMERA_MODE_VIDEO && G.dv.mode == CAMERA_MODE_PIC) || (cameraStateMsg.mode == CAMERA_MODE_VIDEO && G.dv.mode == CAMERA_MODE_VIDEO_COMMON)
                        || (cameraStateMsg.mode == CAMERA_MODE_VIDEO_COMMON && G.dv.mode == CAMERA_MODE_VIDEO) || (cameraStateMsg.mode == CAMERA_MODE_VIDEO_COMMON && G.dv.mode == CAMERA_MODE_PIC)
                        || (cameraStateMsg.mode == CAMERA_MODE_PIC && G.dv.mode == CAMERA_MODE_VIDEO_COMMON) || (cameraStateMsg.mode == CAMERA_MODE_PIC && G.dv.mode == CAMERA_MODE_VIDEO)) {
                    if (!isFirstTime) {
                        showToast(getString(R.string.camera_activity_change_mode_success));
                    }
                }

                isFirstTime = false;
                // Only a change of mode closes the parameter popup, while the resolution popup is
                // closed for each state message.
                if (G.dv.mode != cameraStateMsg.mode) {
                    hideParamPopWindow();
                }

                hideResolutionPopWindow();//隐藏分辨率
                G.dv.mode = cameraStateMsg.mode;//工作模式

                int workState = 3;//工作状态
                int event = cameraStateMsg.event;//事件
                pastTime = cameraStateMsg.pasttime;//过去时间
                secondTimer.setTime(pastTime);

                LogUtil.log(cameraStateMsg.toString());

                switch (cameraStateMsg.state) {//操作状态
                    case CMD_START_LOOPRECORD:
                        if (G.dv.deviceAttr.type.equals("117")) {
                            workState = 4;
                        } else {
                            workState = 0;
                        }
                        startTimer();
                        break;
                    case CMD_START_RECORD://刚开始录像进入这里
                        startTimer();
                        workState = 0;
                        break;
                    case CMD_START_TIMELAPSE:
                        startTimer();
                        workState = 1;
                        break;
                    case CMD_START_TIMER://定时拍摄
                        secondTimer.countDownTimer();//计时器开始
                        secondTimer.startTimer();
                        isStartTimer = true;
                        uiTimeringReflesh();
                        workState = 2;
                        break;
                    // Stopping a recording makes the resolution text clickable again and toasts a
                    // save. Stopping a timelapse only toasts.
                    case CMD_STOP_RECORD:
                        secondTimer.stopTimer();
                        cameraResolution.setClickable(true);//分辨率点击
                        showToast(getString(R.string.hint_save_success));
                        break;
                    case CMD_STOP_TIMELAPSE:
                        secondTimer.stopTimer();
                        showToast(getString(R.string.hint_save_success));
                        break;
                    case CMD_STOP_TIMER:
                        // A stop that arrives while the countdown still shows a value above 0 is
                        // reported as a cancel. Otherwise it is reported as a saved capture.
                        if (isStartTimer) {
                            LogUtil.log("secondTimer.getTime()" + countDownTime);
                            if (countDownTime > 0) {
                                showToast(getString(R.string.hint_cancel));
                            } else {
                                showToast(getString(R.string.hint_save_success));
                            }
                        }
                        secondTimer.stopTimer();
                        break;
                    case CMD_START_RECORD_TIMELAPSE://进入延时录像
                        startTimer();
                        workState = 5;
                        break;
                    case CMD_START_MULTI_CONTINUOUS://连续多拍状态
                        G.dv.isContinousPhoto = true;
                        isStartTimer = true;
                        LogUtil.log("持续拍照开始");
                        avLoadingIndicatorView.setVisibility(View.VISIBLE);
                        avLoadingIndicatorView.smoothToShow();//显示loding
                        modeChg.setClickable(false);
                        cameraResolution.setClickable(false);
                        LogUtil.log("initScrollIndicatorView 33" + LogUtil.getCurrentMethodName());
                        scrollIndicatorView.setScrollable(false);
                        workState = 6;
                        break;
                    case CMD_STOP_MULTI_CONTINUOUS://连续多拍停止
                        if (avLoadingIndicatorView.isShown()) {
                            avLoadingIndicatorView.smoothToHide();
                        }
                        G.dv.isContinousPhoto = false;
                        isStartTimer = false;
                        modeChg.setClickable(true);//设置可点击
                        cameraResolution.setClickable(true);
                        LogUtil.log("initScrollIndicatorView 44" + LogUtil.getCurrentMethodName());
                        scrollIndicatorView.setScrollable(true);
                        showToast(getString(R.string.hint_save_success));
                        break;
                    case CMD_START_BURST:
                        startSavePhoto();
                        break;
                    case CMD_STOP_PHOTO:
                        showToast(context.getString(R.string.hint_save_success));
                        break;
                    // A burst stop closes the save dialog at once and re-enables the controls 500
                    // ms later through endSendCommandUI. The post already runs on the main thread,
                    // so runOnUiThread runs that code directly.
                    case CMD_STOP_BURST:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        endSendCommandUI();
                                    }
                                });
                            }
                        }, 500);
                        finishSavePhoto();
                        showToast(context.getString(R.string.hint_save_success));
                        break;
                    case CMD_START_RAW:
                        startSavePhoto();
                        break;
                    case CMD_STOP_RAW:
                        finishSavePhoto();
                        showToast(context.getString(R.string.hint_save_success));
                        break;
                    default:
                        break;
                }

                // workState is set before getResolutionConfig is called, because the code's note
                // says the resolution list is chosen from it.
                G.dv.workState = workState;//工作状态为调取模式配置分辨率做准备
                cameraPresenter.getResolutionConfig();//获取各模式选择分辨率

                initScrollIndicatorView("onReceive");

                if (event > 0 && event < 19 && event != 16) {//存在事件 显示对应toast
                    Toast.makeText(CameraActivity.this, Msg.aEventRes[event], Toast.LENGTH_SHORT).show();
                }
            }else if (intent.getAction().equals("com.redfox.action.data.platform.typeMode")) {
                LogUtil.log("数据回调：" + intent.getStringExtra("com.redfox.data.platform.typeMode"));
                showGimbalMode(intent.getStringExtra("com.redfox.data.platform.typeMode"));
            }else if (intent.getAction().equals("connect.success")) {

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.log("发送的数据: -----------------------" + Thread.currentThread().getName());
                        try {
                            byte sendDatas[] = null;
                            int gimbalModeCMD = 0x12;
                            sendDatas = CMDUtils.getCMD((byte) gimbalModeCMD, (byte) 0x00);
                            if (oxygenConnectThread != null) {
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                            Thread.sleep(100);
                            sendDatas = CMDUtils.getCMD((byte) 0x34, (byte) 0x00);
                            if(oxygenConnectThread != null){
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                            Thread.sleep(100);
                            sendDatas = CMDUtils.getCMD((byte) 0x8a, (byte) 0x00);
                            if(oxygenConnectThread != null){
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                            Thread.sleep(100);
                            sendDatas = CMDUtils.getCMD((byte) 0x8C, (byte) 0x00);
                            if(oxygenConnectThread != null){
                                oxygenConnectThread.sendData(CMDUtils.getCMD((byte) 0xf0, sendDatas));
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, 0, 5000);
            }
        }
    };

    @Override
    protected void onStart() {
        // Requests a player start each time the activity starts. If the surface is not ready yet,
        // initAndStartPlayer returns at once and surfaceChanged posts the request again later.
        super.onStart();
        LogUtil.log("life onStart");
        handler.sendEmptyMessage(MSG_PLAYER_CONNECT);
    }

    @Override
    public void onResume() {
        // Order on resume: pause downloads, reconnect the stabilizer, resume the native side if
        // its conditions hold, restart state polling, close popups, then replay the last state so
        // the controls match the camera.
        LogUtil.log("life onResume");
        super.onResume();
        FileDownloader.pauseAll();//下载和录像同步  取消下载
        isAlive = true;
        connStabilizer();

        handleResume();

        cameraPresenter.startQueryCamState();//开始查询状态
        hideParamPopWindow();//Subwindow
        hideResolutionPopWindow();//ResolutionWindow
        onRecoverRefreshUI();

    }

    @Override
    protected void onStop() {
        // Player release goes through MsgHandler, so it runs after the messages already queued.
        // The stabilizer link and its timer stop here and are rebuilt in onResume.
        super.onStop();
        Log.d(TAG, "onStop");
        handler.sendEmptyMessage(MSG_DESTROY_PLAYER);
        if (oxygenConnectThread != null) {
            oxygenConnectThread.disconnect();
            oxygenConnectThread = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");

        // Stops state polling while the screen is paused. onResume starts it again.
        cameraPresenter.stopQueryCamState();
        isAlive = false;
    }

    @Override
    public void onDestroy() {
        // Quits the native side and drops all pending MsgHandler work before the superclass
        // teardown. It then resets the statics, closes the dialog, releases the presenter, stops
        // the timer and unregisters the receiver registered in onCreate.
        Log.v(TAG, "onDestroy()");
        nativeQuit();
        handler.removeCallbacksAndMessages(null);
        if(timer != null)
        {
            timer.cancel();
        }

        super.onDestroy();
        initialize();
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }

        if (cameraPresenter != null) {
            cameraPresenter.stopQueryCamState();
            cameraPresenter.release();
            cameraPresenter = null;
        }
        secondTimer.stopTimer();
        unregisterReceiver(receiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus is one of the three conditions handleResume waits for, so the call is
        // tried again here.
        super.onWindowFocusChanged(hasFocus);
        Log.v(TAG, "onWindowFocusChanged(): " + hasFocus);

        CameraActivity.mHasFocus = hasFocus;
        if (hasFocus) {
            handleResume();
        }
    }

    @Override
    public void onLowMemory() {
        Log.v(TAG, "onLowMemory()");
        super.onLowMemory();
        nativeLowMemory();
    }
    /**
     * On an error, a new start is queued in 500 ms when the WifiUtils device check passes;
     * otherwise the presenter is told the device is offline. A normal finish queues a start in 250
     * ms. The other callbacks only log.
     */
    HiCamPlayer.HiCamPlayerStateListener mPlayerListener = new HiCamPlayer.HiCamPlayerStateListener() {

        @Override
        public void onError(HiCamPlayer camPlayer, String message, int code){
            Log.e(TAG, "player onError " + message);
            if (WifiUtils.isRedFoxDevice(CameraActivity.this))
            {
                handler.sendEmptyMessageDelayed(MSG_PLAYER_CONNECT, 500);
            }
            else
            {
                cameraPresenter.handler.sendEmptyMessage(CameraPresenter.MSG_DEVICE_OFF_LINE);
            }
        }

        @Override
        public void onASRChange(HiCamPlayer camPlayer){
            Log.i(TAG, "onASRChange, send MSG_PLAYER_CONNECT");
        }

        @Override
        public void onFinish(HiCamPlayer camPlayer){
            Log.i(TAG, "onFinish, send MSG_PLAYER_CONNECT");
            handler.sendEmptyMessageDelayed(MSG_PLAYER_CONNECT, 250);
        }

        @Override
        public void onBufferingUpdate(HiCamPlayer camPlayer, int percent){
            Log.i(TAG, "onBufferingUpdate, send MSG_PLAYER_CONNECT");
        }

        @Override
        public void onStateChange(HiCamPlayer camPlayer, HiCamPlayer.HiCamPlayerState state){
        }
    };
    /**
     * The most recent start thread. Each request starts a new one, and the lock together with the
     * isPlaying check makes an overlapping thread return without restarting the player.
     */
    private Thread initPlayerThread = null;
    /**
     * Starts or restarts the stream on a worker thread. Inside the lock it checks the surface
     * again and skips if the player is already playing, reuses the player through reset or creates
     * it after native init, picks the data source from G.dv.workState, then prepares and starts.
     * Success posts CAMERA_MSG_PLAYER_CONN and cancels pending start requests; any exception flips
     * isTimelapse and workState and posts CAMERA_MSG_PLAYER_STOP.
     */
    private void initAndStartPlayer() {

        if (!bSurfaceOK) {
            Log.i(TAG, "initAndStartPlayer return. !bSurfaceOK || dv.workState == WORK_STATE_VIDEO_TIMELAPSE");
            return;
        }

        initPlayerThread = new Thread("initPlayerThread") {
            @Override
            public void run() {
                synchronized (lock) {
                    if ( (!bSurfaceOK) || (player != null && player.isPlaying())) {
                        /* for fast pause-resume */
                        Log.i(TAG, "!bSurfaceOK or player.isPlaying, skip restart");
                        return;
                    }

                    try {
                        if(cameraPresenter.cmd != 14)
                        {
                            handler.sendEmptyMessage(MSG_DV_IS_SLEEPING);
                            LogUtil.log("CAMERA_MSG_PLAYER_START_CONN");
                        }
                        if (player != null) {
                            player.reset();
                        } else {
                            // Native init runs only before a player is created, not when an
                            // existing player is reset.
                            onAndroidInit();
                            player = new HiCamPlayer();
                            LogUtil.log("HiCamPlayer版本："+player.getLibraryVersion());
                        }
                        player.setHiCamPlayerListener(mPlayerListener);
                        // workState 5 selects a fixed stream address; any other state uses
                        // G.dv.getVideoRtspURL().
                        if (G.dv.workState == 5) {
                            player.setDataSource("rtsp://192.168.0.1:554/livestream/13");
                        } else {
                            player.setDataSource(G.dv.getVideoRtspURL());
                        }

                        player.setDisplay(holder); // set holder for rendering data
                        player.prepare();
                        player.start();
                        // when start player success, cancel MSG_PLAYER_CONNECT, otherwise repeat next message
                        handler.sendEmptyMessage(CAMERA_MSG_PLAYER_CONN);
                        handler.removeMessages(MSG_PLAYER_CONNECT);
                        Log.d(TAG, "Player Started");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // On failure the data source alternates for the next attempt. For example,
                        // with isTimelapse false, workState becomes 5 and isTimelapse true; the
                        // next failure sets workState 3 and isTimelapse false.
                        if (!isTimelapse) {
                            G.dv.workState = 5;
                        } else {
                            G.dv.workState = 3;
                        }
                        isTimelapse = !isTimelapse;
                        handler.sendEmptyMessage(CAMERA_MSG_PLAYER_STOP);
                        Log.e(TAG, "Start Player Exception");
                    } finally {
                        // Runs on the main thread after each attempt. If the player is playing, it
                        // clears isStartVideoTimelapse so that destroyPlayer is allowed to release
                        // it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (player != null && player.isPlaying()) {
                                    isStartVideoTimelapse = false;
                                }
                            }
                        });
                    }
                    Log.i(TAG, "initAndStartPlayer Thread END, tid: " + Thread.currentThread().getId());
                }
            }
        };
        initPlayerThread.start();
    }
    /**
     * Releases and clears the shared player under the same lock the start thread holds, so a
     * release cannot overlap a start. While isStartVideoTimelapse is set, the player is kept.
     */
    private void destroyPlayer() {
        synchronized (lock) {
            if (player != null && !isStartVideoTimelapse) {
                player.release();
                player = null;
            }
        }
    }

    ///////////////////

    class SurfaceHolderCallback implements SurfaceHolder.Callback
    {
        /**
         * Maps the Android pixel format to an SDL format code and reports the size to native code.
         * It skips when the size contradicts a requested fixed orientation, unless the surface is
         * nearly square. A surface that passes is marked ready, which allows player starts. For
         * example, with portrait requested, 1920x1080 is skipped but 1000x900 (ratio 1.11) is not.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.v(TAG, "surfaceChanged start");

            // A_8, LA_88, L_8 and unknown formats keep this default code.
            int sdlFormat = 0x15151002; /* SDL_PIXELFORMAT_RGB565 by default */
            switch (format) {
                case PixelFormat.A_8:
                    Log.v(TAG, "pixel format A_8");
                    break;
                case PixelFormat.LA_88:
                    Log.v(TAG, "pixel format LA_88");
                    break;
                case PixelFormat.L_8:
                    Log.v(TAG, "pixel format L_8");
                    break;
                case PixelFormat.RGBA_4444:
                    Log.v(TAG, "pixel format RGBA_4444");
                    sdlFormat = 0x15421002; /* SDL_PIXELFORMAT_RGBA4444 */
                    break;
                case PixelFormat.RGBA_5551:
                    Log.v(TAG, "pixel format RGBA_5551");
                    sdlFormat = 0x15441002; /* SDL_PIXELFORMAT_RGBA5551 */
                    break;
                case PixelFormat.RGBA_8888:
                    Log.v(TAG, "pixel format RGBA_8888");
                    sdlFormat = 0x16462004; /* SDL_PIXELFORMAT_RGBA8888 */
                    break;
                case PixelFormat.RGBX_8888:
                    Log.v(TAG, "pixel format RGBX_8888");
                    sdlFormat = 0x16261804; /* SDL_PIXELFORMAT_RGBX8888 */
                    break;
                case PixelFormat.RGB_332:
                    Log.v(TAG, "pixel format RGB_332");
                    sdlFormat = 0x14110801; /* SDL_PIXELFORMAT_RGB332 */
                    break;
                case PixelFormat.RGB_565:
                    Log.v(TAG, "pixel format RGB_565");
                    sdlFormat = 0x15151002; /* SDL_PIXELFORMAT_RGB565 */
                    break;
                case PixelFormat.RGB_888:
                    Log.v(TAG, "pixel format RGB_888");
                    sdlFormat = 0x16161804; /* SDL_PIXELFORMAT_RGB888 */
                    break;
                default:
                    Log.v(TAG, "pixel format unknown " + format);
                    break;
            }

            CameraActivity.mWidth = width;
            CameraActivity.mHeight = height;
            onNativeResize(width, height, sdlFormat, mDisplay.getRefreshRate());

            Log.v(TAG, "Window size: " + width + "x" + height);

            boolean skip = false;
            int requestedOrientation = CameraActivity.mSingleton.getRequestedOrientation();
            if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                /* No preferred orientation, don't skip */
            } else if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if(CameraActivity.mWidth > CameraActivity.mHeight) {
                    skip = true;
                }
            } else if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if(CameraActivity.mWidth < CameraActivity.mHeight) {
                    skip = true;
                }
            }

            // Special Patch for Square Resolution
            if(skip) {
                double min = Math.min(CameraActivity.mWidth, CameraActivity.mHeight);
                double max = Math.max(CameraActivity.mWidth, CameraActivity.mHeight);

                // A ratio below 1.20 counts as square, so a wrong-looking orientation is accepted
                // anyway.
                if(max / min < 1.20) {
                    Log.v(TAG, "Don't skip on such aspect-ratio. Could be a square resolution.");
                    skip = false;
                }
            }

            if(skip) {
                Log.v(TAG, "Skip .. Surface is not ready.");
                return;
            }

            /* Surface is ready */
            CameraActivity.mIsSurfaceReady = true;

            onNativeSurfaceChanged();
            bSurfaceOK = true;
            // Requests a start only when nothing is playing, so a size change during playback does
            // not restart the stream.
            if (player == null || !player.isPlaying()) {
                handler.sendEmptyMessage(MSG_PLAYER_CONNECT);
            }

            if (CameraActivity.mHasFocus) {
                handleResume();
            }

            Log.v(TAG, "surfaceChanged() enb");

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            // The ready flag is cleared before the release, so a start thread that takes the lock
            // afterwards sees it and returns.
            bSurfaceOK = false;
            destroyPlayer();
        }
    }

    /**
     * Resumes playback and the native side only when paused, surface ready and focused all hold,
     * and clears mIsPaused so that later calls do nothing until it is set again.
     */
    public static void handleResume() {
        if (CameraActivity.mIsPaused && CameraActivity.mIsSurfaceReady && CameraActivity.mHasFocus) {
            Log.d(TAG, "handleResume: ");
            CameraActivity.mIsPaused = false;
            player.start();
            nativeResume();
        }
    }
    /**
     * Handles command messages sent through sendCommand()
     */
    public static class SDLCommandHandler extends Handler {
        /**
         * Dispatches on arg1, not what. The codes are a title change, hiding the text editor by
         * shrinking it to 0x0 and closing the keyboard, and turning keep-screen-on on for a
         * nonzero Integer and off otherwise. Other codes go to onUnhandledMessage, which returns
         * false here, so they are logged as errors. Commands are dropped once getContext() returns
         * null after onDestroy.
         */
        @Override
        public void handleMessage(Message msg) {
            Context context = CameraActivity.getContext();
            if (context == null) {
                Log.e(TAG, "error handling message, getContext() returned null");
                return;
            }
            switch (msg.arg1) {
                case COMMAND_CHANGE_TITLE:
                    if (context instanceof Activity) {
                        ((Activity) context).setTitle((String) msg.obj);
                    } else {
                        Log.e(TAG, "error handling message, getContext() returned no Activity");
                    }
                    break;
                case COMMAND_TEXTEDIT_HIDE:
                    if (CameraActivity.mTextEdit != null) {
                        // Setting the View's sizes to 0 hides it without changing visibility.
                        CameraActivity.mTextEdit.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(CameraActivity.mTextEdit.getWindowToken(), 0);
                    }
                    break;
                case COMMAND_SET_KEEP_SCREEN_ON:
                {
                    Window window = ((Activity) context).getWindow();
                    if (window != null) {
                        if ((msg.obj instanceof Integer) && ((Integer) msg.obj).intValue() != 0) {
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        } else {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                    break;
                }
                default:
                    if ((context instanceof CameraActivity) && !((CameraActivity) context).onUnhandledMessage(msg.arg1, msg.obj)) {
                        Log.e(TAG, "error handling message, command is " + msg.arg1);
                    }
            }
        }
    }

    /**
     * Called from both onCreate and onDestroy, so a new instance does not start with flags left
     * over from an earlier one. mHasFocus starts true, which lets handleResume run before the
     * first focus callback.
     */
    public static void initialize() {
        // The static nature of the singleton and Android quirkyness force us to initialize everything here
        // Otherwise, when exiting the app and returning to it, these variables *keep* their pre exit values
        mSingleton = null;
        mTextEdit = null;
        mBrokenLibraries = false;
        mIsPaused = false;
        mIsSurfaceReady = false;
        mHasFocus = true;
    }

    /**
     * This method is called by SDL using JNI.
     */
    public static boolean setActivityTitle(String title) {
        // Called from SDLMain() thread and can't directly affect the view
        return mSingleton != null && mSingleton.sendCommand(COMMAND_CHANGE_TITLE, title);
    }

    /**
     * Wraps the int in an Integer, which the COMMAND_SET_KEEP_SCREEN_ON case checks for. It
     * returns false when no activity is registered.
     */
    public static boolean sendMessage(int command, int param) {
        return mSingleton != null && mSingleton.sendCommand(command, Integer.valueOf(param));
    }

    public static Context getContext() {
        return mSingleton;
    }

    /**
     * Reads the static surfaceView, so it returns the surface of the last activity instance that
     * was created.
     */
    public static Surface getNativeSurface() {
        return surfaceView.getHolder().getSurface();
    }

    /**
     * 返回支持指定输入源的设备ID
     */
    public static int[] inputGetInputDeviceIds(int sources) {
        // Keeps the ids of devices whose source mask shares any bit with sources, then trims the
        // array to the count found. For example, ids [2,5,7] where only 5 matches give [5];
        // devices that return null are skipped.
        int[] ids = InputDevice.getDeviceIds();
        int[] filtered = new int[ids.length];
        int used = 0;
        for (int i = 0; i < ids.length; ++i) {
            InputDevice device = InputDevice.getDevice(ids[i]);
            if (device != null && (device.getSources() & sources) != 0) {
                filtered[used++] = device.getId();
            }
        }
        return Arrays.copyOf(filtered, used);
    }

    /**
     * Audio output and capture hooks with empty bodies. The open and read calls return 0.
     */
    public static void audioClose() {
    }

    public static int audioOpen(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        return 0;
    }

    public static void audioWriteByteBuffer(byte[] buffer) {
    }

    public static void audioWriteShortBuffer(short[] buffer) {
    }

    public static void captureClose() {
    }

    public static int captureOpen(int sampleRate, boolean is16Bit, boolean isStereo, int desiredFrames) {
        return 0;
    }

    public static int captureReadByteBuffer(byte[] buffer, boolean blocking) {
        return 0;
    }

    public static int captureReadShortBuffer(short[] buffer, boolean blocking) {
        return 0;
    }

    public static boolean handleJoystickMotionEvent(MotionEvent event) {
        return true;
    }

    public static void pollInputDevices() {
    }

    /**
     * Native entry points. This class calls onAndroidInit, onNativeResize, onNativeSurfaceChanged,
     * nativeResume, nativeLowMemory and nativeQuit.
     */
    public static native int nativeAddJoystick(int deviceId, String name, int isAccelerometer, int nbuttons, int naxes, int nhats, int nballs);

    public static native String nativeGetHint(String name);

    public static native int nativeInit(String arguments);

    public static native void nativeLowMemory();

    public static native void nativePause();

    public static native void nativeQuit();

    public static native int nativeRemoveJoystick(int deviceId);

    public static native void nativeResume();

    public static native void onAndroidInit();

    public static native void onNativeAccel(float x, float y, float z);

    public static native void onNativeDropFile(String filename);

    public static native void onNativeHat(int deviceId, int hatId, int x, int y);

    public static native void onNativeJoy(int deviceId, int axis, float value);

    public static native void onNativeKeyDown(int keycode);

    public static native void onNativeKeyUp(int keycode);

    public static native void onNativeKeyboardFocusLost();

    public static native void onNativeMouse(int button, int action, float x, float y);

    public static native int onNativePadDown(int deviceId, int keycode);

    public static native int onNativePadUp(int deviceId, int keycode);

    public static native void onNativeResize(int width, int height, int format, float rate);

    public static native void onNativeSurfaceChanged();

    public static native void onNativeSurfaceDestroyed();

    public static native void onNativeTouch(int touchDevId, int pointerFingerId, int action, float x, float y, float p);

    @Override
    public void onSelectedChange(int position) {
    }

    /**
     * Queues the command on commandHandler with the code in arg1 and the payload in obj, and
     * returns the result of Handler.sendMessage, which is false if the queue refused the message.
     */
    boolean sendCommand(int command, Object data) {
        Message msg = commandHandler.obtainMessage();
        msg.arg1 = command;
        msg.obj = data;
        return commandHandler.sendMessage(msg);
    }

    /**
     * Override this function if you want to add your own message handler.
     */
    public boolean onUnhandledMessage(int command, Object param) {
        // Fallback for command codes SDLCommandHandler does not know. Returning false makes the
        // handler log an error for that code.
        return false;
    }

    /**
     * Reaches the activity through a WeakReference and drops messages once it is gone. Of the
     * codes defined above, it handles only the connect, failure, success, sleeping and destroy
     * messages.
     */
    private class MsgHandler extends Handler {
        private WeakReference<CameraActivity> activity = null;

        public MsgHandler(CameraActivity act) {
            super();
            activity = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraActivity ca = activity.get();
            if (ca == null) {
                Log.d(TAG, "MsgHandler: weakReference is NULL, gave up handle message");
                return;
            }

            switch (msg.what) {
                case MSG_PLAYER_CONNECT:
                    Log.i(TAG, "MSG_PLAYER_CONNECT");
                    ca.initAndStartPlayer();
                    break;

                case CAMERA_MSG_PLAYER_STOP:
                    ca.cameraPlayerConnFailure();
                    break;

                case CAMERA_MSG_PLAYER_CONN:
                    // Passes the static player, which the start thread has just started.
                    ca.cameraPlayerConnSuccess(player);
                    break;
                case MSG_DV_IS_SLEEPING:
                    ca.startConnPlayer();
                    break;
                case MSG_DESTROY_PLAYER:
                    ca.destroyPlayer();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}

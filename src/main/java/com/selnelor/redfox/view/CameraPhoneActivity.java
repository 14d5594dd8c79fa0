/*
 * Runs a full-screen, portrait-locked camera screen that takes photos or records video and can be
 * driven by a Bluetooth accessory. A bound BluetoothSPPService and a broadcast receiver feed in
 * the battery level, the device mode, shutter and mode-switch requests, and a zoom speed. A 100 ms
 * timer and the main-thread handler turn that speed into zoom steps, and the same handler runs the
 * recording clock and thumbnail updates. Surface callbacks open and release the camera; photos go
 * through takePicture and a picture callback that saves the JPEG, and video goes through
 * MediaRecorder after the camera is unlocked, while an orientation listener keeps screenstate
 * current for layouts, button art and thumbnail rotation.
 */
package com.selnelor.redfox.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bluetooth.BluetoothSPPService;
import com.selnelor.redfox.camera.BitmapUtils;
import com.selnelor.redfox.camera.RFCameraConfig;
import com.selnelor.redfox.camera.SensorControler;
import com.selnelor.redfox.utils.CMDUtils;
import com.selnelor.redfox.utils.ConfigUtil;
import com.selnelor.redfox.utils.Constants;
import com.selnelor.redfox.utils.CustomToast;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.utils.SharedPreferenceUtils;
import com.selnelor.redfox.utils.SpeechUtil;
import com.selnelor.redfox.view.customview.BatteryView;
import com.selnelor.redfox.view.customview.FaceDetectView;
import com.selnelor.redfox.view.customview.FocusImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * State is kept in small int flags: screenstate is 1 portrait, 2 reverse landscape, 3 landscape;
 * cameraPosition is 1 for the back camera and 0 for the front; cameraOrVideo is 0 for photo and 1
 * for video mode; ifRecording and ifcanswitch block camera or mode switching during a recording.
 * Several entry points check camera for null because it is null between surface destruction and
 * the next open.
 */
public class CameraPhoneActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Camera.AutoFocusCallback, SeekBar.OnSeekBarChangeListener {
	private static final String TAG = "BTM";
	private BatteryView battery;
	/**
	 * Public message code for posting a ready bitmap in msg.obj; its value 4 differs from the
	 * three private codes below, so the handler's switch can tell them apart.
	 */
	public static final int HANDLER_UPDATE_PRE_IMG = 4;
	private View layout;
	private Camera camera;
	private SurfaceView surfaceView;
	private ImageView batteryView;
	private ImageButton switchButton;
	private Button takePicButton;
	/**
	 * Bitmap currently shown in scalePicture; setImageBitmap recycles it before showing the next
	 * one.
	 */
	private Bitmap cameraBitmap;
	private ImageView flashlayout;

	private TextView mView;
	private ImageView mBack;
	private ImageView mFlash;
	private TextView mDeviceType;
	private ImageView mVideo;
	private TextView mBatteryPer;

	private ImageView mCameraChange;
	private SensorControler sensorControler;
	private SeekBar mFocus;
	private FocusImageView focusImageView;
	private Rect focusRect;
	private Point focusPoint;
	/**
	 * Zoom level kept as a float so fractional speeds from the accessory can accumulate between
	 * 100 ms ticks; MaxFocus is its upper clamp, filled by setCameraParam from the camera's
	 * maximum zoom.
	 */
	private float currentFocus;
	private int MaxFocus;

	/**
	 * Fires every 100 ms for the whole life of the activity, posting UPDATE_FOCUS; cancelled in
	 * onDestroy.
	 */
	private Timer mFocusTimer;
	/**
	 * Message codes for the handler: 1 ticks the recording clock, 2 applies the zoom speed, 3
	 * shows a new thumbnail and recycles the previous one.
	 */
	private final int UPDATETIMER = 1;
	private final int UPDATE_FOCUS = 2;
	private final int UPDATE_PRE_IMG = 3;
	/**
	 * Elapsed recording seconds, counted up by UPDATETIMER and reset to 0 by stopRecording.
	 */
	private int seconds = 0;
	private Timer timer;
	private TextView timertext;
	private ImageView reddot;
	/**
	 * 0 is photo mode and 1 video mode; takeButtonEvent branches on it and switchButtonEvent
	 * toggles it.
	 */
	private int cameraOrVideo = 0;
	private Camera.Parameters parameters = null;
	/**
	 * Flash mode written into the parameters on each photo capture; the flash buttons switch it
	 * between off and torch.
	 */
	private String FLASH_MODE = Camera.Parameters.FLASH_MODE_OFF;

	private RelativeLayout mNavBar;
	private PopupWindow popupWindow;
	private ImageView mFlashOn;
	private ImageView mFlashOff;
	private ImageView mFlashBtn;
	private ImageView scalePicture = null;
	private LinearLayout modeListLayout;
	private TextView mVideoResolution;

	private int workModeNum = 0;

	/**
	 * Current MediaRecorder; kept after a successful stop and released at the next recording start
	 * or in onDestroy.
	 */
	private MediaRecorder record = null;
	private VideoView vv = null;
	private SurfaceHolder holder = null;
	private String VideoToBePlay;
	private String outFilePath;
	/**
	 * 1 while a MediaRecorder session is active; it blocks the gallery button and camera
	 * switching, and onDestroy stops a recording still marked 1.
	 */
	private int ifRecording = 0;
	/**
	 * Latest thumbnail, built from a preview frame after a photo or from a video frame after a
	 * recording; replaced bitmaps are recycled.
	 */
	private Bitmap thumbnailBitmap = null;
	private RelativeLayout textlayout;
	private SoundPool soundPool;
	/**
	 * 1 portrait, 2 reverse landscape, 3 landscape, as set by the orientation listener; starts as
	 * portrait to match the locked screen orientation.
	 */
	private int screenstate = 1;
	/**
	 * 1 opens the back camera and 0 the front one; persisted in the cameraposition preferences so
	 * the last choice is reused on the next launch.
	 */
	private int cameraPosition = 1;
	private LinearLayout volumelayout;
	/**
	 * Extra rotation added to the thumbnail: 180 for the front camera, 0 for the back, and forced
	 * to 0 in the landscape states.
	 */
	private int rotationgdegree = 0;
	/**
	 * 0 while recording, which makes switchButtonEvent refuse a mode change; back to 1 when the
	 * recording ends or fails.
	 */
	private int ifcanswitch = 1;

	/**
	 * -1 portrait, 1 reverse landscape, 2 landscape, set when a recording starts according to
	 * which timer overlay is in use.
	 */
	private int rightorleft = -1;
	/**
	 * Set to 1 once the thumbnail has been turned for the current mismatch between capture and
	 * screen orientation, so repeated orientation callbacks do not keep adding rotation; reset to
	 * 0 when the two match again.
	 */
	private int rotaflag = 0;
	private AnimationDrawable animationDrawable;
	/**
	 * 1 enables the shutter and mode-switch sounds; read from the sound preferences with 1 as
	 * default.
	 */
	private int volume = 1;
	private SharedPreferenceUtils mSPUtils;
	/**
	 * screenstate captured at the moment of a photo or a recording start; stopRecording copies it
	 * into thumbnailScreenState.
	 */
	private int previewimagestate = 0;
	/**
	 * Screen state the current thumbnail belongs to; 0 until the first orientation callback adopts
	 * the current state.
	 */
	private int thumbnailScreenState = 0;
	/**
	 * Display names for device modes 1 to 3, filled in findViews and indexed by mode minus one.
	 */
	private String[] modes = new String[3];
	private SpeechUtil mSpeech;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothSPPService mBluetoothSPPService;

	boolean mBounded;
	/**
	 * 连接蓝牙的回调
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// From here on the service reference is null until the next connection.
			mBluetoothSPPService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's local binder, so the service must run in this
			// process.
			mBluetoothSPPService = ((BluetoothSPPService.LocalBinder) service).getService();
			// Only a warning: the activity carries on, and the two writes below are still sent.
			if(mBluetoothSPPService.getBluetoothConnectState() != BluetoothSPPService.BLUETOOTH_CONNECT_STATE_CONNECTED) {
				CustomToast.showCustomToastCenter(CameraPhoneActivity.this, getString(R.string.hint_disconn_device), Toast.LENGTH_SHORT);
			}

			try {
				// Sends the battery-info request, pauses 100 ms on the calling thread so the two
				// writes are spaced apart, then sends a second command built by CMDUtils.getCMD.
				mBluetoothSPPService.writeData(Constants.READ_BATTERY_INFO);
				Thread.sleep(100);
				mBluetoothSPPService.writeData(CMDUtils.getCMD((byte) 0x34, (byte) 0x00));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 接收设备发来的广播
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered without a handler runs on the main thread, so the branches
			// below touch views directly.
			String action = intent.getAction();

			// Shutter request from the device, debounced: it is accepted only if more than 1000 ms
			// passed since the last accepted shutter or mode change, which share firtTime. E.g.
			// accepted at 5000 ms, a mode change at 5600 ms is dropped and one at 6100 ms runs;
			// firtTime moves on even when camera is null.
			if("device.take.photos".equals(action)) {
				long sec = System.currentTimeMillis();
				if (sec - firtTime > 1000) {
					if (camera != null) {
						takeButtonEvent();
					}
					firtTime = sec;
				}
			} else if("com.redfox.action.data.battery".equals(action)) {
				// The extra must be a string containing a percent sign: for "85%" the text before
				// it parses to 85 for the icon, and the full string is shown as it is.
				String percent = intent.getStringExtra("com.redfox.data.battery");
				battery.setBattery(Integer.parseInt(percent.substring(0, percent.indexOf("%"))));
				mBatteryPer.setText(percent);
			} else if("com.redfox.action.data.platform.typeMode".equals(action)) {
				// The flag must be 1 to 3: it selects modes[flag - 1] for the label and is handed
				// to the speech helper.
				int mode = intent.getIntExtra("com.redfox.data.platform.typeMode.flag", -1);
				String type = modes[mode - 1];
				mDeviceType.setText(type);
				mSpeech.speech(mode);
			} else if("action.device.disconnected".equals(action)) {
				// Blanks the battery icon, mode label and percentage when the device disconnects.
				battery.setNone();
				mDeviceType.setText("————");
				mBatteryPer.setText("——");
			} else if("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
			} else if(MODE_CHANGE.equals(action)) {
				long sec = System.currentTimeMillis();
				if (sec - firtTime > 1000) {
					if (camera != null) {
						switchButtonEvent();
					}
					firtTime = sec;
				}
			} else if(focus_rate.equals(action)) {
				// Zoom speed per 100 ms tick, added to currentFocus by the UPDATE_FOCUS handler; 0
				// stops zooming and a missing extra yields -11. E.g. speed 0.5 raises zoom by 5
				// steps per second.
				float s = intent.getFloatExtra(focus_rate_name, -11);
				LogUtil.logU("收到速度广播：" + s);
				speed = s;
				if(speed == 0) {
					LogUtil.log("速度：" + s);
				}
			}
		}
	};

	/**
	 * 发送和接收聚焦速度的广播标识
	 */
	private final static String focus_rate = "action.focus.rate";
	/**
	 * Extra key holding the float speed in a focus_rate broadcast.
	 */
	private final static String focus_rate_name = "data.focus.rate";

	/**
	 * 切换拍照/录像模式的广播标识
	 */
	private static final String MODE_CHANGE = "action.camera.mode.change";

	/**
	 * Time of the last accepted shutter or mode-change broadcast in milliseconds; starting at 0
	 * lets the first request pass.
	 */
	private long firtTime = 0;

	/**
	 * 获取广播的过滤器
	 * @return
	 */
	private IntentFilter getFilter() {
		// An action has effect only if mReceiver has a branch for it; ACTION_FOUND and the
		// connect-success action are registered but match no branch, so they pass through with no
		// effect.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction("com.redfox.action.data.battery");
		intentFilter.addAction("com.redfox.action.data.platform.typeMode");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_BLUETOOTH_CONNECT_STATE_SUCCESS");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("action.device.disconnected");
		intentFilter.addAction("device.take.photos");
		intentFilter.addAction(MODE_CHANGE);
		intentFilter.addAction(focus_rate);
		return intentFilter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera_phone);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Order matters: startListener and initial use views looked up by findViews, and the
		// receiver and service callbacks registered below also write to those views.
		findViews();
		startListener();
		initial();

		// BIND_AUTO_CREATE starts the service if needed; the connection callback then queries the
		// device. Both the binding and the receiver are undone in onDestroy.
		Intent gattServiceIntent = new Intent(CameraPhoneActivity.this, BluetoothSPPService.class);
		bindService(gattServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
		registerReceiver(mReceiver, getFilter());


		// Starts the zoom-speed ticker at once and repeats every 100 ms on a timer thread; the
		// work is posted to handler so the camera and the seek bar are touched on the main thread.
		mFocusTimer = new Timer();
		mFocusTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_FOCUS;
				handler.sendMessage(msg);
			}
		}, 0, 100);
	}

	/**
	 * 实例化View和一些监听器
	 */
	private void findViews() {
		// Fills modes with the labels for device modes 1, 2 and 3.
		modes[0] = getString(R.string.mode_1);
		modes[1] = getString(R.string.mode_2);
		modes[2] = getString(R.string.mode_3);
		scalePicture = (ImageView) findViewById(R.id.scalePic);
		layout = findViewById(R.id.buttonLayout);
		switchButton = (ImageButton) findViewById(R.id.switchbutton);
		takePicButton = (Button) findViewById(R.id.takepic);
		flashlayout = (ImageView) findViewById(R.id.flashlayout);

		battery = (BatteryView) findViewById(R.id.battery_icon);
		focusImageView = (FocusImageView) findViewById(R.id.focus_circle);
		flashlayout.setOnClickListener(this);
		takePicButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		surfaceView = (SurfaceView) findViewById(R.id.videoview);
		mNavBar = (RelativeLayout) findViewById(R.id.operatingbar);
		mBack = (ImageView) findViewById(R.id.close);
		mFlash = (ImageView) findViewById(R.id.btn_flashlight);
		mDeviceType = (TextView) findViewById(R.id.mode);
		mVideo = (ImageView) findViewById(R.id.btn_panorama_shot);

		mBatteryPer = (TextView) findViewById(R.id.battery_per);
		mCameraChange = (ImageView) findViewById(R.id.btn_camera_transform);

		mFocus = (SeekBar) findViewById(R.id.focus);


		mFocus.setOnSeekBarChangeListener(this);

		faceDetectView = (FaceDetectView) findViewById(R.id.face_view);
		sensorControler = SensorControler.getInstance();
		// The sensor helper's focus callback re-focuses on the last face area, or asks the face
		// view to pick one when none is known yet.
		sensorControler.setCameraFocusListener(new SensorControler.CameraFocusListener() {
			@Override
			public void onFocus() {
				// focusRect and focusPoint stay null until the face view has reported an area.
				if (focusRect == null || focusPoint == null) {
					faceDetectView.setAutoFocus();
				} else {
					clickFocus(focusRect);
					focusImageView.startFocus(focusPoint);
				}
			}
		});
		//设置人脸自动聚焦时的回调函数
		faceDetectView.setFocusCallback(new FaceDetectView.FocusCallback() {
			@Override
			public void focus(Rect rect, Point point) {
				// Focuses on the face area and remembers it, so later sensor focus events reuse
				// the same rect and point.
				clickFocus(rect);
				focusImageView.startFocus(point);
				focusRect = rect;
				focusPoint = point;
			}
		});

		((RelativeLayout) findViewById(R.id.nav_bar)).setOnClickListener(this);


		mNavBar.setOnClickListener(this);
		mView = (TextView) findViewById(R.id.view);

		mBack.setOnClickListener(this);
		mFlash.setOnClickListener(this);
		mVideo.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mCameraChange.setOnClickListener(this);

		scalePicture.setOnClickListener(this);

	}

	private void initial() {

		// Defaults to 1, so a first launch opens the back camera.
		SharedPreferences sp = CameraPhoneActivity.this.getSharedPreferences("cameraposition", 0);
		cameraPosition = sp.getInt("cameraposition", 1);
		// Push-buffers type is needed for camera preview on old platform versions; newer versions
		// set it automatically.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);				//设置类型
		// Pins the surface buffer at 1280 x 720 whatever the view's size.
		surfaceView.getHolder().setFixedSize(1280, 720);
		surfaceView.getHolder().setKeepScreenOn(true);// 屏幕常亮
		// SurfaceCallback opens the camera when this surface exists and releases it when it goes
		// away.
		surfaceView.getHolder().addCallback(new SurfaceCallback());//为SurfaceView的句柄添加一个回调函数

		//判断是否有虚拟键
		if(ConfigUtil.checkDeviceHasNavigationBar(this)) {
			int height = ConfigUtil.getNavigationBarHeight(this);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNavBar.getLayoutParams();
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mView.getLayoutParams();
			params2.height = height;
			params.setMargins(0, 0, 0, height);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		} else {
			mView.setVisibility(View.GONE);
		}

		// Up to 10 simultaneous streams on the system stream. Samples get IDs in load order
		// starting at 1: shutter 1, camera sound 2, video sound 3, focused 4. The play calls
		// elsewhere use these numbers, so the load order must stay as it is.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.shutter, 1);
		soundPool.load(this, R.raw.camerasound, 1);
		soundPool.load(this, R.raw.videosound, 1);
		soundPool.load(this, R.raw.focused, 1);

		// The flash overlay's drawable must be an AnimationDrawable; it is replayed on each
		// shutter.
		animationDrawable = (AnimationDrawable) flashlayout.getDrawable();

		SharedPreferences shared = this.getSharedPreferences("sound", 0);
		// 1 means sounds on.
		volume = shared.getInt("sound", 1);

		mSPUtils = new SharedPreferenceUtils(this);

		mSpeech = SpeechUtil.getInstance(this);

	}

	/**
	 * Capture start time, used only to log shutter and picture-callback latency.
	 */
	private long time = System.currentTimeMillis();

	/**
	 * Handles the shutter in both modes. The button stays unclickable until the action ends:
	 * beginRecording or stopRecording re-enable it for video, and MyPictureCallback does so for
	 * photos. In photo mode the preview and picture sizes are chosen again to fit the surface
	 * before each shot, and a thumbnail is built from the last preview frame as soon as the
	 * shutter fires instead of waiting for the JPEG.
	 */
	public void takeButtonEvent() {
		Log.v(TAG, "SHOT DO");
		takePicButton.setClickable(false);
		if (cameraOrVideo == 1) {//录像
			try {
				// ifRecording is set before the call as well as inside it; beginRecording's own
				// failure path resets it to 0.
				if (ifRecording == 0) {//没在录
					ifRecording = 1;
					beginRecording(holder);
				} else {
					ifRecording = 0;
					stopRecording();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		} else {//照相
			// Remembers the screen orientation at capture time for thumbnail rotation.
			previewimagestate = screenstate;
			parameters = camera.getParameters();
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			// Preview size closest to the surface size first; the picture size below is then
			// chosen against this preview size, not against the surface.
			Camera.Size closlySize = RFCameraConfig.getCloselyPreSize(surfaceView.getWidth(), surfaceView.getHeight(), previewSizes);
			parameters.setPreviewSize(closlySize.width, closlySize.height);
			LogUtil.log("----------------------------------------------------------------------------------");
			// Only logs the supported video sizes.
			for(Camera.Size size: camera.getParameters().getSupportedVideoSizes()) {
				LogUtil.log(size.width + "   " + size.height);
			}
			LogUtil.log("----------------------------------------------------------------------------------");
			List<Camera.Size> picSizes = parameters.getSupportedPictureSizes();
			Camera.Size picSizeToBeSet = RFCameraConfig.getCloselyPictureSize(closlySize.width, closlySize.height, picSizes);
			parameters.setPictureSize(picSizeToBeSet.width, picSizeToBeSet.height);
			parameters.setJpegQuality(100);
			// FLASH_MODE is applied here, so a flash change takes effect on the next shot;
			// MyPictureCallback turns the flash off again afterwards.
			parameters.setFlashMode(FLASH_MODE);
			camera.setParameters(parameters);
			time = System.currentTimeMillis();
			// takePicture stops the preview, which MyPictureCallback restarts; the raw and
			// postview callbacks are null.
			camera.takePicture(new Camera.ShutterCallback() {
				@Override
				public void onShutter() {
					LogUtil.log("onShutter: " + (System.currentTimeMillis() - time));
					// Stopping before starting replays the flash animation from its first frame
					// even if the previous run is still going.
					animationDrawable.stop();
					animationDrawable.start();
					// The thumbnail is built off the main thread from the latest preview frame in
					// mData (NV21 at the preview width and height): compressed to JPEG at quality
					// 80, decoded, scaled, and posted as UPDATE_PRE_IMG with the previous bitmap
					// so the handler can recycle it after the swap.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Captured before thumbnailBitmap is replaced so the handler can
							// recycle it.
							final Bitmap oldBitmap = thumbnailBitmap;
							Camera.Size previewSize = camera.getParameters().getPreviewSize();
							try {
								// If no frame has arrived yet, mData holds no buffer and the
								// YuvImage constructor throws; the catch below only logs it and no
								// thumbnail is made.
								YuvImage localYuvImage = new YuvImage(mData.get("buffer"), ImageFormat.NV21, previewSize.width, previewSize.height, null);
								if (localYuvImage != null) {
									ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
									localYuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, localByteArrayOutputStream);

									thumbnailBitmap = BitmapFactory.decodeByteArray(localByteArrayOutputStream.toByteArray(), 0, localByteArrayOutputStream.size());
									thumbnailBitmap = BitmapUtils.scaleBitmap(thumbnailBitmap, 40, CameraPhoneActivity.this);
									LogUtil.log("缩放图片的宽度：" + thumbnailBitmap.getWidth() + thumbnailBitmap.getHeight());
									handler.obtainMessage(UPDATE_PRE_IMG, oldBitmap).sendToTarget();
									localByteArrayOutputStream.close();
								}
							} catch (Exception localException) {
								Log.e("Sys", "Error:" + localException.getMessage());
							}
						}
					}).start();
				}
			}, null, null, new MyPictureCallback());
		}

	}

	/**
	 * Looks up the same view id as surfaceView and registers the activity itself as a further
	 * callback on that holder; beginRecording later uses this holder as the recorder's preview
	 * display.
	 */
	private void inivideo() {
		vv = (VideoView) findViewById(R.id.videoview);
		Camera.Parameters p = camera.getParameters();
		holder = vv.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * 使用MediaRecorder开始录像
	 * @param holder
	 * @throws Exception
	 */
	protected void beginRecording(SurfaceHolder holder) throws Exception {
		// Picks the recording overlay that matches the current orientation: the timer, red dot and
		// text layout each exist in portrait, left and right variants. screenstate must be 1, 2 or
		// 3, or these views keep whatever an earlier recording set.
		previewimagestate = screenstate;
		if (screenstate == 2) {//反横屏
			rightorleft = 1;
			timertext = (TextView) findViewById(R.id.timertext2right);
			reddot = (ImageView) findViewById(R.id.reddot2right);
			textlayout = (RelativeLayout) findViewById(R.id.textlayoutright);
		} else if (screenstate == 3) {//横屏
			rightorleft = 2;
			timertext = (TextView) findViewById(R.id.timertext2left);
			reddot = (ImageView) findViewById(R.id.reddot2left);
			textlayout = (RelativeLayout) findViewById(R.id.textlayoutleft);
		} else if (screenstate == 1) {//竖屏
			rightorleft = -1;
			timertext = (TextView) findViewById(R.id.timertext2);
			reddot = (ImageView) findViewById(R.id.reddot2);
			textlayout = (RelativeLayout) findViewById(R.id.textlayout);
		}
		// Mode switching is blocked until the recording ends or fails.
		ifcanswitch = 0;

		timertext.setVisibility(View.VISIBLE);
		reddot.setVisibility(View.VISIBLE);
		textlayout.setVisibility(View.VISIBLE);
		takePicButton.setBackgroundResource(R.drawable.video_red);
		ifRecording = 1;
		// The preview is stopped and any earlier recorder released before the camera is handed to
		// a new MediaRecorder.
		camera.stopPreview();
		if (record != null) {
			record.release();
		}
		// Names the file from the local time to the second, e.g. a start at 14:03:09 gives a name
		// ending in 140309.mp4; an existing file of the same name is deleted first.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		final String fileName = sdf.format(date) + ".mp4";

		File videodir = new File(FileUtil.S2_SAVE_PIC_PATH);
		if (!videodir.exists()) {
			videodir.mkdirs();
		}
		File outfile = new File(videodir, fileName);
		outFilePath = outfile.getAbsolutePath();
		LogUtil.logD("视屏保存路径：" + outFilePath);
		if (outfile.exists()) {
			outfile.delete();
		}
		// Same path as outFilePath.
		VideoToBePlay = outfile.getAbsolutePath();
		try {
			camera.setDisplayOrientation(getPreviewDegree(this));
			LogUtil.log("视屏保存路径：" + getPreviewDegree(this));
			// The camera has to be unlocked before MediaRecorder.setCamera so the recorder process
			// can use it.
			camera.unlock();
			record = new MediaRecorder();
			record.reset();
			record.setCamera(camera);
			record.setOnErrorListener(new MediaRecorder.OnErrorListener() {

				@Override
				public void onError(MediaRecorder mr, int what, int extra) {

				}

			});

			record.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				// 801 is the platform's max-filesize-reached info code; on it the shutter handler
				// runs again, which stops the recording because ifRecording is 1.
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					if (what == 801) {

						takeButtonEvent();
						LogUtil.log("MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
					}
				}
			});
			// Landscape states drop the front-camera 180 degree offset for later thumbnails.
			if (screenstate == 2 || screenstate == 3) {
				rotationgdegree = 0;
			}
			LogUtil.log("视屏旋转角度：" + getPreviewDegree(this));
			// MediaRecorder needs this order: sources, then output format, then encoders and video
			// settings, then output file and preview display, then prepare and start; calling them
			// out of order throws IllegalStateException.
			record.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			record.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			record.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			record.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			record.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			// Fixed 1920 x 1080 at 30 frames per second and 20,000,000 bit/s, whatever the camera
			// reports.
			record.setVideoSize(1920, 1080);
			record.setVideoEncodingBitRate(20000000);
			record.setVideoFrameRate(30);
			record.setMaxFileSize(-2147483648L);
			record.setOrientationHint(0);
			record.setOutputFile(outFilePath);
			record.setPreviewDisplay(holder.getSurface());
			record.prepare();
			record.start();

			// Daemon timer posting UPDATETIMER once per second starting one second in, so the
			// clock reads 00:00:01 after the first second.
			timer = new Timer(true);
			TimerTask tt = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = UPDATETIMER;
					handler.sendMessage(message);
				}
			};
			timer.schedule(tt, 1000, 1000);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			releaseRecorderAndResumePreview();
			ifRecording = 0;
			ifcanswitch = 1;
			timertext.setVisibility(View.GONE);
			reddot.setVisibility(View.GONE);
			textlayout.setVisibility(View.GONE);
			takePicButton.setBackgroundResource(R.drawable.take_picture);
		}
		takePicButton.setClickable(true);
	}

	/**
	 * After a recording failed: the recorder is released, and the camera is locked back and its
	 * preview restarted.
	 */
	private void releaseRecorderAndResumePreview() {
		// record is nulled so later null checks treat it as gone.
		if (record != null) {
			record.release();
			record = null;
		}
		// Lock and restart are attempted even if the camera was never unlocked; their failures are
		// only printed.
		try {
			camera.lock();
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the clock and overlay first, then stops the recorder. If stop throws, which the
	 * platform does when nothing valid was recorded, the recorder is released, the preview resumed
	 * and the partial file deleted. On success the file is announced to the media scanner, a frame
	 * from it becomes the thumbnail tagged with the capture orientation, and the preview restarts;
	 * the recorder object stays until the next recording or onDestroy releases it.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	protected void stopRecording() {
		takePicButton.setBackgroundResource(R.drawable.take_picture);
		if (timer != null) {
			timer.cancel();
		}
		timertext.setText("00:00:00");
		timertext.setVisibility(View.GONE);
		textlayout.setVisibility(View.GONE);
		seconds = 0;
		reddot.setVisibility(View.GONE);
		ifRecording = 0;
		if (record != null) {
			try {
				record.stop();
			} catch (RuntimeException e) {
				Log.e(TAG, e.toString());
				releaseRecorderAndResumePreview();
				new File(outFilePath).delete();
				ifcanswitch = 1;
				takePicButton.setClickable(true);
				return;
			}
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			media.setDataSource(outFilePath);
			// Media scanner broadcast so gallery apps pick up the new file.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outFilePath))));
			if (thumbnailBitmap != null) {
				// The previous thumbnail is recycled before a frame pulled from the video replaces
				// it.
				thumbnailBitmap.recycle();
			}
			thumbnailBitmap = media.getFrameAtTime();
			scalePicture.setImageBitmap(thumbnailBitmap);
			thumbnailScreenState = previewimagestate;
			try {
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ifcanswitch = 1;
		takePicButton.setClickable(true);
	}

	/**
	 * Toggles between front and back cameras, refused while recording. It scans camera infos for
	 * the first one facing the wanted way, releases the current camera, opens a fixed id (1 for
	 * front, 0 for back), restarts the preview and saves the new position. The back camera also
	 * gets setCameraParam, which resizes preview and picture and resets the zoom range; the front
	 * camera keeps its defaults and locks the sensor focus.
	 */
	private void setcamera() {
		if (ifRecording == 0) {

			try {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				for (int i = 0, cameraCount = Camera.getNumberOfCameras(); i < cameraCount; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					// cameraPosition 1 means the back camera is open now, so the front one is
					// wanted.
					if (cameraPosition == 1) {
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							if (camera != null) {
								// The preview callback is cleared before release so no frame
								// arrives from a released camera.
								camera.setPreviewCallback(null);
								camera.stopPreview();
								camera.release();

								camera = null;
							}
							camera = Camera.open(1);
							try {
								camera.setPreviewDisplay(surfaceView.getHolder());
							} catch (IOException e) {
								Log.e("error2", e.toString());
							}
							camera.setDisplayOrientation(getPreviewDegree(CameraPhoneActivity.this));
							rotationgdegree = 180;
							camera.startPreview();
							sensorControler.lockFocus();
							cameraPosition = 0;
							// commit writes synchronously, so the saved position is stored before
							// the method returns.
							SharedPreferences.Editor editor = CameraPhoneActivity.this.getSharedPreferences("cameraposition", 0).edit();
							editor.putInt("cameraposition", 0);
							editor.commit();
							return;

						}

					} else {
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							if (camera != null) {
								camera.setPreviewCallback(null);
								camera.stopPreview();
								camera.release();
								camera = null;
							}
							camera = Camera.open(0);
							try {
								camera.setPreviewDisplay(surfaceView.getHolder());
							} catch (IOException e) {
								Log.e("error", e.toString());
							}

							camera.setDisplayOrientation(getPreviewDegree(CameraPhoneActivity.this));
							setCameraParam(camera);
							camera.startPreview();
							sensorControler.unlockFocus();
							cameraPosition = 1;
							rotationgdegree = 0;
							SharedPreferences.Editor editor = CameraPhoneActivity.this.getSharedPreferences("cameraposition", 0).edit();
							editor.putInt("cameraposition", 1);
							editor.commit();
							return;

						}
					}
				}
			} catch (Exception e) {
				Log.e("error", e.toString());
			}
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.stop_playing_first), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// The gallery opens only when no recording runs.
			case R.id.scalePic://点击切换到图库界面
				if (ifRecording == 0) {
					Intent intent = new Intent();
					intent.setClass(this, PhotoGalleryActivity.class);
					intent.putExtra("album_or_video", 0);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.stop_playing_first), Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.flashlayout:
				break;
			case R.id.switchbutton:
				LogUtil.logD("最大变焦能力：" + camera.getParameters().getMaxZoom());
				switchButtonEvent();
				break;
			case R.id.takepic://拍摄按钮
				if (camera != null) {
					takeButtonEvent();
				}
				break;
			case R.id.close:
				finish();
				this.overridePendingTransition(R.anim.anim_finish_trans_in, R.anim.anim_finish_trans_out);
				break;
			case R.id.btn_flashlight:
				showWindow();
				break;
			case R.id.btn_panorama_shot:
				// Sends a device command built by CMDUtils; the service must be connected by then.
				mBluetoothSPPService.writeData(CMDUtils.getCMD((byte) 0x3d, (byte) 0x01));
				break;
			// Items of showPopWindow's popup: they set the flash for the next shot, save the
			// choice, update the toolbar icon and dismiss the popup.
			case R.id.flash_on:
				if (camera != null) {
					FLASH_MODE = Camera.Parameters.FLASH_MODE_TORCH;
					mSPUtils.setCameraFlashMode(true);
				}
				mFlash.setImageResource(R.mipmap.flash_b);
				// popupWindow refers to the most recent popup from either show method.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.flash_off:
				if (camera != null) {
					FLASH_MODE = Camera.Parameters.FLASH_MODE_OFF;
					mSPUtils.setCameraFlashMode(false);
				}
				mFlash.setImageResource(R.mipmap.flash_c);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			case R.id.btn_camera_transform:
				setcamera();
				break;
			// The settings popup's flash button toggles the saved flash choice between torch and
			// off, keeping FLASH_MODE and the icon in step; nothing changes while camera is null.
			case R.id.flash_btn:
				if(camera != null) {
					if(mSPUtils.getCameraFlashMode()) {
						FLASH_MODE = Camera.Parameters.FLASH_MODE_OFF;
						mSPUtils.setCameraFlashMode(false);
						mFlashBtn.setImageResource(R.mipmap.flash_off);
					} else {
						FLASH_MODE = Camera.Parameters.FLASH_MODE_TORCH;
						mSPUtils.setCameraFlashMode(true);
						mFlashBtn.setImageResource(R.mipmap.flash_on);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Focuses and meters on one area in the camera's -1000 to 1000 coordinate space. Any running
	 * autofocus is cancelled first, focus mode is set to auto, and the area is applied with weight
	 * 1000, the top of the platform's 1 to 1000 range, only where the camera supports focus or
	 * metering areas. autoFocus then reports to onAutoFocus, which drives the focus ring.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void clickFocus(Rect rect) {
		if (camera == null)
			return;
		camera.cancelAutoFocus();
		LogUtil.log("focusRect " + rect.toString());

		LogUtil.log("meteringRect " + rect.toString());
		Camera.Parameters metrics = camera.getParameters();
		metrics.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		if (metrics.getMaxNumFocusAreas() > 0) {
			LogUtil.log("getMaxNumFocusAreas " + metrics.getMaxNumFocusAreas());
			List<Camera.Area> focusAreas = new ArrayList<>();
			focusAreas.add(new Camera.Area(rect, 1000));

			metrics.setFocusAreas(focusAreas);
		}

		if (metrics.getMaxNumMeteringAreas() > 0) {
			LogUtil.log("getMaxNumMeteringAreas " + metrics.getMaxNumMeteringAreas());
			List<Camera.Area> meteringAreas = new ArrayList<>();
			meteringAreas.add(new Camera.Area(rect, 1000));
			metrics.setMeteringAreas(meteringAreas);
		}

		// setParameters throws on values the camera does not support; that is logged and no focus
		// run starts.
		try {
			camera.setParameters(metrics);
			camera.autoFocus(this);
		} catch (Exception e) {
			LogUtil.log(e.toString());
			Log.e(TAG, e.toString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sensor listening runs only while resumed; onPause stops it.
		sensorControler.onStart();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the last preview frame so a thumbnail is never built from a frame captured before
		// the pause.
		mData.clear();
		sensorControler.onStop();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running recording is finished before the recorder is released.
		if (ifRecording == 1) {
			stopRecording();
		}
		if (record != null) {
			record.release();
			record = null;
		}
		// Without cancelling, the timer thread would keep posting zoom messages after the activity
		// is gone.
		if(mFocusTimer != null) {
			mFocusTimer.cancel();
			mFocusTimer = null;
		}
		// These pair with the bind and register in onCreate; calling either without its pair
		// throws IllegalArgumentException.
		unbindService(mConnection);
		unregisterReceiver(mReceiver);
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	/**
	 * Builds a fresh popup with flash-on and flash-off items under the flash icon, handled by
	 * onClick. Setting a background drawable lets touches outside dismiss it.
	 */
	public void showPopWindow() {


		LogUtil.log("-----------------popupWindow");
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_window, null);
		mFlashOn = (ImageView) contentView.findViewById(R.id.flash_on);
		mFlashOff = (ImageView) contentView.findViewById(R.id.flash_off);
		mFlashOff.setOnClickListener(this);
		mFlashOn.setOnClickListener(this);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(mFlash, -ConfigUtil.dip2px(this, 8), ConfigUtil.dip2px(this, 8));
	}

	/**
	 * Builds the settings popup below nav_bar, 32 dp narrower than the window and offset by 16 dp;
	 * its flash icon reflects the saved flash choice. Each call creates a new popup and stores it
	 * in popupWindow, and a click on the resolution text reaches onClick's default branch.
	 */
	public void showWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_pop_win_setting, null);
		mFlashBtn = (ImageView) contentView.findViewById(R.id.flash_btn);
		if(mSPUtils.getCameraFlashMode()) {
			mFlashBtn.setImageResource(R.mipmap.flash_on);
		} else {
			mFlashBtn.setImageResource(R.mipmap.flash_off);
		}
		mFlashBtn.setOnClickListener(this);

		mVideoResolution = (TextView) contentView.findViewById(R.id.video_resolution);
		mVideoResolution.setOnClickListener(this);
		popupWindow = new PopupWindow(contentView, ConfigUtil.getWindowWidth(this) - ConfigUtil.dip2px(this, 32), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(findViewById(R.id.nav_bar), ConfigUtil.dip2px(this, 16), ConfigUtil.dip2px(this, 16));
	}

	/**
	 * Toggles photo and video mode unless a recording blocks switching. Entering video plays
	 * sample 3, locks sensor focus and calls inivideo; leaving it plays sample 2 and unlocks
	 * focus. The switch button art follows screenstate: in photo mode an unknown state leaves it
	 * unchanged, in video mode anything but 1 or 3 gets the state-2 art.
	 */
	public void switchButtonEvent() {
		if (ifcanswitch == 1) {
			if (cameraOrVideo == 0) {//拍照模式下
				if (volume == 1) {
					soundPool.play(3, 1, 1, 1, 0, 1f);
				}
				cameraOrVideo = 1;
				sensorControler.lockFocus();
				if (screenstate == 1) {//竖屏
					switchButton.setBackgroundResource(R.drawable.video_state1);
				} else if (screenstate == 3) {
					switchButton.setBackgroundResource(R.drawable.video_state3);
				} else {
					switchButton.setBackgroundResource(R.drawable.video_state2);
				}
				inivideo();
			} else {
				if (volume == 1) {
					soundPool.play(2, 1, 1, 1, 0, 1f);
				}
				cameraOrVideo = 0;
				sensorControler.unlockFocus();
				if (screenstate == 1) {//竖屏
					switchButton.setBackgroundResource(R.drawable.photo_state1);
				} else if (screenstate == 3) {
					switchButton.setBackgroundResource(R.drawable.photo_state3);
				} else if (screenstate == 2) {
					switchButton.setBackgroundResource(R.drawable.photo_state2);
				}

			}
		} else {
			CustomToast.showCustomToastCenter(this, getString(R.string.stop_playing_first), Toast.LENGTH_SHORT);
		}


	}

	private FaceDetectView faceDetectView;

	/**
	 * Gate checked first by startFaceDetect; detection starts only when it is true.
	 */
	private boolean faceDetectFlag = false;

	/**
	 * Preview size closest to the surface, picture size closest to that preview, auto focus, JPEG
	 * quality 100. It also seeds the zoom state: currentFocus from the current zoom, and both
	 * MaxFocus and the seek bar max from the max zoom, so the UPDATE_FOCUS clamp and the bar share
	 * one range. surfaceView must already be laid out, since its width and height choose the
	 * preview size.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setCameraParam(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size previewSize = RFCameraConfig.getCloselyPreSize(surfaceView.getWidth(), surfaceView.getHeight(), parameters.getSupportedPreviewSizes());
		LogUtil.log("surfaceView的宽高: " + surfaceView.getWidth() + "  " + surfaceView.getHeight());
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		// 设置照片大小
		Camera.Size picSize = RFCameraConfig.getCloselyPictureSize(previewSize.width, previewSize.height, parameters.getSupportedPictureSizes());
		LogUtil.log("picSize: " + picSize.width + "  " + picSize.height);
		parameters.setPictureSize(picSize.width, picSize.height);
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		// 设置照片质量
		parameters.setJpegQuality(100);
		currentFocus = parameters.getZoom();
		MaxFocus = parameters.getMaxZoom();
		mFocus.setMax(parameters.getMaxZoom());
		camera.setParameters(parameters);
	}

	/**
	 * Opens the camera named by cameraPosition on this holder, sets the orientation and starts the
	 * preview; unlike SurfaceCallback it installs no preview-frame callback, and every failure is
	 * only printed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (cameraPosition == 1) {
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
				sensorControler.unlockFocus();
				rotationgdegree = 0;
				camera.setPreviewDisplay(holder);
				parameters.setFlashMode(FLASH_MODE);
			} else {
				camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				sensorControler.lockFocus();
				rotationgdegree = 180;
				camera.setPreviewDisplay(holder);
				setCameraParam(camera);
				parameters.setFlashMode(FLASH_MODE);
			}
			LogUtil.log("************" + parameters.getMaxZoom());
			camera.setDisplayOrientation(getPreviewDegree(this));
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the size of the surface changed, e.g. after orientation
	 * changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Log.v(TAG, "Width x Height = " + w + "x" + h);
	}

	/**
	 * Stops camera preview and releases the camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera so it can be opened again, and nulls it so the null checks elsewhere
		// skip it.
		if (camera != null) {
			holder.removeCallback(null);
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Result of the autoFocus started by clickFocus; the ring shows success or failure.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		int play = volume;
		if (success) {
			LogUtil.log("成功");
			focusImageView.onFocusSuccess();
		} else {
			focusImageView.onFocusFailed();
		}
	}

	/**
	 * Fires both for user drags and for setProgress calls from the UPDATE_FOCUS handler, so zoom
	 * is set a second time then and currentFocus is reset to the integer progress. E.g. with speed
	 * 0.3, 3.0 grows to 3.3, 3.6 and 3.9 with the bar still at 3; then 4.2 moves the bar to 4 and
	 * this resets currentFocus to 4.0.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		LogUtil.logD("seekBar " + progress);
		setFocusZoom(progress);
		currentFocus = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		LogUtil.logD("seekBar onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Applies a zoom index directly; callers keep it between 0 and the max zoom, the range the
	 * camera accepts.
	 */
	public void setFocusZoom(int progress) {
		if (camera == null)
			return;
		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null)
			return;
		parameters.setZoom(progress);
		camera.setParameters(parameters);
	}

	/**
	 * Created on the main thread while the activity is constructed, so it runs on the main looper;
	 * timer threads and the thumbnail worker post here to touch views and the camera, and it is
	 * also passed to FileUtil.savePictureToSDCard.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
				case UPDATETIMER:
					// Splits seconds into h:m:s with zero padding, e.g. 3725 gives 62 minutes and
					// 5 seconds, then 1 hour and 2 minutes, shown as 01:02:05; hours above 99 show
					// with more digits.
					seconds++;
					int minutes = seconds / 60;
					int secondLeast = seconds - minutes * 60;
					int hours = minutes / 60;
					int minuteLeast = minutes - hours * 60;
					String sceondString = "";
					String minitesString = "";
					String hourString = "";
					if (secondLeast < 10) {
						sceondString = "0" + Integer.toString(secondLeast);
					} else {
						sceondString = Integer.toString(secondLeast);
					}

					if (minuteLeast < 10) {
						minitesString = "0" + Integer.toString(minuteLeast);
					} else {
						minitesString = Integer.toString(minuteLeast);
					}

					if (hours < 10) {
						hourString = "0" + Integer.toString(hours);
					} else {
						hourString = Integer.toString(hours);
					}
					timertext.setText(hourString + ":" + minitesString + ":" + sceondString);
					Log.e("time", hourString + ":" + minitesString + ":" + sceondString);
					break;
				case UPDATE_FOCUS:
					// Adds the accessory's speed once per 100 ms tick and clamps to 0..MaxFocus;
					// zoom and the seek bar get the truncated integer. E.g. MaxFocus 30,
					// currentFocus 29.5 and speed 1 give 30.5, clamped to 30.
					if(camera != null && speed != 0) {
						currentFocus += speed;
						if(currentFocus <= 0) {
							currentFocus = 0;
							setFocusZoom((int)currentFocus);
							mFocus.setProgress((int)currentFocus);
						} else if(currentFocus >= MaxFocus) {
							currentFocus = MaxFocus;
							setFocusZoom((int)currentFocus);
							mFocus.setProgress((int)currentFocus);
						} else {
							setFocusZoom((int)currentFocus);
							mFocus.setProgress((int)currentFocus);
						}
					}
					break;
				case UPDATE_PRE_IMG:
					// Shows the new thumbnail, then recycles the bitmap it replaced unless that
					// bitmap is still in use as cameraBitmap or thumbnailBitmap, or is already
					// recycled.
					setImageBitmap(thumbnailBitmap);
					Bitmap oldBitmap = (Bitmap) msg.obj;
					if (oldBitmap != null && oldBitmap != cameraBitmap && oldBitmap != thumbnailBitmap && !oldBitmap.isRecycled()) {
						oldBitmap.recycle();
					}
					break;
				case HANDLER_UPDATE_PRE_IMG:

					// Shows a bitmap passed in msg.obj.
					setImageBitmap((Bitmap) msg.obj);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Recycles the previously shown bitmap, then shows bm rotated about its centre; bm must not be
	 * null. A wide bitmap gets the display's preview degree and a tall one none, plus
	 * rotationgdegree. E.g. a 1280 x 720 back-camera frame in portrait turns 90 + 0 = 90 degrees;
	 * the same frame from the front camera turns 90 + 180 = 270. cameraBitmap then holds the
	 * rotated copy.
	 */
	public void setImageBitmap(Bitmap bm) {
		if (cameraBitmap != null && !cameraBitmap.isRecycled()) {
			cameraBitmap.recycle();
			cameraBitmap = null;
		}
		System.gc();
		cameraBitmap = bm;
		Matrix m = new Matrix();
		int previewDegree;
		if (cameraBitmap.getHeight() < cameraBitmap.getWidth()) {
			previewDegree = getPreviewDegree(this);
		} else {
			previewDegree = 0;
		}
		if (screenstate == 2 || screenstate == 3) {
			rotationgdegree = 0;
		}
		Log.e("rotation", Integer.toString(rotationgdegree));
		m.setRotate(previewDegree + rotationgdegree, (float) cameraBitmap.getWidth() / 2, (float) cameraBitmap.getHeight() / 2);
		cameraBitmap = Bitmap.createBitmap(cameraBitmap, 0, 0, cameraBitmap.getWidth(), cameraBitmap.getHeight(), m, true);
		scalePicture.setImageBitmap(cameraBitmap);
	}


	/**
	 * 人脸检测
	 * @param camera
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void startFaceDetect(Camera camera) {
		if(!faceDetectFlag) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		int maxNumDetectedFaces = params.getMaxNumDetectedFaces();
		LogUtil.logD("最大的人脸检测数: " + maxNumDetectedFaces);
		// Only on cameras that report face detection support; the listener hands the first face's
		// eye points and all faces to the overlay.
		if(maxNumDetectedFaces > 0) {
			camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
				@Override
				public void onFaceDetection(Camera.Face[] faces, Camera camera) {
					LogUtil.logD("huidiao");
					// Empty arrays are ignored, so the overlay keeps the last faces it was given.
					if(faces.length > 0) {
						Camera.Face face = faces[0];
						LogUtil.log(face.leftEye + "---" + face.rect + "---" + face.rightEye + "---" + face.score + "---");
						faceDetectView.setLeft(face.leftEye);
						faceDetectView.setRight(face.rightEye);
						faceDetectView.setFaces(faces);
					}
				}
			});
			camera.startFaceDetection();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch down shows the button layout; returning true consumes every touch event that
		// reaches the activity.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layout.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				this.overridePendingTransition(R.anim.anim_finish_trans_in, R.anim.anim_finish_trans_out);
				break;
			case KeyEvent.KEYCODE_CAMERA:
				// A repeat count of 0 limits a held camera key to one shot.
				if (camera != null && event.getRepeatCount() == 0) {
					takeButtonEvent();
				}
		}
		// The back key is also passed on to the default handling after finish.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取当前预览视图的旋转角度
	 * @param activity
	 * @return 返回旋转角度
	 */
	public static int getPreviewDegree(Activity activity) {
		// Maps display rotation to the camera display orientation used here: 0 gives 90, 90 gives
		// 0, 180 gives 270, 270 gives 180. The activity is locked to portrait, so rotation 0 and
		// thus 90 degrees is the usual case.
		int degree = 0;
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				degree = 90;
				break;
			case Surface.ROTATION_90:
				degree = 0;
				break;
			case Surface.ROTATION_180:
				degree = 270;
				break;
			case Surface.ROTATION_270:
				degree = 180;
				break;
		}
		return degree;
	}

	/**
	 * OrientationListener监听屏幕方向，改变标志位。通过标志位的改变，改变图片，布局等。
	 */
	private void startListener() {
		orientationListener = new OrientationEventListener(this) {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onOrientationChanged(int orientation) {
				// Lays out the zoom bar again for four bands of device orientation in degrees:
				// 240-300 turns it 90 and centres it on the left, 150-210 turns it 180 under
				// nav_bar, 60-120 turns it 270 and centres it on the right, and 0-30 or 330-359
				// keeps it upright above the operating bar. Angles in the gaps leave the last
				// layout. removeParam clears the previous band's rules first so they don't stack.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFocus.getLayoutParams();
				if (orientation <= 300 && orientation >= 240) {
					removeParam(params);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					// The side bars are 60% of the window height and shifted by minus half their
					// width plus 32 dp, because rotation turns them about their centre; e.g. a
					// 2000 px tall window gives width 1200 and a left margin of -600 px plus 32
					// dp.
					params.width = (int) (ConfigUtil.getWindowHeight(CameraPhoneActivity.this) * 0.6);
					params.leftMargin = -params.width / 2 + ConfigUtil.dip2px(CameraPhoneActivity.this, 32);
					mFocus.setLayoutParams(params);
					mFocus.setRotation(90);
				} else if (orientation <= 210 && orientation >= 150) {
					removeParam(params);
					params.addRule(RelativeLayout.BELOW, R.id.nav_bar);
					params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					params.leftMargin = ConfigUtil.dip2px(CameraPhoneActivity.this, 32);
					params.rightMargin = ConfigUtil.dip2px(CameraPhoneActivity.this, 32);
					mFocus.setLayoutParams(params);
					mFocus.setRotation(180);
				} else if (orientation >= 60 && orientation <= 120) {
					removeParam(params);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					params.width = (int) (ConfigUtil.getWindowHeight(CameraPhoneActivity.this) * 0.6);
					params.rightMargin = -params.width / 2 + ConfigUtil.dip2px(CameraPhoneActivity.this, 32);
					mFocus.setLayoutParams(params);
					mFocus.setRotation(270);
				} else if (orientation <= 30 || orientation >= 330) {
					removeParam(params);
					params.addRule(RelativeLayout.ABOVE, R.id.operatingbar);
					params.leftMargin = ConfigUtil.dip2px(CameraPhoneActivity.this, 32);
					params.rightMargin = ConfigUtil.dip2px(CameraPhoneActivity.this, 32);
					mFocus.setLayoutParams(params);
					mFocus.setRotation(0);
				}


				// Screen state: 80 to 280 is landscape, with 81-179 as state 3 and 80 or 180-280
				// as state 2; everything else, including -1, is portrait state 1. The thumbnail is
				// turned by the difference between the state it was captured in and the current
				// one, once per change thanks to rotaflag; when they match, or no state is known
				// yet, rotation resets to 0 and thumbnailScreenState takes the current state.
				int thumbnailState = thumbnailScreenState;

				if ((orientation >= 80 && orientation <= 280)) {//横屏
					// E.g. a portrait thumbnail (state 1) with the device at 90 degrees is turned
					// by -90 once and rotaflag becomes 1, so callbacks at 95 or 100 add nothing
					// more.
					if (orientation > 80 && orientation < 180) {//横屏
						if (thumbnailState == 1) { //竖屏
							if (rotaflag == 0) {
								scalePicture.setRotation(scalePicture.getRotation() - 90);
							}

							rotaflag = 1;
						} else if (thumbnailState == 2) {
							if (rotaflag == 0) {
								scalePicture.setRotation(scalePicture.getRotation() - 180);
							}

							rotaflag = 1;
						} else {
							scalePicture.setRotation(0);
							rotaflag = 0;
							thumbnailScreenState = 3;
						}
						screenstate = 3;
					} else {//反横屏
						if (thumbnailState == 1) { //竖屏
							if (rotaflag == 0) {
								scalePicture.setRotation(scalePicture.getRotation() + 90);
							}

							rotaflag = 1;
						} else if (thumbnailState == 3) {
							if (rotaflag == 0) {
								scalePicture.setRotation(scalePicture.getRotation() + 180);
							}
							rotaflag = 1;
						} else {
							scalePicture.setRotation(0);
							thumbnailScreenState = 2;
							rotaflag = 0;
						}
						screenstate = 2;
					}
					// The switch button art follows the new state and the current mode.
					if (cameraOrVideo == 0) {
						if (screenstate == 3) {
							switchButton.setBackgroundResource(R.drawable.photo_state3);
						} else {
							switchButton.setBackgroundResource(R.drawable.photo_state2);
						}

					} else {
						if (screenstate == 3) {
							switchButton.setBackgroundResource(R.drawable.video_state3);
						} else {
							switchButton.setBackgroundResource(R.drawable.video_state2);
						}

					}
				} else {
					if (thumbnailState == 2) {
						if (rotaflag == 0) {
							scalePicture.setRotation(scalePicture.getRotation() - 90);
						}
						rotaflag = 1;
					} else if (thumbnailState == 3) {
						if (rotaflag == 0) {
							scalePicture.setRotation(scalePicture.getRotation() + 90);
						}
						rotaflag = 1;
					} else {
						scalePicture.setRotation(0);
						thumbnailScreenState = 1;
						rotaflag = 0;
					}
					screenstate = 1;

					if (cameraOrVideo == 0) {
						switchButton.setBackgroundResource(R.drawable.photo_state1);
					} else {
						switchButton.setBackgroundResource(R.drawable.video_state1);
					}
				}
			}
		};
		orientationListener.enable();
	}

	/**
	 * Created and enabled in startListener, disabled in onDestroy.
	 */
	private OrientationEventListener orientationListener;

	/**
	 * Strips every rule and side margin the orientation bands may set, so one band's layout does
	 * not carry into the next; removeRule needs API 17.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void removeParam(RelativeLayout.LayoutParams params) {
		params.removeRule(RelativeLayout.BELOW);
		params.removeRule(RelativeLayout.ABOVE);
		params.removeRule(RelativeLayout.CENTER_VERTICAL);
		params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.leftMargin = 0;
		params.rightMargin = 0;
	}

	/**
	 * Maps a tap in preview pixels to the camera's -1000 to 1000 area space, using a square of 300
	 * times the coefficient. E.g. x 640 on a 1280-wide preview gives centreX 0; with coefficient 1
	 * the left edge is -150 and the right edge 150, and clamp keeps every edge within range.
	 */
	private Rect calculateTapArea(float x, float y, float coefficient) {
		LogUtil.log("聚焦 V.getX：" + x + " v.getY " + y);
		float focusAreaSize = 300;
		int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();
		int centerX = (int) (x / getResolution().width * 2000 - 1000);
		int centerY = (int) (y / getResolution().height * 2000 - 1000);
		int left = clamp(centerX - areaSize / 2, -1000, 1000);
		int top = clamp(centerY - areaSize / 2, -1000, 1000);
		int right = clamp(left + areaSize, -1000, 1000);
		int bottom = clamp(top + areaSize, -1000, 1000);
		return new Rect(left, top, -right, -bottom);
	}

	/**
	 * E.g. clamp(1150, -1000, 1000) is 1000 and clamp(-20, -1000, 1000) stays -20.
	 */
	private int clamp(int x, int min, int max) {
		if (x > max)
			return max;
		if (x < min)
			return min;
		return x;
	}

	/**
	 * Current preview size; an open camera is required.
	 */
	public Camera.Size getResolution() {
		Camera.Parameters params = camera.getParameters();
		Camera.Size s = params.getPreviewSize();
		LogUtil.log("size :" + s.width + " " + s.height);
		return s;
	}

	/**
	 * Zoom steps per 100 ms tick from the focus_rate broadcast; 0, the start value, leaves zoom
	 * alone.
	 */
	private float speed = 0;

	/**
	 * Camera lifecycle for the main preview surface: opens the camera in surfaceCreated, stores
	 * each preview frame in mData for thumbnails, and releases it in surfaceDestroyed. Only the
	 * back camera gets setCameraParam here.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
			if (cameraOrVideo == 0) {

			} else {
			}
		}

		public void surfaceCreated(SurfaceHolder surfaceholder) {
			try {
				if (cameraPosition == 1) {
					camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
					sensorControler.unlockFocus();
					rotationgdegree = 0;
					setCameraParam(camera);
				} else {
					camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
					sensorControler.lockFocus();
					rotationgdegree = 180;
				}
				LogUtil.logD("surfaceView width: " + surfaceView.getWidth());
				LogUtil.logD("surfaceView height: " + surfaceView.getHeight());
				// 保存最新一帧预览数据，用于生成缩略图
				camera.setPreviewCallback(new Camera.PreviewCallback() {
					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						// Each frame replaces the previous one under the single key "buffer", so
						// mData holds at most one frame.
						mData.put("buffer", data);
					}
				});

				// Display and orientation are set before startPreview; afterwards cancelAutoFocus
				// clears any focus run, and face detection is tried only once the preview runs,
				// which the platform requires.
				camera.setPreviewDisplay(surfaceholder);
				camera.setDisplayOrientation(getPreviewDegree(CameraPhoneActivity.this));

				camera.startPreview();
				camera.cancelAutoFocus();
				startFaceDetect(camera);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			// Clears the frame callback before releasing so no frame reaches mData from a released
			// camera; camera is nulled for the null checks elsewhere.
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * JPEG callback of takeButtonEvent. It turns the flash off, restarts the preview that
	 * takePicture stopped, hands the JPEG bytes to FileUtil with the camera position and handler,
	 * and plays shutter sample 1 when sounds are on. The shutter button is re-enabled even after a
	 * failure, since that call sits outside the try.
	 */
	private final class MyPictureCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				LogUtil.log("onPictureTaken-----------" + (System.currentTimeMillis() - time));
				LogUtil.log("onPictureTaken:" + data.length);
				Camera.Parameters cameraParameters = camera.getParameters();

				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
				camera.startPreview();
				camera.cancelAutoFocus();
				LogUtil.log("onPictureTaken-----------" + (System.currentTimeMillis() - time));
				FileUtil.savePictureToSDCard(data, CameraPhoneActivity.this, cameraPosition, handler);
				if (volume == 1) {
					soundPool.play(1, 1, 1, 1, 0, 1f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			takePicButton.setClickable(true);
			LogUtil.log("onPictureTaken-----------" + (System.currentTimeMillis() - time));
		}
	}

	/**
	 * Holds the most recent preview frame under "buffer"; written by the preview callback, read by
	 * the thumbnail worker in takeButtonEvent and cleared in onPause.
	 */
	private HashMap<String, byte[]> mData = new HashMap<>();
}

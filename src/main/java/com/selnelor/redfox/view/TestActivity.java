/*
 * Provides a test screen whose widgets each start one feature for manual trial. Tapping the test
 * text starts or stops a chronometer and logs the USB devices seen at start-up. Other taps animate
 * two text views and send HTTP GET requests to a fixed camera address and to a firmware-info
 * service, and a rocker widget logs each direction. The surface and player callbacks have empty
 * bodies, and closing the screen stops MessageService.
 */
package com.selnelor.redfox.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.selnelor.camplayer.HiCamPlayer;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FirmwareUpgrade;
import com.selnelor.redfox.bean.HttpResultOffice;
import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.http.CompatHttpClient;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.net.MessageService;
import com.selnelor.redfox.utils.AnimUtils;
import com.selnelor.redfox.utils.LogUtil;
import com.selnelor.redfox.view.widget.RockerView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

/**
 * Description :测试界面
 */
public class TestActivity extends AppCompatActivity implements View.OnClickListener,
        SurfaceHolder.Callback, HiCamPlayer.HiCamPlayerStateListener {
    private Button write_btn;
    private Button read_btn;

    private TextView textView;
    private UsbManager manager;
    /**
     * Read once in onCreate, so devices attached later do not appear in the log.
     */
    private HashMap<String,UsbDevice>deviceList;
    private UsbDevice mUsbDevice ;
    private UsbInterface mInterface;
    private UsbDeviceConnection mDeviceConnection;
    private UsbEndpoint usbEpIn;
    private UsbEndpoint usbEpOut;
    private byte[] sendbytes;
    private byte[] receiveytes;
    private Thread connThread;
    private Chronometer chronometer;
    private TextView information;
    /**
     * Tracks whether the chronometer is running; onClick flips it.
     */
    boolean isStart = false;

    /**
     * Shared client instances from getInstence; replies arrive through RequestCallBack.
     */
    private CompatHttpClient compatHttpClient = CompatHttpClient.getInstence();
    private HttpClient httpClient = HttpClient.getInstence();
    private int[] picItem = new int[] {
            R.string.photo_capture, R.string.photo_burst,
            R.string.photo_timelapse, R.string.photo_timer,
            R.string.photo_raw, R.string.photo_multi_burst
    };
    private static volatile HiCamPlayer player;



    private boolean bCancelUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        chronometer = (Chronometer)findViewById(R.id.timer);
        textView = (TextView)findViewById(R.id.test);
        textView.setOnClickListener(this);

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed milliseconds since the base. The raw zone offset is subtracted because
                // DateFormat.format formats an instant in local time, so 65,000 ms shows
                // "00:01:05". The part after "/" is whole seconds divided by
                // G.dv.prefer.timelapseInterval, so 65 s with an interval of 5 shows "/13".
                long time = SystemClock.elapsedRealtime()-chronometer.getBase();
                chronometer.setText(DateFormat.format("HH:mm:ss",time-Calendar.getInstance().getTimeZone().getRawOffset()) + "/" + time/1000/G.dv.prefer.timelapseInterval);
                // Set on every tick because onClick hides the chronometer when it stops.
                chronometer.setVisibility(View.VISIBLE);
            }
        });
        information = (TextView)findViewById(R.id.scrollIndicatorView);
        manager = (UsbManager)getSystemService(Context.USB_SERVICE);
        deviceList = manager.getDeviceList();

        SurfaceView surfaceView = (SurfaceView)findViewById(R.id.surfaceView);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);

        final TextView tv = (TextView)findViewById(R.id.test2);
        final TextView tv1 = (TextView)findViewById(R.id.test3);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping tv passes false for both views, while test1 passes true.
                AnimUtils.animHeightToView(TestActivity.this,tv,false,400);
                AnimUtils.animHeightToView(TestActivity.this,tv1,false,400);
            }
        });
        findViewById(R.id.test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimUtils.animHeightToView(TestActivity.this,tv,true,400);
                AnimUtils.animHeightToView(TestActivity.this,tv1,true,400);
                // The reply is only logged, and errors are ignored.
                compatHttpClient.get(CompatHttpClient.HttpMethod.GET, "http://192.168.0.1/cgi-bin/hi3510/restart.cgi", null, new RequestCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.log("--------------------"+response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
            }
        });

        ((RockerView)findViewById(R.id.rocker_view)).setOnDirectionCallback(new RockerView.OnDirectionCallback() {
            @Override
            public void top(int x, float x1, float x2) {
                LogUtil.log("向上: "+x);
            }
            @Override
            public void right(int x, float x1, float x2) {
                LogUtil.log("向右"+x);
            }
            @Override
            public void bottom(int x, float x1, float x2) {
                LogUtil.log("向下"+x);
            }
            @Override
            public void left(int x, float x1, float x2) {
                LogUtil.log("向左"+x);
            }
            @Override
            public void onMove(float x, float x2) {

            }
        });
        ((TextView)findViewById(R.id.param)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpClient.get(HttpClient.HttpMethod.GET, "http://www.firmware-portal.example/api/firmware-upgrade.php", null, new RequestCallBack<HttpResultOffice<FirmwareUpgrade>>() {
                    @Override
                    public void onResponse(HttpResultOffice<FirmwareUpgrade> response) {
                        // Shows the English detail of the camera firmware entry from the parsed
                        // result.
                        information.setText(response.getResult().cameraFirmware.getDetailEN());
                        LogUtil.log(response.getResult().toString());
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });



            }
        });
    }





    /**
     * Registered only on textView: the first tap restarts the chronometer from zero and the next
     * tap hides and stops it.
     */
    @Override
    public void onClick(View v) {
        //用于相机测试
        if (isStart == false){
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            isStart = true;
        }else {
            chronometer.setVisibility(View.INVISIBLE);
            isStart = false;
            chronometer.stop();
        }

        // Logs the name and description of each device from the start-up snapshot.
        Iterator it = deviceList.values().iterator();
        while (it.hasNext()){
            UsbDevice k = (UsbDevice)it.next();
            LogUtil.log(k.getDeviceName() + " " + k.toString());
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops MessageService whether or not this screen started it.
        Intent intent = new Intent();
        intent.setClass(this, MessageService.class);
        stopService(intent);
    }

    /**
     * The surface callbacks are registered in onCreate but do nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * The player state callbacks are empty, so player events have no effect here.
     */
    @Override
    public void onStateChange(HiCamPlayer hiCamPlayer, HiCamPlayer.HiCamPlayerState hiCamPlayerState) {

    }

    @Override
    public void onError(HiCamPlayer hiCamPlayer, String s, int i) {

    }

    @Override
    public void onFinish(HiCamPlayer hiCamPlayer) {

    }

    @Override
    public void onASRChange(HiCamPlayer hiCamPlayer) {

    }

    @Override
    public void onBufferingUpdate(HiCamPlayer hiCamPlayer, int i) {

    }

}

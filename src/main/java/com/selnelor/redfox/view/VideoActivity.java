/*
 * Full-screen video player screen that takes a FileBean from the launching intent, plays its path
 * in a PLVideoTextureView, and acts as that view's media controller. The view hands over a
 * MediaPlayerControl through setMediaPlayer. The seek bar, the play/pause button and the time
 * labels then read and drive that control. A repeating MSG_SHOW_PROGRESS message on the handler
 * refreshes position, buffer and button icon about once a second. It starts in onPrepared, show
 * and onStopTrackingTouch, and stops on hide, completion, the start of a drag and onDestroy.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileBean;
import com.selnelor.redfox.utils.LogUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Locale;

import org.wlf.filedownloader.FileDownloader;

public class VideoActivity extends ParentActivity implements
        PLMediaPlayer.OnBufferingUpdateListener,
        PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener,
        PLMediaPlayer.OnPreparedListener,
        PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnSeekCompleteListener,
        IMediaController,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private IMediaController.MediaPlayerControl mediaPlayerControl;
    /**
     * Display time in milliseconds that show() passes on to show(int).
     */
    private int timeout = 4000;
    private PLVideoTextureView plVideoView;
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private View mLoadingView;
    private int mRotation = 0;
    private View mCoverView = null;
    private boolean mIsActivityPaused = true;
    private TextView currentTime;
    private TextView endTime;
    private SeekBar progressBar;
    private RelativeLayout layoutControl;
    private RelativeLayout layoutTitle;
    private ImageView videoCtrl;

    private ImageView iconBack;
    private ImageView iconDownload;

    private TextView fileName;

    private FileBean videoFile;

    /**
     * Duration in milliseconds as of the last refresh, used to turn the 0..1000 seek bar value
     * into a time; it stays 0 until the first refresh.
     */
    private long mDuration;
    /**
     * True while the user holds the seek bar thumb; it pauses the refresh loop so ticks do not
     * move the thumb under the finger.
     */
    private boolean isDragging = false;
    private boolean isShowing = false;

    /**
     * Read by setOptions for the live-streaming option and to decide whether delay optimization is
     * added.
     */
    private int mIsLiveStreaming = 1;

    /**
     * Created on the UI thread with no explicit looper, so both messages are handled on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FADE_OUT:
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    long position = setSeekBarProgress();
                    // No new tick is queued while dragging; onStopTrackingTouch restarts the
                    // chain.
                    if (!isDragging) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // The delay lines the next tick up with the next whole second of playback.
                        // At 12,340 ms, 12340 % 1000 = 340, so the next tick comes 660 ms later,
                        // just as the clock label changes.
                        sendMessageDelayed(msg, 1000 - (position % 1000));

                        if (mediaPlayerControl.isPlaying()) {
                            videoCtrl.setImageResource(R.drawable.ic_pause);
                        } else {
                            videoCtrl.setImageResource(R.drawable.ic_play);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pushes the player's position, buffer level and duration into the seek bar and labels.
     * Returns the position in milliseconds, or 0 when no control has arrived yet or a drag is
     * active.
     */
    private long setSeekBarProgress() {
        LogUtil.log("setProgress");
        if (mediaPlayerControl == null || isDragging) {
            return 0;
        }
        // 获取当前位置
        long position = mediaPlayerControl.getCurrentPosition();
        // 获取视频的总长度
        long duration = mediaPlayerControl.getDuration();

        if (progressBar != null) {
            // 按千分比设置进度
            if (duration > 0) {
                // Progress is in thousandths of the duration: 30,000 of 120,000 ms gives 250. The
                // duration > 0 guard avoids dividing by zero while the length is unknown, and
                // 1000L keeps the product in long.
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            // 获取缓冲长度
            int percent = mediaPlayerControl.getBufferPercentage();
            // Buffer percentage 0..100 is scaled to the bar's 0..1000 range, so 45% becomes 450.
            progressBar.setSecondaryProgress(percent * 10);
        }

        // Cached for onProgressChanged and onStopTrackingTouch, which convert bar values back to
        // milliseconds.
        mDuration = duration;

        if (endTime != null) {
            endTime.setText(generateTime(mDuration));
        }
        if (currentTime != null)
            currentTime.setText(generateTime(position));

        return position;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        plVideoView = (PLVideoTextureView) findViewById(R.id.pl_video_texture_view);
        currentTime = (TextView) findViewById(R.id.current_time);
        endTime = (TextView) findViewById(R.id.end_time);

        progressBar = (SeekBar) findViewById(R.id.progress);

        videoCtrl = (ImageView) findViewById(R.id.btn_video_ctrl);

        layoutControl = (RelativeLayout) findViewById(R.id.layout_control);
        layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);

        layoutTitle.setOnClickListener(this);
        layoutControl.setOnClickListener(this);

        iconBack = (ImageView) findViewById(R.id.back);
        iconDownload = (ImageView) findViewById(R.id.download);
        fileName = (TextView) findViewById(R.id.file_name);

        videoCtrl.setOnClickListener(this);
        iconBack.setOnClickListener(this);
        iconDownload.setOnClickListener(this);


        // A maximum of 1000 makes every bar value a thousandth of the duration, the unit the
        // refresh and seek code assume.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(this);


        Intent intent = getIntent();

        // The caller passes the file as a Serializable extra under the key "videoFile".
        videoFile = (FileBean) intent.getSerializableExtra("videoFile");

        if (videoFile != null) {
            fileName.setText(videoFile.getFileNameSuffix());
        }


        String videoPath = videoFile.getFileVideoThumbnail();
        // The view receives this activity as its controller; setMediaPlayer is where the control
        // object used by the buttons, seek bar and show arrives.
        plVideoView.setMediaController(this);
        plVideoView.setOnCompletionListener(this);
        plVideoView.setOnErrorListener(this);
        plVideoView.setOnSeekCompleteListener(this);
        plVideoView.setOnPreparedListener(this);

        plVideoView.setVideoPath(videoPath);
        // Listeners are registered first so that onPrepared reaches this activity and starts the
        // refresh loop.
        plVideoView.start();
    }

    /**
     * Builds AVOptions: 10-second connect and frame timeouts (values in milliseconds), a 128 KiB
     * probe size, the live-streaming flag with delay optimization when it is 1, the given codec
     * choice, and start-on-prepared off, then applies them to the view.
     */
    private void setOptions(int codec) {
        AVOptions options = new AVOptions();
        // 调整连接超时时间
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // 探测数据大小，单位为字节
        options.setInteger("probesize", 128 * 1024);

        // 直播模式

        options.setInteger("live-streaming", mIsLiveStreaming);

        if (mIsLiveStreaming == 1) {
            // 延迟优化
            options.setInteger("delay-optimization", 1);
        }
        options.setInteger("mediacodec", codec);
        options.setInteger("start-on-prepared", 0);
        plVideoView.setAVOptions(options);
    }


    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
        LogUtil.log("onBufferingUpdate");
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        //播放完成
        LogUtil.log("onCompletion");

        // Stops the refresh chain so the labels stay at the end time, and shows the play icon so a
        // tap calls start again.
        handler.removeMessages(MSG_SHOW_PROGRESS);
        videoCtrl.setImageResource(R.drawable.ic_play);

    }

    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        LogUtil.log("onError");
        return false;
    }

    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
        LogUtil.log("onInfo  " + plMediaPlayer.getMetadata());
        return true;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        LogUtil.log("onPrepared");
        // First tick of the refresh loop, sent once the player is prepared and a duration is
        // available.
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);

    }

    @Override
    public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
        LogUtil.log("onSeekComplete");
        // Playback restarts after each seek, so dragging while paused also resumes playing.
        plMediaPlayer.start();
    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl mediaPlayerControl) {
        LogUtil.log("setMediaPlayer");
        this.mediaPlayerControl = mediaPlayerControl;
    }

    @Override
    public void show() {
        LogUtil.log("show");
        show(timeout);
    }

    @Override
    public void show(int i) {
        // Marks the bars as shown, queues an immediate refresh, and writes both time labels
        // straight from the control.
        isShowing = true;
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        layoutControl.setVisibility(View.VISIBLE);
        layoutTitle.setVisibility(View.VISIBLE);

        currentTime.setText(generateTime(mediaPlayerControl.getCurrentPosition()));
        endTime.setText(generateTime(mediaPlayerControl.getDuration()));
    }

    @Override
    public void hide() {
        LogUtil.log("hide");
        layoutControl.setVisibility(View.INVISIBLE);
        layoutTitle.setVisibility(View.INVISIBLE);
        isShowing = false;
        // Cancelling the refresh means the bar and labels stop updating while hidden; show queues
        // a new tick.
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    @Override
    public boolean isShowing() {
        LogUtil.log("isShowing");
        return isShowing;
    }

    @Override
    public void setEnabled(boolean b) {
        LogUtil.log("setEnabled");
    }

    @Override
    public void setAnchorView(View view) {
        LogUtil.log("setAnchorView");
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up; partial seconds are truncated.
     * For example, 3,725,000 ms gives 01:02:05 and 65,000 ms gives 01:05.
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        LogUtil.log("onProgressChanged" + i);

        // Converts the bar value to a time: with mDuration 120,000 and i 250 this gives 30,000 ms,
        // shown as 00:30. It also runs when the refresh loop sets the bar, rewriting the same
        // label.
        long alreadyPlay = mDuration * i / 1000;

        currentTime.setText(generateTime(alreadyPlay));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtil.log("onStartTrackingTouch");

        // Removing queued ticks, together with the flag, keeps the loop from repositioning the
        // thumb during the drag.
        isDragging = true;
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.log("onStopTrackingTouch");
        isDragging = false;
        // Seeks to the chosen thousandth; progress 500 of 90,000 ms seeks to 45,000.
        // onSeekComplete then starts playback, and the new tick restarts the loop.
        mediaPlayerControl.seekTo(mDuration * seekBar.getProgress() / 1000);
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.download:
                // Hands the bean's absolute path to FileDownloader.start.
                FileDownloader.start(videoFile.getAbsolutePath());
                break;
            case R.id.btn_video_ctrl:
                // Only toggles playback; the button icon follows on the next refresh tick.
                if (mediaPlayerControl.isPlaying()) {
                    mediaPlayerControl.pause();
                } else {
                    mediaPlayerControl.start();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        plVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed before the player is stopped and its surface texture released,
        // so the handler no longer reads the control after teardown.
        handler.removeMessages(MSG_SHOW_PROGRESS);
        plVideoView.stopPlayback();
        plVideoView.releaseSurfactexture();
    }

}

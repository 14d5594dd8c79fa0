/*
 * Plays a local video file full screen with its own control bar. The activity registers itself as
 * the player's controller and listener, then drives the seek bar, time labels and play/pause icon
 * from a Handler loop. onPrepared starts the loop with MSG_SHOW_PROGRESS. Each pass copies
 * position, duration and buffer level onto a 0–1000 seek bar and reschedules itself at the next
 * whole second. Dragging stops the loop and previews the target time; releasing seeks and restarts
 * it. hide, completion and destroy all remove pending progress messages.
 */
package com.selnelor.redfox.view;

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
import com.selnelor.redfox.utils.LogUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.io.File;
import java.util.Locale;

/**
 * 视频回放
 */

public class VideoPlayerActivity extends ParentActivity implements
        PLMediaPlayer.OnBufferingUpdateListener,
        PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener,
        PLMediaPlayer.OnPreparedListener,
        PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnSeekCompleteListener,
        IMediaController, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private PLVideoTextureView plVideoView;
    private TextView currentTime;
    private TextView endTime;
    private SeekBar progressBar;
    private View mLoadingView;
    /**
     * In milliseconds; show() passes it on to show(int).
     */
    private int timeout = 4000;
    private IMediaController.MediaPlayerControl mediaPlayerControl;
    /**
     * Last duration read by setSeekBarProgress. The seek bar callbacks scale by it, so it is 0
     * until the first progress pass, and any seek before that maps to position 0.
     */
    private long mDuration;
    private int mRotation = 0;
    private View mCoverView = null;
    private boolean mIsActivityPaused = true;
    private RelativeLayout layoutControl;
    private RelativeLayout layoutTitle;
    private ImageView videoCtrl;
    /**
     * True while the user holds the seek bar thumb. It keeps the progress loop from rescheduling
     * and from moving the bar.
     */
    private boolean isDragging = false;
    private boolean isShowing = false;
    private String fileUrl;
    private ImageView iconBack;
    private ImageView iconDownload;
    private TextView fileName;
    /**
     * A value of 1 turns on the live-streaming option and its delay optimization in setOptions.
     */
    private int mIsLiveStreaming = 1;


    /**
     * Created on the activity's thread with no looper argument, so handleMessage runs there and
     * may update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FADE_OUT:
                    // 隐藏操作栏
                    hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    // 更新progress
                    long pos = setSeekBarProgress();
                    // While dragging, the loop ends here; onStopTrackingTouch starts it again.
                    if (!isDragging) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Delays to the next whole second of playback so the labels change on
                        // second boundaries. At pos 2350 ms the delay is 650 ms, so the next pass
                        // lands near 3000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        if (mediaPlayerControl.isPlaying()) {
                            videoCtrl.setImageResource(R.drawable.ic_pause);
                        } else {
                            videoCtrl.setImageResource(R.drawable.ic_play);
                        }
                    }
                    break;
            }
        }
    };

    private long setSeekBarProgress() {
        LogUtil.log("setProgress");
        // Returning 0 while dragging keeps playback from moving the bar under the user's finger.
        if (mediaPlayerControl == null || isDragging) {
            return 0;
        }
        long position = mediaPlayerControl.getCurrentPosition();
        long duration = mediaPlayerControl.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // Scales position to the 0–1000 bar: 30000 ms of 120000 ms gives 250. The 1000L
                // keeps the multiply in long, and a duration of 0 or less skips the division
                // entirely.
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = mediaPlayerControl.getBufferPercentage();
            // Buffer percentage 0–100, multiplied by 10, fits the same 0–1000 range.
            progressBar.setSecondaryProgress(percent * 10);
        }

        mDuration = duration;

        if (endTime != null)
            endTime.setText(generateTime(mDuration));
        if (currentTime != null)
            currentTime.setText(generateTime(position));

        return position;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so the window is set up before the
        // layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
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
        // The 1000-step scale is shared by setSeekBarProgress, onProgressChanged and
        // onStopTrackingTouch, which all divide by 1000.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(this);
        fileUrl = getIntent().getStringExtra("videoFile");
        // As the controller, this activity receives the player's control object in setMediaPlayer.
        // show, onClick and the seek handlers depend on that object.
        plVideoView.setMediaController(this);
        plVideoView.setOnCompletionListener(this);
        plVideoView.setOnErrorListener(this);
        plVideoView.setOnSeekCompleteListener(this);
        plVideoView.setOnPreparedListener(this);
        // With no "videoFile" extra, no path is set and the name label keeps its layout text, but
        // start is still called.
        if (fileUrl != null) {
            File file = new File(fileUrl);
            fileName.setText(file.getName());
            plVideoView.setVideoPath(file.getAbsolutePath());
        }
        plVideoView.start();
    }

    /**
     * Builds player options: 10 s timeouts, a 128 KiB probe size, the live-streaming flag from
     * mIsLiveStreaming with delay optimization only when it is 1, the codec choice passed in, and
     * start-on-prepared set to 0. It then hands them to the view.
     */
    private void setOptions(int codec) {
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("probesize", 128 * 1024);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger("live-streaming", mIsLiveStreaming);
        if (mIsLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        // 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", codec);
        options.setInteger("start-on-prepared", 0);

        plVideoView.setAVOptions(options);
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
        LogUtil.log("onBufferingUpdate");

    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        LogUtil.log("onCompletion");
        // Stops the progress loop at the end of playback and shows the play icon so a tap can
        // start again.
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
        LogUtil.log("onInfo" + "  " + plMediaPlayer.getMetadata());
        return true;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        LogUtil.log("onPrepared");
        // Starts the progress loop once the player is prepared.
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    @Override
    public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
        LogUtil.log("onSeekComplete");
        // Resumes playback after every seek, so a seek made while paused also starts playing.
        plMediaPlayer.start();
    }

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
        LogUtil.log("setMediaPlayer");
        mediaPlayerControl = player;
    }

    @Override
    public void show() {
        LogUtil.log("show");
        show(timeout);

    }

    @Override
    public void show(int timeout) {
        // Sending MSG_SHOW_PROGRESS restarts the loop that hide stopped. This method reads
        // mediaPlayerControl directly, so setMediaPlayer must already have run.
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
        // INVISIBLE, unlike GONE, keeps the bars' space in the layout.
        layoutControl.setVisibility(View.INVISIBLE);
        layoutTitle.setVisibility(View.INVISIBLE);
        isShowing = false;
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    @Override
    public boolean isShowing() {
        LogUtil.log("isShowing");
        return isShowing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        LogUtil.log("setEnabled");

    }

    @Override
    public void setAnchorView(View view) {
        LogUtil.log("setAnchorView");

    }

    /**
     * Formats a time in milliseconds as mm:ss, or hh:mm:ss when it reaches an hour.
     */
    private static String generateTime(long millisecond) {
        // Truncates to whole seconds. For example, 3725000 ms gives 3725 s, which is 1 h, 2 min, 5
        // s, or "01:02:05"; 65000 ms gives "01:05". Locale.US keeps the digits ASCII.
        int totalSeconds = (int) (millisecond / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
                    seconds).toString();
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds)
                    .toString();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.log("onProgressChanged" + progress);
        // Previews the time at the thumb: progress 250 with mDuration 120000 gives 30000 ms, shown
        // as "00:30". It also fires for updates driven by playback, producing the same text the
        // loop sets.
        long newPosition = (mDuration * progress) / 1000L;
        String time = generateTime(newPosition);
        currentTime.setText(time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        LogUtil.log("onStartTrackingTouch");
        isDragging = true;
        // Removes the pending pass so the loop cannot redraw the bar during the drag.
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        LogUtil.log("onStopTrackingTouch");
        isDragging = false;
        // Seeks to the same scaled position the label previewed, then restarts the loop;
        // onSeekComplete resumes playback.
        mediaPlayerControl.seekTo((mDuration * seekBar.getProgress()) / 1000L);
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_video_ctrl:
                // Toggles play and pause. The icon changes on the next progress pass, not here.
                if (mediaPlayerControl.isPlaying()) {
                    mediaPlayerControl.pause();
                } else {
                    mediaPlayerControl.start();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        plVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending progress messages are removed first so the handler does not touch the player
        // after it is stopped and its surface released.
        handler.removeMessages(MSG_SHOW_PROGRESS);
        plVideoView.stopPlayback();
        plVideoView.releaseSurfactexture();
    }
}

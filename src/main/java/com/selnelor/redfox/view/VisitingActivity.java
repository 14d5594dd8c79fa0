/*
 * Plays a list of video files handed in by the launching intent, one at a time, and lets the user
 * delete them as it steps through. getPathFormIntent loads the paths and start index, and
 * setpreview shows a still frame of the current file. The play buttons or a touch on the video
 * start, pause and resume it through playingbuttonevent. While playing, a background thread posts
 * UPDATEBAR messages to mHandler so the seek bar follows playback, and dragging the bar seeks the
 * video. The ifplaying and ifpause flags, the current index and the deletedindex marks are shared
 * by all these paths, and the marks go back as the activity result when Back is pressed.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.utils.LogUtil;

import java.io.File;

public class VisitingActivity extends BaseGimbalActivity implements View.OnClickListener, SurfaceHolder.Callback,
        View.OnTouchListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener {

    private RelativeLayout mVideoPlay;
    private ImageButton playingbutton, playing2button, delbutton;
    private VideoView visitingview;
    /**
     * 1 from the moment a file is started until it completes, is deleted or the activity is
     * destroyed; the seek bar polling thread loops only while this is 1.
     */
    private int ifplaying = 0;
    private Camera camera = null;
    private SurfaceHolder holder = null;


    private String[] path;
    /**
     * Index into path of the file shown; it can point at a file that is already deleted, in which
     * case setpreview shows the grey state.
     */
    private int playingindex = 0;
    private int sumvideo;
    /**
     * One mark per path entry: -1 until that file is deleted with the delete button, then 1;
     * returned to the caller as delete_index.
     */
    private int[] deletedindex;
    private int ifprepared=0;
    /**
     * Preview frame currently used as the video view background, kept so setpreview can recycle it
     * before loading the next one.
     */
    private Bitmap bitmap=null;
    /**
     * 1 while playback is paused; together with ifplaying it decides whether a press starts
     * playback or toggles pause.
     */
    private int ifpause=0;
    /**
     * Length of the prepared video in milliseconds, also used as the seek bar maximum.
     */
    private int duration=0;
    private SeekBar videoseekbar=null;
    public static final int UPDATEBAR=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_visiting);;
        findViews();
        // initial reads the intent and touches the views, so it must run after findViews has bound
        // them.
        initial();
    }

    private void findViews() {
        playingbutton = (ImageButton) findViewById(R.id.playingbutton);
        playing2button = (ImageButton) findViewById(R.id.playingbutton2);
        delbutton = (ImageButton) findViewById(R.id.delbutton);
        visitingview = (VideoView) findViewById(R.id.visitingview);
        videoseekbar=(SeekBar)findViewById(R.id.videoseekbar);
        mVideoPlay=(RelativeLayout) findViewById(R.id.video_play);

        playingbutton.setOnClickListener(this);
        playing2button.setOnClickListener(this);
        delbutton.setOnClickListener(this);
        visitingview.setOnTouchListener(this);
        videoseekbar.setOnSeekBarChangeListener(this);
        visitingview.setOnPreparedListener(this);

        holder = visitingview.getHolder();
        holder.addCallback(this);
        visitingview.setOnCompletionListener(this);
        className = this.getClass().getName();
        // This runs before the paths are loaded; sumvideo is still 0, so the title shows (0 / 0)
        // and the still-null deletedindex is never read.
        refreshtextview();
    }

    private void initial() {
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        getPathFormIntent();
        // Aspect-ratio sizing is set up only when the starting file exists; otherwise the player
        // keeps its layout size.
        if(new File(path[playingindex]).exists()){
            final MediaMetadataRetriever media=new MediaMetadataRetriever();
            media.setDataSource(path[playingindex]);
            // once laid out, size the player to the video's aspect ratio
            mVideoPlay.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            // Removing the listener first makes the sizing run on the first layout
                            // pass only.
                            mVideoPlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mVideoPlay.getLayoutParams();
                            LogUtil.logD(mVideoPlay.getHeight()+"           "+mVideoPlay.getWidth());
                            Bitmap bitmap=media.getFrameAtTime();
                            LogUtil.logD("视屏的高度"+bitmap.getHeight()+"   "+bitmap.getWidth());
                            LogUtil.logD("视屏的高度"+media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)+"     "+media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            // Height follows the video aspect ratio at the laid-out width, with
                            // integer division: a 1080 px wide box and a 1920x1080 video give
                            // 1080*1080/1920 = 607.
                            params.height=mVideoPlay.getWidth()*Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))/Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            mVideoPlay.setLayoutParams(params);
                            LogUtil.logD(visitingview.getWidth()+"**************"+params.width);
                        }
                    });
        }
        setpreview();
        // Count of files not yet deleted; it starts at the full list length and each deletion
        // lowers it.
        sumvideo=path.length;
        refreshtextview();
    }

    public void getPathFormIntent() {
        Intent intent = getIntent();
        // get the files path
        path = intent.getStringArrayExtra("path");
        // get the currently playing file index
        playingindex = intent.getIntExtra("index", 0);
        deletedindex = new int[path.length];
        for (int i = 0; i < deletedindex.length; i++) {
            deletedindex[i]=-1;
        }
    }

    private void setpreview() {
        // For an existing file, a frame from MediaMetadataRetriever becomes the background and the
        // delete and play buttons show their active images. For a missing file, the greyed and red
        // images and a plain background are shown instead, and the large play button is hidden.
        if (new File(path[playingindex]).exists()) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path[playingindex]);

            delbutton.setBackgroundResource(R.drawable.deletingbutton);
            playing2button.setBackgroundResource(R.drawable.readytoplay);

            if (bitmap != null) {
                // The old preview frame is recycled before it is replaced.
                bitmap.recycle();
            }
            bitmap = media.getFrameAtTime();
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            visitingview.setBackground(bd);
            // The large play button appears only when nothing has been started or paused.
            if (ifplaying == 0&&ifpause==0) {
                playingbutton.setVisibility(View.VISIBLE);
            }
        } else {
            delbutton.setBackgroundResource(R.drawable.deletegrey);
            playing2button.setBackgroundResource(R.drawable.readytoplayred);
            playingbutton.setVisibility(View.GONE);
            visitingview.setBackgroundResource(R.color.fontWhite);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playingbutton:
            case R.id.playingbutton2:
                playingbuttonevent();
                break;
            case R.id.delbutton:
                // Playback is stopped before its file is removed.
                if(ifplaying==1){
                    visitingview.stopPlayback();
                }
                new File(path[playingindex]).delete();
                videoseekbar.setProgress(0);
                deletedindex[playingindex] = 1;
                // The next index comes from three cases. If the index is not at the end, it moves
                // forward; a single file stays at 0; otherwise it wraps to the first unmarked
                // index. For example, with three files and index 0 deleted earlier, deleting index
                // 2 moves to 1. If every file is marked, the index stays on the last one.
                if (playingindex != path.length - 1) {
                    playingindex++;
                } else if (path.length == 1){
                    playingindex=0;
                } else {
                    for (int j = 0; j < deletedindex.length; j++) {
                        if (deletedindex[j] != 1) {
                            playingindex=j;
                            break;
                        }
                    }
                }
                ifpause=0;
                ifplaying=0;
                sumvideo--;
                setpreview();
                refreshtextview();
                break;
        }
    }

    /**
     * 设置文字提醒
     */
    private void refreshtextview() {
        // Position is the index minus the deleted files before it, plus one. With three files,
        // index 0 deleted and index 2 shown, x is 1 and the title reads (2 / 2).
        if (sumvideo>0){
            int x=0;
            for(int i=0;i<playingindex;i++){
                if(deletedindex[i]==1){
                    x++;
                }
            }
            setTitle("(" + Integer.toString(playingindex - x + 1) + " / " + Integer.toString(sumvideo) + ")");
        } else{
            setTitle("(0 / 0)");
        }
    }

    private void playingbuttonevent() {
        // When nothing is started or paused, a press starts playback; once started, every further
        // press toggles pause through PausePlayingRecording.
        if (ifplaying == 0&&ifpause==0) {
            if(new File(path[playingindex]).exists()){
                ifplaying = 1;
                if(ifpause==0){
                    playing2button.setBackgroundResource(R.drawable.pauseselector);
                } else {
                    playing2button.setBackgroundResource(R.drawable.playingselector);
                }
                playingbutton.setVisibility(View.GONE);
                try {
                    playRecording();
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }
            }else {
                Toast.makeText(this, getString(R.string.not_playable), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                PausePlayingRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void playRecording() {
        // The preview background is cleared so the video frames drawn on the surface are visible.
        visitingview.setBackgroundResource(0);
        new File(path[playingindex]).exists();
        // No media controller is attached; the activity's own buttons and seek bar control
        // playback.
        visitingview.setMediaController(null);
        visitingview.setVideoPath(path[playingindex]);
        visitingview.requestFocus();
        visitingview.start();
        // keep the seek bar in step with playback
        new Thread(new Runnable() {
            @Override
            public void run() {
                    // Polls every 100 ms while ifplaying is 1 and stops once completion,
                    // deletion or leaving the screen sets it back to 0. The seek bar itself is updated through mHandler
                    // on the UI thread.
                    while(ifplaying==1) {
                        Message message= new Message();
                        message.what=UPDATEBAR;
                        mHandler.sendMessage(message);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
            }
        }).start();
        Log.e("duration2",Integer.toString(duration));

    }

    /**
     * 暂停或继续播放视频
     * @throws Exception
     */
    protected void PausePlayingRecording() throws Exception {

        // If not paused, playback pauses and the large play button is shown again; if paused,
        // playback resumes and the button is hidden.
        if(ifpause==0) {
            playing2button.setBackgroundResource(R.drawable.playingselector);
            playingbutton.setVisibility(View.VISIBLE);
            Log.e("seek",Integer.toString(visitingview.getCurrentPosition()));
            visitingview.pause();
            ifpause=1;
        }else {
            playing2button.setBackgroundResource(R.drawable.pauseselector);
            playingbutton.setVisibility(View.GONE);
            visitingview.start();
            ifpause=0;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the seek bar on the current position when the surface changes.
        videoseekbar.setProgress(visitingview.getCurrentPosition());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the video acts like a play button press; returning false leaves the event
        // unconsumed.
        playingbuttonevent();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event counts, not key repeats, so the result is set once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void dismiss() {
        Intent intent = new Intent();
        // The deletion marks go back under result code 2, so the caller can tell which paths no
        // longer exist.
        intent.putExtra("delete_index", deletedindex);
        intent.putExtra("code", 2);
        this.setResult(2, intent);
        finish();
        overridePendingTransition(R.anim.anim_finish_trans_in, R.anim.anim_finish_trans_out);
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends the polling thread loop.
        ifplaying=0;
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resetting both flags ends the poller and makes the next press start playback from the
        // beginning; setpreview shows the still frame again.
        ifplaying=0;
        ifpause=0;
        playingbutton.setVisibility(View.VISIBLE);
        videoseekbar.setProgress(0);
        setpreview();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("duration",Integer.toString(duration));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds because onPrepared set the maximum to the duration; the bar
        // is then resynced to where the player actually landed.
        visitingview.seekTo(videoseekbar.getProgress());
        videoseekbar.setProgress(visitingview.getCurrentPosition());

    }


    /**
     * The handler is created in a field initializer on the UI thread, so it is bound to the main
     * looper and its seek bar updates run there.
     */
    public Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (msg.what==UPDATEBAR){
                videoseekbar.setProgress(visitingview.getCurrentPosition());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPrepared(MediaPlayer mp) {
            // Until this runs, the seek bar keeps its default maximum of 100.
            duration=visitingview.getDuration();
            videoseekbar.setMax(duration);
            ifprepared=1;
    }
}

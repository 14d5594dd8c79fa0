// Stand-in for HiCamPlayer, the camera maker's native RTSP/file player wrapper (a native library
// that can't be had). A video player: it shows no picture; it plays through the PLMediaPlayer
// stand-in (com.pili.pldroid.player), so a file or http source must be readable (prepare throws
// IOException otherwise) and an MP4 gives its duration and video size, while an rtsp live stream
// is taken as given with unknown duration and size (0). State changes (prepared, play, pause), the
// end of playback (onFinish), errors and the seek-buffering steps go to the listeners.
package com.selnelor.camplayer;

import android.view.SurfaceHolder;

import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;

public class HiCamPlayer {

    public enum HiCamPlayerState {
        HICAMPLAYER_STATE_PREPARED,
        HICAMPLAYER_STATE_PLAY,
        HICAMPLAYER_STATE_PAUSE
    }

    public interface HiCamPlayerStateListener {
        void onStateChange(HiCamPlayer player, HiCamPlayerState state);

        void onBufferingUpdate(HiCamPlayer player, int percent);

        void onFinish(HiCamPlayer player);

        void onError(HiCamPlayer player, String message, int code);

        void onASRChange(HiCamPlayer player);
    }

    public interface onSeekBufferingStateListener {
        void onSeekBufferingStart(HiCamPlayer player);

        void onSeekBufferingLoadingPercent(HiCamPlayer player, int percent);

        void onSeekBufferingEnd(HiCamPlayer player);
    }

    private final PLMediaPlayer engine = new PLMediaPlayer();
    private SurfaceHolder display;
    private HiCamPlayerStateListener stateListener;
    private onSeekBufferingStateListener seekListener;

    public HiCamPlayer() {
        engine.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                if (stateListener != null) {
                    stateListener.onFinish(HiCamPlayer.this);
                }
            }
        });
    }

    public String getLibraryVersion() {
        return "stand-in";
    }

    public void setHiCamPlayerListener(HiCamPlayerStateListener listener) {
        stateListener = listener;
    }

    public void setOnSeekBufferingStateListener(onSeekBufferingStateListener listener) {
        seekListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setDataSource(String url) throws IOException, IllegalArgumentException, IllegalStateException {
        engine.setDataSource(url);
    }

    public void prepare() throws IOException, IllegalStateException {
        engine.prepare();
        changeState(HiCamPlayerState.HICAMPLAYER_STATE_PREPARED);
    }

    public void start() {
        engine.start();
        changeState(HiCamPlayerState.HICAMPLAYER_STATE_PLAY);
    }

    public void pause() {
        engine.pause();
        changeState(HiCamPlayerState.HICAMPLAYER_STATE_PAUSE);
    }

    public void stop() {
        engine.stop();
    }

    public void reset() {
        engine.reset();
    }

    public void release() {
        engine.release();
        display = null;
    }

    public void seekTo(int ms) {
        if (seekListener != null) {
            seekListener.onSeekBufferingStart(this);
        }
        engine.seekTo(ms);
        if (seekListener != null) {
            seekListener.onSeekBufferingLoadingPercent(this, 100);
            seekListener.onSeekBufferingEnd(this);
        }
    }

    public boolean isPlaying() {
        return engine.isPlaying();
    }

    public int getCurrentPosition() {
        return (int) engine.getCurrentPosition();
    }

    public int getDuration() {
        return (int) engine.getDuration();
    }

    public int getVideoWidth() {
        return engine.getVideoWidth();
    }

    public int getVideoHeight() {
        return engine.getVideoHeight();
    }

    private void changeState(HiCamPlayerState state) {
        if (stateListener != null) {
            stateListener.onStateChange(this, state);
        }
    }
}

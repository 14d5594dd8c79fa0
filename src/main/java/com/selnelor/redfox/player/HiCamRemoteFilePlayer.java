/*
 * Adapts the camera player library's HiCamPlayer to the app's HiDVPlayerInterface for remote video
 * files. Calls such as setDataSource, prepare, play, pause, stop and seek go to the wrapped
 * player, and its failures are logged and turned into false instead of being thrown. In the other
 * direction, the class registers itself as the player's state and seek-buffering listener. It
 * translates those callbacks into HiDVPlayerStatus and HiDVPlayerSeekStatus events for the single
 * registered HiDVPlayerListener. The intended sequence is setDataSource, prepare, play, with
 * release at the end.
 */
package com.selnelor.redfox.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selnelor.camplayer.HiCamPlayer;

import java.io.IOException;

public class HiCamRemoteFilePlayer implements HiDVPlayerInterface, HiCamPlayer.HiCamPlayerStateListener, HiCamPlayer.onSeekBufferingStateListener {

    /**
     * Log tag for every error and info message in this class.
     */
    private String TAG = HiCamRemoteFilePlayer.class.getSimpleName();
    private HiCamPlayer player;
    /**
     * Holds one listener only; registering another replaces the previous one.
     */
    private HiDVPlayerInterface.HiDVPlayerListener mPlayerListeners;
    private AudioManager audioManager;

    /**
     * If the HiCamPlayer constructor throws, player stays null and every method below returns its
     * failure value. If setDisplay throws, player is set but the early return skips listener
     * registration, so no state events arrive.
     */
    public HiCamRemoteFilePlayer(Context context, SurfaceHolder surfaceHolder) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        try {
            player = new HiCamPlayer();
            player.setDisplay(surfaceHolder);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        player.setHiCamPlayerListener(this);
        player.setOnSeekBufferingStateListener(this);

    }

    public void registerListener(HiDVPlayerInterface.HiDVPlayerListener mListener) {
        // Synchronized on this instance, like unRegisterListener, so a replace and a clear cannot
        // interleave.
        synchronized (this) {
            mPlayerListeners = mListener;
        }
    }

    public void unRegisterListener(HiDVPlayerInterface.HiDVPlayerListener mListener) {
        synchronized (this) {
            // Clears the slot only when the given listener is the one registered, so an older
            // listener cannot remove a newer one.
            if (mListener.equals(mPlayerListeners))
                mPlayerListeners = null;
        }
    }

    public boolean setDataSource(String url, HiDVMediaType mHiDVMediaType) {
        if (player == null) {
            return false;
        }
        // Only VIDEO sources are accepted; PICTURE returns false without touching the player.
        if (mHiDVMediaType == HiDVMediaType.VIDEO) {
            try {
                // Each of the three failure types below is logged with its message and reported as
                // false.
                player.setDataSource(url);
                return true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e(TAG, "reason=" + e.getMessage());
                return false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.e(TAG, "reason=" + e.getMessage());
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "reason=" + e.getMessage());
                return false;
            }
        } else
            return false;
    }

    public boolean prepare() {
        if (player == null) {
            return false;
        }
        try {
            // Both checked failures are logged and reported as false rather than passed to the
            // caller.
            player.prepare();
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "reason=" + e.getMessage());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "reason=" + e.getMessage());
            return false;
        }
    }

    public boolean play() {
        if (player == null) {
            return false;
        }
        try {
            // Every exception, checked or not, is caught, so callers only ever see the boolean.
            player.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reason=" + e.getMessage());
            return false;
        }

    }

    public boolean pause() {
        if (player == null) {
            return false;
        }
        try {
            player.pause();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reason=" + e.getMessage());
            return false;
        }

    }

    public boolean stop() {
        if (player == null) {
            return false;
        }
        try {
            player.stop();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reason=" + e.getMessage());
            return false;
        }
    }

    public boolean seek(int ms) {
        if (player == null) {
            return false;
        }
        // Returns true once the request is handed over; the outcome is not checked here, and seek
        // progress is reported through the onSeekBuffering callbacks below.
        player.seekTo(ms);
        return true;
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player, the same fallback getDuration and the size getters
        // use.
        if (player == null) {
            return 0;
        }
        return player.getCurrentPosition();
    }

    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    public int getVideoWidth() {
        if (player == null) {
            return 0;
        }
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        if (player == null) {
            return 0;
        }
        return player.getVideoHeight();
    }

    public void release() {
        if (player == null) {
            return;
        }
        // Failures during release are logged and swallowed, so teardown continues.
        try {
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reason=" + e.getMessage());
        }
    }

    @Override
    public boolean setVolume(int progress) {
        if (audioManager == null) {
            return false;
        }
        // Sets the device's media stream volume rather than the player's own, so it works even
        // without a player. progress is an absolute stream index, and flag 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        return true;
    }

    @Override
    public HiDVPlayerType getType() {
        return HiDVPlayerType.REMOTE_FILE_PLAYER;
    }

    @Override
    public void onASRChange(HiCamPlayer arg0) {

    }

    @Override
    public void onBufferingUpdate(HiCamPlayer arg0, int arg1) {
    }

    @Override
    public void onError(HiCamPlayer arg0, String arg1, int arg2) {
        // The listener gets only the message text, not the numeric code in arg2; with no listener
        // the error is not logged either.
        if (mPlayerListeners != null) {
            Log.i(TAG, "onError=" + arg1);
            mPlayerListeners.onError(arg1);
        }

    }

    @Override
    public void onFinish(HiCamPlayer arg0) {
        // End of playback reaches the listener as STOPED.
        if (mPlayerListeners != null) {
            mPlayerListeners.onTransportStateChange(HiDVPlayerInterface.HiDVPlayerStatus.STOPED);
        }
    }

    @Override
    public void onStateChange(HiCamPlayer arg0, HiCamPlayer.HiCamPlayerState hiCAMPlayerState) {
        // Only the prepared, play and pause states are translated; any other player state is
        // ignored.
        switch (hiCAMPlayerState) {
            case HICAMPLAYER_STATE_PREPARED:
                if (mPlayerListeners != null) {
                    mPlayerListeners
                            .onTransportStateChange(HiDVPlayerStatus.PREPARED);
                }
                break;
            case HICAMPLAYER_STATE_PLAY:
                if (mPlayerListeners != null) {
                    mPlayerListeners
                            .onTransportStateChange(HiDVPlayerStatus.PLAYING);
                }
                break;
            case HICAMPLAYER_STATE_PAUSE:
                if (mPlayerListeners != null) {
                    mPlayerListeners
                            .onTransportStateChange(HiDVPlayerStatus.PAUSED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekBufferingEnd(HiCamPlayer arg0) {
        if (mPlayerListeners != null) {
            // -1 marks the start and end events, which carry no percentage; only SEEK_MID passes a
            // real percent.
            mPlayerListeners.onSeekBufferringState(HiDVPlayerSeekStatus.SEEK_END, -1);
        }
    }

    @Override
    public void onSeekBufferingLoadingPercent(HiCamPlayer arg0, int arg1) {
        if (mPlayerListeners != null) {
            Log.i(TAG, "bufferingpercent=" + arg1);
            // Each loading update is logged and passed on as SEEK_MID with the library's percent.
            mPlayerListeners.onSeekBufferringState(HiDVPlayerSeekStatus.SEEK_MID, arg1);
        }

    }

    @Override
    public void onSeekBufferingStart(HiCamPlayer arg0) {
        if (mPlayerListeners != null) {
            mPlayerListeners.onSeekBufferringState(HiDVPlayerSeekStatus.SEEK_START, -1);
        }
    }

    @Override
    public HiDVPlayerStatus getStatus() {
        return null;
    }
}

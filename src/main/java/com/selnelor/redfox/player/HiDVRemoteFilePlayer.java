/*
 * Bridges the camera player library's HiCamPlayer to HiDVPlayerInterface so remote video files can
 * be played on a given surface. Control calls are forwarded to the wrapped player after a null
 * check, and any failure is logged and returned as false or 0. The class is also the player's
 * state and seek-buffering listener, and it passes those events to one registered
 * HiDVPlayerListener as HiDVPlayerStatus and HiDVPlayerSeekStatus values. Callers are expected to
 * set a source, prepare, play and finally release.
 */
package com.selnelor.redfox.player;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selnelor.camplayer.HiCamPlayer;

import java.io.IOException;

public class HiDVRemoteFilePlayer implements HiDVPlayerInterface,
        HiCamPlayer.HiCamPlayerStateListener, HiCamPlayer.onSeekBufferingStateListener {

    /**
     * Log tag shared by all messages written here.
     */
    private String TAG = HiDVRemoteFilePlayer.class.getSimpleName();
    private HiCamPlayer player;
    /**
     * A single listener slot; a new registration overwrites the old one.
     */
    private HiDVPlayerInterface.HiDVPlayerListener mPlayerListeners;
    private AudioManager audioManager;

    /**
     * A throwing HiCamPlayer constructor leaves player null, so later calls return their failure
     * value. A throwing setDisplay leaves player set but returns before the listeners are
     * attached, so no callbacks come back.
     */
    public HiDVRemoteFilePlayer(Context context, SurfaceHolder surfaceHolder) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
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
        // Locked on this instance, like unRegisterListener, so the slot is never replaced and
        // cleared at the same time.
        synchronized (this) {
            mPlayerListeners = mListener;
        }
    }

    public void unRegisterListener(HiDVPlayerInterface.HiDVPlayerListener mListener) {
        synchronized (this) {
            // Leaves the slot untouched unless the given listener is the current one, so an
            // outdated caller cannot drop a newer listener.
            if (mListener.equals(mPlayerListeners))
                mPlayerListeners = null;
        }
    }

    public boolean setDataSource(String url, HiDVMediaType mHiDVMediaType) {
        if (player == null) {
            return false;
        }
        // Anything but VIDEO, such as PICTURE, is refused with false and never reaches the player.
        if (mHiDVMediaType == HiDVMediaType.VIDEO) {
            try {
                // Bad arguments, wrong player state and I/O errors are each logged and reported as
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
            // Both checked failures end up logged and returned as false.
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
            // The broad catch turns any exception from start into false.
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
        // true only means the seek was requested; buffering progress follows through the
        // onSeekBuffering callbacks.
        player.seekTo(ms);
        return true;
    }

    public int getCurrentPosition() {
        // 0 is the fallback without a player, shared by getDuration, getVideoWidth and
        // getVideoHeight.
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
        try {
            // Exceptions during release are logged and swallowed, so the caller's teardown goes
            // on.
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
        // Changes the device's media stream volume, not the player's, so it succeeds even when
        // player is null. progress is an absolute stream index, and flag 0 shows no system volume
        // UI.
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
        // Only the message string is forwarded and the integer code arg2 is dropped; without a
        // listener nothing is logged.
        if (mPlayerListeners != null) {
            Log.i(TAG, "onError=" + arg1);
            mPlayerListeners.onError(arg1);
        }

    }

    @Override
    public void onFinish(HiCamPlayer arg0) {
        if (mPlayerListeners != null) {
            // Playback reaching its end is reported as STOPED.
            mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.STOPED);
        }
    }

    @Override
    public void onStateChange(HiCamPlayer arg0, HiCamPlayer.HiCamPlayerState hiCAMPlayerState) {
        // The prepared, play and pause states map to PREPARED, PLAYING and PAUSED; every other
        // state is dropped.
        switch (hiCAMPlayerState) {
            case HICAMPLAYER_STATE_PREPARED:
                if (mPlayerListeners != null) {
                    mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.PREPARED);
                }
                break;
            case HICAMPLAYER_STATE_PLAY:
                if (mPlayerListeners != null) {
                    mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.PLAYING);
                }
                break;
            case HICAMPLAYER_STATE_PAUSE:
                if (mPlayerListeners != null) {
                    mPlayerListeners.onTransportStateChange(HiDVPlayerStatus.PAUSED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSeekBufferingEnd(HiCamPlayer arg0) {
        if (mPlayerListeners != null) {
            // Start and end events carry -1 because they have no percentage; only SEEK_MID passes
            // a real value.
            mPlayerListeners.onSeekBufferringState(HiDVPlayerSeekStatus.SEEK_END, -1);
        }
    }

    @Override
    public void onSeekBufferingLoadingPercent(HiCamPlayer arg0, int arg1) {
        if (mPlayerListeners != null) {
            // Logs the percent and forwards it unchanged as SEEK_MID.
            Log.i(TAG, "bufferingpercent=" + arg1);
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

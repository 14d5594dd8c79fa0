/*
 * Runs player commands on its own looper thread and reports each outcome to a UI handler.
 * handleMessage switches the current player between the DMC renderer player (VIDEO_PUSH) and a
 * newly built remote file player (VIDEO_PULL). It calls the player under mPlayLock and replies
 * with a result code whose arg1 is CONTROL_SUCCESS or CONTROL_FAIL. As the player's listener, it
 * also forwards transport state, progress, volume, error and seek-buffering events to the same
 * handler. bPlaying is set by both commands and events and gates progress updates, while mBquit
 * (set by stopPlayer, cleared by startPlayer) silences commands and replies.
 */
package com.selnelor.redfox.player;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selnelor.redfox.biz.G;
import com.selnelor.redfox.dlna.DMC;
import com.selnelor.redfox.dlna.DMC.IActionCameraDiscoveryCallback;
import com.selnelor.redfox.dlna.DMC.IDmrDiscoveryCallback;
import com.selnelor.redfox.player.HiDVPlayerInterface.HiDVMediaType;
import com.selnelor.redfox.player.HiDVPlayerInterface.HiDVPlayerListener;
import com.selnelor.redfox.player.HiDVPlayerInterface.HiDVPlayerSeekStatus;
import com.selnelor.redfox.player.HiDVPlayerInterface.HiDVPlayerStatus;
import com.selnelor.redfox.player.HiDVPlayerInterface.HiDVPlayerType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;

public class PlayControlThread extends HandlerThread implements android.os.Handler.Callback, HiDVPlayerListener,
        IActionCameraDiscoveryCallback, IDmrDiscoveryCallback {

    /**
     * Scale of the seek bar; VIDEO_SEEK divides the requested position by this value before
     * passing it to the player.
     */
    public final static int SEEKBAR_MAX = 100;

    /**
     * arg1 of every reply from handleMessage; a failed command, or one with no player, gets
     * CONTROL_FAIL.
     */
    public final static int CONTROL_SUCCESS = 100;

    public final static int CONTROL_FAIL = 101;

    /**
     * handleMessage acts on the codes from here to SET_VOLUME, plus IMAGE_PUSH and IMAGE_PLAY.
     * VIDEO_PUSH and VIDEO_PULL take the media source as msg.obj; VIDEO_SEEK and SET_VOLUME take
     * an Integer.
     */
    public final static int VIDEO_PUSH = 11;

    public final static int VIDEO_PULL = 12;

    public final static int VIDEO_PLAY = 13;

    public final static int VIDEO_STOP = 14;

    public final static int VIDEO_PAUSE = 15;

    public final static int VIDEO_SEEK = 16;

    public final static int SET_VOLUME = 17;

    public final static int IMAGE_PUSH = 102;

    public final static int IMAGE_PLAY = 103;

    public final static int IMAGE_PLAY_RESULT = 104;

    public final static int IMAGE_STOP_RESULT = 105;

    /**
     * Posted by onError, with the player's error string in obj.
     */
    public final static int PLAY_ERROR = 400;

    /**
     * Reply codes for the matching commands; VIDEO_PUSH and IMAGE_PUSH both reply with
     * DMR_SET_AVT_URI_RESULT, and VIDEO_PULL replies with LOCAL_PLAY_SET_URI_RESULT.
     */
    public final static int VIDEO_PAUSE_RESULT = 21;

    public final static int VIDEO_PLAY_RESULT = 22;

    public final static int VIDEO_SEEK_RESULT = 23;

    public final static int SET_VOLUME_RESULT = 24;

    public final static int DMR_SET_AVT_URI_RESULT = 25;

    public final static int LOCAL_PLAY_SET_URI_RESULT = 26;

    /**
     * The default reply: it stays the code for an unknown command, and for VIDEO_PLAY, VIDEO_STOP,
     * VIDEO_PAUSE, VIDEO_SEEK, IMAGE_PUSH or IMAGE_PLAY when no player exists.
     */
    public final static int UNSUPPORT_OPERATE = 200;

    /**
     * Event codes posted from listener callbacks rather than as replies; UPDATE_POSITION carries
     * track and duration in arg1/arg2, and UPDATE_VOLUME carries the volume in arg1.
     */
    public final static int UPDATE_POSITION = 201;

    public final static int UPDATE_VOLUME = 202;

    public final static int UPDATE_PLAY_STATE_PLAYING = 203;

    public final static int UPDATE_PLAY_STATE_PAUSED = 204;

    public final static int UPDATE_PLAY_STATE_STOPPED = 205;

    public final static int UPDATE_PLAY_STATE_NO_MEDIA_PRESENT = 206;

    /**
     * dms结果，video push时是否成功，video push是异步的
     */
    public final static int VIDEO_PUSH_RESULT = 20;
    
    public final static int VIDEO_STOP_RESULT = 106;

    public final static int DMR_SELECTED = 107;

    /**
     * Posted by onDeviceByebye when the departing IP equals G.dv.getIP().
     */
    public final static int DMS_OFFLINE = 108;

    /**
     * Posted by onSeekBufferringState for the start, middle and end of seek buffering; the middle
     * one carries its error code in arg1.
     */
    public final static int SEEK_BUFFERRING_START = 300;

    public final static int SEEK_BUFFERRING_LOAD = 301;

    public final static int SEEK_BUFFERRING_END = 302;

    private static final String TAG = "DMCControlThread";

    /**
     * Written by commands and by player events; while it is false, onUpdateProgress drops progress
     * updates.
     */
    private boolean bPlaying = false;

    /**
     * Receives every reply and event; messages are obtained from it and sent back to it.
     */
    private Handler mUIHandler;

    /**
     * Null when built with a DMC only; onDeviceByebye then ignores departures. VIDEO_PULL passes
     * it to the remote file player.
     */
    private Context mContext;

    /**
     * Replaced under mPlayLock; null after VIDEO_STOP or stopPlayer until a push or pull sets a
     * new player.
     */
    private HiDVPlayerInterface mPlayer;

    /** The renderer's player, which VIDEO_PUSH takes up again after a stop or a local play. */
    private final DMC mDmc;

    /**
     * Held by handleMessage for a whole command and by stopPlayer, the getters and
     * unRegisterPlayListener, so none of them sees mPlayer mid-switch.
     */
    private final Object mPlayLock = new Object();

    /**
     * Volatile because stopPlayer sets it without holding mPlayLock, and a running command
     * re-reads it before replying.
     */
    private volatile boolean mBquit = false;

    private SurfaceHolder videoSurfaceHolder;

    /**
     * With a context and no DMC, mPlayer starts out null and no listener is registered; a
     * VIDEO_PULL creates the first player.
     */
    public PlayControlThread(String name, Handler handler, Context context) {
        this(name, handler, context, null);
    }

    /**
     * Without a context the thread drives a renderer through the given DMC, which the caller has
     * launched and on which it selects the renderer.
     */
    public PlayControlThread(String name, Handler handler, DMC dmc) {
        this(name, handler, null, dmc);
    }

    /**
     * Registers as the DMC's listener only when no context is given.
     */
    private PlayControlThread(String name, Handler handler, Context context, DMC dmc) {
        super(name);
        mUIHandler = handler;
        mDmc = dmc;
        mPlayer = dmc;
        if (null == context) {
            synchronized (mPlayLock) {
                mPlayer.registerListener(this);
            }
        }
        this.mContext = context;
    }

    public void unRegisterDeviceListener() {
    }

    /**
     * Sets mBquit first so that commands stop acting and replying, removes everything pending on
     * the UI handler, then stops, unhooks and releases the player under the lock. startPlayer lets
     * commands run again.
     */
    public void stopPlayer() {
        mBquit = true;
        mUIHandler.removeCallbacksAndMessages(null);
        synchronized (mPlayLock) {
            if (null != mPlayer) {
                mPlayer.stop();
                mPlayer.unRegisterListener(this);
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * VIDEO_PULL uses the holder stored here; clearing mBquit lets handleMessage act on commands
     * again after stopPlayer.
     */
    public void startPlayer(SurfaceHolder surfaceHolder) {
        videoSurfaceHolder = surfaceHolder;
        mBquit = false;
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public boolean quit() {
        unRegisterDeviceListener();
        return super.quit();
    }

    /**
     * Runs one command under mPlayLock and always returns true, so the looper treats every message
     * as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {

        // The reply starts as UNSUPPORT_OPERATE; each case that acts overwrites what, and arg1 is
        // set after the switch from bSuccess.
        Message message = mUIHandler.obtainMessage();
        message.what = UNSUPPORT_OPERATE;
        synchronized (mPlayLock) {
            // After stopPlayer, commands are dropped without touching the player or sending a
            // reply.
            if (mBquit) {
                return true;
            }
            boolean bSuccess = false;
            switch (msg.what) {
                case VIDEO_PUSH:
                    /* 对于之前的不是dmr播放器，播放前先停止之前的播放器 */
                    if (null != mPlayer
                            && mPlayer.getType() != HiDVPlayerType.DMR_PLAYER) {
                        Log.d("DMCControlThread", "mPlayer.getType() == VIDEO_PUSH");
                        mPlayer.unRegisterListener(this);
                        mPlayer.stop();
                        mPlayer.release();
                    }
                    // The DMC player is kept rather than released when it was already current; any
                    // other player was released just above.
                    mPlayer = mDmc;
                    mPlayer.registerListener(this);
                    String inputInfo = msg.obj.toString();
                    // Only http sources are rewritten, and every .LRV becomes .MP4, so clip.LRV is
                    // sent as clip.MP4; VIDEO_PULL does the opposite.
                    if (inputInfo.startsWith("http://")) {
                        inputInfo = inputInfo.replace(".LRV", ".MP4");
                    }
                    Log.i(TAG, "DMR DataSource=" + inputInfo);
                    bSuccess = mPlayer.setDataSource(inputInfo, HiDVMediaType.VIDEO);
                    message.what = DMR_SET_AVT_URI_RESULT;
                    bPlaying = bSuccess;
                    break;
                case VIDEO_PULL:
                    // Any current player, the DMC one included, is unhooked and released before
                    // the remote file player is built.
                    if (null != mPlayer) {
                        mPlayer.unRegisterListener(this);
                        mPlayer.stop();
                        mPlayer.release();
                    }
                    mPlayer = new HiCamRemoteFilePlayer(mContext, videoSurfaceHolder);
                    mPlayer.registerListener(this);
                    Log.i(TAG, "REMOTE DataSource=" + msg.obj);
                    String dataSource = msg.obj.toString();
                    if (dataSource.startsWith("http://")) {
                        dataSource = dataSource.replace(".MP4", ".LRV");
                    }
                    bSuccess = mPlayer.setDataSource(dataSource, HiDVMediaType.VIDEO);
                    // The non-short-circuit & runs prepare and play even after an earlier step
                    // failed; bSuccess is true only if all three returned true.
                    bSuccess = bSuccess & mPlayer.prepare();
                    bSuccess = bSuccess & mPlayer.play();
                    message.what = LOCAL_PLAY_SET_URI_RESULT;
                    bPlaying = bSuccess;
                    break;
                case VIDEO_PLAY:
                    /** TODO player with state **/
                    if (null != mPlayer) {
                        bSuccess = mPlayer.play();
                        bPlaying = bSuccess;
                        message.what = VIDEO_PLAY_RESULT;
                    }
                    break;
                case VIDEO_STOP:
                    if (null != mPlayer) {
                        mPlayer.unRegisterListener(this);
                        bSuccess = mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                        // A failed stop leaves bPlaying true, but the player is released and
                        // dropped either way, so later commands get UNSUPPORT_OPERATE until a push
                        // or pull.
                        bPlaying = !bSuccess;
                        message.what = VIDEO_STOP_RESULT;
                    }
                    break;
                case VIDEO_PAUSE:
                    if (null != mPlayer) {
                        bSuccess = mPlayer.pause();
                        // A failed pause leaves bPlaying true.
                        bPlaying = !bSuccess;
                        message.what = VIDEO_PAUSE_RESULT;
                    }
                    break;
                case VIDEO_SEEK:
                    if (null != mPlayer) {
                        int mSeekPosition = (Integer) msg.obj;
                        int seekMax = SEEKBAR_MAX;
                        int seekPos = mSeekPosition;
                        // remote file player seeks in milliseconds
                        if (mPlayer.getType() == HiDVPlayerType.REMOTE_FILE_PLAYER) {
                            seekPos *= 1000;
                        }
                        // Example for the remote file player: position 50 becomes 50 * 1000 =
                        // 50000, and seek receives 50000 / 100 = 500.
                        bSuccess = mPlayer.seek(seekPos / seekMax);
                        message.what = VIDEO_SEEK_RESULT;
                    }
                    break;
                case SET_VOLUME:
                    if (null != mPlayer) {
                        // With no player, the reply is still SET_VOLUME_RESULT, but carrying
                        // CONTROL_FAIL.
                        bSuccess = mPlayer.setVolume((Integer) msg.obj);
                    }
                    message.what = SET_VOLUME_RESULT;
                    break;
                case IMAGE_PUSH:
                    // Images go to whichever player is current; no player switch happens here.
                    if (null != mPlayer) {
                        Log.i(TAG, "IMG DMR DataSource=" + msg.obj);
                        bSuccess = mPlayer.setDataSource((String) msg.obj,
                                HiDVMediaType.PICTURE);
                        message.what = DMR_SET_AVT_URI_RESULT;
                    }
                    break;
                case IMAGE_PLAY:
                    if (null != mPlayer) {
                        bSuccess = mPlayer.play();
                        message.what = IMAGE_PLAY_RESULT;
                    }
                    break;
                default:
                    message.what = UNSUPPORT_OPERATE;
                    break;
            }
            Log.i(TAG, "operate:" + msg.what + (bSuccess ? " success" : " failed"));
            message.arg1 = (!bSuccess ? CONTROL_FAIL : CONTROL_SUCCESS);
            // stopPlayer may have set mBquit while this command ran; in that case, the reply is
            // dropped.
            if (!mBquit) {
                mUIHandler.sendMessage(message);
            }
        }
        return true;
    }

    /**
     * Each getter returns 0 when there is no player, otherwise the current player's value.
     */
    public int getVideoHeight() {
        synchronized (mPlayLock) {
            if (null != mPlayer) {
                return mPlayer.getVideoHeight();
            }
        }
        return 0;
    }

    public int getVideoWidth() {
        synchronized (mPlayLock) {
            if (null != mPlayer) {
                return mPlayer.getVideoWidth();
            }
        }
        return 0;
    }

    public int getDuration() {
        synchronized (mPlayLock) {
            if (null != mPlayer) {
                return mPlayer.getDuration();
            }
        }
        return 0;
    }

    public int getCurrentPosition() {
        synchronized (mPlayLock) {
            if (null != mPlayer) {
                return mPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    /**
     * 反注册播放列表listener
     */
    public void unRegisterPlayListener() {
        synchronized (mPlayLock) {
            if (null != mPlayer) {
                mPlayer.unRegisterListener(this);
            }
        }
    }

    @Override
    public void onMediaChanged(String playlistSize) {

    }

    @Override
    public void onBufferring(int errorCode) {

    }

    /**
     * Copies the transport state into bPlaying and a UI event; any other state is only logged.
     */
    @Override
    public void onTransportStateChange(HiDVPlayerStatus currentStatus) {
        Log.d(TAG, "currentStatus=" + currentStatus.toString());
        switch (currentStatus) {
            case PLAYING:
                bPlaying = true;
                mUIHandler.sendEmptyMessage(UPDATE_PLAY_STATE_PLAYING);
                Log.i(TAG, "onTransportStateChange: Playing");
                break;
            case STOPED:
                bPlaying = false;
                mUIHandler.sendEmptyMessage(UPDATE_PLAY_STATE_STOPPED);
                Log.i(TAG, "onTransportStateChange: Stoped");
                break;
            case PAUSED:
                bPlaying = false;
                mUIHandler.sendEmptyMessage(UPDATE_PLAY_STATE_PAUSED);
                Log.i(TAG, "onTransportStateChange: Paused");
                break;
        }

    }

    /**
     * Clears bPlaying and forwards the error string as obj of PLAY_ERROR.
     */
    @Override
    public void onError(String errorCode) {
        bPlaying = false;
        Message message = mUIHandler.obtainMessage();
        message.what = PLAY_ERROR;
        message.obj = errorCode;
        mUIHandler.sendMessage(message);
    }

    /**
     * @param nrTrack 当前播放片段序号
     * @param nrTrackDuration 单个数据段播放时长，单位:秒
     */
    @Override
    public void onUpdateProgress(int nrTrack, int nrTrackDuration) {
        // Progress is dropped while bPlaying is false, for example between SEEK_START and SEEK_END
        // or after a pause.
        if (!bPlaying) {
            return;
        }
        Message message = mUIHandler.obtainMessage();
        message.what = UPDATE_POSITION;
        message.arg1 = nrTrack;
        message.arg2 = nrTrackDuration;
        mUIHandler.sendMessage(message);
    }

    @Override
    public void onUpdateVolume(int volume) {
        Message message = mUIHandler.obtainMessage();
        message.what = UPDATE_VOLUME;
        message.arg1 = volume;
        mUIHandler.sendMessage(message);
    }

    @Override
    public void onDeviceAlive(String ip) {
    }

    @Override
    public void onDeviceByebye(String ip) {
        if (null == mContext) {
            return;
        }
        if (G.dv.getIP().equals(ip)) {
            mUIHandler.sendEmptyMessage(DMS_OFFLINE);
        }
    }

    @Override
    public void onDmrDeviceAlive(IRemoteDevice device) {
    }

    @Override
    public void onDmrDeviceByebye(IRemoteDevice device) {
        if (null == mPlayer) {
            return;
        }
        HiDVPlayerType type = mPlayer.getType();
        if (type == HiDVPlayerType.DMR_PLAYER) {

        }
    }

    /**
     * SEEK_START clears bPlaying so that progress updates stop during buffering, and SEEK_END sets
     * it again.
     */
    @Override
    public void onSeekBufferringState(HiDVPlayerSeekStatus status, int errorCode) {
        Message message = mUIHandler.obtainMessage();
        switch (status) {
            case SEEK_START:
                bPlaying = false;
                message.what = SEEK_BUFFERRING_START;
                break;
            case SEEK_MID:
                message.what = SEEK_BUFFERRING_LOAD;
                message.arg1 = errorCode;
                break;
            case SEEK_END:
                bPlaying = true;
                message.what = SEEK_BUFFERRING_END;
                break;
        }
        mUIHandler.sendMessage(message);
    }
}

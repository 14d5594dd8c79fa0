/*
 * Drives one DLNA renderer, identified by a device id, always on instance 0. Push, play, pause,
 * seek, volume and next-URI commands go either to three workers or straight to the native
 * DlnaUniswitch layer. Two background threads poll the device: one through the progress worker
 * every second, the other through the player-state worker every 600 ms. The workers report back
 * through the perform methods, which pass each event to the registered listeners. Polling runs
 * only while three flags agree: startFlag (start was requested), shoudRunning (the last push or
 * play succeeded) and isThreadRunning (threads are live); setShoudRunning reconciles them.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import com.huawei.android.multiscreen.dlna.sdk.common.ESyncFailedType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PlayerStateChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFaildMessage;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFailedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 同步管理器
 * 
 */
public class SyncWorkerManager implements ISyncWorkerManager
{
    
    private static final String TAG = "SyncWorkerManager";
    
    /**
     * Every command and query in this class targets instance 0 of the renderer; no caller can
     * choose another instance.
     */
    private static final int instanceId = 0;
    
    /**
     * 播放器发送的播放状态,进度,音量等通知
     */
    private List<PlayerStateChangedListener> playerStateListenerList = new ArrayList<PlayerStateChangedListener>();
    
    /**
     * 同步失败的监听器通知
     */
    private List<SyncFailedListener> syncFailedListenerList = new ArrayList<SyncFailedListener>();
    
    // 当前设备ID
    private int deviceId = -1;
    
    // 同步进度工作者
    private IProgressSyncWorker processWorker;
    
    // 播放器状态同步者
    private IPlayerStateWorker playerStateWorker;
    
    // 音量同步者
    private IVolumeSyncWorker volumeWorker;
    
    // 进度同步线程
    private Thread threadProcess;
    
    // 播放器状态同步线程
    private Thread threadPlayingState;
    
    // 是否开始标识
    private boolean startFlag;
    
    // 是否提供进度，音量，TransPortInfo同步服务
    private boolean shoudRunning;
    
    // 标记同步线程当前是否在工作中
    private boolean isThreadRunning;
    
    /** 当前播放器播放的媒体 */
    private String currentMedia;

    /** dlna传输通道 **/
    private static final int TRANSPORT_CHANNEL = 6;

    // 0：字符串
    private static final int DLNA_PARA_TYPE_STRING = 0;
    
    /**
     * dlna跳转参数类型，相对时间方式
     */
    private static final int DLNA_SEEK_MODE_REL_TIME = 2;
    
    /**
     * 构造方法
     * 
     * @param devcieId
     */
    public SyncWorkerManager(int devcieId)
    {
        // The device id is set only here. Each worker gets this manager as its callback target and
        // the same id, so every native call addresses the same renderer.
        this.deviceId = devcieId;
        processWorker = new ProgressSyncWorker(this, devcieId);
        playerStateWorker = new PlayerStateSynWorker(this, devcieId);
        volumeWorker = new VolumeSyncWorker(this, devcieId);
    }
    
    @Override
    public void addStateChangedListener(PlayerStateChangedListener listener)
    {
        // Null listeners are dropped here. Duplicates are not checked, so a listener added twice
        // is stored twice and gets each event twice.
        if (null == listener)
        {
            return;
        }
        
        // The lock is the list itself, the same monitor the perform methods hold while
        // dispatching, so adds wait until a dispatch in progress has finished.
        synchronized (playerStateListenerList)
        {
            playerStateListenerList.add(listener);
        }
    }
    
    @Override
    public void removeStateChangedListener(PlayerStateChangedListener listener)
    {
        if (null == listener)
        {
            return;
        }
        
        synchronized (playerStateListenerList)
        {
            // List.remove drops only the first matching entry, so one remove undoes exactly one
            // add of the same listener.
            playerStateListenerList.remove(listener);
        }
    }
    
    @Override
    public void addFaildListener(SyncFailedListener listener)
    {
        if (null == listener)
        {
            return;
        }
        
        // Same rules as the state listeners: nulls are ignored, duplicates are kept, and the list
        // is its own lock.
        synchronized (syncFailedListenerList)
        {
            syncFailedListenerList.add(listener);
        }
    }
    
    @Override
    public void removeFaildListener(SyncFailedListener listener)
    {
        if (null == listener)
        {
            return;
        }
        
        synchronized (syncFailedListenerList)
        {
            syncFailedListenerList.remove(listener);
        }
    }
    
    @Override
    public void start()
    {
        // startFlag is recorded before any guard. A start() that returns early is still
        // remembered, for example with no successful push or play yet, and checkStart calls
        // start() again once setShoudRunning(true) arrives.
        startFlag = true;
        
        if (deviceId < 0)
        {
            return;
        }
        
        // 防止多次启动
        if (isThreadRunning)
        {
            return;
        }
        
        // 如果不在工作中，则不启动
        if (!shoudRunning)
        {
            return;
        }
        
        // The flag is raised before the threads launch, because both polling loops run only while
        // it reads true.
        isThreadRunning = true;
        startProcessThread();
        startPlayingStateThread();
    }
    
    @Override
    public boolean push(MediaInfo info, String metaData)
    {
        boolean flag = false;
        if (null == info)
        {
            return false;
        }
        
        // The push is sent only if the progress worker grants its lock, and the lock is released
        // right after. If the lock is refused, flag stays false, and the call counts as a failed
        // push that also stops any running polling.
        if (processWorker.lockProcess())
        {
            DebugLog.d(TAG, "play:" + info.getUrl() + "," + metaData);
            // With a negative device id no push is sent and flag stays false.
            if (deviceId >= 0)
            {
                // 设置播放URI
                flag = playerStateWorker.push(instanceId, info, metaData);
            }
            processWorker.unlockProcess();
        }
        
        // 通知进度工作者，播放已经发生
        if (flag)
        {
            // Progress sync is restarted and handed the new metadata only after a confirmed push,
            // so a failed push leaves the progress worker untouched.
            processWorker.startProcessSync();
            processWorker.notifyPlay(metaData);
        }
        
        // 同步工作线程接收状态
        setShoudRunning(flag);
        
        // 如果成功了，主动去取得一次音量信息
        if (flag)
        {
            // Volume is fetched once on its own thread, so push returns without waiting on that
            // device query. Listeners receive the result through performVolumeChanged.
            getVolumeFromAction();
        }
        
        return flag;
    }
    
    /**
     * 向设备发送播放命令
     * 
     * @return 是否播放成功
     */
    @Override
    public boolean play()
    {
        // A successful play enables the polling threads through setShoudRunning and resumes
        // progress sync. A failed play stops the threads if they were running.
        boolean flag = playerStateWorker.play(instanceId);
        
        // 同步工作线程接收状态
        setShoudRunning(flag);
        
        if (flag)
        {
            processWorker.startProcessSync();
        }
        return flag;
    }
    
    /**
     * 暂停播放
     * 
     * @return 是否发送成功
     */
    @Override
    public boolean pause()
    {
        // Pausing leaves the flags and the polling threads alone, so state and progress keep
        // updating while paused.
        return playerStateWorker.pause(instanceId);
    }
    
    /**
     * 跳转到指定位置播放
     * 
     * @param position
     *            跳转位置 相对位置
     * @return true/false
     */
    @Override
    public boolean seek(String position)
    {
        // Seek goes through the progress worker in relative-time mode, with the position passed as
        // a string parameter. Its format is whatever that worker and the device accept.
        return processWorker.seek(instanceId, DLNA_SEEK_MODE_REL_TIME, DLNA_PARA_TYPE_STRING, position);
    }
    
    /**
     * 设置音量
     * 
     * @param desiredVolume
     *            目标音量
     * @return 当desiredVolume小于0时，返回false
     */
    @Override
    public boolean setVolume(int desiredVolume)
    {
        // Negative volumes are rejected before any native call. No upper bound is checked here.
        if (desiredVolume < 0)
        {
            return false;
        }
        
        // The same TRANSPORT_CHANNEL value is passed as the channel argument here and in
        // getVolume, so reads and writes use one channel.
        return volumeWorker.setVolume(instanceId, TRANSPORT_CHANNEL, desiredVolume);
    }
    
    /**
     * 设置下一个本地播放URL
     * 
     * @param url
     *            地址
     * @return true 成功 false 失败
     */
    @Override
    public boolean setLocalNextUri(String url)
    {
        // The native call returns 0 on success; any other code maps to false. No flags or threads
        // change.
        return (DlnaUniswitch.getInstance().dlnaApiDmcSetNextLocalFileTransferURI(deviceId, instanceId, url) == 0);
    }
    
    /**
     * 设置下一个播放URL
     * 
     * @param info
     *            媒体信息
     * @return true 成功 false 失败
     */
    @Override
    public boolean setNextUri(MediaInfo info)
    {
        // A null MediaInfo returns false with no native call. Otherwise the URL and metadata of
        // the same object are queued as the next track.
        if (null != info)
        {
            return (DlnaUniswitch.getInstance().dlnaApiDmcSetNextAVTransportURI(deviceId, instanceId, info.getUrl(),
                    info.getMetaData()) == 0);
        }
        else
        {
            return false;
        }
        
    }
    
    /**
     * 停止播放
     * 
     */
    @Override
    public boolean stop()
    {
        // All three flags are cleared, so a later successful push or play alone will not restart
        // polling; checkStart also needs startFlag, which only start() sets again.
        isThreadRunning = false;
        startFlag = false;
        shoudRunning = false;
        // The threads are stopped before the stop command is sent. The return value reflects only
        // that command, not the thread shutdown.
        return playStateAndProcessStop();
    }
    
    @Override
    public TransportStateInfo getTransportInfo()
    {
        // The getters below query the device synchronously through the workers and bypass the
        // polling threads.
        return playerStateWorker.getPlayerState(instanceId);
    }
    
    @Override
    public PositionInfo getPositionInfo()
    {
        return processWorker.getPositionInfo(instanceId);
    }
    
    @Override
    public VolumeInfo getVolume()
    {
        return volumeWorker.getVolumeInfo(instanceId, TRANSPORT_CHANNEL);
    }
    
    /**
     * 通知进度改变
     * 
     * @param position
     *            当前的位置信息
     */
    @Override
    public void performPositionChanged(PositionInfo position)
    {
        // 防止NULL通知
        if (null == position)
        {
            return;
        }
        
        // The loop walks a copy, so removing a null or failing listener from the real list inside
        // the loop cannot break the iteration. The held lock keeps add and remove out until the
        // dispatch ends.
        synchronized (playerStateListenerList)
        {
            Iterator<PlayerStateChangedListener> iterator = new ArrayList<PlayerStateChangedListener>(
                    playerStateListenerList).iterator();
            while (iterator.hasNext())
            {
                PlayerStateChangedListener l = iterator.next();
                if (null == l)
                {
                    // 严禁列表中有空值
                    playerStateListenerList.remove(l);
                    continue;
                }
                
                try
                {
                    DebugLog.d(TAG, "performPositionChanged:" + position);
                    l.onPositionChanged(position);
                }
                catch (Throwable e)
                {
                    // A listener that throws anything, Errors included, is removed for good and
                    // gets no later events of any kind, since all four perform methods share this
                    // list.
                    playerStateListenerList.remove(l);
                    DebugLog.e(TAG, "performPositionChanged", e);
                }
            }
        }
    }
    
    /**
     * 通知播放状态改变
     * @param transportInfo  播放状态
     */
    @Override
    public void performTransportStateChanged(TransportStateInfo transportInfo)
    {
        // 防止NULL通知
        if (null == transportInfo)
        {
            return;
        }
        
        // Same copy, dispatch and removal pattern as performPositionChanged, for transport state.
        synchronized (playerStateListenerList)
        {
            
            Iterator<PlayerStateChangedListener> iterator = new ArrayList<PlayerStateChangedListener>(
                    playerStateListenerList).iterator();
            while (iterator.hasNext())
            {
                PlayerStateChangedListener l = iterator.next();
                if (null == l)
                {
                    // 严禁列表中有空值
                    playerStateListenerList.remove(l);
                    continue;
                }
                
                try
                {
                    DebugLog.d(TAG, "performTransportStateChanged:" + transportInfo);
                    l.onTransportStateChanged(transportInfo);
                }
                catch (Throwable e)
                {
                    playerStateListenerList.remove(l);
                    DebugLog.e(TAG, "performTransportStateChanged", e);
                }
            }
        }
    }
    
    @Override
    public void performVolumeChanged(VolumeInfo volume)
    {
        // 防止NULL通知
        if (null == volume)
        {
            return;
        }
        
        // Same copy, dispatch and removal pattern, for volume; getVolumeFromAction also calls this
        // from its own thread.
        synchronized (playerStateListenerList)
        {
            Iterator<PlayerStateChangedListener> iterator = new ArrayList<PlayerStateChangedListener>(
                    playerStateListenerList).iterator();
            while (iterator.hasNext())
            {
                PlayerStateChangedListener l = iterator.next();
                if (null == l)
                {
                    // 严禁列表中有空值
                    playerStateListenerList.remove(l);
                    continue;
                }
                
                try
                {
                    DebugLog.d(TAG, "performVolumeChanged:" + volume);
                    l.onVolumeChanged(volume);
                }
                catch (Throwable e)
                {
                    playerStateListenerList.remove(l);
                    DebugLog.e(TAG, "performVolumeChanged", e);
                }
            }
        }
    }
    
    /**
     * 通知播放信息改变
     * 
     * @param info
     *            当前播放信息
     */
    @Override
    public void performMediaChanged(MediaInfo info)
    {
        // 防止NULL通知
        if (null == info)
        {
            return;
        }
        
        // Same copy, dispatch and removal pattern, for media changes.
        synchronized (playerStateListenerList)
        {
           
            Iterator<PlayerStateChangedListener> iterator = new ArrayList<PlayerStateChangedListener>(
                    playerStateListenerList).iterator();
            while (iterator.hasNext())
            {
                PlayerStateChangedListener l = iterator.next();
                if (null == l)
                {
                    // 严禁列表中有空值
                    playerStateListenerList.remove(l);
                    continue;
                }
                
                try
                {
                    DebugLog.d(TAG, "performMediaChanged:" + info);
                    l.onMediaChanged(info);
                }
                catch (Throwable e)
                {
                    playerStateListenerList.remove(l);
                    DebugLog.e(TAG, "performMediaChanged", e);
                }
            }
        }
    }
    
    /**
     * 通知同步失败
     * 
     * @param failedType
     *            失败类型
     * @param message
     *            失败信息
     */
    @Override
    public void performFaild(ESyncFailedType failedType, SyncFaildMessage message)
    {
        // Unlike the other perform methods, this one has no null check, so a null failedType or
        // message reaches the failure listeners as it is.
        synchronized (syncFailedListenerList)
        {
            
            Iterator<SyncFailedListener> iterator = new ArrayList<SyncFailedListener>(
                    syncFailedListenerList).iterator();
            while (iterator.hasNext())
            {
                SyncFailedListener l = iterator.next();
                if (null == l)
                {
                    // 严禁列表中有空值
                    syncFailedListenerList.remove(l);
                    continue;
                }
                
                try
                {
                    DebugLog.d(TAG, "performFaild:" + message);
                    l.OnFaild(failedType, message);
                }
                catch (Throwable e)
                {
                    syncFailedListenerList.remove(l);
                    DebugLog.e(TAG, "performFaild", e);
                }
            }
        }
    }
    
    @Override
    public void stopProcessSync()
    {
        processWorker.stopProcessSync();
    }
    
    @Override
    public void startProcessSync()
    {
        processWorker.startProcessSync();
    }
    
    @Override
    public void setCurrentMedia(String url)
    {
        // Only stored and returned here; no other code in this class reads it.
        currentMedia = url;
    }
    
    @Override
    public String getCurrentMedia()
    {
        return currentMedia;
    }
    
    /**
     * 发送同步失败
     * 
     * @param e
     *            失败信息
     */
    public void sendFaildMessage(Exception e)
    {
        // None of the exception's details are copied. Every failure reported this way carries the
        // fixed text, a null last value and type System.
        SyncFaildMessage message = new SyncFaildMessage();
        message.setLastValue(null);
        message.setMessage("Sync Faild");
        this.performFaild(ESyncFailedType.System, message);
    }
    
    /**
     * 关闭
     */
    @Override
    public void close()
    {
        // Unlike stop(), close sends no stop command and leaves shoudRunning as it is. Clearing
        // startFlag means only a new start() can bring polling back.
        isThreadRunning = false;
        startFlag = false;
        syncWorkerThreadStop();
    }
    
    /**
     * @return shoudRunning
     * 
     */
    public boolean isShoudRunning()
    {
        return shoudRunning;
    }
    
    /**
     * @param shoudRunning
     *            要设置的 shoudRunning
     * 
     */
    public void setShoudRunning(boolean shoudRunning)
    {
        // Each change reconciles the threads: true may start them if start() was requested
        // earlier, and false stops them if they are running.
        this.shoudRunning = shoudRunning;
        if (shoudRunning)
        {
            checkStart();
        }
        else
        {
            checkStop();
        }
    }
    
    /**
     * 进度同步
     */
    private void runSyncProcess()
    {
        // InterruptedException is only logged. What ends the loop is isThreadRunning, which stop
        // and close clear before syncWorkerThreadStop interrupts the sleep.
        while (isThreadRunning)
        {
            
            try
            {
                processWorker.runSync(instanceId);
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                DebugLog.e(TAG, "runSyncProcess happened InterruptedException");
            }
            catch (Exception e)
            {
                // Any other exception is reported to the failure listeners and polling goes on
                // with the next pass.
                sendFaildMessage(e);
            }
        }
    }
    
    /**
     * 播放状态同步
     */
    private void runSyncPlayingState()
    {
        // Same loop as runSyncProcess, but it polls player state every 600 ms.
        while (isThreadRunning)
        {
            try
            {
                playerStateWorker.runSync(instanceId);
                Thread.sleep(600);
            }
            catch (InterruptedException e)
            {
                DebugLog.e(TAG, "runSyncPlayingState happened InterruptedException");
            }
            catch (Exception e)
            {
                sendFaildMessage(e);
            }
            
        }
    }
    
    /**
     * 启动进度同步
     */
    private void startProcessThread()
    {
        // A Thread object is built only when the field is null, either on first start or after
        // syncWorkerThreadStop cleared it. start is skipped while that thread is still alive.
        if (threadProcess == null)
        {
            threadProcess = new Thread("runSyncProcess")
            {
                @Override
                public void run()
                {
                    // Exceptions escaping the loop are reported as a sync failure. The uncaught
                    // handler only logs what gets past this, such as Errors.
                    try
                    {
                        runSyncProcess();
                    }
                    catch (Exception e)
                    {
                        sendFaildMessage(e);
                    }
                }
            };
            threadProcess.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(Thread t, Throwable e)
                {
                    DebugLog.e(TAG, "threadProcess,uncaughtException");
                }
            });
        }
        // Failures to start are logged, not rethrown, so start() still returns normally and
        // isThreadRunning stays true.
        try
        {
            if (!threadProcess.isAlive())
            {
                threadProcess.start();
            }
        }
        catch (IllegalThreadStateException e)
        {
            DebugLog.e(TAG, "threadProcess.start has IllegalThreadStateException");
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "threadProcess.start has Exception");
        }
    }
    
    /**
     * 启动播放状态同步
     */
    private void startPlayingStateThread()
    {
        // Same build-once and start-if-not-alive logic as startProcessThread, for the player-state
        // thread.
        if (threadPlayingState == null)
        {
            threadPlayingState = new Thread("runSyncPlayingState")
            {
                @Override
                public void run()
                {
                    try
                    {
                        runSyncPlayingState();
                    }
                    catch (Exception e)
                    {
                        sendFaildMessage(e);
                    }
                }
            };
            
            threadPlayingState.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
            {
                @Override
                public void uncaughtException(Thread t, Throwable e)
                {
                    DebugLog.e(TAG, "threadPlayingState,uncaughtException");
                }
            });
        }
        try
        {
            if (!threadPlayingState.isAlive())
            {
                threadPlayingState.start();
            }
        }
        catch (IllegalArgumentException e)
        {
            DebugLog.e(TAG, "threadPlayingState.start has IllegalArgumentException");
        }
        catch (Exception e)
        {
            DebugLog.e(TAG, "threadPlayingState.start has Exception");
        }
    }
    
    /**
     * 声明一个线程去调用dlnaApiDmcGetVolume取出音量
     */
    private void getVolumeFromAction()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The device id is read before the blocking query and compared after it. The
                // result is dispatched only when it is non-null and the id still matches.
                int currentDevice = deviceId;
                VolumeInfo info = volumeWorker.getVolumeInfo(instanceId, TRANSPORT_CHANNEL);
                if (null != info && currentDevice == deviceId)
                {
                    performVolumeChanged(info);
                }
            }
        }, "getVolumeFromAction").start();
    }
    
    /**
     * 启动所有的同步线程
     */
    private void checkStart()
    {
        // Threads start only when all three hold: they are not already running, start() was
        // requested, and the last push or play succeeded.
        if (!isThreadRunning && startFlag && shoudRunning)
        {
            start();
        }
    }
    
    /**
     * 停止所有的同步线程
     */
    private void checkStop()
    {
        if (isThreadRunning)
        {
            
            // close() clears startFlag, so it is saved and restored here. That keeps an earlier
            // start() request alive, and a later successful push or play restarts polling through
            // checkStart.
            boolean isReady = startFlag;
            if (!(startFlag && shoudRunning))
            {
                close();
                startFlag = isReady;
            }
        }
    }
    
    /**
     * 停止播放
     * 
     * @return 发送成功
     */
    private boolean playStateAndProcessStop()
    {
        syncWorkerThreadStop();
        
        return playerStateWorker.stop(instanceId);
    }
    
    /**
     * 停止进度和播放状态同步线程
     */
    private void syncWorkerThreadStop()
    {
        // Each thread is interrupted to wake it from sleep, then the field is nulled. A started
        // Thread can't be started again, so the next start builds a fresh one.
        if (threadPlayingState != null)
        {
            try
            {
                threadPlayingState.interrupt();
            }
            catch (SecurityException e)
            {
                DebugLog.e(TAG, "syncWorkerThreadStop:threadPlayingState has SecurityException");
            }
            catch (Throwable e)
            {
                DebugLog.e(TAG, "syncWorkerThreadStop:threadPlayingState has Throwable");
            }
            threadPlayingState = null;
        }
        
        if (threadProcess != null)
        {
            try
            {
                threadProcess.interrupt();
            }
            catch (SecurityException e)
            {
                DebugLog.e(TAG, "syncWorkerThreadStop:threadProcess has SecurityException");
            }
            catch (Throwable e)
            {
            }
            threadProcess = null;
        }
        
    }
    
}

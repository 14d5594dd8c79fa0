/*
 * Polls one DLNA renderer's playback position through the JNI bridge and reports changes to a sync
 * manager. It discards stale readings just after a seek and zero readings just after play. A
 * single ReentrantLock, taken with a 4.9 second timeout, serializes seek, runSync and outside
 * callers using lockProcess/unlockProcess, so a seek and a poll never interleave. runSync fetches
 * the position, compares it with the last stored value, reports a track change and forwards new
 * positions. Three consecutive failures raise one failure notice, and the next success resets it.
 * seek records its target and time through notifySeek so that the following polls can drop
 * readings taken before the jump.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.ESyncFailedType;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFaildMessage;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNAPositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.util.Util;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 进度同步工作线程类.
 */
public class ProgressSyncWorker implements IProgressSyncWorker
{
    private static String TAG = "ProgressSyncWorker";

    /**
     * 锁等待超时时间（毫秒）
     */
    private static final long TIME_OUT_LOCK = 4900L;

    /**
     * Used twice in isNeedFilter: as the time window after a seek, and as the tolerance between
     * the sought and the polled progress, both in milliseconds.
     */
    private static final long OFFSET_TIME = 1000L;

    /**
     * Set once a failure has been reported, so performFaild fires only once per run of failures; a
     * successful poll clears it.
     */
    protected boolean isLastFailed = false;

    /**
     * Cleared by notifyPlay and set once a reading passes isNeedFilter; until then, readings of
     * zero progress are dropped.
     */
    private boolean isFirstNonZeroFromPlay;

    protected ISyncWorkerManager manager;

    private ReentrantLock lock = new ReentrantLock();

    /**
     * When false, runSync takes and releases the lock without polling; seek and startProcessSync
     * turn it back on.
     */
    private boolean processFlag = true;

    /**
     * Counts consecutive polls that returned no position; reset on each success.
     */
    int errorTimes = 0;

    /**
     * Wall-clock milliseconds of the last successful seek; stays 0 before any seek, so the seek
     * filter never triggers then.
     */
    private long lastSeekTime;

    private int lastSeekValue;

    private int deviceId = -1;

    /**
     * Most recent position seen, returned by getLastValue and attached to failure messages as the
     * last known state.
     */
    private PositionInfo lastSucessValue;

    public ProgressSyncWorker(ISyncWorkerManager manager, int deviceId)
    {
        this.manager = manager;
        this.deviceId = deviceId;
    }

    /**
     * getLastValue.
     */
    @Override
    public PositionInfo getLastValue()
    {
        return lastSucessValue;
    }

    /**
     * seek.
     */
    @Override
    public boolean seek(int instanceId, int ref_id, int seekMode,
            String currentTime)
    {
        processFlag = true;// seek时恢复过程推送
        // The time string is turned into whole seconds and then into milliseconds, e.g. 90 seconds
        // becomes 90000, to match what isNeedFilter computes from polled readings.
        int second = (int) Util.timeStr2TimeSecond(currentTime);// 本地要换成
                                                                // 秒
        int progress = second * 1000;// sdk要换成
                                     // 毫秒
        boolean isSeekSucess = false;
        boolean isLocked = false;
        int seekValue = -1;
        try
        {
            // If the lock is not free within 4.9 seconds, the seek is not sent at all and false is
            // returned.
            isLocked = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
            if (isLocked)
            {
                seekValue = DlnaUniswitch.getInstance().dlnaApiDmcSeek(
                        deviceId, instanceId, ref_id, seekMode, currentTime);
                // The native call signals success with 0; any other value leaves the result false.
                if (seekValue == 0)
                {
                    isSeekSucess = true;
                }
            }
            else
            {
                return false;
            }
            if (isSeekSucess)
            {
                // The filter window only starts after a confirmed seek, so a failed seek never
                // hides later readings.
                notifySeek(progress);
            }
        } catch (InterruptedException e)
        {
            DebugLog.e(TAG, "seek() has InterruptedException");
        } catch (Exception e)
        {
            DebugLog.e(TAG, "seek() has Exception");
        } finally
        {
            // Unlocking a ReentrantLock the thread does not hold throws
            // IllegalMonitorStateException, hence the check.
            if (isLocked)
            {
                lock.unlock();
            }
        }

        DebugLog.d(TAG, "seek:" + isSeekSucess + "进度：" + currentTime);
        return isSeekSucess;
    }

    /**
     * stopProcessSync.
     */
    @Override
    public void stopProcessSync()
    {
        // Does not wait for a poll in progress; runSync checks the flag again after the
        // media-change callback.
        processFlag = false;
    }

    /**
     * startProcessSync.
     */
    @Override
    public void startProcessSync()
    {
        processFlag = true;
    }

    /**
     * lockProcess.
     */
    @Override
    public boolean lockProcess()
    {
        boolean isLocked = false;
        try
        {
            // Callers must call unlockProcess only when this returned true. Because the lock is
            // reentrant, the holding thread may still call seek or runSync.
            isLocked = lock.tryLock(TIME_OUT_LOCK, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e)
        {
            DebugLog.e(TAG, "lockProcess has InterruptedException");
        }
        return isLocked;
    }

    /**
     * unlockProcess.
     */
    @Override
    public void unlockProcess()
    {
        lock.unlock();
    }

    /**
     * notifyPlay.
     * 
     * @param relTime
     */
    @Override
    public void notifyPlay(String relTime)
    {
        // Re-arms the zero filter, so zero readings after play are dropped until the first
        // non-zero one.
        isFirstNonZeroFromPlay = false;
        this.lastSucessValue = new PositionInfo();
        this.lastSucessValue.setRelTime(relTime);
    }

    /**
     * notifySeek.
     * 
     * @param progress
     */
    @Override
    public void notifySeek(int progress)
    {
        this.lastSeekValue = progress;
        this.lastSeekTime = System.currentTimeMillis();
    }

    /**
     * getPositionInfo
     */
    @Override
    public PositionInfo getPositionInfo(int trackID)
    {
        // A null result or a non-zero return value yields null, which runSync counts as an error.
        DLNAPositionInfo dlnaPosition = DlnaUniswitch.getInstance()
                .dlnaApiDmcGetPositionInfo(deviceId, trackID);
        PositionInfo p = null;
        if (dlnaPosition != null)
        {
            if (dlnaPosition.getReturnValue() == 0)
            {
                p = new PositionInfo();
                p.setRelTime(dlnaPosition.getRelTime());
                p.setTrackDur(dlnaPosition.getTrackDur());
                p.setTrackMetaData(dlnaPosition.getTrackMetaData());
                p.setTrackURI(dlnaPosition.getTrackURI());
            }
        }
        return p;
    }
    
    /**
     * runSync.
     */
    @Override
    public void runSync(int trackId)
    {
        boolean isLocked = false;
        try
        {
            DebugLog.d(TAG, "runSync->begin,in thread");
            isLocked = lock.tryLock(TIME_OUT_LOCK,
                    TimeUnit.MILLISECONDS);
            if (!isLocked)
            {
                return;
            }

            // Checked under the lock, so a stop request takes effect on the next poll.
            if (processFlag)
            {
                DebugLog.d(TAG, "runSync->begin,getPositionInfo");
                PositionInfo p = getPositionInfo(trackId);
                if (p != null)
                {
                    // 清除失败标记
                    isLastFailed = false;
                    errorTimes = 0;
                    DebugLog.d(TAG,
                            "runSync->getPositionInfo:" + p.getTrackURI());
                    DebugLog.d(TAG,
                            "runSync->getPositionInfo:" + p.getRelTime());

                    // 如果上一次的值与这一次的值不相同，应该通知
                    if (isDifferentBetweenLastTime(p))
                    {
                        // A URI differing from the manager's current media means another
                        // controller changed the track; the manager gets the media info parsed
                        // from the reading's metadata.
                        if (!p.getTrackURI().equals(manager.getCurrentMedia()))
                        {
                            // 发送DMC被抢占通知
                            SyncFaildMessage msg = new SyncFaildMessage();
                            msg.setLastValue(lastSucessValue);
                            msg.setMessage("call JNI->DeviceSteal faild");
                            manager.performMediaChanged(Util
                                    .parseMediaInfoFromXml(p.getTrackMetaData()));

                            DebugLog.d(
                                    TAG,
                                    "runSync退出轮训，原因是媒体信息不一致，"
                                            + "被其他dmc抢占"
                                            + manager
                                                    .getCurrentMedia());
                        }

                        // Re-read after the manager callback, so a stop requested during it
                        // suppresses this position report.
                        if (!processFlag)
                        {
                            return;
                        }

                        // 如果是在seek之后的1秒内，此进度，预期不需要的，应该过滤。
                        if (isNeedFilter(p))
                        {
                            // A filtered reading is not stored, so the same reading on the next
                            // poll is compared and filtered again.
                            return;
                        }

                        notifyChanged(p);
                    } else
                    {
                        // 否则应该不通知
                        lastSucessValue = p;
                        return;
                    }

                } else
                {
                    errorTimes++;
                    DebugLog.w(TAG, "获取播放进度出错");
                    // For example, the third null in a row triggers the notice; the fourth and
                    // later ones do not, because isLastFailed is already set.
                    if (errorTimes >= 3)
                    {
                        if (!isLastFailed)
                        {
                            isLastFailed = true;
                            SyncFaildMessage msg = new SyncFaildMessage();
                            msg.setLastValue(lastSucessValue);
                            msg.setMessage("call JNI->getPositionInfo faild");
                            manager.performFaild(ESyncFailedType.System, msg);
                        }
                    }
                    return;
                }
            }
        } catch (InterruptedException e)
        {
            DebugLog.e(TAG, "runSync() happened InterruptedException");
        } catch (Exception e)
        {
            DebugLog.e(TAG, "runSync() happened Exception");
        }
        finally
        {
            if (isLocked)
            {
                lock.unlock();
            }
        }
    }

    private void notifyChanged(PositionInfo p)
    {

        // Stored before the callback, so getLastValue already returns this reading while the
        // manager handles it.
        this.lastSucessValue = p;
        manager.performPositionChanged(p);
    }

    private boolean isNeedFilter(PositionInfo p)
    {
        // 时间偏差
        long timeDiff = 0;

        // 进度偏差
        long progressDiff = 0;

        int progress = (int) Util.timeStr2TimeSecond(p.getRelTime()) * 1000;

        timeDiff = System.currentTimeMillis() - lastSeekTime;
        progressDiff = progress - lastSeekValue;
        DebugLog.d(TAG, "isNeedFilter,时间偏差：" + timeDiff + "进度偏差：" + progressDiff);
        // Example: a seek to 90000 ms at time T, then a poll at T+400 reading 30 s, gives a
        // progress difference of -60000 and a time difference of 400, so the reading is dropped. A
        // reading near 90 s, or any reading after 1000 ms, passes.
        if (Math.abs(progressDiff) > OFFSET_TIME
                && timeDiff < OFFSET_TIME)
        {
            DebugLog.d(TAG, "isNeedFilter,时间和进度偏差为1秒内，过滤内容：" + p);
            return true;
        }

        // 播放之后、首个非0进度之前进度是0的，都过滤

        if (progress == 0 && !isFirstNonZeroFromPlay)
        {

            DebugLog.d(TAG, "isNeedFilter,播放之后为0的进度过滤，过滤内容：" + p);
            return true;
        }
        // Reaching here means the progress is non-zero or the flag was already set, so later zero
        // readings are reported normally.
        isFirstNonZeroFromPlay = true;

        return false;
    }

    private boolean isDifferentBetweenLastTime(PositionInfo p)
    {
        // With no previous value, every reading counts as new.
        if (lastSucessValue == null)
            return true;
        // 本次和上次相较，比较TrackURI,RelTime,TrackDuration
        String lastTrackURI = "";
        String lastTrackDur = "";
        String lastRelTime = lastSucessValue.getRelTime();
        lastTrackURI = lastSucessValue.getTrackURI();
        lastTrackDur = lastSucessValue.getTrackDur();
        // If the stored value lacks any of the three fields, the reading counts as different, so
        // an incomplete baseline never suppresses a report.
        if (!TextUtils.isEmpty(lastRelTime) && !TextUtils.isEmpty(lastTrackDur)
                && !TextUtils.isEmpty(lastTrackURI))
        {

            // Compared in order URI, relative time, duration; the first mismatch returns true.
            if (!lastTrackURI.equals(p.getTrackURI()))
                return true;
            if (!lastRelTime.equals(p.getRelTime()))
                return true;
            if (!lastTrackDur.equals(p.getTrackDur()))
                return true;

            return false;
        }
        return true;
    }

}

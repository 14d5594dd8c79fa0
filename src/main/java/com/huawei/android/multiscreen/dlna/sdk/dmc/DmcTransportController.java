/*
 * Controls playback on one remote renderer, identified by a device id, by passing every command to
 * a SyncWorkerManager created for that id. The constructor also registers a volume listener with
 * DmcListenerManager that forwards to whichever PlayerStateChangedListener is current. Volume
 * events therefore reach the caller only between startSync and stopSync. Time arguments are
 * checked against a clock-style pattern before push and seek, and push ends any picture sync
 * before sending new media.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PlayerStateChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFailedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.dmc.sync.SyncWorkerManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DMC控制类</br>
 * <p>
 * 该类主要用来控制远程设备的播放及获取播放状态。
 * 
 */
public class DmcTransportController implements IDmcTransportController, Parcelable {

    /**
     * Parcelable.Creator实例对象
     */
    public static final Parcelable.Creator<DmcTransportController> CREATOR 
        = new Parcelable.Creator<DmcTransportController>() {
        public DmcTransportController createFromParcel(Parcel in) {
            return null;
        }

        public DmcTransportController[] newArray(int size) {
            return null;
        }
    };
    
    /**
     * 播放状态变化监听
     */
    private PlayerStateChangedListener mPlayerStateChangedListener;
    
    /**
     * 同步失败时的监听器
     */
    private SyncFailedListener mSyncFailedListener;
    
    /**
     * 本control对应的远程设备id
     */
    private int mDeviceID = -1;
    
    /**
     * 同步设备状态管理器
     */
    private SyncWorkerManager syncWorkerManager;
    
    /**
     * 构造函数，获取设备id，生成同步管理器对象，重新设置音量监听
     * 
     * @param deviceID 设备id
     */
    public DmcTransportController(int deviceID) {
        this.mDeviceID = deviceID;
        // Each controller owns its own sync manager, bound to this device id.
        syncWorkerManager = new SyncWorkerManager(mDeviceID);
        // 重新设置音量监听
        DmcListenerManager.getInstance().addVolumeChangedListener(mDeviceID, new VolumeChangedListener() {
            // The field is read when the event arrives, so volume changes before startSync or
            // after stopSync are silently dropped.
            public void onVolumeChange(VolumeInfo volumeInfo) {
                if (mPlayerStateChangedListener != null) {
                    mPlayerStateChangedListener.onVolumeChanged(volumeInfo);
                }
            }
        });
    }
    
    /**
     * 开始同步播放状态变化
     * 
     * @param mPlayerStateChangedListener 播放状态变化监听
     * @param mSyncFailedListener 同步失败时的监听器
     */
    public void startSync(PlayerStateChangedListener mPlayerStateChangedListener, 
            SyncFailedListener mSyncFailedListener) {
        
        // The listeners are kept in fields so that stopSync can remove exactly the same objects
        // from the sync manager.
        this.mPlayerStateChangedListener = mPlayerStateChangedListener;
        this.mSyncFailedListener = mSyncFailedListener;
        
        syncWorkerManager.addStateChangedListener(this.mPlayerStateChangedListener);
        syncWorkerManager.addFaildListener(this.mSyncFailedListener);
        // Listeners are attached before start so that the first state updates reach them.
        syncWorkerManager.start();
    }
    
    /**
     * 停止同步，删除syncWorkerManager的状态变化监听和失败监听，设置mPlayerStateChangedListener为null，并关闭同步管理器
     */
    public void stopSync() {
        // 删除syncWorkerManager的状态变化监听
        syncWorkerManager.removeStateChangedListener(this.mPlayerStateChangedListener);
        // Both listeners are detached before close. The player listener is then cleared, which
        // also stops volume forwarding from the constructor's callback.
        syncWorkerManager.removeFaildListener(this.mSyncFailedListener);
        // mPlayerStateChangedListener设置为null
        this.mPlayerStateChangedListener = null;
        // 关闭同步状态管理器
        syncWorkerManager.close();
    }
    
    /**
     * 从0开始推送播放 <br/>
     * 
     * @param mediaInfo 播放信息
     * @return 推送成功返回true，否则返回false
     */
    public boolean push(MediaInfo mediaInfo) {
        // "00:00:00" passes checkTargetFormat. "00:" fills the optional hour group, "00" is the
        // minutes, and ":00" is the seconds.
        return push(mediaInfo, "00:00:00");
    }
    
    /**
     * 推送播放媒体方法，调用stopProcessSync结束图片同步，然后调用syncWorkerManager.push(mediaInfo,targetTime)
     * 
     * @param mediaInfo 媒体文件信息
     * @param targetTime 定位时间，格式为时:分:秒
     * @return 推送成功返回true，否则返回false
     */
    public boolean push(MediaInfo mediaInfo, String targetTime) {
        // 信息为空或者信息类型为空
        if (mediaInfo == null || mediaInfo.getMediaInfoType() == null) {
            // Invalid input fails fast without touching the sync manager or the picture sync.
            return false;
        }
        // 音视频的定位时间格式错误
        if ((mediaInfo.getMediaInfoType() == EMediaInfoType.AUDIO 
            || mediaInfo.getMediaInfoType() == EMediaInfoType.VIDEO) 
            && !checkTargetFormat(targetTime)) {
            // Only audio and video need a valid time. Images skip the check, so their targetTime
            // is forwarded unchanged, even when null or empty.
            return false;
        }
        // 结束图片同步
        syncWorkerManager.stopProcessSync();
        // Picture sync is stopped before the push so it no longer runs once the new media is sent.
        return syncWorkerManager.push(mediaInfo, targetTime);
    }
    
    /**
     * 将同步状态改变为开始播放模式
     * 
     * @return 播放成功返回true，否则返回false
     */
    public boolean play() {
        return syncWorkerManager.play();
    }
    
    /**
     * 暂停syncWorkerManager
     * 
     * @return 如果暂停成功返回true,失败false
     */
    public boolean pause() {
        return syncWorkerManager.pause();
    }
    
    /**
     * 检查是否是正确的时间格式的目标
     * 
     * @param targetTime 要查看的目标
     * @return 如果targetTime是null，则返回false。如果targetTime是正常时间格式则返回true。
     *         否则返回false
     */
    private boolean checkTargetFormat(String targetTime) {
        // 定位时间为空
        if (TextUtils.isEmpty(targetTime)) {
            return false;
        }
        // 将定位时间用正则表达式表示
        String targetFormatStr = "(([0-9]){1,}:)?([0-5])?[0-9]:[0-5][0-9](\\.([0-9]){3})?";
        // Accepts an optional hour field of any number of digits plus a colon, then minutes of one
        // or two digits with the tens digit 0-5, then two-digit seconds 00-59, then an optional
        // three-digit fraction. For example, "1:05:30.250" and "5:07" match, while "00:60" and
        // "1:2:3" do not.
        Pattern targetFormatPattern = Pattern.compile(targetFormatStr);
        
        Matcher match = targetFormatPattern.matcher(targetTime);
        // matches() requires the whole string to fit the pattern, so a trailing space or extra
        // field makes the check fail.
        return match.matches();
    }
    
    /**
     * 将同步状态改变为跳转模式
     * 
     * @param targetTime 跳转的目标时间
     * @return 跳转成功返回true，否则返回false
     */
    public boolean seek(String targetTime) {
        // Seek validates the time for every media type, unlike push, which checks it only for
        // audio and video.
        if (!checkTargetFormat(targetTime)) {
            return false;
        }
        return syncWorkerManager.seek(targetTime);
    }
    
    /**
     * 将同步状态改变为停止模式
     * 
     * @return 停止成功返回true，否则返回false
     */
    public boolean stop() {
        return syncWorkerManager.stop();
    }
    
    /**
     * 将同步状态改变volume模式
     * 
     * @param volume 音量值
     * @return 远程设备的音量状态已经成功更改，返回true，否则false
     */
    public boolean setVolume(int volume) {
        // Only negative values are rejected here. No upper bound is checked before the value is
        // passed on.
        if (volume < 0) {
            return false;
        }
        return syncWorkerManager.setVolume(volume);
    }
    
    /**
     * 设置下一个播放的媒体
     * 
     * @param mediaInfo 媒体文件信息
     * @return 设置成功，返回true
     */
    public boolean setNextUri(MediaInfo mediaInfo) {
        // 媒体文件信息为空
        if (mediaInfo == null) {
            return false;
        }
        
        // 媒体文件信息中的元数据
        if (mediaInfo.getMetaData() == null) {
            // Media without metadata is sent as its URL alone. Otherwise, the full MediaInfo is
            // passed to setNextUri.
            return syncWorkerManager.setLocalNextUri(mediaInfo.getUrl());
        }
        
        return syncWorkerManager.setNextUri(mediaInfo);
    }
    
    /**
     * 开始处理图片同步
     */
    public void startProcessSync() {
        syncWorkerManager.startProcessSync();
    }
    
    /**
     * 停止图片同步
     */
    public void stopProcessSync() {
        syncWorkerManager.stopProcessSync();
    }

    /**
     * 返回syncWorkerManager处理的播放状态信息
     * 
     * @return Instance of PositionInfo
     */
    public PositionInfo getPositionInfo() {
        return syncWorkerManager.getPositionInfo();
    }

    /**
     * 返回syncWorkerManager传送状态信息
     * 
     * @return Instance of TransportStateInfo
     */
    public TransportStateInfo getTransportStateInfo() {
        return syncWorkerManager.getTransportInfo();
    }

    /**
     * 返回syncWorkerManager更新的音量信息
     * 
     * @return Instance of VolumeInfo
     */
    public VolumeInfo getVolume() {
        return syncWorkerManager.getVolume();
    }
    
    /**
     * 实现Parcelable接口 返回0表示不含有特殊对象，1表示含有文件描述符 <br/>
     * 
     * @return 期望的值
     */
    public int describeContents() {
        // 0 declares that the parcel content holds no file descriptors.
        return 0;
    }

    /**
     * 实现Parcelable接口 <br/>
     * 
     * @param dest 写入的目的包
     * @param flags 附加标签
     */
    public void writeToParcel(Parcel dest, int flags) {

    }

}

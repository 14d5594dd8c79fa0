/*
 * Reads and sets the renderer volume for one device through the native DlnaUniswitch layer. The
 * manager calls it on demand; runSync is empty, so volume is never polled.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc.sync;

import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DLNAVolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

/**
 * 音量同步工作者
 * 
 */
public class VolumeSyncWorker implements IVolumeSyncWorker
{
    
    protected static final String TAG = "VolumeSyncWorker";
    
    // 上次同步无效
    protected boolean isLastFailed = false;

    // 最后一次读取到的值
    private VolumeInfo lastSucessValue = null;

    private int deviceId = -1;
    
    // 管理者
    protected ISyncWorkerManager manager;
    
    /**
     * 构造方法
     * 
     * @param manager
     *            管理者
     * @param devcieId
     *            设备ID
     */
    public VolumeSyncWorker(ISyncWorkerManager manager, int devcieId)
    {
        this.manager = manager;
        deviceId = devcieId;
    }
    
    @Override
    public VolumeInfo getLastValue()
    {
        return lastSucessValue;
    }
    
    @Override
    public void runSync(int instandceId)
    {
        
    }
    
    @Override
    public VolumeInfo getVolumeInfo(int instanceId, int balanceDirType)
    {
        // The result counts only when the native call returns an object whose return value is 0.
        // Then a VolumeInfo carrying just the current volume is built; otherwise null is returned.
        DLNAVolumeInfo dlnaVolumeInfo = DlnaUniswitch.getInstance().dlnaApiDmcGetVolume(deviceId, instanceId,
                balanceDirType);
        VolumeInfo v = null;
        if (null != dlnaVolumeInfo && dlnaVolumeInfo.getReturnValue() == 0)
        {
            v = new VolumeInfo();
            v.setCurrentVolume(dlnaVolumeInfo.getCurrentVolume());
        }
        return v;
    }
    
    @Override
    public boolean setVolume(int instanceId, int balanceDirType, int desiredVolume)
    {
        // The cached value is cleared before the set, so getLastValue returns null after any set,
        // successful or not.
        lastSucessValue = null;
        // The native call returns 0 on success.
        boolean b = (DlnaUniswitch.getInstance().dlnaApiDmcSetVolume(deviceId, instanceId, balanceDirType, desiredVolume) == 0);
        DebugLog.d(TAG, "desiredVolume:" + desiredVolume + ",setVolume:" + b);
        return b;
    }
    
}

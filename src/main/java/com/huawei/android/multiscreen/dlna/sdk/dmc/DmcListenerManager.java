/*
 * Keeps one volume-change listener per device id in a process-wide singleton and forwards volume
 * notifications to it. Registration, removal and dispatch all lock the same map, so a later
 * registration for an id replaces the earlier one, and a notification for an id with no listener
 * is dropped.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * DMC音量改变监听管理器</br>
 * <p>
 * 增加监听、删除监听
 * 设备每次音量改变的通知
 */
public class DmcListenerManager {

    /**
     * 本类的实例
     */
    private static DmcListenerManager instance;
    
    /**
     * 音量改变监听
     */
    private Map<Integer, VolumeChangedListener> listenerMap = new HashMap<Integer, VolumeChangedListener>();
    
    /**
     * 获取本类的唯一实例对象
     * 
     * @return 本类的实例
     */
    public static synchronized DmcListenerManager getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new DmcListenerManager();
        }
        return instance;
    }
    
    /**
     * 构造函数
     */
    private DmcListenerManager() {
        
    }
    
    /**
     * 增加音量改变监听
     * 
     * @param deviceId 设备id
     * @param listener 监听对象
     */
    public void addVolumeChangedListener(int deviceId, VolumeChangedListener listener) {
        synchronized (listenerMap) {
            // put overwrites any listener already stored for this id. Each DmcTransportController
            // registers in its constructor, so the most recently built controller for a device
            // receives its volume changes.
            listenerMap.put(deviceId, listener);
        }
    }
    
    /**
     * 删除音量监听
     * 已注册的音量变化监听,即对应deviceId与对应的listener
     * 
     * @param deviceId 设备id
     */
    public void removeVolumeChangedListener(int deviceId) {
        synchronized (listenerMap) {
            listenerMap.remove(deviceId);
        }
    }
    
    /**
     * 设备音量改变的通知
     * 
     * @param deviceId 设备id
     * @param maxVolume 音量最大值
     * @param minVolume 音量最小值
     * @param volume 音量值
     */
    public void dmcSyncVolume(int deviceId, int maxVolume, int minVolume, int volume) {
        synchronized (listenerMap) {
            if (listenerMap.containsKey(deviceId)) {
                // Only the current volume is written into the VolumeInfo. The listener runs while
                // the map lock is held.
                VolumeInfo vo = new VolumeInfo();
                vo.setCurrentVolume(volume);
                
                VolumeChangedListener vl = listenerMap.get(deviceId);
                
                vl.onVolumeChange(vo);
            }
        }
    }
    
}

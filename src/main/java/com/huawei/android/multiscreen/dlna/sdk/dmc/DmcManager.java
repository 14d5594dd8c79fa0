/*
 * Tracks the remote DLNA devices the controller knows about and keeps a local database cache of
 * each media server's content in step with change events. Devices enter through addDevice and
 * notifyDeviceChanged. When a media server comes up, dealWithDeviceChanged starts one worker
 * thread per media type, and getPartMedia fetches a first page through cacheMedia, stores it via
 * BrowseResultDao and records the search state, item count and system update ID in the shared
 * DmsDeviceDataStateManager. Change events enter through notifyMediaChangedFromUniswitch, which
 * parses the event XML and, for each media type, either deletes and re-fetches only the changed
 * objects or drops the partial cache and reloads it. Caching paths take per-device, per-type locks
 * from the state manager with lock/unLock, and each listener list is notified while holding that
 * list's own monitor.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.ChangeResInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSearchResultInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.xml.LastDelXmlHandle;
import com.huawei.android.multiscreen.dlna.sdk.xml.ParseResult;
import com.huawei.android.multiscreen.dlna.sdk.xml.XmlSAXParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * clearAllDevice and notifyMedia send their notifications to the manager returned by
 * DlnaManager.getInstance().getDmcManager(), cast to DmcManager, not to this object, so they reach
 * the listeners held here only when that instance is this one.
 */
public class DmcManager implements IDmcManager
{
    
    private static final String TAG = "DmcManager";
    
    /**
     * Status codes for notifyDeviceChanged; any status other than DEVICE_UP is handled as a device
     * going down.
     */
    public static final int DEVICE_UP = 0;
    
    public static final int DEVICE_DOWN = 1;
    
    /**
     * Batch size for deleting objects removed by a change event; dealWithMediaChangeForLastChange
     * hands the delete list to the database in slices of at most this many ids.
     */
    private static final int DEL_ITEM_MAX = 100;
    
    /**
     * Page size: the number of objects requested per search, both for the first partial fetch of a
     * new server and for each page of a last-change fetch.
     */
    private int cacheSize = 30;
    
    /**
     * Passed unchanged as the sort argument of every partial search; getLastChangeMedia passes its
     * own empty literal instead.
     */
    private static final String sortCriteria = "";
    
    /**
     * How one media type reacts to a change event, as chosen by isHuaweiLastChange: delete the
     * listed objects and fetch only the changed ones, drop the cache and reload it, or leave it
     * alone.
     */
    private enum EUpdateState
    {
        LastChange,// 标准lastchange更新方式
        UpdateForAll,// 全量更新
        NoNeed;// 不需要更新
    }
    
    /**
     * Guarded by synchronizing on the list itself; the constructor puts the state manager first,
     * so it hears of a device before any client listener does.
     */
    private List<DeviceChangedListener> deviceChangeListenerList = new ArrayList<DeviceChangedListener>();
    
    private List<MediaChangedListener> mediaChangedListenerList = new ArrayList<MediaChangedListener>();
    
    private List<HuaweiIdChangedListener> huaweiIdChangedListenerList = new ArrayList<HuaweiIdChangedListener>();
    
    private IDmcMediaManager dmcMediaManager = new DmcMediaManager();
    
    /**
     * All known devices by id, whatever their role. It is a concurrent map, so the worker threads
     * started here can read it while add and remove run on other threads, and clearAllDevice can
     * remove entries while iterating over it.
     */
    private Map<Integer, IRemoteDevice> deviceMap = new ConcurrentHashMap<Integer, IRemoteDevice>();
    
    /**
     * Subsets of deviceMap by role; one device can appear in several of them, because addDevice
     * tests each interface separately.
     */
    private Map<Integer, IRemoteDmsDevice> deviceDMSMap = new ConcurrentHashMap<Integer, IRemoteDmsDevice>();
    
    private Map<Integer, IRemoteDmrDevice> deviceDMRMap = new ConcurrentHashMap<Integer, IRemoteDmrDevice>();

    private Map<Integer, IRemoteRcuDevice> deviceRCUMap = new ConcurrentHashMap<Integer, IRemoteRcuDevice>();
    
    /**
     * Holds per-device search state, item counts, system update IDs and locks; every caching path
     * in this class reads and writes it, and it is also registered as a device listener.
     */
    private DmsDeviceDataStateManager dmsDeviceDataStateManager = new DmsDeviceDataStateManager();
    
    private List<TextChangedListener> textListenerList = new ArrayList<TextChangedListener>();
    
    private List<CursorStatusChangedListener> cursorStatusListenerList = new ArrayList<CursorStatusChangedListener>();
    
    private List<ScheduleRecordChangedListener> scheduleRecordChangedListenerList =
        new ArrayList<ScheduleRecordChangedListener>();
    
    /**
     * Registering the state manager here, before any addDeviceListener call can run, makes it the
     * first device listener to be notified.
     */
    public DmcManager()
    {
        deviceChangeListenerList.add(this.dmsDeviceDataStateManager);
    }
    
    @Override
    public List<IRemoteDmrDevice> getRemoteDmrDeviceList()
    {
        List<IRemoteDmrDevice> dmrList = new ArrayList<IRemoteDmrDevice>();
        // Returns a new list holding the current DMR devices, so changes to it do not touch the
        // registry; the order follows the map's iteration order.
        dmrList.addAll(deviceDMRMap.values());
        return dmrList;
    }
    
    @Override
    public List<IRemoteDmsDevice> getRemoteDmsDeviceList()
    {
        List<IRemoteDmsDevice> deviceList = new ArrayList<IRemoteDmsDevice>();
        // Same snapshot approach as the DMR list: the caller gets its own copy of the current
        // media servers.
        deviceList.addAll(deviceDMSMap.values());
        return deviceList;
    }
    
    /**
     * Registers dev under deviceId in deviceMap, replacing any earlier entry, and in each typed
     * map whose interface dev implements. A null dev is ignored. No listener is told;
     * notifyDeviceChanged has to be called separately for that.
     */
    public void addDevice(int deviceId, IRemoteDevice dev)
    {
        DebugLog.d(TAG, "DLNAService.addDevice start");
        if (dev == null)
        {
            DebugLog.w(TAG, "DLNAService.addDevice dev==null");
            return;
        }
        
        DebugLog.d(TAG, "DLNAService.addDevice New Device add: deviceId=" + deviceId + " DeviceName="
            + dev.getName());
        
        deviceMap.put(Integer.valueOf(deviceId), dev);
        
        // 一个设备可同时属于多种类型
        if (dev instanceof IRemoteDmsDevice)
        {
            // Typed maps are filled only when the id is absent, so a second add under the same id
            // keeps the earlier typed entry while deviceMap holds the new object.
            if (!deviceDMSMap.containsKey(Integer.valueOf(deviceId)))
            {
                DebugLog.d(TAG, "DLNAService.addDevice New DMS Device add: deviceId=" + deviceId + " DeviceName="
                    + dev.getName());
                deviceDMSMap.put(Integer.valueOf(deviceId), (IRemoteDmsDevice)dev);
            }
        }
        if (dev instanceof IRemoteDmrDevice)
        {
            if (!deviceDMRMap.containsKey(Integer.valueOf(deviceId)))
            {
                DebugLog.d(TAG, "DLNAService.addDevice New DMR Device add: deviceId=" + deviceId + " DeviceName="
                    + dev.getName());
                deviceDMRMap.put(Integer.valueOf(deviceId), (IRemoteDmrDevice)dev);
            }
        }
        if (dev instanceof IRemoteRcuDevice)
        {
            if (!deviceRCUMap.containsKey(Integer.valueOf(deviceId)))
            {
                deviceRCUMap.put(Integer.valueOf(deviceId), (IRemoteRcuDevice)dev);
            }
        }
        DebugLog.d(TAG, "DLNAService.addDevice end");
    }
    
    /**
     * Takes the device out of deviceMap and the typed maps and drops its search state. Cached
     * database rows and listener notices are left to the caller, as clearAllDevice shows.
     */
    public void removeDevice(int deviceId)
    {
        DebugLog.d(TAG, "DLNAService.removeDevice start");
        
        // Only ids still present in deviceMap are processed, so a second call for the same id does
        // nothing.
        if (deviceMap.containsKey(Integer.valueOf(deviceId)))
        {
            IRemoteDevice dev = deviceMap.get(Integer.valueOf(deviceId));
            if (dev instanceof IRemoteDmsDevice)
            {
                deviceDMSMap.remove(Integer.valueOf(deviceId));
                DebugLog.d(TAG, "DLNAService.removeDevice DMS Device removed: deviceId=" + deviceId + " DeviceName="
                    + dev.getName());
            }
            else if (dev instanceof IRemoteDmrDevice)
            {
                deviceDMRMap.remove(Integer.valueOf(deviceId));
                DebugLog.d(TAG, "DLNAService.removeDevice DMR Device removed: deviceId=" + deviceId + " DeviceName="
                    + dev.getName());
            }
            else if (dev instanceof IRemoteRcuDevice)
            {
                deviceRCUMap.remove(Integer.valueOf(deviceId));
            }
            
            deviceMap.remove(Integer.valueOf(deviceId));
            dmsDeviceDataStateManager.removeDeviceSearchState(deviceId);
        }
        
        DebugLog.d(TAG, "DLNAService.removeDevice end");
    }
    
    /**
     * Removes every device, deletes its cached database data and announces it as DEVICE_DOWN, then
     * clears the search state of all devices. Iterating a ConcurrentHashMap while removeDevice
     * deletes from it does not throw ConcurrentModificationException.
     */
    public void clearAllDevice()
    {
        // 全部删除
        
        for (Map.Entry<Integer, IRemoteDevice> entry : deviceMap.entrySet())
        {
            int devId = entry.getKey();
            IRemoteDevice dev = entry.getValue();
            
            // The device leaves the maps before listeners hear it went down, so a listener that
            // looks it up in this manager gets null.
            removeDevice(devId);
            
            BrowseResultDao.getIntance().deleteDeviceData(devId);
            
            ((DmcManager)DlnaManager.getInstance().getDmcManager()).notifyDeviceChanged(DEVICE_DOWN, dev);
        }
        dmsDeviceDataStateManager.removeAllDeviceSearchState();
    }
    
    @Override
    public void addDeviceListener(DeviceChangedListener listener)
    {
        // Duplicates are not checked: a listener added twice is called twice per event, and one
        // remove call takes away only one of the entries.
        synchronized (deviceChangeListenerList)
        {
            deviceChangeListenerList.add(listener);
        }
    }
    
    @Override
    public void removeDeviceListener(DeviceChangedListener listener)
    {
        synchronized (deviceChangeListenerList)
        {
            deviceChangeListenerList.remove(listener);
        }
    }
    
    /**
     * Calls each device listener on the caller's thread while holding the list's monitor. The loop
     * walks a copy, so entries can be removed from the real list mid-loop. A null dev returns at
     * once, without notices or caching.
     */
    public void notifyDeviceChanged(final int status, final IRemoteDevice dev)
    {
        if (null == dev)
        {
            return;
        }
        
        // lock
        synchronized (deviceChangeListenerList)
        {
            for (Iterator<DeviceChangedListener> iterator = new ArrayList<DeviceChangedListener>(deviceChangeListenerList).iterator(); iterator.hasNext();)
            {
                DeviceChangedListener listener = iterator.next();
                
                // remove(null) takes the first null entry out of the live list.
                if (null == listener)
                {
                    deviceChangeListenerList.remove(listener);
                    continue;
                }
                
                try
                {
                    // 同步调用
                    if (status == DEVICE_UP)
                    {
                        listener.onDeviceUp(dev);
                    }
                    else
                    {
                        listener.onDeviceDown(dev);
                    }
                }
                catch (Throwable t)
                {
                    // 防止第三方Client抛异常出来,导致框架逻辑不能完成
                    DebugLog.e(TAG, "notifyDeviceChanged happened Exception");
                    // The listener that threw is removed from the live list, so it gets no further
                    // events until it is added again; the remaining listeners are still called.
                    deviceChangeListenerList.remove(listener);
                }
            }
        }
        // A server that comes up gets its media pre-cached once the listeners (the search-state
        // manager first) know it.
        if (status == DEVICE_UP)
        {
            dealWithDeviceChanged(dev);
        }
    }
    
    @Override
    public void addMediaChangedListener(MediaChangedListener listener)
    {
        // Same monitor-guarded add as the device listeners; notifyMediaChanged locks the same
        // list.
        synchronized (mediaChangedListenerList)
        {
            mediaChangedListenerList.add(listener);
        }
    }
    
    @Override
    public void removeMediaChangedListener(MediaChangedListener listener)
    {
        synchronized (mediaChangedListenerList)
        {
            mediaChangedListenerList.remove(listener);
        }
    }
    
    /**
     * Handles a content-change event for server devId: parses changeRes, stores the new system
     * update ID, sends an EPG notice if the changed types name EPG, then updates each media type
     * whose search has started. A type in NO_SEARCH is skipped. An id that is no longer
     * registered, or a server without a media manager, ends the call before parsing.
     */
    public void notifyMediaChangedFromUniswitch(final int devId, final String changeRes)
    {
        // 1、获取当前设备
        
        IRemoteDevice remoteDevice = getDeviceById(devId);
        if (remoteDevice == null)
        {
            // 设备已不存在了
            return;
        }
        
        // Precondition: devId must belong to a media server, because this cast throws
        // ClassCastException for any other device.
        IMediaManager curManager = ((IRemoteDmsDevice)remoteDevice).getMediaManager();
        if (curManager == null)
        {
            // 设备不存在了
            return;
        }
        
        // 2、解析changeInfo
        
        ChangeResInfo changeResInfo = parseChangeRes(changeRes);
        
        // 记录旧的SystemUpdateID，并保存新的SystemUpdateID
        
        int curSystemUpdateID = dmsDeviceDataStateManager.getSystemUpdateID(devId);
        // curSystemUpdateID was read before this store, so it still holds the previous ID, and it
        // becomes the lower bound of a last-change query. Example: stored 40, event carries 43, so
        // objects with objectUpdateID in [40,43] are fetched. A null parse result leaves the
        // stored ID unchanged.
        if (changeResInfo != null)
        {
            dmsDeviceDataStateManager.setSystemUpdateID(devId, changeResInfo.getSystemUpdateID());
        }
        
        // EPG changes are only announced; nothing is cached for EPG here. A null or empty changed
        // type sends no EPG notice.
        if (changeResInfo != null && !TextUtils.isEmpty(changeResInfo.getChangedType())
            && changeResInfo.getChangedType().contains(EMediaInfoType.EPG.name()))
        {
            notifyMediaChanged(devId, EMediaInfoType.EPG);
        }
        
        // Audio is treated the same way for every product type; only images, videos and tuner data
        // differ below.
        if (this.dmsDeviceDataStateManager.getAudioSearchState(devId) != ESearchState.NO_SEARCH)
        {
            EUpdateState audioUpdateState = isHuaweiLastChange(changeResInfo, EMediaInfoType.AUDIO, devId);
            switch (audioUpdateState)
            {
                case NoNeed:
                    // do nothing
                    break;
                case LastChange:
                    dealWithMediaChangeForLastChange(devId, changeResInfo, EMediaInfoType.AUDIO, curSystemUpdateID);
                    break;
                // UpdateForAll runs on into default, which only breaks, so each case ends after
                // its single action.
                case UpdateForAll:
                    dealWithMediaChangeForOthers(curManager,
                        devId,
                        EMediaInfoType.AUDIO,
                        this.dmsDeviceDataStateManager.getAudioSearchState(devId));
                default:
                    break;
            }
        }
        
        // Servers of Unknown product type keep images and videos in separate caches that are
        // always fully reloaded, without the last-change check. Other servers keep one combined
        // IMAGE_VIDEO cache plus a tuner cache, and both can use last-change mode. The device is
        // looked up again because it may have been removed while audio was handled; if it is gone,
        // the else branch runs.
        if (getDeviceById(devId) != null && remoteDevice.getProductType() == EDlnaProductType.Unknown)
        {
            if (this.dmsDeviceDataStateManager.getImageSearchState(devId) != ESearchState.NO_SEARCH)
            {
                dealWithMediaChangeForOthers(curManager,
                    devId,
                    EMediaInfoType.IMAGE,
                    this.dmsDeviceDataStateManager.getImageSearchState(devId));
            }
            
            if (this.dmsDeviceDataStateManager.getVideoSearchState(devId) != ESearchState.NO_SEARCH)
            {
                dealWithMediaChangeForOthers(curManager,
                    devId,
                    EMediaInfoType.VIDEO,
                    this.dmsDeviceDataStateManager.getVideoSearchState(devId));
            }
        }
        else
        {

            if (this.dmsDeviceDataStateManager.getImageVideoSearchState(devId) != ESearchState.NO_SEARCH)
            {
                EUpdateState imageVideoUpdateState =
                    isHuaweiLastChange(changeResInfo, EMediaInfoType.IMAGE_VIDEO, devId);
                switch (imageVideoUpdateState)
                {
                    case NoNeed:
                        // do nothing
                        break;
                    case LastChange:
                        dealWithMediaChangeForLastChange(devId,
                            changeResInfo,
                            EMediaInfoType.IMAGE_VIDEO,
                            curSystemUpdateID);
                        break;
                    case UpdateForAll:
                        dealWithMediaChangeForOthers(curManager,
                            devId,
                            EMediaInfoType.IMAGE_VIDEO,
                            this.dmsDeviceDataStateManager.getImageVideoSearchState(devId));
                    default:
                        break;
                }
            }
            
            // Tuner data is handled only after the feature-list thread in dealWithDeviceChanged
            // has marked the server as TUNER-capable and a tuner search has started. The cast
            // requires the device to be a RemoteDmsDevice.
            if (((RemoteDmsDevice)remoteDevice).canSupportTUNER()
                && this.dmsDeviceDataStateManager.getTunerSearchState(devId) != ESearchState.NO_SEARCH)
            {
                EUpdateState tunerUpdateState = isHuaweiLastChange(changeResInfo, EMediaInfoType.TUNER, devId);
                switch (tunerUpdateState)
                {
                    case NoNeed:
                        // do nothing
                        break;
                    case LastChange:
                        dealWithMediaChangeForLastChange(devId, changeResInfo, EMediaInfoType.TUNER, curSystemUpdateID);
                        break;
                    case UpdateForAll:
                        dealWithMediaChangeForOthers(curManager,
                            devId,
                            EMediaInfoType.TUNER,
                            this.dmsDeviceDataStateManager.getTunerSearchState(devId));
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Chooses the update mode for one type. A null info, or one whose origin flag is false, always
     * gives UpdateForAll. Otherwise, a non-empty changed type that does not contain the type's
     * name gives NoNeed. Then COMPLETED gives LastChange, and any other search state gives
     * UpdateForAll. Example: changed type naming only AUDIO gives NoNeed for VIDEO, and LastChange
     * for AUDIO once its search is COMPLETED. An empty changed type counts as every type changed.
     */
    private EUpdateState isHuaweiLastChange(ChangeResInfo info, EMediaInfoType type, int devId)
    {
        if (info == null || !info.getIsFromHuaWei())
        {
            return EUpdateState.UpdateForAll;
        }
        switch (type)
        {
            case AUDIO:
                // Matching is a plain substring test against the enum name, so a changed-type text
                // containing "AUDIO" anywhere counts as an audio change.
                if (!TextUtils.isEmpty(info.getChangedType())
                    && !info.getChangedType().contains(EMediaInfoType.AUDIO.name()))
                {
                    return EUpdateState.NoNeed;
                }
                if (this.dmsDeviceDataStateManager.getAudioSearchState(devId) == ESearchState.COMPLETED)
                {
                    return EUpdateState.LastChange;
                }
                else
                {
                    return EUpdateState.UpdateForAll;
                }
            case IMAGE:
                if (!TextUtils.isEmpty(info.getChangedType())
                    && !info.getChangedType().contains(EMediaInfoType.IMAGE.name()))
                {
                    return EUpdateState.NoNeed;
                }
                if (this.dmsDeviceDataStateManager.getImageSearchState(devId) == ESearchState.COMPLETED)
                {
                    return EUpdateState.LastChange;
                }
                else
                {
                    return EUpdateState.UpdateForAll;
                }
            case VIDEO:
                if (!TextUtils.isEmpty(info.getChangedType())
                    && !info.getChangedType().contains(EMediaInfoType.VIDEO.name()))
                {
                    return EUpdateState.NoNeed;
                }
                if (this.dmsDeviceDataStateManager.getVideoSearchState(devId) == ESearchState.COMPLETED)
                {
                    return EUpdateState.LastChange;
                }
                else
                {
                    return EUpdateState.UpdateForAll;
                }
            // The combined cache is left alone only when the changed type names neither IMAGE nor
            // VIDEO; naming either one is enough to update it.
            case IMAGE_VIDEO:
                if (!TextUtils.isEmpty(info.getChangedType())
                    && (!info.getChangedType().contains(EMediaInfoType.IMAGE.name()) && !info.getChangedType()
                        .contains(EMediaInfoType.VIDEO.name())))
                {
                    return EUpdateState.NoNeed;
                }
                if (this.dmsDeviceDataStateManager.getImageVideoSearchState(devId) == ESearchState.COMPLETED)
                {
                    return EUpdateState.LastChange;
                }
                else
                {
                    return EUpdateState.UpdateForAll;
                }
            case TUNER:
                if (!TextUtils.isEmpty(info.getChangedType())
                    && !info.getChangedType().contains(EMediaInfoType.TUNER.name()))
                {
                    return EUpdateState.NoNeed;
                }
                if (this.dmsDeviceDataStateManager.getTunerSearchState(devId) == ESearchState.COMPLETED)
                {
                    return EUpdateState.LastChange;
                }
                else
                {
                    return EUpdateState.UpdateForAll;
                }
            default:
                return EUpdateState.UpdateForAll;
        }
        
    }
    
    /**
     * Tells each media listener that type changed on devId, on the caller's thread, using the same
     * copy-iterate-remove pattern as notifyDeviceChanged. Through notifyMedia it is also reached
     * from the worker threads of getPartMedia and getLastChangeMedia, so listeners may run off the
     * thread that delivered the event.
     */
    public void notifyMediaChanged(final int devId, final EMediaInfoType type)
    {
        synchronized (mediaChangedListenerList)
        {
            for (Iterator<MediaChangedListener> iterator = new ArrayList<MediaChangedListener>(mediaChangedListenerList).iterator(); iterator.hasNext();)
            {
                MediaChangedListener listener = iterator.next();
                
                if (null == listener)
                {
                    mediaChangedListenerList.remove(listener);
                    continue;
                }
                
                try
                {
                    // 同步调用
                    listener.onMediaChanged(devId, type);
                }
                catch (Throwable t)
                {
                    // 防止第三方Client抛异常出来,导致框架逻辑不能完成
                    
                    DebugLog.e(TAG, "notifyMediaChanged ", t);
                    mediaChangedListenerList.remove(listener);
                }
            }
        }
    }
    
    /**
     * Returns null for an unknown or removed id; notifyMediaChangedFromUniswitch relies on this to
     * drop events for devices that are gone.
     */
    @Override
    public IRemoteDevice getDeviceById(int id)
    {
        return deviceMap.get(Integer.valueOf(id));
    }
    
    /**
     * Returns the live map, not a copy, so a caller's changes alter this registry directly; the
     * same holds for the DMS and DMR getters.
     */
    public Map<Integer, IRemoteDevice> getDeviceMap()
    {
        return deviceMap;
    }
    
    public Map<Integer, IRemoteDmsDevice> getDeviceDMSMap()
    {
        return deviceDMSMap;
    }
    
    public Map<Integer, IRemoteDmrDevice> getDeviceDMRMap()
    {
        return deviceDMRMap;
    }
    
    /**
     * Returns the shared state manager itself; changes made through it alter the caching decisions
     * taken in this class.
     */
    public DmsDeviceDataStateManager getDmsDeviceDataStateManager()
    {
        return dmsDeviceDataStateManager;
    }
    
    @Override
    public IDmcMediaManager getDmcMediaManager()
    {
        return dmcMediaManager;
    }
    
    /**
     * Starts a device search through DlnaUniswitch and returns; this method does not add any
     * device itself.
     */
    @Override
    public void searchDevice()
    {
        DlnaUniswitch.getInstance().dlnaApiDmcSearchDevice();
    }
    
    /**
     * Starts background caching for a media server that came up; other devices are ignored. Audio
     * always gets its own thread. Images and videos get two threads for Unknown product type, or
     * one IMAGE_VIDEO thread otherwise, matching the split in notifyMediaChangedFromUniswitch.
     * Another thread reads the feature list and caches tuner data only when TUNER is listed. No
     * thread is joined, so this returns before any data is cached.
     */
    private void dealWithDeviceChanged(final IRemoteDevice remoteDevice)
    {
        
        if (remoteDevice == null)
        {
            return;
        }
        if (remoteDevice instanceof IRemoteDmsDevice)
        {
            if (this.dmsDeviceDataStateManager == null)
            {
                DebugLog.e(TAG, "dmsDeviceDataStateManager is NULL");
                return;
            }
            
            Thread thread = new Thread(new Runnable()
            {
                public void run()
                {
                    // 获取部分Audio数据
                    getPartMedia(remoteDevice.getDeviceId(), EMediaInfoType.AUDIO, false);
                }
            });

            
            thread.start();
            
            // The product type decides the cache layout for the lifetime of this server's data:
            // change events later read the same type to pick separate or combined handling.
            if (remoteDevice.getProductType() == EDlnaProductType.Unknown)
            {
                Thread imagethread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        // 获取部分Image数据
                        getPartMedia(remoteDevice.getDeviceId(), EMediaInfoType.IMAGE, false);
                    }
                });

                imagethread.start();

                Thread videothread = new Thread(new Runnable()
                {
                    public void run()
                    {
                        getPartMedia(remoteDevice.getDeviceId(), EMediaInfoType.VIDEO, false);
                    }
                });
                videothread.start();
            }
            else
            {
                // 获取部分Image和Video数据
                Thread thread2 = new Thread(new Runnable()
                {
                    public void run()
                    {
                        getPartMedia(remoteDevice.getDeviceId(), EMediaInfoType.IMAGE_VIDEO, false);
                    }
                });
                thread2.start();
            }
            
            // The feature-list call runs on its own thread, so tuner and EPG support stay at their
            // previous values until it returns.
            Thread tunerthread = new Thread(new Runnable()
            {
                public void run()
                {
                    // 获取直播节目列表
                    String featuretuner = DlnaUniswitch.getInstance().dlnaApiDmcGetFeatureList(
                        remoteDevice.getDeviceId());
                    // Support is read with plain substring checks: a list containing "TUNER" but
                    // not "EPG" sets tuner support true and EPG false. A null list leaves both
                    // flags as they were and caches no tuner data.
                    if (featuretuner != null)
                    {
                        // The setters exist only on RemoteDmsDevice, so this path requires the
                        // IRemoteDmsDevice to be that class.
                        RemoteDmsDevice newRemoteDmsDevice = (RemoteDmsDevice)remoteDevice;
                        newRemoteDmsDevice.setIsSupportTUNER(featuretuner.contains("TUNER"));
                        newRemoteDmsDevice.setIsSupportEPG(featuretuner.contains("EPG"));
                        DebugLog.d(TAG, "featureList success +" + "  TUNER" + newRemoteDmsDevice.canSupportTUNER()
                            + "   EPG" + newRemoteDmsDevice.canSupportEPG());
                        if (newRemoteDmsDevice.canSupportTUNER())
                        {
                            getPartMedia(remoteDevice.getDeviceId(), EMediaInfoType.TUNER, false);
                        }
                    }
                    else
                    {
                        DebugLog.w(TAG, "getfeatureList failed");
                    }
                }
            });
            tunerthread.start();
            
        }
    }
    
    /**
     * Fetches the first cacheSize objects of one type from offset 0, stores them and marks the
     * type PART_SEARCH, then records the total count and the server's system update ID. If the
     * per-type lock cannot be taken it returns without caching or notifying. isNotify is true only
     * for the refetch started by a change event, and then a media-changed notice is sent at the
     * end.
     */
    private void getPartMedia(int devId, EMediaInfoType mediaType, boolean isNotify)
    {
        
        DlnaSearchResultInfo searchResultInfo;
        
        switch (mediaType)
        {
            case AUDIO:
                
                // 获取当前设备该类型的锁，获取失败则直接返回
                if (!dmsDeviceDataStateManager.lock(devId, EMediaInfoType.AUDIO))
                {
                    return;
                }
                
                // 缓存局部数据
                searchResultInfo = new DlnaSearchResultInfo();
                // The search criterion comes from MediaManager.getSearchCriteriaByDevice for the
                // device found through DlnaManager's manager, so the query can differ by server.
                searchResultInfo = cacheMedia(devId,
                    MediaManager.getSearchCriteriaByDevice(DlnaManager.getInstance().getDmcManager()
                        .getDeviceById(devId),
                        EMediaInfoType.AUDIO),
                    0,
                    cacheSize,
                    sortCriteria,
                    false);
                // 更新搜索结束状态
                dmsDeviceDataStateManager.setAudioSearchState(devId, ESearchState.PART_SEARCH);
                
                // The state above is set to PART_SEARCH even when cacheMedia returned null, so a
                // failed fetch still counts as started and later change events act on this type.
                if (searchResultInfo != null)
                {
                    // 更新搜索结果数目
                    dmsDeviceDataStateManager.setAudioSearchCount(devId, searchResultInfo.getMediaTotalCount());
                    
                    int readSystemUpdateID = searchResultInfo.getSystemUpdateId();
                    int currentSystemUpdateID = dmsDeviceDataStateManager.getSystemUpdateID(devId);
                    
                    // The stored ID is only raised, never lowered: stored 12 and server reports 15
                    // gives 15, reports 10 keeps 12. For AUDIO and TUNER the raise is skipped when
                    // isNotify is true, so the ID taken from the change event stays.
                    if (readSystemUpdateID > currentSystemUpdateID && !isNotify)
                    {
                        dmsDeviceDataStateManager.setSystemUpdateID(devId, readSystemUpdateID);
                    }
                }
                
                // Released before any notice is sent, so the notice at the end of this method runs
                // without this type's lock held.
                dmsDeviceDataStateManager.unLock(devId, EMediaInfoType.AUDIO);
                DebugLog.d(TAG, "dealWithDeviceChanged  deviceId:" + devId + "    searchAudioResultInfo unLock");
                
                break;
            case IMAGE:
                
                // 获取当前设备该类型的锁，获取失败则直接返回
                if (!dmsDeviceDataStateManager.lock(devId, EMediaInfoType.IMAGE))
                {
                    return;
                }
                // 缓存局部数据
                searchResultInfo = new DlnaSearchResultInfo();
                searchResultInfo = cacheMedia(devId,
                    MediaManager.getSearchCriteriaByDevice(DlnaManager.getInstance().getDmcManager()
                        .getDeviceById(devId),
                        EMediaInfoType.IMAGE),
                    0,
                    cacheSize,
                    sortCriteria,
                    false);
                // 更新搜索结束状态
                dmsDeviceDataStateManager.setImageSearchState(devId, ESearchState.PART_SEARCH);
                
                if (searchResultInfo != null)
                {
                    // 更新搜索结果数目
                    dmsDeviceDataStateManager.setImageSearchCount(devId, searchResultInfo.getMediaTotalCount());
                    
                    int readSystemUpdateID = searchResultInfo.getSystemUpdateId();
                    int currentSystemUpdateID = dmsDeviceDataStateManager.getSystemUpdateID(devId);
                    
                    // Unlike the AUDIO case, this raise does not look at isNotify; VIDEO and
                    // IMAGE_VIDEO behave the same.
                    if (readSystemUpdateID > currentSystemUpdateID)
                    {
                        dmsDeviceDataStateManager.setSystemUpdateID(devId, readSystemUpdateID);
                    }
                }
                
                dmsDeviceDataStateManager.unLock(devId, EMediaInfoType.IMAGE);
                DebugLog.d(TAG, "dealWithDeviceChanged  deviceId:" + devId + "    searchImageResultInfo unLock");
                break;
            case VIDEO:
                // 获取当前设备该类型的锁，获取失败则直接返回
                if (!dmsDeviceDataStateManager.lock(devId, EMediaInfoType.VIDEO))
                {
                    return;
                }
                // 缓存局部数据
                searchResultInfo = new DlnaSearchResultInfo();
                searchResultInfo = cacheMedia(devId,
                    MediaManager.getSearchCriteriaByDevice(DlnaManager.getInstance().getDmcManager()
                        .getDeviceById(devId),
                        EMediaInfoType.VIDEO),
                    0,
                    cacheSize,
                    sortCriteria,
                    false);
                // 更新搜索结束状态
                dmsDeviceDataStateManager.setVideoSearchState(devId, ESearchState.PART_SEARCH);
                
                if (searchResultInfo != null)
                {
                    // 更新搜索结果数目
                    dmsDeviceDataStateManager.setVideoSearchCount(devId, searchResultInfo.getMediaTotalCount());
                    
                    int readSystemUpdateID = searchResultInfo.getSystemUpdateId();
                    int currentSystemUpdateID = dmsDeviceDataStateManager.getSystemUpdateID(devId);
                    
                    if (readSystemUpdateID > currentSystemUpdateID)
                    {
                        dmsDeviceDataStateManager.setSystemUpdateID(devId, readSystemUpdateID);
                    }
                }
                
                dmsDeviceDataStateManager.unLock(devId, EMediaInfoType.VIDEO);
                DebugLog.d(TAG, "dealWithDeviceChanged  deviceId:" + devId + "    searchVideoResultInfo unLock");
                break;
            case IMAGE_VIDEO:
                // 获取当前设备该类型的锁，获取失败则直接返回
                if (!dmsDeviceDataStateManager.lock(devId, EMediaInfoType.IMAGE_VIDEO))
                {
                    return;
                }
                // 缓存局部数据
                searchResultInfo = new DlnaSearchResultInfo();
                searchResultInfo = cacheMedia(devId,
                    MediaManager.getSearchCriteriaByDevice(DlnaManager.getInstance().getDmcManager()
                        .getDeviceById(devId),
                        EMediaInfoType.IMAGE_VIDEO),
                    0,
                    cacheSize,
                    sortCriteria,
                    false);
                // 更新搜索结束状态
                dmsDeviceDataStateManager.setImageVideoSearchState(devId, ESearchState.PART_SEARCH);
                
                if (searchResultInfo != null)
                {
                    // 更新搜索结果数目
                    dmsDeviceDataStateManager.setImageVideoSearchCount(devId, searchResultInfo.getMediaTotalCount());
                    
                    int readSystemUpdateID = searchResultInfo.getSystemUpdateId();
                    int currentSystemUpdateID = dmsDeviceDataStateManager.getSystemUpdateID(devId);
                    
                    if (readSystemUpdateID > currentSystemUpdateID)
                    {
                        dmsDeviceDataStateManager.setSystemUpdateID(devId, readSystemUpdateID);
                    }
                }
                
                dmsDeviceDataStateManager.unLock(devId, EMediaInfoType.IMAGE_VIDEO);
                DebugLog.d(TAG, "dealWithDeviceChanged  deviceId:" + devId + "    searchImageVideoResultInfo unLock");
                break;
            case TUNER:
                // 获取当前设备该类型的锁，获取失败则直接返回
                if (!dmsDeviceDataStateManager.lock(devId, EMediaInfoType.TUNER))
                {
                    return;
                }
                
                // 缓存局部数据
                searchResultInfo = new DlnaSearchResultInfo();
                // Tuner data uses a fixed class criterion instead of getSearchCriteriaByDevice, so
                // every server receives the same query.
                searchResultInfo = cacheMedia(devId,
                    "upnp:class derivedfrom \"object.item.videoItem.videoBroadcast\"",
                    0,
                    cacheSize,
                    sortCriteria,
                    false);
                
                // 更新搜索结束状态
                dmsDeviceDataStateManager.setTunerSearchState(devId, ESearchState.PART_SEARCH);
                
                if (searchResultInfo != null)
                {
                    // 更新搜索结果数目
                    dmsDeviceDataStateManager.setTunerSearchCount(devId, searchResultInfo.getMediaTotalCount());
                    
                    int readSystemUpdateID = searchResultInfo.getSystemUpdateId();
                    int currentSystemUpdateID = dmsDeviceDataStateManager.getSystemUpdateID(devId);
                    
                    if (readSystemUpdateID > currentSystemUpdateID && !isNotify)
                    {
                        dmsDeviceDataStateManager.setSystemUpdateID(devId, readSystemUpdateID);
                    }
                }
                
                dmsDeviceDataStateManager.unLock(devId, EMediaInfoType.TUNER);
                DebugLog.d(TAG, "dealWithDeviceChanged  deviceId:" + devId + "    searchTunerResultInfo unLock");
            // TUNER runs on into default, which only breaks, so the flow after the switch is the
            // same as for the other cases.
            default:
                break;
        }
        
        // 二次获取时需要通知媒体变更
        
        if (isNotify)
        {
            // Reached only after the lock was taken, since a busy lock returns early; the notice
            // is still sent when the fetch itself failed.
            notifyMedia(devId, mediaType);
        }
        
    }
    
    /**
     * The notice goes to the manager held by DlnaManager; the worker threads use this instead of
     * calling notifyMediaChanged on this object.
     */
    private void notifyMedia(int devId, EMediaInfoType mediaType)
    {
        ((DmcManager)DlnaManager.getInstance().getDmcManager()).notifyMediaChanged(devId, mediaType);
    }
    
    /**
     * Runs one search on the server's root container "0" asking for all properties ("*"), parses
     * the returned XML with XmlSAXParser and inserts the rows through BrowseResultDao. Returns the
     * raw search info, which carries the total count, page count and system update ID. It returns
     * null when the search gave no info, no result text, or XML the parser rejected, and then
     * nothing is stored. isLastChangeMode is handed to the parser unchanged.
     */
    private DlnaSearchResultInfo cacheMedia(int devId, String searchCriteria, int offset, int quantity,
        String sortCriteria, boolean isLastChangeMode)
    {
        
        DebugLog.i(TAG, "cacheMedia  deviceId:" + devId + "   searchCriteria:" + searchCriteria);
        
        DlnaSearchResultInfo searchResultInfo = null;
        System.currentTimeMillis();
        
        searchResultInfo =
            DlnaUniswitch.getInstance().dlnaApiDmcSearch(devId,
                "0",
                offset,
                quantity,
                "*",
                searchCriteria,
                sortCriteria);
        
        ParseResult parseResult = null;
        if (null != searchResultInfo && searchResultInfo.getSearchResult() != null)
        {

            parseResult = XmlSAXParser.parseXML(searchResultInfo.getSearchResult(), devId, isLastChangeMode);
            if (null == parseResult)
            {
                
                return null;
            }
            
            BrowseResultDao.getIntance().insertData(parseResult);
        }
        else
        {
            return null;
        }
        
        return searchResultInfo;
    }
    
    /**
     * Resets one type to NO_SEARCH with a count of 0; types without a case stay unchanged. While a
     * type is in NO_SEARCH, notifyMediaChangedFromUniswitch skips it, until a new fetch sets
     * PART_SEARCH again.
     */
    private void initSearchState(int deviceId, EMediaInfoType type)
    {
        switch (type)
        {
            case AUDIO:
                this.dmsDeviceDataStateManager.setAudioSearchState(deviceId, ESearchState.NO_SEARCH);
                this.dmsDeviceDataStateManager.setAudioSearchCount(deviceId, 0);
                break;
            case IMAGE:
                this.dmsDeviceDataStateManager.setImageSearchState(deviceId, ESearchState.NO_SEARCH);
                this.dmsDeviceDataStateManager.setImageSearchCount(deviceId, 0);
                break;
            case VIDEO:
                this.dmsDeviceDataStateManager.setVideoSearchState(deviceId, ESearchState.NO_SEARCH);
                this.dmsDeviceDataStateManager.setVideoSearchCount(deviceId, 0);
                break;
            case IMAGE_VIDEO:
                this.dmsDeviceDataStateManager.setImageVideoSearchState(deviceId, ESearchState.NO_SEARCH);
                this.dmsDeviceDataStateManager.setImageVideoSearchCount(deviceId, 0);
                break;
            case TUNER:
                this.dmsDeviceDataStateManager.setTunerSearchState(deviceId, ESearchState.NO_SEARCH);
                this.dmsDeviceDataStateManager.setTunerSearchCount(deviceId, 0);
                break;
            default:
                break;
        }
    }
    

    /**
     * Applies an incremental update. It deletes the objects listed as removed in the event, then
     * on a new thread fetches objects whose update IDs lie between the old and new system update
     * ID. The lock is taken and released at once as a probe: if another operation holds it, the
     * event is ignored for this type. getLastChangeMedia takes the lock again on its own thread.
     */
    private void dealWithMediaChangeForLastChange(int deviceId, ChangeResInfo changeResInfo, EMediaInfoType infoType,
        int curSystemUpdateID)
    {
        if (!dmsDeviceDataStateManager.lock(deviceId, infoType))
        {
            return;
        }
        dmsDeviceDataStateManager.unLock(deviceId, infoType);
        if (changeResInfo == null)
        {
            return;
        }
        
        // 分批删除del内容
        
        if (changeResInfo.getDelList() != null)
        {
            // Deletions go in full batches of DEL_ITEM_MAX, then one remainder batch. Example: 250
            // ids give itemCountPerDel = 2, slices [0,100) and [100,200), then the remaining 50 as
            // [200,250). Exactly 200 ids give two slices and no remainder. An empty list makes no
            // call.
            int itemCountPerDel = changeResInfo.getDelList().size() / DEL_ITEM_MAX;
            int fromIndex = 0;
            int toIndex = 0;
            for (int i = 0; i < itemCountPerDel; i++)
            {
                fromIndex = toIndex;
                toIndex = fromIndex + DEL_ITEM_MAX;
                BrowseResultDao.getIntance().deleteDeviceDataFromLastDel(deviceId,
                    infoType,
                    changeResInfo.getDelList().subList(fromIndex, toIndex));
            }
            if (changeResInfo.getDelList().size() % DEL_ITEM_MAX > 0)
            {
                
                BrowseResultDao.getIntance().deleteDeviceDataFromLastDel(deviceId,
                    infoType,
                    changeResInfo.getDelList().subList(toIndex, changeResInfo.getDelList().size()));
            }
        }
        // The deletions above finish on the caller's thread before this thread starts. The thread
        // captures changeResInfo, so its upper bound is this event's ID even if later events are
        // handled first.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                // 获取局部变更LAST变更缓存
                getLastChangeMedia(deviceId, infoType, curSystemUpdateID, changeResInfo.getSystemUpdateID());
            }
            
        });
        t.start();
    }
    
    /**
     * Replaces a type's cache in a way that depends on how far its search had got. PART_SEARCH
     * resets state, deletes partial rows and refetches the first page with a notice on a new
     * thread. IN_SEARCH resets state, clears the continue flag, and if the lock can be taken
     * deletes rows and calls cacheAllMedia. COMPLETED resets, deletes and calls cacheAllMedia
     * directly on the event thread. NO_SEARCH does nothing.
     */
    private void dealWithMediaChangeForOthers(IMediaManager curManager, int deviceId, EMediaInfoType infoType,
        ESearchState eSearchState)
    {
        switch (eSearchState)
        {
            case PART_SEARCH:
                // 1.清除当前数据库局部数据
                // 多线程调用有不同流程的数据库操作
                initSearchState(deviceId, infoType);
                BrowseResultDao.getIntance().deleteDeviceDataPartial(deviceId, infoType);
                
                Thread t = new Thread(new Runnable()
                {
                    public void run()
                    {
                        // 2.重新获取局部数据
                        getPartMedia(deviceId, infoType, true);
                    }
                });
                t.start();
                
                break;
            case IN_SEARCH:
                // 1.取消搜索线程
                // 多线程调用有不同流程的数据库操作
                initSearchState(deviceId, infoType);
                
                // 2.清除当前数据库局部数据
                
                this.dmsDeviceDataStateManager.setIsContinue(deviceId, false);
                // If the lock is busy the partial rows stay and cacheAllMedia is not called; it
                // runs only when unLock also reports success.
                if (this.dmsDeviceDataStateManager.lock(deviceId, infoType))
                {
                    BrowseResultDao.getIntance().deleteDeviceDataPartial(deviceId, infoType);
                    if (this.dmsDeviceDataStateManager.unLock(deviceId, infoType))
                    {
                        // 3.缓存全量数据
                        curManager.cacheAllMedia(infoType);
                    }
                }
                
                break;
            case COMPLETED:
                // 1.清除当前数据库Part数据
                // 多线程调用有不同流程的数据库操作
                initSearchState(deviceId, infoType);
                // No lock is taken in this case, unlike IN_SEARCH; the rows are deleted and
                // cacheAllMedia is called directly.
                BrowseResultDao.getIntance().deleteDeviceDataPartial(deviceId, infoType);
                
                // 2.缓存全量数据
                curManager.cacheAllMedia(infoType);
            default:
                break;
        }
    }
    
    /**
     * Turns the event string into a ChangeResInfo holding the system update ID, the deleted-object
     * list, the origin flag and the changed type read by LastDelXmlHandle. Returns null for a null
     * string or any parser setup or parse failure, and isHuaweiLastChange maps a null result to a
     * full update.
     */
    private ChangeResInfo parseChangeRes(String changeRes)
    {
        if (changeRes == null)
        {
            return null;
        }
        ChangeResInfo changeInfo = new ChangeResInfo();
        
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // 禁止解析外部实体
        try
        {
            // If the factory rejects these features the failure is only logged and parsing goes on
            // with the factory's defaults.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (Exception e)
        {
            DebugLog.w(TAG, "parseChangeRes disable external entities failed");
        }
        SAXParser saxParser = null;
        LastDelXmlHandle lastDelXmlHandler = new LastDelXmlHandle();
        try
        {
            saxParser = spf.newSAXParser();
        }
        catch (ParserConfigurationException e)
        {
            DebugLog.e(TAG, "parseChangeRes happened ParserConfigurationException");
            changeInfo = null;
            saxParser = null;
        }
        catch (SAXException e)
        {
            DebugLog.e(TAG, "parseChangeRes happened SAXException");
            changeInfo = null;
            saxParser = null;
        }
        
        // Any setup exception above leaves saxParser null, which ends the method here with null.
        if (null == saxParser)
        {
            return null;
        }
        
        XMLReader reader = null;
        try
        {
            reader = saxParser.getXMLReader();
        }
        catch (SAXException e)
        {
            DebugLog.e(TAG, "parseChangeRes happened SAXException");
            changeInfo = null;
            reader = null;
        }
        
        if (null == reader)
        {
            return null;
        }
        reader.setContentHandler(lastDelXmlHandler);
        
        StringReader sr = null;
        try
        {
            // The event arrives with its XML escaped, so the markup is unescaped before parsing.
            // Only &lt;, &quot; and &gt; are converted.
            String str = changeRes.replace("&lt;", "<").replace("&quot;", "\"").replace("&gt;", ">");
            sr = new StringReader(str);
            reader.parse(new InputSource(sr));
        }
        catch (IOException e)
        {
            DebugLog.e(TAG, "parseChangeRes happened IOException");
            changeInfo = null;
        }
        catch (SAXException e)
        {
            DebugLog.e(TAG, "parseChangeRes happened SAXException");
            changeInfo = null;
        }
        finally
        {
            // 关闭流
            if (sr != null)
            {
                sr.close();
            }
        }
        
        // Fields are copied from the handler only after a complete parse; an error anywhere in the
        // text discards whatever the handler had collected.
        if (changeInfo != null)
        {
            changeInfo.setSystemUpdateID(lastDelXmlHandler.getSystemUpdateId());
            changeInfo.setDelList(lastDelXmlHandler.getDelList());
            changeInfo.setIsFromHuaWei(lastDelXmlHandler.getIsFromHuawei());
            changeInfo.setChangedType(lastDelXmlHandler.getChangedClass());
        }
        
        return changeInfo;
        
    }
    
    /**
     * Runs on its own thread. It fetches every object of the type whose objectUpdateID lies in
     * [oldSystemUpdateID, newSystemUpdateID], page by page, caching each page and sending a
     * media-changed notice for each page. It takes the per-type lock before paging and releases it
     * after the last page. A type without a case gets an empty criterion.
     */
    private void getLastChangeMedia(int deviceId, EMediaInfoType mediaType, final int oldSystemUpdateID,
        final int newSystemUpdateID)
    {
        DlnaSearchResultInfo searchResultInfo;
        
        // 获取当前设备该类型的锁
        this.dmsDeviceDataStateManager.lock(deviceId, mediaType);
        
        String cacheStategy = "";
        int cacheOffset = 0;
        
        // 缓存局部数据
        switch (mediaType)
        {
            case AUDIO:
                // Example: old 40 and new 43 give a criterion ending in
                // upnp:objectUpdateID:[40,43]. The @refID clause leaves out reference items, those
                // that point at another object.
                cacheStategy =
                    "(upnp:class derivedfrom \"object.item.audioItem\" and @refID exists false) and "
                        + "upnp:objectUpdateID:[" + oldSystemUpdateID + "," + newSystemUpdateID + "]";
                break;
            case IMAGE:
                cacheStategy =
                    "(upnp:class derivedfrom \"object.item.imageItem\" and @refID exists false) and "
                        + "upnp:objectUpdateID:[" + oldSystemUpdateID + "," + newSystemUpdateID + "]";
                break;
            case VIDEO:
                // VIDEO compares the class with "=", so only objects whose class is exactly
                // object.item.videoItem match, while AUDIO and IMAGE use derivedfrom and also
                // match subclasses.
                cacheStategy =
                    "(upnp:class = \"object.item.videoItem\" and @refID exists false) and "
                        + "upnp:objectUpdateID:[" + oldSystemUpdateID + "," + newSystemUpdateID + "]";
                break;
            case IMAGE_VIDEO:
                cacheStategy =
                    "((upnp:class derivedfrom \"object.item.imageItem\"  or upnp:class = \"object.item.videoItem\")"
                        + " and @refID exists false) and "
                        + "upnp:objectUpdateID:[" + oldSystemUpdateID + "," + newSystemUpdateID + "]";
                break;
            case TUNER:
                cacheStategy =
                    "upnp:class derivedfrom \"object.item.videoItem.videoBroadcast\" and " + "upnp:objectUpdateID:["
                        + oldSystemUpdateID + "," + newSystemUpdateID + "]";
                break;
            default:
                break;
        }
        // With cacheSize 30 and 45 matches, pages of 30 and 15 move the offset to 30 and then 45,
        // and a third request returning 0 ends the loop. All three non-null results send a notice,
        // the empty last page included. A null result stops the loop at once.
        do
        {
            searchResultInfo = cacheMedia(deviceId, cacheStategy, cacheOffset, this.cacheSize, "", true);
            if (searchResultInfo != null)
            {
                notifyMedia(deviceId, mediaType);
                cacheOffset += searchResultInfo.getResultCount();
            }
        }
        while (searchResultInfo != null && searchResultInfo.getResultCount() > 0);
        
        this.dmsDeviceDataStateManager.unLock(deviceId, mediaType);
    }
    
    // -----------------------------------------------------------
    
    /**
     * register a HuaweiIdListener
     * 
     * @param listener HuaweiIdListener
     */
    @Override
    public void addHuaweiIdListener(HuaweiIdChangedListener listener)
    {
        synchronized (huaweiIdChangedListenerList)
        {
            huaweiIdChangedListenerList.add(listener);
        }
    }
    
    /**
     * deregister a HuaweiIdListener
     * 
     * @param listener HuaweiIdListener
     */
    @Override
    public void removeHuaweiIdListener(HuaweiIdChangedListener listener)
    {
        synchronized (huaweiIdChangedListenerList)
        {
            huaweiIdChangedListenerList.remove(listener);
        }
    }
    
    /**
     * Passes a DMR device and its new id string to each listener on the caller's thread, with the
     * same copy-iterate-remove pattern. A null device returns without notifying; a null id string
     * is passed through as is.
     */
    public void notifyHuaweiIdChanged(final IRemoteDmrDevice dmrDevice, final String huaweiId)
    {
        if (null == dmrDevice)
        {
            return;
        }
        // lock
        synchronized (huaweiIdChangedListenerList)
        {
            for (Iterator<HuaweiIdChangedListener> iterator = new ArrayList<HuaweiIdChangedListener>(huaweiIdChangedListenerList).iterator(); iterator
                .hasNext();)
            {
                HuaweiIdChangedListener listener = iterator.next();
                if (null == listener)
                {
                    huaweiIdChangedListenerList.remove(listener);
                    continue;
                }
                try
                {
                    listener.onHuaweiIdChanged(dmrDevice, huaweiId);
                    DebugLog.i(TAG + " notifiyHuaweiIdChanged", "notifiyHuaweiIdChanged is called!!!");
                }
                catch (Throwable t)
                {
                    // 防止第三方Client抛异常出来,导致框架逻辑不能完成
                    DebugLog.e(TAG, "notifyHuaweiIdChanged() happened Throwable");
                    huaweiIdChangedListenerList.remove(listener);
                }
            }
        }
    }
    
    @Override
    public void addTextListener(TextChangedListener listener)
    {
        // Same monitor-guarded registration as the other listener lists; notifyTextChanged locks
        // this list while calling listeners.
        synchronized (textListenerList)
        {
            textListenerList.add(listener);
        }
    }
    
    @Override
    public void removeTextListener(TextChangedListener listener)
    {
        synchronized (textListenerList)
        {
            textListenerList.remove(listener);
        }
        
    }
    
    @Override
    public void addCursorStatusListener(CursorStatusChangedListener listener)
    {
        synchronized (cursorStatusListenerList)
        {
            cursorStatusListenerList.add(listener);
        }
    }
    
    @Override
    public void removeCursorStatusListener(CursorStatusChangedListener listener)
    {
        synchronized (cursorStatusListenerList)
        {
            cursorStatusListenerList.remove(listener);
        }
    }
    
    /**
     * Sends text for deviceId to each text listener on the caller's thread, dropping null entries
     * and any listener that throws; only deviceId and text reach the listener.
     */
    public void notifyTextChanged(final int deviceId, final int updateFlag, final String text)
    {
        synchronized (textListenerList)
        {
            for (Iterator<TextChangedListener> iterator = new ArrayList<TextChangedListener>(textListenerList).iterator(); iterator.hasNext();)
            {
                TextChangedListener listener = iterator.next();
                
                if (null == listener)
                {
                    textListenerList.remove(listener);
                    continue;
                }
                
                try
                {
                    listener.onTextChange(deviceId, text);
                }
                catch (Throwable t)
                {
                    
                    DebugLog.e(TAG, "notifyTextChanged ", t);
                    textListenerList.remove(listener);
                }
            }
        }
        
    }
    
    /**
     * Sends the cursor status for deviceId to each listener on the caller's thread; null entries
     * and listeners that throw are removed from the live list.
     */
    public void notifyCursorStatusChanged(final int deviceId, final int updateFlag, final ECursorStatus cursorstatus)
    {
        synchronized (cursorStatusListenerList)
        {
            for (Iterator<CursorStatusChangedListener> iterator = new ArrayList<CursorStatusChangedListener>(cursorStatusListenerList).iterator(); iterator
                .hasNext();)
            {
                CursorStatusChangedListener listener = iterator.next();
                
                if (null == listener)
                {
                    cursorStatusListenerList.remove(listener);
                    continue;
                }
                
                try
                {
                    // 同步调用
                    listener.onCursorStatusChange(deviceId, cursorstatus);
                }
                catch (Throwable t)
                {
                    
                    DebugLog.e(TAG, "notifyCurosrStatusChanged ", t);
                    cursorStatusListenerList.remove(listener);
                }
            }
        }
        
    }
    
    /**
     * Deletes the cached database data of each remote-control device and empties the RCU map.
     * deviceMap and the other typed maps are not changed, and no listener is told.
     */
    public void clearRCUDevice()
    {
        for (Integer deviceId : deviceRCUMap.keySet())
        {
            BrowseResultDao.getIntance().deleteDeviceData(deviceId);
        }
        deviceRCUMap.clear();
    }
    
    @Override
    public List<IRemoteRcuDevice> getRemoteRcuDeviceList()
    {
        List<IRemoteRcuDevice> rcudeviceList = new ArrayList<IRemoteRcuDevice>();
        // Returns a new list of the current remote-control devices; later changes to the map do
        // not show up in it.
        rcudeviceList.addAll(deviceRCUMap.values());
        return rcudeviceList;
    }
    
    @Override
    public void addScheduleRecordChangedListener(ScheduleRecordChangedListener listener)
    {
        synchronized (scheduleRecordChangedListenerList)
        {
            scheduleRecordChangedListenerList.add(listener);
        }
    }
    
    @Override
    public void removeScheduleRecordChangedListener(ScheduleRecordChangedListener listener)
    {
        synchronized (scheduleRecordChangedListenerList)
        {
            scheduleRecordChangedListenerList.remove(listener);
        }
    }
    
    /**
     * Passes devId and status unchanged to each schedule-record listener on the caller's thread;
     * null entries and listeners that throw are removed from the live list.
     */
    public void notifyScheduleRecordChanged(final int devId, final int status)
    {
        synchronized (scheduleRecordChangedListenerList)
        {
            for (Iterator<ScheduleRecordChangedListener> iterator = new ArrayList<ScheduleRecordChangedListener>(scheduleRecordChangedListenerList).iterator(); iterator
                .hasNext();)
            {
                ScheduleRecordChangedListener listener = iterator.next();
                
                if (null == listener)
                {
                    scheduleRecordChangedListenerList.remove(listener);
                    continue;
                }
                
                try
                {
                    // 同步调用
                    listener.onScheduleRecordChanged(devId, status);
                }
                catch (Throwable t)
                {
                    
                    DebugLog.e(TAG, "notifyScheduleRecordChanged ", t);
                    scheduleRecordChangedListenerList.remove(listener);
                }
            }
        }
    }
}

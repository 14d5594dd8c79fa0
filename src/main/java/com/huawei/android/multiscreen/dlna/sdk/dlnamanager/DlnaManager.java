/*
 * A singleton that starts and stops the native DLNA stack through DlnaUniswitch and hands out the
 * controller and device objects. Before calling startDlna, the caller must call initContext and
 * also pass a non-null network to setCurrentActiveNetwork. startDlna then checks the live network,
 * the device names that the mode needs and a databases directory, initialises the stack and sends
 * DlnaServiceUp to listeners. exitDlna clears the mode and calls stopDlna, which destroys the
 * stack, sends DlnaServiceDown and empties the controller's device list. The RCU stack is started
 * and stopped on its own, apart from the DLNA stack.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.multiscreen.dlna.sdk.common.ERcuInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmcManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IDmcManager;
import com.huawei.android.multiscreen.dlna.sdk.dmr.DmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmr.IDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.dms.DmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.dms.IDmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkInfo;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkPolicy;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.ENetworkType;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.NetworkStateReceiverManager;
import com.huawei.android.multiscreen.dlna.sdk.rcu.IRcuDevice;
import com.huawei.android.multiscreen.dlna.sdk.rcu.RcuDevice;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
* @ClassName: DlnaManager 
* @Description: entry point of SDK
*/
public class DlnaManager implements IDlnaManager
{
    
    public static final String TAG = "DlnaManager";
    
    /**
     * The single instance, created on the first call to getInstance.
     */
    private static IDlnaManager instance;
    
    // context reference
    private Context context;
    
    private IDmcManager dmcManager;
    
    private IDmrDevice dmrDevice;
    
    private IDmsDevice dmsDevice;
    
    private List<DlnaSystemEventListener> systemEventListenerList;
    
    private boolean isStarted;
    
    private EDlnaInitMode stackInitMode;
    
    /**
     * Only stored here and returned by getDlnaNetworkPolicy; nothing in this class reads it
     * otherwise.
     */
    private DlnaNetworkPolicy netWorkPlocy;
    
    private IRcuDevice rcuDevice;
    
    /**
     * Set to true only when setCurrentActiveNetwork gets non-null info, and never set back to
     * false, so startDlna is refused until that happens.
     */
    private boolean isNetworkSetted = false;
    
    private DlnaManager()
    {
        dmcManager = new DmcManager();
        systemEventListenerList = new ArrayList<DlnaSystemEventListener>();
    }
    
    /**
     * synchronized so that two threads calling at the same moment cannot each build a separate
     * instance.
     */
    public synchronized static IDlnaManager getInstance()
    {
        if (null == instance)
        {
            instance = new DlnaManager();
        }
        return instance;
    }
    
    /** 
    * @Title: checkDmsDmrName 
    * @Description: check if the modules are set to valid name according to the initialize mode 
    * @return boolean  return true if successfully; or return false 
    */
    private boolean checkDmsDmrName(EDlnaInitMode mode)
    {
        // Each server or renderer role in the mode needs a non-empty name. DMS_DMP checks only the
        // DMS name, DMR_DMP checks only the DMR name, and modes not listed pass. For example,
        // DMS_DMR with an empty DMR name returns false. Calling the getters also creates the
        // device objects.
        switch (mode)
        {
            case DMS:
            case DMS_DMC:
                if (TextUtils.isEmpty(getDmsDevice().getName()))
                {
                    return false;
                }
                break;
            
            case DMR:
            case DMR_DMP:
                if (TextUtils.isEmpty(getDmrDevice().getName()))
                {
                    return false;
                }
                break;
            
            case DMS_DMP:
                if (TextUtils.isEmpty(getDmsDevice().getName()))
                {
                    return false;
                }
                break;
            
            case DMS_DMR:
            case DMS_DMR_DMP:
                if (TextUtils.isEmpty(getDmsDevice().getName()))
                {
                    return false;
                }
                if (TextUtils.isEmpty(getDmrDevice().getName()))
                {
                    return false;
                }
                break;
            
            default:
                break;
        }
        
        return true;
    }
    
    @Override
    public boolean startDlna(EDlnaInitMode mode)
    {
        // Fails fast, before any native call, when there is no mode or no network has ever been
        // supplied.
        if ((null == mode) || (false == isNetworkSetted))
        {
            return false;
        }
        
        // The stored network is checked again here, because the network the receiver manager holds
        // now may be missing or NO_NETWORK.
        DlnaNetworkInfo netWorkInfo = NetworkStateReceiverManager.getInstance()
                .getNetworkInfo();
        if ((null == netWorkInfo)
                || (netWorkInfo.getNetworkType() == ENetworkType.NO_NETWORK))
        {
            return false;
        }
        
        // The mode is recorded before the checks below, so getStackInitMode reports it even when
        // this start then returns false.
        this.stackInitMode = mode;
        // check device names according to the initialize mode
        if (!checkDmsDmrName(mode))
        {
            return false;
        }
        
        // Resolves to a databases folder beside the app's files directory. The context must
        // already be set by initContext, and mkdir creates only this last folder.
        File dir = new File(context.getFilesDir().getParentFile(), "databases");
        if (!dir.exists() && !dir.mkdir())
        {
            return false;
        }
        // The native stack gets the path with a trailing separator added.
        String dirPath = dir.getAbsolutePath() + "/";
        
        // Any nonzero result from this native call stops the start before the stack is
        // initialised.
        if (DlnaUniswitch.getInstance().dlnaApiSetDmcAutoBrowseDisable(1) != 0)
        {
            return false;
        }
        
        boolean ret = false;
        int initRet = DlnaUniswitch.getInstance().dlnaApiStackInit(
                mode.getValue(),
                dirPath);
        // Only a zero return counts as success, and only then do isStarted and the DlnaServiceUp
        // event follow.
        if (0 == initRet)
        {
            ret = true;
            isStarted = true;
            nofitySystemEventListener(ESystemEventType.DlnaServiceUp, null);
        }
        
        return ret;
    }
    
    /** 
    * @Title: nofitySystemEventListener 
    * @Description: notify listeners of system event 
    */
    private void nofitySystemEventListener(ESystemEventType type,
            Object initAllInfo)
    {
        // The loop walks a copy of the list, so a listener may add or remove listeners from inside
        // onEvent without breaking it. The lock is held for the whole time the callbacks run, so
        // other threads calling add or remove wait until they finish.
        synchronized (systemEventListenerList)
        {
            Iterator<DlnaSystemEventListener> it = new ArrayList<DlnaSystemEventListener>(
                    systemEventListenerList).iterator();
            while (it.hasNext())
            {
                DlnaSystemEventListener listener = it.next();
                if (null != listener)
                {
                    listener.onEvent(type, initAllInfo);
                }
                else
                {
                    // Removes a null entry from the real list, not from the copy that is being
                    // walked.
                    systemEventListenerList.remove(listener);
                }
            }
        }
    }
    
    /** 
    * @Title: stopDlna 
    * @Description: stop the Dlna service 
    * @return boolean 
    */
    public boolean stopDlna()
    {
        boolean ret = false;
        // If destroy fails, isStarted, the listeners and the device list all stay as they were.
        // The cast below works because the constructor always assigns a DmcManager.
        int stopRet = DlnaUniswitch.getInstance().dlnaApiStackDestroy();
        if (0 == stopRet)
        {
            ret = true;
            isStarted = false;
            nofitySystemEventListener(ESystemEventType.DlnaServiceDown, null);
            ((DmcManager) dmcManager).clearAllDevice();
        }
        return ret;
    }
    
    /** 
    * @Title: clearDlnaStartMode 
    * @Description: clear initialization mode 
    */
    private void clearDlnaStartMode()
    {
        stackInitMode = null;
    }
    
    @Override
    public boolean exitDlna()
    {
        // If the stack was never started, or has already stopped, this reports success without any
        // native call.
        if (isStarted == false)
        {
            return true;
        }
        
        // The mode is cleared first, so it stays null even if stopDlna then fails.
        clearDlnaStartMode();
        
        return stopDlna();
        
    }
    
    @Override
    public void initContext(Context context)
    {
        this.context = context;
    }
    
    @Override
    public Context getContext()
    {
        return context;
    }
    
    @Override
    public IDmcManager getDmcManager()
    {
        return dmcManager;
    }
    
    @Override
    public IDmrDevice getDmrDevice()
    {
        // The device is created on first use. This method is not synchronized, unlike getInstance.
        if (null == dmrDevice)
        {
            dmrDevice = new DmrDevice();
        }
        return dmrDevice;
    }
    
    @Override
    public IDmsDevice getDmsDevice()
    {
        if (null == dmsDevice)
        {
            dmsDevice = new DmsDevice();
        }
        return dmsDevice;
    }
    
    @Override
    public String getVersion()
    {
        String version = DlnaUniswitch.getInstance().dlnaApiGetVersion();
        return version;
    }
    
    @Override
    public void addDlnaSystemEventListener(DlnaSystemEventListener listener)
    {
        synchronized (systemEventListenerList)
        {
            systemEventListenerList.add(listener);
        }
    }
    
    @Override
    public void removeDlnaSystemEventListener(DlnaSystemEventListener listener)
    {
        synchronized (systemEventListenerList)
        {
            systemEventListenerList.remove(listener);
        }
    }
    
    @Override
    public void setLogLevel(ELogLevel level)
    {
        // A null level is ignored. Each known level is mapped to the matching android.util.Log
        // priority for DebugLog, and the native engine gets the enum's own value. Any other level
        // leaves DebugLog unchanged but is still sent to the native engine.
        if (null == level)
        {
            return;
        }
        switch (level)
        {
            case ERROR:
                DebugLog.setLogLevel(Log.ERROR);
                break;
            
            case INFO:
                DebugLog.setLogLevel(Log.INFO);
                break;
            
            case TRACE:
                DebugLog.setLogLevel(Log.VERBOSE);
                break;
            
            case WARNING:
                DebugLog.setLogLevel(Log.WARN);
                break;
            
            default:
                break;
        }
        
        DlnaUniswitch.getInstance().dlnaApiSetLogLevel(level.getValue());
        
    }
    
    @Override
    public boolean isStarted()
    {
        return isStarted;
    }
    
    @Override
    public EDlnaInitMode getStackInitMode()
    {
        return stackInitMode;
    }
    
    @Override
    public void setCurrentActiveNetwork(DlnaNetworkInfo netWorkInfo)
    {
        // The info goes to the receiver manager even when it is null, but only non-null info marks
        // the network as set.
        NetworkStateReceiverManager.getInstance()
                .onReceiveNetworkInfo(netWorkInfo);
        if (null != netWorkInfo)
        {
            isNetworkSetted = true;
        }
    }
    
    @Override
    public void setDlnaNetworkPolicy(DlnaNetworkPolicy netWorkPlocy)
    {
        this.netWorkPlocy = netWorkPlocy;
    }
    
    @Override
    public DlnaNetworkPolicy getDlnaNetworkPolicy()
    {
        return this.netWorkPlocy;
    }
    
    @Override
    public boolean startRCU(ERcuInitMode mode)
    {
        // mode must not be null. A native return of 0 means success.
        int startRet = DlnaUniswitch.getInstance().ruiApiStackInit(
                mode.getValue());
        
        return (0 == startRet) ? true : false;
    }
    
    @Override
    public boolean refreshDeviceList()
    {
        int refreshRet = DlnaUniswitch.getInstance()
                .ruiApiRuicCPRefreshDeviceList();
        
        return (0 == refreshRet) ? true : false;
    }
    
    @Override
    public boolean exitRCU()
    {
        int stopRet;
        
        ((DmcManager) dmcManager).clearRCUDevice();
        
        stopRet = DlnaUniswitch.getInstance().ruiApiStackDestroy();
        
        return (0 == stopRet) ? true : false;
    }
    
    @Override
    public IRcuDevice getRcuDevice()
    {
        if (null == rcuDevice)
        {
            rcuDevice = new RcuDevice();
        }
        
        return rcuDevice;
    }
    
}

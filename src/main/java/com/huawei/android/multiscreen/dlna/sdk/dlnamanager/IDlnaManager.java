/*
 * Declares how the stack is started and exited, which role objects it hands out, and how its
 * listeners, log level and network settings are set. Starting and exiting come in two pairs:
 * startDlna with exitDlna, and startRCU with exitRCU. Each of these returns a boolean. initContext
 * and getContext pass an Android Context through the manager.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

import android.content.Context;
import com.huawei.android.multiscreen.dlna.sdk.common.ERcuInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmcManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IDmcManager;
import com.huawei.android.multiscreen.dlna.sdk.dmr.DmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmr.IDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.dms.DmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.dms.IDmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkInfo;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkPolicy;
import com.huawei.android.multiscreen.dlna.sdk.rcu.IRcuDevice;
import com.huawei.android.multiscreen.dlna.sdk.rcu.RcuDevice;

/**
 * Entry point of the SDK: the stack's life, its roles and its settings.
 */
public interface IDlnaManager
{
    /**
     * The mode is one of the EDlnaInitMode bit sums, so one call can ask for several roles at
     * once.
     */
    boolean startDlna(EDlnaInitMode mode);

    boolean exitDlna();

    void initContext(Context context);

    Context getContext();

    IDmcManager getDmcManager();

    IDmrDevice getDmrDevice();

    IDmsDevice getDmsDevice();

    String getVersion();

    void addDlnaSystemEventListener(DlnaSystemEventListener listener);

    void removeDlnaSystemEventListener(DlnaSystemEventListener listener);

    void setLogLevel(ELogLevel level);

    boolean isStarted();

    EDlnaInitMode getStackInitMode();

    /**
     * The network settings take the SDK's own networkmanager types, not Android's network classes.
     */
    void setCurrentActiveNetwork(DlnaNetworkInfo netWorkInfo);

    void setDlnaNetworkPolicy(DlnaNetworkPolicy netWorkPlocy);

    DlnaNetworkPolicy getDlnaNetworkPolicy();

    boolean startRCU(ERcuInitMode mode);

    boolean refreshDeviceList();

    boolean exitRCU();

    IRcuDevice getRcuDevice();
}

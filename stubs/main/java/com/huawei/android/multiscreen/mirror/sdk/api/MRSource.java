// Stand-in for the screen-mirroring SDK api, which is not served: a plain replacement with the called members.
package com.huawei.android.multiscreen.mirror.sdk.api;

import com.huawei.android.multiscreen.mirror.sdk.structs.SDeviceDescription;

/**
 * The phone's side of a mirror session: at most one sink is connected at a time.
 */
public class MRSource
{
    private SDeviceDescription connected;

    /** Connects the sink, replacing any other; 0 on success, -1 for no sink. */
    public synchronized int connect(SDeviceDescription device)
    {
        if (null == device)
        {
            return -1;
        }
        connected = device;
        return 0;
    }

    /** Ends the session; 0 on success, -1 when none was connected. */
    public synchronized int disconnect()
    {
        if (null == connected)
        {
            return -1;
        }
        connected = null;
        return 0;
    }

    public synchronized SDeviceDescription getConnectedDevice()
    {
        return connected;
    }

    public synchronized EMirrorStatus getMirrorStatus()
    {
        return null == connected ? EMirrorStatus.DISCONNECTED : EMirrorStatus.CONNECTED;
    }
}

/*
 * Declares the control point's view of remote devices: three typed device lists, lookup of one
 * device by an int id, a search call, and the media manager for all servers. Each listener kind
 * has a matching add and remove call.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import java.util.List;

/**
 * The control point: remote devices, their events and the media of all servers.
 */
public interface IDmcManager
{
    List<IRemoteDmrDevice> getRemoteDmrDeviceList();

    List<IRemoteDmsDevice> getRemoteDmsDeviceList();

    List<IRemoteRcuDevice> getRemoteRcuDeviceList();

    void addDeviceListener(DeviceChangedListener listener);

    void removeDeviceListener(DeviceChangedListener listener);

    void addMediaChangedListener(MediaChangedListener listener);

    void removeMediaChangedListener(MediaChangedListener listener);

    /**
     * Returns the general IRemoteDevice type, so a caller must check which kind it got before
     * using kind-specific calls.
     */
    IRemoteDevice getDeviceById(int id);

    IDmcMediaManager getDmcMediaManager();

    void searchDevice();

    void addHuaweiIdListener(HuaweiIdChangedListener listener);

    void removeHuaweiIdListener(HuaweiIdChangedListener listener);

    void addTextListener(TextChangedListener listener);

    void removeTextListener(TextChangedListener listener);

    void addCursorStatusListener(CursorStatusChangedListener listener);

    void removeCursorStatusListener(CursorStatusChangedListener listener);

    void addScheduleRecordChangedListener(ScheduleRecordChangedListener listener);

    void removeScheduleRecordChangedListener(ScheduleRecordChangedListener listener);
}

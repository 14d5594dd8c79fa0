/*
 * Adds to a discovered device its media and TV managers and three capability checks: upload,
 * program guide and tuner.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * A remote media server.
 */
public interface IRemoteDmsDevice extends IRemoteDevice
{
    IMediaManager getMediaManager();

    ITVManager getTVManager();

    boolean canUpload();

    boolean canSupportEPG();

    boolean canSupportTUNER();
}

package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Transport state of a renderer (UPnP AVTransport TransportState).
 */
public enum ETransportState
{
    /**
     * INVALID is not among the UPnP TransportState values.
     */
    STOPPED, PLAYING, PAUSED_PLAYBACK, PAUSED_RECODING, NO_MEDIA_PRESENT, INVALID
}

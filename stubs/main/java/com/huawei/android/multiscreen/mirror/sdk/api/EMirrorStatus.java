// Stand-in for the screen-mirroring SDK api, which is not served: a plain replacement with the called members.
package com.huawei.android.multiscreen.mirror.sdk.api;

/**
 * State of a mirror session with a sink.
 */
public enum EMirrorStatus
{
    DISCONNECTED, CONNECTED
}

package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Kind of media held by a server; the cached kinds each have their own table.
 */
public enum EMediaInfoType
{
    /**
     * getUpnpClass gives IMAGE_VIDEO and EPG no upnp:class and returns null for them.
     */
    AUDIO, IMAGE, VIDEO, IMAGE_VIDEO, TUNER, EPG, FOLDER
}

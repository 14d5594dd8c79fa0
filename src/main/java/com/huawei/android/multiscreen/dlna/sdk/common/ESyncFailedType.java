package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Why a renderer sync failed.
 */
public enum ESyncFailedType
{
    /**
     * Inside this enum, System names this constant, so java.lang.System needs its full name here.
     */
    System
}

package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * State of a server's media cache: NO_SEARCH, then PART_SEARCH, IN_SEARCH and COMPLETED.
 */
public enum ESearchState
{
    /**
     * ordinal() rises along the listed sequence, and COMPLETED is the highest.
     */
    NO_SEARCH, PART_SEARCH, IN_SEARCH, COMPLETED
}

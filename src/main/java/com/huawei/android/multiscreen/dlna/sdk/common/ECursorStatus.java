package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * Cursor state of a remote-control unit's text input.
 */
public enum ECursorStatus
{
    /**
     * No numbers are attached, so ordinal() depends on this declaration order.
     */
    NONETEXT, TEXT, INVALID
}

/*
 * Declares keyboard control of a remote-control unit: sending text of a given type or a key, and
 * reading back the remote's text and cursor state.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;
import com.huawei.android.multiscreen.dlna.sdk.common.ESendTextType;

/**
 * Drives a remote-control unit's keyboard.
 */
public interface IRcuController
{
    boolean sendText(ESendTextType type, String text);

    boolean sendKey(String key);

    String getRemoteText();

    ECursorStatus getRemoteCursorStatus();
}

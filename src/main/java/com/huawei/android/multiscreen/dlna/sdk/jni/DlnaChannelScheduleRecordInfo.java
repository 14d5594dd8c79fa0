package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ChannelScheduleRecordInfo;

/**
 * Argument of the stack: a schedule record made from a channel and a time.
 */
public class DlnaChannelScheduleRecordInfo extends ChannelScheduleRecordInfo
{
}

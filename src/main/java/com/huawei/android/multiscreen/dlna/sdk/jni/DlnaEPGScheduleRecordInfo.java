package com.huawei.android.multiscreen.dlna.sdk.jni;

import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.EPGScheduleRecordInfo;

/**
 * Argument of the stack: a schedule record made from a guide item.
 */
public class DlnaEPGScheduleRecordInfo extends EPGScheduleRecordInfo
{
}

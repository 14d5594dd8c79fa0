/*
 * Declares set-top box control: querying a tuner for a channel item, creating schedule records
 * from a guide entry, a channel or a PVR string, and deleting, enabling or disabling records. It
 * also pages or lists the records and reports capabilities and disk space. The create calls return
 * a string that the delete, enable and disable calls take as their id.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsTVMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ChannelScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.EPGScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ScheduleRecordBrowseResult;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaDiskSpace;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSRCapabilities;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSRDelInfo;

/**
 * Tuner and schedule recording on a set-top box server.
 */
public interface ITVManager
{
    int queryTuner(DmsTVMediaInfo dmsTVMediaInfo);

    String createEPGScheduelRecord(EPGScheduleRecordInfo info);

    String createChannelScheduelRecord(ChannelScheduleRecordInfo info);

    String createPVRScheduelRecord(String pvrInfo);

    boolean deleteSchedueRecordById(String scheduelRecordId);

    boolean deleteSchedueRecordByState(DlnaSRDelInfo srDelInfo);

    /**
     * startIndex and requestCount select one page of records; browseAllScheduleRecord takes no
     * range.
     */
    ScheduleRecordBrowseResult browseScheduleRecord(int startIndex, int requestCount);

    int getScheduleRecordTotalCount();

    ScheduleRecordBrowseResult browseAllScheduleRecord();

    DlnaSRCapabilities getRecordScheduleCapabilities();

    DlnaDiskSpace getDiskSpace();

    boolean disableRecordSchedule(String id);

    boolean enableRecordSchedule(String id);
}

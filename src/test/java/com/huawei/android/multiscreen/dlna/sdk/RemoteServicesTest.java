/*
 * Exercises three remote services through the SDK against devices added to NET: uploading a local
 * file to a media server, reading a tuner box's programme guide and keeping its schedule records,
 * and driving a remote-control unit's text and keys. Each test calls StandIn.fresh() first for a
 * clean state, adds its devices to NET, and then starts the SDK, either with StandIn.start or as
 * an RCU control point. The assertions check both what the SDK calls return and what the device
 * objects in NET recorded. tearDown stops everything so that no test inherits another's state.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static com.huawei.android.multiscreen.dlna.sdk.StandIn.NET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.android.multiscreen.dlna.sdk.common.DlnaUploadTransferProgressInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;
import com.huawei.android.multiscreen.dlna.sdk.common.EPVRState;
import com.huawei.android.multiscreen.dlna.sdk.common.ERcuInitMode;
import com.huawei.android.multiscreen.dlna.sdk.common.ESendTextType;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ChannelScheduleRecordBrowseInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ChannelScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.EPGScheduleRecordInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.scheduleRecord.ScheduleRecordBrowseResult;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.CursorStatusChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.dmc.EPGSearchResult;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.ITVManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.RcuController;
import com.huawei.android.multiscreen.dlna.sdk.dmc.TextChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.dmc.upload.DmcUploadManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.upload.UploadTransferProgressListener;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSRDelInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.MediaObject;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploads to a server, its TV guide and records, and a remote-control unit. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServicesTest {
    /**
     * Runs after every test, failing ones included, so a started SDK never carries over into the
     * next test.
     */
    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void uploadsALocalFileWithProgress() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "trip.mp4");
        // setLength makes the file 300 * 1024 = 307200 bytes long without writing any data; only
        // its size is checked later.
        RandomAccessFile data = new RandomAccessFile(file, "rw");
        data.setLength(300 * 1024);
        data.close();
        // The setup order is a clean state, then a server holding a Videos container under the
        // root id "0", then the SDK in DMC mode.
        StandIn.fresh();
        Device nas = NET.addServer("NAS", "Acme", "uuid:nas", "127.0.0.2");
        MediaObject videos = NET.addContainer(nas, "0", "Videos");
        StandIn.start(EDlnaInitMode.DMC);
        DmcUploadManager upload = new DmcUploadManager();
        // Each progress callback adds one "status length" line, so the list keeps the whole
        // sequence of reports in order.
        final List<String> progress = new ArrayList<String>();
        upload.addUploadTransferProgressListener(new UploadTransferProgressListener() {
            public void notifyTransferProgress(DlnaUploadTransferProgressInfo info, int transferId) {
                progress.add(info.getTransferStatus() + " " + info.getTransferLength());
            }
        });
        // An unknown container id is refused with -1, while a real one gives a positive result.
        assertEquals(-1, upload.uploadLocalFile(nas.id, "no-such-folder", file.getPath()));
        assertTrue(upload.uploadLocalFile(nas.id, videos.id, file.getPath()) > 0);

        // The reports are read straight after uploadLocalFile returns, without waiting, so they
        // must all have arrived by then.
        assertFalse(progress.isEmpty());
        assertTrue(progress.get(0).startsWith("IN_PROGRESS"));
        // The last report must end in " 307200", the file's full byte count.
        assertTrue(progress.toString(), progress.get(progress.size() - 1).endsWith(" " + 300 * 1024));   // the whole file told
        // The uploaded item is the third entry in the server's object list.
        MediaObject uploaded = nas.objects().get(2);
        // The title is the file name without ".mp4", the class marks it as a video item, and the
        // size attribute is the byte count as a string.
        assertEquals("trip", uploaded.title);
        assertEquals("object.item.videoItem", uploaded.upnpClass);
        assertEquals(String.valueOf(300 * 1024), uploaded.resAttributes.get("size"));
        assertEquals(videos.id, uploaded.parentId);
        // moveDmsFile returns the id that the delete calls then use; deleting the same id a second
        // time gives false.
        String moved = upload.moveDmsFile(nas.id, uploaded.id, "0");
        assertTrue(upload.deleteDmsFile(nas.id, moved));
        assertFalse(upload.deleteDmsFile(nas.id, moved));
    }

    @Test
    public void readsTheTvGuideAndKeepsScheduleRecords() {
        StandIn.fresh();
        Device box = NET.addServer("Box", "Acme", "uuid:box", "127.0.0.2");
        // The feature string and the guide items are set before start, so the box is already
        // complete when the SDK comes up.
        box.features = "TUNER,EPG";
        MediaObject news = NET.addItem(box, "0", "object.item.epgItem.videoProgram", "News", null, null);
        news.properties.put("upnp:channelNr", "5");
        news.properties.put("upnp:scheduledStartTime", "2026-12-12T20:00:00");
        NET.addItem(box, "0", "object.item.epgItem.videoProgram", "Late film", null, null)
                .properties.put("upnp:scheduledStartTime", "2026-12-13T23:00:00");
        StandIn.start(EDlnaInitMode.DMC);
        IRemoteDmsDevice remote = StandIn.dmc().getRemoteDmsDeviceList().get(0);

        // Only News carries channel 5 and falls on the searched day, because the late film has no
        // channel number and starts a day later, so the total is 1.
        EPGSearchResult guide = remote.getMediaManager().getEPGMediaInfo("5", 0, 10, "2026-12-12", "2026-12-12");
        assertEquals(1, guide.getEPGMediaTotalCount());
        assertEquals("News", guide.getEPGMediaInfoList().get(0).getTitle());

        ITVManager tv = remote.getTVManager();
        EPGScheduleRecordInfo fromGuide = new EPGScheduleRecordInfo();
        fromGuide.setMediaId(news.id);
        fromGuide.setScheduleRecordTitle("News");
        // A record built from a guide item returns its id, which is kept for the disable and
        // delete calls further down; an unknown media id gives null instead.
        String newsRecord = tv.createEPGScheduelRecord(fromGuide);
        fromGuide.setMediaId("no-such-item");
        assertNull(tv.createEPGScheduelRecord(fromGuide));
        ChannelScheduleRecordInfo manual = new ChannelScheduleRecordInfo();
        manual.setChannleId("7");
        manual.setSingalType("CABLE");
        manual.setScheduleRecordTitle("Match");
        manual.setScheduleRecordStartedTime("2026-12-13T18:00:00");
        // "PT2H" is an ISO 8601 duration of two hours, and the browse result hands it back
        // unchanged.
        manual.setScheduelRecordDuration("PT2H");
        assertTrue(tv.createChannelScheduelRecord(manual) != null);

        ScheduleRecordBrowseResult records = tv.browseAllScheduleRecord();
        assertEquals(2, records.getResultCount());
        // With two records, the manual one is listed first, so the cast to the channel-record type
        // holds.
        ChannelScheduleRecordBrowseInfo match = (ChannelScheduleRecordBrowseInfo) records.getListScheduleRecord().get(0);
        assertEquals("Match", match.getTitle());
        assertEquals("7", match.getScheduledChannelID());
        assertEquals("PT2H", match.getScheduledDuration());
        assertTrue(tv.disableRecordSchedule(newsRecord));
        // Only the News record was disabled, so the entry that browseScheduleRecord(1, 1) returns
        // is that one.
        assertEquals("DISABLED", tv.browseScheduleRecord(1, 1).getListScheduleRecord().get(0).getScheduleState());
        assertTrue(tv.deleteSchedueRecordById(newsRecord));
        DlnaSRDelInfo idle = new DlnaSRDelInfo();
        idle.setPVRState(new EPVRState[] {EPVRState.IDLE});
        idle.setStateCount(1);
        // Deleting by the IDLE state removes the remaining manual record, which brings the total
        // to 0.
        assertTrue(tv.deleteSchedueRecordByState(idle));
        assertEquals(0, tv.getScheduleRecordTotalCount());
    }

    @Test
    public void drivesARemoteControlUnitsKeyboard() {
        // The listeners are added before startRCU, so they already see the first events from the
        // box.
        IDlnaManager dlna = StandIn.fresh();
        Device box = NET.addRemoteControlUnit("Box", "Acme", "uuid:box", "127.0.0.2");
        final List<String> heard = new ArrayList<String>();
        dlna.getDmcManager().addTextListener(new TextChangedListener() {
            public void onTextChange(int deviceId, String text) {
                heard.add("text " + text);
            }
        });
        dlna.getDmcManager().addCursorStatusListener(new CursorStatusChangedListener() {
            public void onCursorStatusChange(int deviceId, ECursorStatus status) {
                heard.add("cursor " + status);
            }
        });
        assertTrue(dlna.startRCU(ERcuInitMode.CONTROL_POINT));
        // The device list is refreshed after the start, and only then is the box's id read from
        // it.
        assertTrue(dlna.refreshDeviceList());
        RcuController keyboard = new RcuController(dlna.getDmcManager().getRemoteRcuDeviceList().get(0).getDeviceId());
        // While nothing on the box has text focus, the cursor status is NONETEXT and sendText
        // fails.
        assertEquals(ECursorStatus.NONETEXT, keyboard.getRemoteCursorStatus());
        assertFalse(keyboard.sendText(ESendTextType.REPLACE, "abc"));

        NET.focusTextOnDevice(box, true);
        // REPLACE sets the whole text and APPEND adds to it: "ab" followed by "c" gives "abc", and
        // a REPLACE with " " then leaves only the space.
        assertTrue(keyboard.sendText(ESendTextType.REPLACE, "ab"));
        assertTrue(keyboard.sendText(ESendTextType.APPEND, "c"));
        assertEquals("abc", keyboard.getRemoteText());
        assertTrue(keyboard.sendText(ESendTextType.REPLACE, " "));
        assertEquals(" ", keyboard.getRemoteText());
        // "KEY_OK" is accepted and a blank key is refused, so box.keys holds only the accepted
        // one.
        assertTrue(keyboard.sendKey("KEY_OK"));
        assertFalse(keyboard.sendKey(" "));
        assertEquals("[KEY_OK]", box.keys.toString());
        NET.typeOnDevice(box, "hello");
        // Only the typing done on the box reaches the listeners, first the cursor change and then
        // the text; this test's own sendText calls add nothing to heard.
        assertEquals("[cursor TEXT, text hello]", heard.toString());
        // A device id that was never discovered reports INVALID rather than failing.
        assertEquals(ECursorStatus.INVALID, new RcuController(999).getRemoteCursorStatus());

        // These calls go the other way, from the local RCU device out to NET, and show up in
        // localRcuText and localRcuTextInput.
        dlna.getRcuDevice().notifyTextChanged("typed here");
        dlna.getRcuDevice().notifyCursorStatusChanged(ECursorStatus.TEXT);
        assertEquals("typed here", NET.localRcuText);
        assertTrue(NET.localRcuTextInput);
        // Once the box is removed from NET, it disappears from the SDK's RCU device list.
        NET.remove(box);
        assertTrue(dlna.getDmcManager().getRemoteRcuDeviceList().isEmpty());
        assertTrue(dlna.exitRCU());
    }
}

/*
 * Tests the phone's own renderer and server roles under Robolectric. In the renderer test,
 * NET.controlThisRenderer sends actions to the local renderer. The test checks that each action
 * reaches the matching IPlayerController callback, and that states the app reports through the
 * transport controller end up in NET. The server test builds a small folder tree in the app's
 * files directory. It then checks how fully shared, partly shared and unshared states follow adds,
 * removals, a missing path, a reload and a clear.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static com.huawei.android.multiscreen.dlna.sdk.StandIn.NET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmr.IDmrTransportController;
import com.huawei.android.multiscreen.dlna.sdk.dmr.IPlayerController;
import com.huawei.android.multiscreen.dlna.sdk.dms.DmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.dms.ShareOperationFlagEnum;
import com.huawei.android.multiscreen.dlna.sdk.dms.ShareStateEnum;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** This phone as a renderer and as a server. */
@RunWith(RobolectricTestRunner.class)
public class LocalRolesTest {
    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void remoteActionsReachTheAppPlayerAndItsStateGoesBack() {
        IDlnaManager dlna = StandIn.fresh();
        dlna.getDmrDevice().setName("Phone TV");
        StandIn.start(EDlnaInitMode.DMR);
        final List<String> calls = new ArrayList<String>();
        IDmrTransportController renderer = dlna.getDmrDevice().getDmrTransportController();
        // With no player controller set, a remote Play is refused.
        renderer.setPlayerController(null);
        assertFalse(NET.controlThisRenderer("Play", null));
        renderer.setPlayerController(new IPlayerController() {
            public boolean onPlay() {
                // List.add returns true, so each handled callback reports success while recording
                // its call.
                return calls.add("play");
            }

            public boolean onPause() {
                return calls.add("pause");
            }

            public boolean onStop() {
                return calls.add("stop");
            }

            public boolean onSetUri(MediaInfo mediaInfo) {
                return calls.add("uri " + mediaInfo.getUrl());
            }

            public boolean onSetNextUri(MediaInfo mediaInfo) {
                // Callbacks this test doesn't exercise just return false or null.
                return false;
            }

            public boolean onSeek(String time) {
                return calls.add("seek " + time);
            }

            public PositionInfo onGetPositionInfo() {
                return null;
            }

            public boolean onSetVolume(int volume) {
                return calls.add("volume " + volume);
            }

            public boolean onSetMute(Boolean isMute) {
                return false;
            }
        });
        assertTrue(NET.controlThisRenderer("SetAVTransportURI", "http://127.0.0.2/a.mp4"));
        assertTrue(NET.controlThisRenderer("Play", null));
        assertTrue(NET.controlThisRenderer("Seek", "0:00:10"));
        assertTrue(NET.controlThisRenderer("SetVolume", "20"));
        // Calls arrive in the order they were sent. The URI and seek time pass through as given,
        // and the text "20" arrives as the int 20.
        assertEquals("[uri http://127.0.0.2/a.mp4, play, seek 0:00:10, volume 20]", calls.toString());

        TransportStateInfo state = new TransportStateInfo();
        state.setTransportState(ETransportState.PAUSED_PLAYBACK);
        assertTrue(renderer.notifyTransportStateChanged(state));
        // A paused-playback state is accepted and its value reaches NET.localMediaState.
        assertEquals(2, NET.localMediaState);
        state.setTransportState(ETransportState.PAUSED_RECODING);
        // A paused-recording state is rejected by notifyTransportStateChanged.
        assertFalse(renderer.notifyTransportStateChanged(state));
        VolumeInfo volume = new VolumeInfo();
        volume.setCurrentVolume(55);
        assertTrue(renderer.notifyVolumeChanged(volume));
        // The volume the app reports reaches NET unchanged.
        assertEquals(55, NET.localVolume);
        assertTrue(dlna.getDmrDevice().setHuaweiId("id-7"));
        // The id set on the renderer device is handed down to NET as given.
        assertEquals("id-7", NET.localHuaweiId);
    }

    @Test
    public void sharesFoldersAndFilesAndKeepsTheList() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media");
        File photos = new File(root, "photos");
        assertTrue(photos.mkdirs());
        File a = new File(photos, "a.jpg");
        File b = new File(photos, "b.jpg");
        File video = new File(root, "v.mp4");
        for (File file : new File[] {a, b, video}) {
            // createNewFile returns false for a file that already exists, so the test needs these
            // files absent beforehand.
            assertTrue(file.createNewFile());
        }
        IDlnaManager dlna = StandIn.fresh();
        dlna.getDmsDevice().setName("Phone");
        StandIn.start(EDlnaInitMode.DMS);
        DmsDevice dms = (DmsDevice) dlna.getDmsDevice();
        // Starts from an empty share list, so earlier shares can't change the states checked
        // below.
        dms.cleanShareStorage();

        // Shares the photos folder and one file. A file inside a shared folder counts as fully
        // shared, while root, never added itself, reads as partly shared.
        assertTrue(dms.updateShareFilesPath(Arrays.asList(photos.getPath(), video.getPath()),
                ShareOperationFlagEnum.ADD_SHARE_FLAG));
        assertEquals(ShareStateEnum.ALL_SHARE_FLAG, dms.getFileShareState(a.getPath()));
        assertEquals(ShareStateEnum.PART_SHARE_FLAG, dms.getFileShareState(root.getPath()));
        // Unsharing one file of a shared folder leaves that folder partly shared and its sibling
        // still fully shared.
        assertTrue(dms.removeShareFilePath(a.getPath()));
        assertEquals(ShareStateEnum.NO_SHARE_FLAG, dms.getFileShareState(a.getPath()));
        assertEquals(ShareStateEnum.PART_SHARE_FLAG, dms.getFileShareState(photos.getPath()));
        assertEquals(ShareStateEnum.ALL_SHARE_FLAG, dms.getFileShareState(b.getPath()));
        // A path that doesn't exist can't be added.
        assertFalse(dms.addShareFilePath(new File(root, "missing").getPath()));

        // enabling sharing reloads the list the server reads
        assertTrue(dms.setShareEnable(true));
        // After the reload, b still reads shared and a unshared, matching the edits made above.
        assertEquals(ShareStateEnum.ALL_SHARE_FLAG, dms.getFileShareState(b.getPath()));
        assertEquals(ShareStateEnum.NO_SHARE_FLAG, dms.getFileShareState(a.getPath()));
        // Clearing the storage drops the shares, so root now reads as unshared.
        assertTrue(dms.cleanShareStorage());
        assertEquals(ShareStateEnum.NO_SHARE_FLAG, dms.getFileShareState(root.getPath()));
    }
}

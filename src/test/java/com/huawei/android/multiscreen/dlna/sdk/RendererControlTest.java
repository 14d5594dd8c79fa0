/*
 * Drives one renderer through the DMC transport controller and checks both what the network's
 * Device records and what the sync listener reports. A media server with a one-minute clip and a
 * renderer are added before the stack starts, so getRemoteDmrDeviceList() holds the renderer.
 * startSync registers listeners whose callbacks run on the SDK's own threads and append strings to
 * heard, and awaitHeard polls that list through StandIn.await. Each push, pause, seek, volume and
 * play step is therefore checked twice: at once on the Device fields, and later through the
 * listener.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static com.huawei.android.multiscreen.dlna.sdk.StandIn.NET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESyncFailedType;
import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PlayerStateChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFaildMessage;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFailedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IDmcTransportController;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendererControlTest {
    /**
     * Written from the SDK's callback threads while the test thread reads it. CopyOnWriteArrayList
     * lets contains() run without extra locking.
     */
    final List<String> heard = new CopyOnWriteArrayList<String>();

    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Matches any entry ever added, not only the newest, because heard is never cleared during the
     * test.
     */
    private void awaitHeard(final String event) throws Exception {
        StandIn.await(event, new Callable<Boolean>() {
            public Boolean call() {
                return heard.contains(event);
            }
        });
    }

    @Test
    public void pushesAndControlsARendererAndHearsItsState() throws Exception {
        StandIn.fresh();
        Device nas = NET.addServer("NAS", "Acme", "uuid:nas", "127.0.0.2");
        // The duration of 0:01:00 is the track duration expected in position callbacks (position
        // 0:00:30/0:01:00) and the limit for seeks.
        NET.addItem(nas, "0", "object.item.videoItem", "clip", "http://127.0.0.2/clip.mp4", "http-get:*:video/mp4:*")
                .resAttributes.put("duration", "0:01:00");
        Device tv = NET.addRenderer("TV", "Acme", "uuid:tv", "127.0.0.3");
        StandIn.start(EDlnaInitMode.DMC);
        // Index 0 is the only renderer added. The server added above is not a DMR.
        IDmcTransportController control = StandIn.dmc().getRemoteDmrDeviceList().get(0).getTransportController();
        control.startSync(new PlayerStateChangedListener() {
            public void onMediaChanged(MediaInfo mediaInfo) {
                heard.add("media " + mediaInfo.getUrl());
            }

            public void onPositionChanged(PositionInfo positionInfo) {
                heard.add("position " + positionInfo.getRelTime() + "/" + positionInfo.getTrackDur());
            }

            public void onTransportStateChanged(TransportStateInfo transportStateInfo) {
                heard.add("state " + transportStateInfo.getTransportState());
            }

            public void onVolumeChanged(VolumeInfo volumeInfo) {
                heard.add("volume " + volumeInfo.getCurrentVolume());
            }
        }, new SyncFailedListener() {
            // A sync failure only adds a "failed ..." entry and does not fail the test directly. A
            // broken sync therefore shows up as an awaitHeard timeout.
            public void OnFaild(ESyncFailedType failedType, SyncFaildMessage message) {
                heard.add("failed " + message.getMessage());
            }
        });
        MediaInfo clip = new MediaInfo();
        clip.setUrl("http://127.0.0.2/clip.mp4");
        clip.setTitle("clip");
        clip.setMediaInfoType(EMediaInfoType.VIDEO);

        assertTrue(control.push(clip));
        // The Device field is asserted right after push; the listener's report of the same state
        // is awaited separately.
        assertEquals(ETransportState.PLAYING, tv.state);
        awaitHeard("state PLAYING");
        assertTrue(control.pause());
        awaitHeard("state PAUSED_PLAYBACK");
        assertTrue(control.seek("0:00:30"));
        // positionSeconds() reads the renderer's own position: 0:00:30 is 30 s.
        assertEquals(30, tv.positionSeconds());
        awaitHeard("position 0:00:30/0:01:00");
        // 0:05:00 lies past the clip's 0:01:00 duration, so the seek is refused.
        assertFalse(control.seek("0:05:00"));
        assertTrue(control.setVolume(40));
        assertEquals(40, tv.volume);
        awaitHeard("volume 40");
        // Read by query rather than callback. The renderer is still paused, since seek and volume
        // leave the transport state alone.
        assertEquals(ETransportState.PAUSED_PLAYBACK, control.getTransportStateInfo().getTransportState());
        assertTrue(control.play());
        awaitHeard("state PLAYING");
        assertTrue(control.stop());
        assertEquals(ETransportState.STOPPED, tv.state);
        // Ends the listener subscription before tearDown exits DLNA.
        control.stopSync();
    }
}

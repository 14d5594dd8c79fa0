/*
 * Checks the handover between screen mirroring and DLNA playback. With a mirror connection open,
 * MultiScreenUtils.mirrorToDlna moves a clip to a renderer only when the connected sink's UDN
 * corresponds to that renderer, and dlnaToMirror stops the renderer and reconnects the mirror.
 * StandIn resets the network, the renderer is added before the stack starts in DMC mode, and
 * everything is stopped in tearDown.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static com.huawei.android.multiscreen.dlna.sdk.StandIn.NET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import com.huawei.android.multiscreen.mirror.sdk.api.EMirrorStatus;
import com.huawei.android.multiscreen.mirror.sdk.api.MRComponentManager;
import com.huawei.android.multiscreen.mirror.sdk.api.MRSource;
import com.huawei.android.multiscreen.mirror.sdk.structs.SDeviceDescription;
import com.huawei.android.multiscreen.sdk.MultiScreenUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MirrorHandoverTest {
    @After
    public void tearDown() {
        // Closes the mirror connection the test opened. The MRSource is reached through the shared
        // getInstance() entry point, so it must be closed here.
        MRComponentManager.getInstance().getMRSource().disconnect();
        StandIn.stop();
    }

    private static SDeviceDescription sink(String udn) {
        // Every sink shares the renderer's address and name, and only the UDN varies. This
        // isolates which UDN lets mirrorToDlna hand over.
        SDeviceDescription sink = new SDeviceDescription("127.0.0.3", "TV");
        sink.setUdn(udn);
        return sink;
    }

    @Test
    public void handsAMirroredScreenToTheSinksRendererAndBack() {
        StandIn.fresh();
        // Added before start() so the renderer is present when the DMC comes up.
        Device tv = NET.addRenderer("TV", "Acme", "uuid:tv-1111-01", "127.0.0.3");
        StandIn.start(EDlnaInitMode.DMC);
        MRSource mirror = MRComponentManager.getInstance().getMRSource();
        MediaInfo clip = new MediaInfo();
        clip.setUrl("http://127.0.0.2/clip.mp4");
        clip.setMediaInfoType(EMediaInfoType.VIDEO);

        // This UDN does not correspond to the renderer. connect still returns 0, but the handover
        // is refused and mirroring stays CONNECTED.
        assertEquals(0, mirror.connect(sink("uuid:other-3333-01")));
        assertFalse(MultiScreenUtils.getInstance().mirrorToDlna(clip));
        assertEquals(EMirrorStatus.CONNECTED, mirror.getMirrorStatus());

        // uuid:tv-3333-01 shares the uuid:tv part with the renderer's uuid:tv-1111-01. With this
        // sink the clip goes to the TV, and mirroring ends.
        assertEquals(0, mirror.connect(sink("uuid:tv-3333-01")));
        assertTrue(MultiScreenUtils.getInstance().mirrorToDlna(clip));
        assertEquals(EMirrorStatus.DISCONNECTED, mirror.getMirrorStatus());
        assertEquals(ETransportState.PLAYING, tv.state);
        assertEquals("http://127.0.0.2/clip.mp4", tv.uri);

        // The way back stops the renderer and leaves the mirror source connected to the same sink
        // as before.
        assertTrue(MultiScreenUtils.getInstance().dlnaToMirror());
        assertEquals(ETransportState.STOPPED, tv.state);
        assertEquals("uuid:tv-3333-01", mirror.getConnectedDevice().getUdn());
    }
}

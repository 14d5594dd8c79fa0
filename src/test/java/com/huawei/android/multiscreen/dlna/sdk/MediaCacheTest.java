/*
 * Checks the control point's media cache against a server in NET that holds one photo, one video
 * and one music track. After the start, the test waits for pre-caching, then asks for the full
 * image and video cache. It reads items by type, counts and searches them, then waits for the
 * cache to drop a removed photo. The waits use StandIn.await with conditions on the search states
 * that the DmsDeviceDataStateManager reports. The second test round-trips a DmsMediaInfo through a
 * Parcel.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import static com.huawei.android.multiscreen.dlna.sdk.StandIn.NET;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DmsDeviceDataStateManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IMediaManager;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.Device;
import com.huawei.android.multiscreen.dlna.sdk.jni.StandInNetwork.MediaObject;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {
    @After
    public void tearDown() {
        StandIn.stop();
    }

    /**
     * Flattens items to "title url;" each, so one string comparison checks both fields and their
     * order.
     */
    private static String titles(List<DmsMediaInfo> infos) {
        StringBuilder text = new StringBuilder();
        // A null list counts as empty, so a missing result and an empty one both give an empty
        // string.
        for (DmsMediaInfo info : null == infos ? java.util.Collections.<DmsMediaInfo>emptyList() : infos) {
            text.append(info.getTitle()).append(' ').append(info.getUrl()).append(';');
        }
        return text.toString();
    }

    @Test
    public void browsesSearchesAndFollowsChangesThroughTheCache() throws Exception {
        StandIn.fresh();
        Device nas = NET.addServer("NAS", "Acme", "uuid:nas", "127.0.0.2");
        MediaObject beach = NET.addItem(nas, "0", "object.item.imageItem.photo", "Beach", "http://127.0.0.2/1.jpg",
                "http-get:*:image/jpeg:*");
        NET.addItem(nas, "0", "object.item.videoItem", "Holiday clip", "http://127.0.0.2/2.mp4",
                "http-get:*:video/mp4:*").resAttributes.put("duration", "0:01:00");
        NET.addItem(nas, "0", "object.item.audioItem.musicTrack", "Rock & roll", "http://127.0.0.2/3.mp3",
                "http-get:*:audio/mpeg:*");
        StandIn.start(EDlnaInitMode.DMC);
        final int id = nas.id;
        final DmsDeviceDataStateManager state = StandIn.dmc().getDmsDeviceDataStateManager();
        // the server is pre-cached as it comes up, images and videos apart for an Unknown product
        StandIn.await("pre-caching", new Callable<Boolean>() {
            public Boolean call() {
                return state.getImageSearchState(id) == ESearchState.PART_SEARCH
                        && state.getVideoSearchState(id) == ESearchState.PART_SEARCH
                        && state.getAudioSearchState(id) == ESearchState.PART_SEARCH;
            }
        });
        final IMediaManager media = StandIn.dmc().getRemoteDmsDeviceList().get(0).getMediaManager();
        // IMAGE_VIDEO asks for both types in one call, so the wait needs both states at COMPLETED.
        media.cacheAllMedia(EMediaInfoType.IMAGE_VIDEO);
        StandIn.await("the whole cache", new Callable<Boolean>() {
            public Boolean call() {
                return state.getImageSearchState(id) == ESearchState.COMPLETED
                        && state.getVideoSearchState(id) == ESearchState.COMPLETED;
            }
        });
        assertEquals("Beach http://127.0.0.2/1.jpg;", titles(media.getMediaInfo(EMediaInfoType.IMAGE)));
        // The combined count is 2, the photo plus the video, leaving out the music track.
        assertEquals(2, media.getMediaTotalCount(EMediaInfoType.IMAGE_VIDEO, 0));
        // Searching videos for "clip" matches the title Holiday clip.
        assertEquals("Holiday clip http://127.0.0.2/2.mp4;", titles(media.searchMediaInfo(EMediaInfoType.VIDEO, "clip")));
        assertEquals("Rock & roll http://127.0.0.2/3.mp3;",      // an entity splits the text
                titles(StandIn.dmc().getDmcMediaManager().getMediaInfo(EMediaInfoType.AUDIO)));

        // The removal must reach the cache: the wait requires the image state back at COMPLETED
        // and no image left in the list.
        NET.removeObject(nas, beach.id);
        StandIn.await("the cache to follow the removal", new Callable<Boolean>() {
            public Boolean call() {
                return state.getImageSearchState(id) == ESearchState.COMPLETED
                        && titles(media.getMediaInfo(EMediaInfoType.IMAGE)).isEmpty();
            }
        });
    }

    @Test
    public void aServerItemSurvivesAParcel() {
        DmsMediaInfo info = new DmsMediaInfo();
        info.setId(4);
        info.setDeviceId(2);
        info.setItemId("17");
        info.setTitle("Beach");
        info.setUrl("http://127.0.0.2/1.jpg");
        info.setMediaInfoType(EMediaInfoType.IMAGE);
        info.setSize(2048);
        info.setChannelNr(5);
        info.setIPTVContentID("c-9");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Reading has to start from position 0, where writeToParcel began.
        parcel.setDataPosition(0);
        DmsMediaInfo back = DmsMediaInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(info.getMetaData(), back.getMetaData());
        assertEquals(4, back.getId());
        assertEquals(5, back.getChannelNr());
        assertEquals("c-9", back.getIPTVContentID());
    }
}

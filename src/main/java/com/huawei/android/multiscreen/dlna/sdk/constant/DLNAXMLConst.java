/*
 * Lists the exact upnp:class strings for five cache tables, fixed when the class loads. Each list
 * comes from Arrays.asList wrapped unmodifiable, so adding or removing an entry throws
 * UnsupportedOperationException.
 */
package com.huawei.android.multiscreen.dlna.sdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The upnp:class values of DIDL-Lite that go to each cache table; subclasses not listed are matched
 * by their prefix in BrowseResultDao.
 */
public final class DLNAXMLConst
{
    /**
     * Holds six container classes, from the plain container up to album, artist and genre
     * containers.
     */
    public static final List<String> FOLDER_CLASS = Collections.unmodifiableList(Arrays.asList(
            "object.container", "object.container.storageFolder", "object.container.album.photoAlbum",
            "object.container.album.musicAlbum", "object.container.person.musicArtist", "object.container.genre.musicGenre"));

    public static final List<String> VIDEO_CLASS = Collections.unmodifiableList(Arrays.asList(
            "object.item.videoItem", "object.item.videoItem.movie", "object.item.videoItem.musicVideoClip"));

    public static final List<String> AUDIO_CLASS = Collections.unmodifiableList(Arrays.asList(
            "object.item.audioItem", "object.item.audioItem.musicTrack", "object.item.audioItem.audioBook",
            "object.item.audioItem.audioBroadcast"));

    public static final List<String> IMAGE_CLASS = Collections.unmodifiableList(Arrays.asList(
            "object.item.imageItem", "object.item.imageItem.photo"));

    /**
     * Its one entry also starts with object.item.videoItem, the first VIDEO_CLASS entry, so a
     * plain prefix test would match it for video too.
     */
    public static final List<String> TUNER_CLASS = Collections.unmodifiableList(Arrays.asList(
            "object.item.videoItem.videoBroadcast"));

    private DLNAXMLConst()
    {
    }
}

/*
 * Gives a DLNA control point access to one remote media server's audio, image, video,
 * image-plus-video and tuner items, answering list, page, count and keyword queries from a local
 * database that it fills in the background. cacheAllMedia reads the per-device search state held
 * by the shared state manager and picks a start index: 0 for a fresh search, the stored row count
 * for a resumed one. It then marks the type IN_SEARCH and hands off to createCacheAllThread. That
 * thread takes the per-type lock and calls cacheMedia page by page through the native search call,
 * storing each parsed page, updating counts and notifying listeners. At the end it marks the type
 * COMPLETED or PART_SEARCH. EPG queries skip the database: they search the device directly and
 * parse the returned XML with parseEPGMediaInfo.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import android.text.TextUtils;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.EPGMediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaProductType;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.BrowseResultDao;
import com.huawei.android.multiscreen.dlna.sdk.dmc.db.RemoteDBProvider;
import com.huawei.android.multiscreen.dlna.sdk.dmc.dbinfo.MediaInfoUtil;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaSearchResultInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;
import com.huawei.android.multiscreen.dlna.sdk.util.DIDLiteHeaderManager;
import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;
import com.huawei.android.multiscreen.dlna.sdk.util.StringUtil;
import com.huawei.android.multiscreen.dlna.sdk.xml.EPGResultXmlHandle;
import com.huawei.android.multiscreen.dlna.sdk.xml.ParseResult;
import com.huawei.android.multiscreen.dlna.sdk.xml.XmlSAXParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Every query is scoped to deviceId. The database provider and the state manager are obtained once
 * per instance, and each search-state read or write passes deviceId as its key, so one state
 * manager can track several devices.
 */
public class MediaManager implements IMediaManager
{
    /**
     * LOG打印标识id
     */
    private static final String TAG = "MeidaManager";

    /**
     * 远程设备数据库访问
     */
    private RemoteDBProvider provider = new RemoteDBProvider();

    /**
     * 设备的id
     */
    private int deviceId = -1;

    /**
     * 缓存的页面大小
     */
    private int cacheSize = 30;

    /**
     * 搜索开始记录
     */
    private int cacheStartIndex = 0;

    /**
     * 数据状态管理的类
     */
    private DmsDeviceDataStateManager dmsDeviceDataStateManager = ((DmcManager) DlnaManager.getInstance().getDmcManager()).getDmsDeviceDataStateManager();

    /**
     * 音频的搜索条件
     */
    public static final String audioSearchCriteria = "upnp:class derivedfrom \"object.item.audioItem\" and @refID exists false";

    /**
     * 音频的搜索条件
     */
    public static final String audioSearchCriteria_without_refID = "upnp:class derivedfrom \"object.item.audioItem\"";

    /**
     * 图片的搜索条件
     */
    public static final String imageSearchCriteria = "upnp:class derivedfrom \"object.item.imageItem\" and @refID exists false";

    /**
     * 图片的搜索条件
     */
    public static final String imageSearchCriteria_without_refID = "upnp:class derivedfrom \"object.item.imageItem\"";

    /**
     * 视频的搜索条件
     */
    public static final String videoSearchCriteria = "upnp:class = \"object.item.videoItem\" and @refID exists false";

    /**
     * 视频的搜索条件
     */
    public static final String videoSearchCriteria_without_refID = "upnp:class = \"object.item.videoItem\"";

    /**
     * 视频和图片的搜搜条件
     */
    public static final String image_videoSearchCriteria = "(upnp:class derivedfrom \"object.item.imageItem\"  or upnp:class = \"object.item.videoItem\") and @refID exists false";

    /**
     * 视频和图片的搜搜条件
     */
    public static final String image_videoSearchCriteria_without_refID = "upnp:class derivedfrom \"object.item.imageItem\"  or upnp:class = \"object.item.videoItem\"";

    /**
     * 电视节目的搜搜条件
     */
    public static final String tunerSearchCriteria = "upnp:class derivedfrom \"object.item.videoItem.videoBroadcast\"";

    /**
     * Compared case-insensitively with the device manufacturer in isSamsungMobile. Together with
     * the STRING_PC name-prefix test, it decides whether the criteria variants without the refID
     * clause are used.
     */
    public static final String STRING_SAMSUNG = "SAMSUNG Electronics"; // 三星

    /**
     * PC设备名称的前缀
     */
    public static final String STRING_PC = "[P";

    /**
     * 根文件夹ID
     */
    private static final String ROOT_FOLDERID = "0";

    /**
     * Container ID passed as the search root to every native search in this class. It holds the
     * same value as ROOT_FOLDERID, so searches start from the root container that getRootFolderId
     * reports.
     */
    private static final String parentNodeID = "0";

    /**
     * 排序
     */
    private static final String sortCriteria = "";

    /**
     * Filter argument passed unchanged to every dlnaApiDmcSearch call made here, both the caching
     * searches and the three EPG searches.
     */
    private static final String filter = "*";

    /**
     * Only stores the device ID. The provider and the state manager come from field initialisers
     * that run before this body, so construction needs DlnaManager's DMC manager to be a
     * DmcManager; otherwise the cast in the initialiser throws ClassCastException.
     */
    public MediaManager(int id)
    {
        this.deviceId = id;
    }

    /**
     * Retargets later calls to another device. A caching thread already running reads deviceId
     * from this instance on each access rather than from a copy, so it also switches to the new ID
     * for its remaining pages, lock release and state updates.
     */
    public void setDeviceId(int id)
    {
        this.deviceId = id;
    }

    /**
     * Reads the whole cached list for the type from the database. If an earlier background search
     * for that type ended with a failed page (PART_SEARCH plus the failed flag), it then restarts
     * caching from where the database left off. The list returned is the snapshot read before the
     * restart, so rows the new thread adds appear only on a later call. A null type, an unhandled
     * type and an empty result all give null.
     */
    @Override
    public List<DmsMediaInfo> getMediaInfo(EMediaInfoType mediaType)
    {
        if (mediaType == null)
        {
            return null;
        }
        // Placeholder that each case replaces with its converted list. Only the default case
        // leaves it empty, which then produces null below.
        List<DmsMediaInfo> _mediaInfoList = new ArrayList<DmsMediaInfo>();
        switch (mediaType)
        {
            case AUDIO: // 音频获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.AUDIO,
                        deviceId));
                // Only a failed partial search is resumed. PART_SEARCH without the failed flag is
                // left alone, and cacheAllMedia itself returns at once for IN_SEARCH or COMPLETED,
                // so repeated reads never start duplicate threads for this type.
                if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.PART_SEARCH &&
                    dmsDeviceDataStateManager.getIsAudioSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            case IMAGE:// 图片获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.IMAGE,
                        deviceId));
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsImageSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            case VIDEO:// 视频获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.VIDEO,
                        deviceId));

                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsVideoSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            // The resume check uses the combined IMAGE_VIDEO state. For a device of Unknown
            // product type, cacheAllMedia then works on the separate IMAGE and VIDEO states rather
            // than this combined one.
            case IMAGE_VIDEO:// 视频和图片获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.IMAGE_VIDEO,
                        deviceId));
                if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsImage_VideoSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            case TUNER:// 电视节目的获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceId(EMediaInfoType.TUNER,
                        deviceId));
                if (dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsTunerSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            default:
                DebugLog.d(TAG, "GetMediaInfo MediaType Err");
                break;
        }

        // No rows is reported as null, not as an empty list, so callers must null-check the
        // result.
        if (_mediaInfoList.size() > 0)
        {
            return _mediaInfoList;
        }

        return null;
    }

    /**
     * Same flow as getMediaInfo, but only the window given by start and limit is read, through the
     * provider's windowed query. For example, start 30 with limit 30 asks for the page that
     * follows the first 30 rows. The same failed-search resume can be triggered, and an empty
     * window gives null.
     */
    @Override
    public List<DmsMediaInfo> getMediaInfoWithPagination(EMediaInfoType mediaType, int start, int limit)
    {

        if (mediaType == null)
        {
            return null;
        }

        List<DmsMediaInfo> _mediaInfoList = new ArrayList<DmsMediaInfo>();
        // Checked before the switch, so an invalid window returns null without reading the
        // database and without resuming a failed search.
        if (start < 0 || limit <= 0)
        {
            return null;
        }

        switch (mediaType)
        {
            case AUDIO: // 音频获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.AUDIO,
                        deviceId,
                        start,
                        limit));
                // Even a paged read can restart a failed partial search, under the same two
                // conditions used in getMediaInfo.
                if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsAudioSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            case IMAGE:// 图片获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.IMAGE,
                        deviceId,
                        start,
                        limit));
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsImageSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            case VIDEO:// 视频获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.VIDEO,
                        deviceId,
                        start,
                        limit));
                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsVideoSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            case TUNER:// 电视节目的获取
                _mediaInfoList = MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.TUNER,
                        deviceId,
                        start,
                        limit));
                if (dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsTunerSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            case IMAGE_VIDEO:// 视频和图片获取
                _mediaInfoList =
                        MediaInfoUtil.convert(provider.getMediaInfoListByDeviceIdWithStartAndLimit(EMediaInfoType.IMAGE_VIDEO,
                                deviceId,
                                start,
                                limit));
                if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.PART_SEARCH && dmsDeviceDataStateManager.getIsImage_VideoSearchFailed(deviceId))
                {
                    cacheAllMedia(mediaType);
                }
                break;
            default:
                DebugLog.w(TAG, "getMediaInfoWithPagination MediaType Err");
                break;
        }

        // As in getMediaInfo, an empty page is turned into null.
        if (_mediaInfoList.size() > 0)
        {
            return _mediaInfoList;
        }

        return null;
    }

    /**
     * Returns the count for the type from one of two sources. Once the type's search is COMPLETED,
     * it is the number of rows stored in the database. Otherwise it is the count held by the state
     * manager, which the caching thread overwrites with the server-reported total after each page.
     * It returns 0 when the device is unknown to the DMC manager or the type has no branch.
     */
    @Override
    public int getMediaTotalCount(EMediaInfoType mediaType, int modeType)
    {
        int _imageTotalCount = 0;
        int _videoTotalCount = 0;

        // An unknown device ID yields 0 before any search state is read or locked.
        IRemoteDevice device = DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId);
        if (device == null)
        {
            return 0;
        }

        // When no search has run, the lock for the type is only taken and released at once. No
        // caching thread is started here, so the state stays NO_SEARCH and the count below comes
        // from the state manager.
        if (mediaType == EMediaInfoType.AUDIO)
        {
            // 如果没有进行音频缓存,进行音频缓存
            if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.NO_SEARCH &&
                    dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.AUDIO))
            {
                dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.AUDIO);

            }
            // The state is read again after the lock step, so a change made by a caching thread in
            // between is seen here.
            if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.COMPLETED)
            {
                return provider.getTotalMediaByDeviceId(mediaType, deviceId);
            }
            else
            {
                return dmsDeviceDataStateManager.getAudioSearchCount(deviceId);
            }
        }
        else if (mediaType == EMediaInfoType.IMAGE_VIDEO)
        {

            // For a device of Unknown product type, images and videos are cached under separate
            // IMAGE and VIDEO states, so the combined count is their sum. For example, a completed
            // image search with 40 stored rows plus an interrupted video search whose stored count
            // is 25 gives 65.
            if (DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId).getProductType() == EDlnaProductType.Unknown)
            {
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH)
                {
                    // In the NO_SEARCH case the image count is read only when the lock is
                    // obtained. If the lock is held elsewhere, the image part of the sum stays 0.
                    if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.IMAGE))
                    {
                        dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.IMAGE);
                        _imageTotalCount = dmsDeviceDataStateManager.getImageSearchCount(deviceId);
                    }
                }
                else
                {
                    if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.COMPLETED)
                    {
                        _imageTotalCount = provider.getTotalMediaByDeviceId(EMediaInfoType.IMAGE, deviceId);
                    }
                    else
                    {
                        _imageTotalCount = dmsDeviceDataStateManager.getImageSearchCount(deviceId);
                    }
                }

                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH)
                {
                    // Same rule for the video part: under NO_SEARCH, a lock held elsewhere leaves
                    // it at 0.
                    if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.VIDEO))
                    {
                        dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.VIDEO);
                        _videoTotalCount = dmsDeviceDataStateManager.getVideoSearchCount(deviceId);
                    }

                }
                else
                {

                    if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.COMPLETED)
                    {

                        _videoTotalCount = provider.getTotalMediaByDeviceId(EMediaInfoType.VIDEO, deviceId);

                    }
                    else
                    {

                        _videoTotalCount = dmsDeviceDataStateManager.getVideoSearchCount(deviceId);
                    }
                }
                return _videoTotalCount + _imageTotalCount;
            }
            else
            {
                // Other product types use the single IMAGE_VIDEO state. Only a COMPLETED search
                // reads the database; every other state, NO_SEARCH included, falls through to the
                // state manager's combined count.
                if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.NO_SEARCH)
                {
                    // 如果没有进行视频和图片缓存,进行视频和图片缓存
                    if (dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.IMAGE_VIDEO))
                    {
                        dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.IMAGE_VIDEO);

                    }
                }
                else
                {
                    if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.COMPLETED)
                    {
                        return provider.getTotalMediaByDeviceId(EMediaInfoType.IMAGE_VIDEO, deviceId);
                    }
                }

                return dmsDeviceDataStateManager.getImageVideoSearchCount(deviceId);
            }
        }
        else if (mediaType == EMediaInfoType.IMAGE)
        {

            // 如果没有进行图片缓存,进行图片缓存
            if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH &&
                    dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.IMAGE))
            {
                dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.IMAGE);
            }
            if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.COMPLETED)
            {
                return provider.getTotalMediaByDeviceId(mediaType, deviceId);
            }
            else
            {
                return dmsDeviceDataStateManager.getImageSearchCount(deviceId);
            }
        }
        else if (mediaType == EMediaInfoType.VIDEO)
        {
            // 如果没有进行视频缓存,进行视频缓存
            if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH &&
                    dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.VIDEO))
            {
                dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.VIDEO);
            }
            if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.COMPLETED)
            {
                return provider.getTotalMediaByDeviceId(mediaType, deviceId);
            }
            else
            {
                return dmsDeviceDataStateManager.getVideoSearchCount(deviceId);
            }
        }
        else if (mediaType == EMediaInfoType.TUNER)
        {

            // 如果没有进行电视节目缓存,进行电视节目缓存
            if (dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.NO_SEARCH &&
                    dmsDeviceDataStateManager.lock(deviceId, EMediaInfoType.TUNER))
            {
                dmsDeviceDataStateManager.unLock(deviceId, EMediaInfoType.TUNER);
            }
            if (dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.COMPLETED)
            {
                return provider.getTotalMediaByDeviceId(mediaType, deviceId);
            }
            else
            {
                return dmsDeviceDataStateManager.getTunerSearchCount(deviceId);
            }
        }

        // Reached for a null type or any type with no branch above.
        return 0;
    }

    /**
     * Starts a background search that fills the database for one type, at most one per type and
     * device: a type already IN_SEARCH or COMPLETED is left alone. A fresh search (NO_SEARCH)
     * starts at index 0. A resumed one (PART_SEARCH) starts at the number of rows already stored,
     * so a search that stored 60 rows before failing restarts its requests at 60. A null type or
     * an unknown device does nothing.
     */
    @Override
    public void cacheAllMedia(EMediaInfoType mediaType)
    {
        // The device must be known before the later lookups in this method build the criteria and,
        // for IMAGE_VIDEO, read the product type.
        if (mediaType == null || DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId) == null)
        {
            return;
        }
        switch (mediaType)
        {
            case AUDIO: // 音频进行缓存
                if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.IN_SEARCH ||
                        dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.COMPLETED)
                {
                    return;
                }

                if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.NO_SEARCH)
                {
                    // cacheStartIndex is one field shared by every case. createCacheAllThread
                    // receives it by value, so each thread keeps the index it was started with
                    // even if a later call changes the field.
                    cacheStartIndex = 0;
                }
                else if (dmsDeviceDataStateManager.getAudioSearchState(deviceId) == ESearchState.PART_SEARCH)
                {
                    // Resuming from the stored row count means the restarted search skips as many
                    // server items as the database already holds for this type.
                    cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                }

                // Marked before the thread exists, so a concurrent call or a getMediaInfo resume
                // check sees IN_SEARCH and does not start a second search. The thread later sets
                // COMPLETED or PART_SEARCH, or leaves this state if stopped.
                dmsDeviceDataStateManager.setAudioSearchState(deviceId, ESearchState.IN_SEARCH);

                createCacheAllThread(mediaType, cacheStartIndex, cacheSize, getSearchCriteriaByDevice(DlnaManager.getInstance()
                                .getDmcManager().getDeviceById(deviceId),
                        mediaType));
                break;
            case IMAGE:// 图片进行缓存
                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.IN_SEARCH ||
                        dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.COMPLETED)
                {

                    return;
                }

                if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH)
                {
                    cacheStartIndex = 0;
                }
                else if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH)
                {
                    // Same resume rule as audio, using the IMAGE row count as the restart index.
                    cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                }

                dmsDeviceDataStateManager.setImageSearchState(deviceId, ESearchState.IN_SEARCH);
                createCacheAllThread(mediaType, cacheStartIndex, cacheSize, getSearchCriteriaByDevice(DlnaManager.getInstance()
                        .getDmcManager().getDeviceById(deviceId),
                        mediaType));
                break;

            case VIDEO:// 视频进行缓存
                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.IN_SEARCH ||
                        dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.COMPLETED)
                {
                    return;
                }

                if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH)
                {
                    cacheStartIndex = 0;
                }
                else if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH)
                {
                    // Same resume rule, using the VIDEO row count.
                    cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                }
                dmsDeviceDataStateManager.setVideoSearchState(deviceId, ESearchState.IN_SEARCH);
                createCacheAllThread(mediaType,
                        cacheStartIndex,
                        cacheSize,
                        getSearchCriteriaByDevice(DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId),
                                mediaType));
                break;

            case TUNER:// 电视节目进行缓存
                if (dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.IN_SEARCH ||
                        dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.COMPLETED)
                {
                    return;
                }
                if (dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.NO_SEARCH)
                {
                    cacheStartIndex = 0;
                }
                else if (dmsDeviceDataStateManager.getTunerSearchState(deviceId) == ESearchState.PART_SEARCH)
                {
                    // Same resume rule, using the TUNER row count. The tuner criteria are the same
                    // for every device.
                    cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                }
                dmsDeviceDataStateManager.setTunerSearchState(deviceId, ESearchState.IN_SEARCH);
                createCacheAllThread(mediaType,
                        cacheStartIndex,
                        cacheSize,
                        getSearchCriteriaByDevice(DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId),
                                mediaType));
                break;
            case IMAGE_VIDEO:

                // For a device of Unknown product type, the IMAGE and VIDEO searches are checked
                // and started independently. One can start while the other is skipped as IN_SEARCH
                // or COMPLETED, and the combined IMAGE_VIDEO state is not changed in this branch.
                if (DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId).getProductType() == EDlnaProductType.Unknown)
                {
                    if (dmsDeviceDataStateManager.getImageSearchState(deviceId) != ESearchState.IN_SEARCH &&
                            dmsDeviceDataStateManager.getImageSearchState(deviceId) != ESearchState.COMPLETED)
                    {

                        if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.NO_SEARCH)
                        {
                            cacheStartIndex = 0;
                        }
                        else if (dmsDeviceDataStateManager.getImageSearchState(deviceId) == ESearchState.PART_SEARCH)
                        {
                            cacheStartIndex = provider.getTotalMediaByDeviceId(EMediaInfoType.IMAGE, deviceId);
                        }

                        dmsDeviceDataStateManager.setImageSearchState(deviceId, ESearchState.IN_SEARCH);
                        // For a device of Unknown product type, IMAGE_VIDEO is cached as two
                        // separate searches, each under its own type.
                        createCacheAllThread(EMediaInfoType.IMAGE, cacheStartIndex, cacheSize, getSearchCriteriaByDevice(DlnaManager.getInstance()
                                        .getDmcManager().getDeviceById(deviceId),
                                EMediaInfoType.IMAGE));
                    }

                    // 视频处理
                    if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) != ESearchState.IN_SEARCH &&
                            dmsDeviceDataStateManager.getVideoSearchState(deviceId) != ESearchState.COMPLETED)
                    {
                        // cacheStartIndex may still hold the value set for the image search above.
                        // It is reset here from the video state before the video thread is
                        // created, while the image thread already holds its own copy.
                        if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.NO_SEARCH)
                        {
                            cacheStartIndex = 0;
                        }
                        else if (dmsDeviceDataStateManager.getVideoSearchState(deviceId) == ESearchState.PART_SEARCH)
                        {
                            cacheStartIndex = provider.getTotalMediaByDeviceId(EMediaInfoType.VIDEO, deviceId);
                        }

                        dmsDeviceDataStateManager.setVideoSearchState(deviceId, ESearchState.IN_SEARCH);
                        createCacheAllThread(EMediaInfoType.VIDEO,
                                cacheStartIndex,
                                cacheSize,
                                getSearchCriteriaByDevice(DlnaManager.getInstance()
                                                .getDmcManager()
                                                .getDeviceById(deviceId),
                                        EMediaInfoType.VIDEO));
                    }

                }
                else
                {
                    // Other product types cache IMAGE_VIDEO as one search with the combined
                    // criteria and the combined state, resuming from the combined row count.
                    if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.IN_SEARCH ||
                            dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.COMPLETED)
                    {
                        return;
                    }

                    if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.NO_SEARCH)
                    {
                        cacheStartIndex = 0;
                    }
                    else if (dmsDeviceDataStateManager.getImageVideoSearchState(deviceId) == ESearchState.PART_SEARCH)
                    {
                        cacheStartIndex = provider.getTotalMediaByDeviceId(mediaType, deviceId);
                    }

                    dmsDeviceDataStateManager.setImageVideoSearchState(deviceId, ESearchState.IN_SEARCH);
                    createCacheAllThread(mediaType, cacheStartIndex, cacheSize, getSearchCriteriaByDevice(DlnaManager.getInstance()
                                    .getDmcManager().getDeviceById(deviceId),
                            mediaType));
                }

                break;
            default:
                DebugLog.w(TAG, "cacheAllMedia MediaType Err");
                break;
        }
    }

    /**
     * Queries the device directly, without the database, for programme-guide items on one channel
     * whose scheduled start lies between the two days. A day value D becomes D + "T00:00:00" for
     * the start and D + "T24:00:00" for the end, so the whole of both days is covered.
     * "upnp:channelNr" is passed as the sort criteria. The returned object is never null; if the
     * native call or the parse fails, none of its setters is called.
     */
    @Override
    public EPGSearchResult getEPGMediaInfo(String channelNr, int start, int limit, String startDate, String endDate)
    {
        EPGSearchResult result = new EPGSearchResult();
        startDate = startDate + "T00:00:00";
        endDate = endDate + "T24:00:00";
        // This instance is replaced by the native call's return value, which the code below treats
        // as possibly null.
        DlnaSearchResultInfo scheduleResult = new DlnaSearchResultInfo();

        // The criteria join the class filter, a bracketed scheduled-time range and an exact
        // channel match, with channelNr placed inside the quotes as given.
        String sourceStr =
                "upnp:class derivedfrom \"object.item.epgItem\" and upnp:scheduledStartTime:[" + startDate + "," + endDate + "] and upnp:channelNr = \""
                        + channelNr + "\"";
        // The native search returns its result directly, so this method blocks on the calling
        // thread until the device answers.
        scheduleResult =
                DlnaUniswitch.getInstance().dlnaApiDmcSearch(deviceId,
                        parentNodeID,
                        start,
                        limit,
                        filter,
                        sourceStr,
                        "upnp:channelNr");
        // Counts are copied only when parsing produced a list, so the counts and the list are set
        // together or not at all.
        if (scheduleResult != null)
        {
            // A null search text gives a null list here, which leaves the result without counts.
            List<EPGMediaInfo> list = parseEPGMediaInfo(scheduleResult.getSearchResult());
            if (list != null)
            {
                result.setResultCount(scheduleResult.getResultCount());
                result.setEPGMediaTotalCount(scheduleResult.getMediaTotalCount());
                result.setEPGMediaInfoList(list);
            }
        }
        return result;
    }

    /**
     * Same request and result handling as getEPGMediaInfo, but selects guide items on all channels
     * whose playstate is "Playing", paged by startIndex and pageSize.
     */
    @Override
    public EPGSearchResult getPlayingEPGMediaInfo(int startIndex, int pageSize)
    {
        EPGSearchResult result = new EPGSearchResult();
        DlnaSearchResultInfo scheduleResult = new DlnaSearchResultInfo();

        String sourceStr = "upnp:class derivedfrom \"object.item.epgItem\" and playstate = \"Playing\"";
        scheduleResult =
                DlnaUniswitch.getInstance().dlnaApiDmcSearch(deviceId,
                        parentNodeID,
                        startIndex,
                        pageSize,
                        filter,
                        sourceStr,
                        "upnp:channelNr");
        if (scheduleResult != null)
        {
            List<EPGMediaInfo> list = parseEPGMediaInfo(scheduleResult.getSearchResult());
            if (list != null)
            {
                result.setResultCount(scheduleResult.getResultCount());
                result.setEPGMediaTotalCount(scheduleResult.getMediaTotalCount());
                result.setEPGMediaInfoList(list);
            }
        }

        return result;
    }

    /**
     * Same as getPlayingEPGMediaInfo, but selects guide items whose playstate is "Next", paged by
     * startIndex and pageSize.
     */
    @Override
    public EPGSearchResult getNextPlayEPGMediaInfo(int startIndex, int pageSize)
    {
        EPGSearchResult result = new EPGSearchResult();
        DlnaSearchResultInfo scheduleResult = new DlnaSearchResultInfo();

        String sourceStr = "upnp:class derivedfrom \"object.item.epgItem\" and playstate = \"Next\"";
        scheduleResult =
                DlnaUniswitch.getInstance().dlnaApiDmcSearch(deviceId,
                        parentNodeID,
                        startIndex,
                        pageSize,
                        filter,
                        sourceStr,
                        "upnp:channelNr");
        if (scheduleResult != null)
        {
            List<EPGMediaInfo> list = parseEPGMediaInfo(scheduleResult.getSearchResult());
            if (list != null)
            {
                result.setResultCount(scheduleResult.getResultCount());
                result.setEPGMediaTotalCount(scheduleResult.getMediaTotalCount());
                result.setEPGMediaInfoList(list);
            }
        }

        return result;
    }

    /**
     * Keyword search over the cached rows only, so items a caching thread has not yet stored are
     * not found. A null key returns null without a query, and no match also returns null. The type
     * is passed to the provider as given.
     */
    @Override
    public List<DmsMediaInfo> searchMediaInfo(EMediaInfoType mediaType, String searchKey)
    {
        if (searchKey == null)
        {
            return null;
        }

        List<DmsMediaInfo> _mediaInfoList = new ArrayList<DmsMediaInfo>();
        _mediaInfoList.addAll(MediaInfoUtil.convert(provider.getMediaBySearchQuery(deviceId, mediaType, searchKey)));

        if (_mediaInfoList.size() > 0)
        {
            return _mediaInfoList;
        }

        return null;
    }

    /**
     * Turns the DIDL text of a guide search into EPGMediaInfo objects through a SAX parse whose
     * content handler, EPGResultXmlHandle, collects the items. It returns null for null input and
     * for any failure while creating the parser or parsing. On success it returns the handler's
     * list, not the local list allocated here.
     */
    private List<EPGMediaInfo> parseEPGMediaInfo(String mediaInfoXML)
    {
        if (mediaInfoXML == null)
        {
            return null;
        }

        // This list is never filled. It only serves as a success flag, set to null when parsing
        // throws, and is checked after the finally block.
        List<EPGMediaInfo> list = new ArrayList<EPGMediaInfo>();
        EPGResultXmlHandle epg_xml_handle = new EPGResultXmlHandle();

        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser;
        StringReader stringReader = null;
        try
        {
            saxParser = factory.newSAXParser();
        }
        catch (ParserConfigurationException e2)
        {
            e2.printStackTrace();
            return null;
        }
        catch (SAXException e2)
        {
            e2.printStackTrace();
            return null;
        }
        XMLReader reader;
        try
        {
            reader = saxParser.getXMLReader();

        }
        catch (SAXException e1)
        {

            e1.printStackTrace();
            return null;
        }
        reader.setContentHandler(epg_xml_handle);
        // 不加载外部实体
        reader.setEntityResolver(new EntityResolver()
        {
            @Override
            public InputSource resolveEntity(String publicId, String systemId)
            {
                // Every external entity reference resolves to an empty input, so entity content
                // never enters the parsed text.
                return new InputSource(new StringReader(""));
            }
        });
        try
        {
            // The result may arrive with its markup escaped. Only &lt;, &quot; and &gt; are
            // unescaped before parsing; &amp; is left as it is.
            mediaInfoXML =
                    mediaInfoXML.replace("&lt;", "<").replace("&quot;", "\"").replace("&gt;", ">");
            stringReader = new StringReader(mediaInfoXML);
            // The parse is synchronous, so when it returns the handler already holds every item it
            // recognised.
            reader.parse(new InputSource(stringReader));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            list = null;
        }
        catch (SAXException e)
        {
            e.printStackTrace();
            list = null;
        }
        finally
        {
            // Closing in finally releases the reader on both the success and the failure path.
            if (stringReader != null)
            {
                stringReader.close();
            }
        }
        if (list == null)
        {
            return list;
        }
        else
        {
            return epg_xml_handle.getEPGSearchlist();
        }
    }

    /**
     * Fetches one page of up to limit items matching searchCriteria, starting at start, and stores
     * it. The response's DIDL-Lite header is recorded for the device, and the body is parsed into
     * a ParseResult. That result is inserted only while the device's continue flag is still true.
     * The raw native result is returned even when its text was empty or nothing was stored, so the
     * caller can read counts and detect failure by null.
     */
    private DlnaSearchResultInfo cacheMedia(String searchCriteria, int start, int limit, String sortCriteria)
    {
        DebugLog.d(TAG, "cacheAllMedia searchCriteria:" + searchCriteria);
        // 从simplatpc获取对应的xml文档信息

        long startTime = System.currentTimeMillis();

        DlnaSearchResultInfo result =
                DlnaUniswitch.getInstance().dlnaApiDmcSearch(deviceId,
                        parentNodeID,
                        start,
                        limit,
                        filter,
                        searchCriteria,
                        sortCriteria);

        // Logs how long the native search took, measured around that single call.
        DebugLog.d(TAG, "搜索 " + searchCriteria + " id=" + deviceId + " 条件： 用时:" + (System.currentTimeMillis() - startTime));

        if (result != null)
        {
            String mediaInfo = result.getSearchResult();
            // An empty result text skips header recording, parsing and storage, but the result and
            // its counts are still returned to the page loop.
            if (!TextUtils.isEmpty(mediaInfo))
            {
                String sourceDidl = StringUtil.getDIDLITEHeader(mediaInfo);
                DIDLiteHeaderManager.getInstance().setDeviceDIDLLiteHeader(deviceId, sourceDidl);
                ParseResult search_result = XmlSAXParser.parseXML(mediaInfo, deviceId, false);
                // The continue flag is checked after the network call, so a stop requested while
                // the request was in flight drops that page instead of storing it.
                if (search_result != null && dmsDeviceDataStateManager.getIsContinue(deviceId))
                {
                    BrowseResultDao.getIntance().insertData(search_result);
                }

            }
        }

        DebugLog.d(TAG, "cacheAllMedia   cacheMedia end");

        return result;
    }

    /**
     * Runs the page loop for one type on a new thread. Each page requests size items from the
     * current index, and the index advances by the number returned. After each page the server's
     * total is stored, the failed flag is cleared and, if still continuing, listeners are
     * notified. For example, with size 30 and 75 matches from index 0, requests go to 0, 30, 60
     * and 75 and receive 30, 30, 15 and 0 items; the zero count ends the loop.
     */
    private void createCacheAllThread(final EMediaInfoType typeTemp, final int start, final int size, final String searchCriteria)
    {
        // Set on the calling thread before start, so the flag is already true when the first page
        // is checked. Clearing it for this device stops the loop after the current page and blocks
        // storage of that page.
        dmsDeviceDataStateManager.setIsContinue(deviceId, true);

        new Thread(new Runnable()
        {
            // The runnable's own page index, set from the captured start in an instance
            // initializer and advanced after every page.
            int startIndex;
            {
                this.startIndex = start;
            }

            @Override
            public void run()
            {
                try
                {
                    // The per-type lock keeps a second thread from paging the same type for this
                    // device. If the lock cannot be taken, this thread quits without sending a
                    // request.
                    if (!dmsDeviceDataStateManager.lock(deviceId, typeTemp))
                    {
                        return;
                    }

                    DlnaSearchResultInfo result = null;
                    do
                    {
                        // Pages use empty sort criteria, unlike the EPG searches, which sort by
                        // channel number.
                        result = cacheMedia(searchCriteria,
                                startIndex,
                                size,
                                "");
                        if (result != null)
                        {
                            // Advancing by the count actually returned rather than by size keeps
                            // the index correct when the server returns a short page.
                            startIndex += result.getResultCount();

                            // The total is overwritten on every page, so getMediaTotalCount
                            // reports the server's latest figure while the search is still
                            // running.
                            switch (typeTemp)
                            {
                                case AUDIO:
                                    dmsDeviceDataStateManager.setAudioSearchCount(deviceId, result.getMediaTotalCount());
                                    dmsDeviceDataStateManager.setIsAudioSearchFailed(deviceId, false);
                                    break;

                                case IMAGE:
                                    dmsDeviceDataStateManager.setImageSearchCount(deviceId, result.getMediaTotalCount());
                                    dmsDeviceDataStateManager.setIsImageSearchFailed(deviceId, false);
                                    break;

                                case VIDEO:
                                    dmsDeviceDataStateManager.setVideoSearchCount(deviceId, result.getMediaTotalCount());
                                    dmsDeviceDataStateManager.setIsVideoSearchFailed(deviceId, false);
                                    break;

                                case TUNER:
                                    dmsDeviceDataStateManager.setTunerSearchCount(deviceId, result.getMediaTotalCount());
                                    dmsDeviceDataStateManager.setIsTunerSearchFailed(deviceId, false);
                                    break;

                                case IMAGE_VIDEO:
                                    dmsDeviceDataStateManager.setImageVideoSearchCount(deviceId, result.getMediaTotalCount());
                                    dmsDeviceDataStateManager.setIsImage_VideoSearchFailed(deviceId, false);
                                    break;
                            }

                            if (dmsDeviceDataStateManager.getIsContinue(deviceId))
                            {
                                DmcManager dmcManager = (DmcManager) DlnaManager.getInstance().getDmcManager();

                                // The system update ID from each page is stored before listeners
                                // are told, so a listener reading it sees the latest value.
                                dmsDeviceDataStateManager.setSystemUpdateID(deviceId, result.getSystemUpdateId()); // 系统更新跟新

                                dmcManager.notifyMediaChanged(deviceId, typeTemp);
                                // Image and video pages also change what an IMAGE_VIDEO view
                                // shows, so listeners of the combined type are notified too.
                                if (typeTemp == EMediaInfoType.IMAGE || typeTemp == EMediaInfoType.VIDEO)
                                {
                                    dmcManager.notifyMediaChanged(deviceId, EMediaInfoType.IMAGE_VIDEO);
                                }
                            }
                        }
                    } while (result != null && result.getResultCount() > 0 && dmsDeviceDataStateManager.getIsContinue(deviceId));

                    // The loop stops on a null page, an empty page or a cleared continue flag. An
                    // empty page with the flag still set marks COMPLETED. A null page marks
                    // PART_SEARCH and sets the failed flag, which lets getMediaInfo resume later
                    // from the stored row count. A cleared flag runs neither branch, leaving the
                    // state unchanged.
                    if (result != null && dmsDeviceDataStateManager.getIsContinue(deviceId))
                    {

                        switch (typeTemp)
                        {
                            case AUDIO:
                                dmsDeviceDataStateManager.setAudioSearchState(deviceId, ESearchState.COMPLETED);
                                break;

                            case IMAGE:
                                dmsDeviceDataStateManager.setImageSearchState(deviceId, ESearchState.COMPLETED);
                                break;

                            case VIDEO:
                                dmsDeviceDataStateManager.setVideoSearchState(deviceId, ESearchState.COMPLETED);
                                break;

                            case TUNER:
                                dmsDeviceDataStateManager.setTunerSearchState(deviceId, ESearchState.COMPLETED);
                                break;
                            case IMAGE_VIDEO:
                                dmsDeviceDataStateManager.setImageVideoSearchState(deviceId, ESearchState.COMPLETED);
                                break;
                        }

                    }
                    else if (result == null)
                    {
                        switch (typeTemp)
                        {
                            case AUDIO:
                                dmsDeviceDataStateManager.setAudioSearchState(deviceId, ESearchState.PART_SEARCH);
                                dmsDeviceDataStateManager.setIsAudioSearchFailed(deviceId, true);
                                break;

                            case IMAGE:
                                dmsDeviceDataStateManager.setImageSearchState(deviceId, ESearchState.PART_SEARCH);
                                dmsDeviceDataStateManager.setIsImageSearchFailed(deviceId, true);
                                break;

                            case VIDEO:
                                dmsDeviceDataStateManager.setVideoSearchState(deviceId, ESearchState.PART_SEARCH);
                                dmsDeviceDataStateManager.setIsVideoSearchFailed(deviceId, true);
                                break;

                            case TUNER:
                                dmsDeviceDataStateManager.setTunerSearchState(deviceId, ESearchState.PART_SEARCH);
                                dmsDeviceDataStateManager.setIsTunerSearchFailed(deviceId, true);
                                break;

                            case IMAGE_VIDEO:
                                dmsDeviceDataStateManager.setImageVideoSearchState(deviceId, ESearchState.PART_SEARCH);
                                dmsDeviceDataStateManager.setIsImage_VideoSearchFailed(deviceId, true);
                                break;
                        }
                    }
                }
                catch (Exception e)
                {
                    // A runtime error in the loop is only logged. No state is set here, so the
                    // type keeps whatever state was last written.
                    DebugLog.e(TAG, "createCacheAllThread error", e);
                }
                finally
                {
                    // Released in finally, so the lock is freed whether the loop ends normally or
                    // throws.
                    dmsDeviceDataStateManager.unLock(deviceId, typeTemp);
                }

            }
        }).start();

    }

    /**
     * 根据folderId获取文件夹下的文件
     * 
     * @param folderId
     * @return
     */
    @Override
    public List<DmsMediaInfo> getChildren(String folderId)
    {

        // Lists the cached children of one folder from this device's database. folderId, for
        // example the "0" returned by getRootFolderId, is passed as given, and an empty folder
        // returns null.
        List<DmsMediaInfo> _mediaInfoList = new ArrayList<DmsMediaInfo>();
        _mediaInfoList.addAll(MediaInfoUtil.convert(provider.getChildrenByDeviceIdAndFolderId_together(deviceId,
                folderId)));

        if (_mediaInfoList.size() > 0)
        {
            return _mediaInfoList;
        }

        return null;

    }

    /**
     * 根据folderId获取文件夹
     * 
     * @param folderId
     * @return
     */
    @Override
    public DmsMediaInfo getFolderInfoByFolderId(String folderId)
    {

        // Unlike the list queries, the converter's result is returned directly, with no
        // empty-to-null mapping.
        return MediaInfoUtil.convertFromFolderInfo(provider.getFolderInfoByFolderId(deviceId, folderId));

    }

    /**
     * 根据设备类型获取搜索条件
     * 
     * @param remoteDevice
     * @param mediaType
     * @return String criteria
     */
    public static String getSearchCriteriaByDevice(IRemoteDevice remoteDevice, EMediaInfoType mediaType)
    {
        // Picks the search criteria for a type. A device that isSamsungMobile accepts gets the
        // variant without the "@refID exists false" clause, so items carrying a refID also match.
        // Other devices, including a null device, get the variant that excludes them. TUNER uses
        // one criteria for every device, and any other type yields null. For example, VIDEO on a
        // device whose manufacturer matches STRING_SAMSUNG and whose name does not start with
        // STRING_PC gets videoSearchCriteria_without_refID.
        String sourceStr = null;
        switch (mediaType)
        {
            case AUDIO:
                if (isSamsungMobile(remoteDevice))
                {
                    sourceStr =
                            MediaManager.audioSearchCriteria_without_refID;
                }
                else
                {
                    sourceStr =
                            MediaManager.audioSearchCriteria;
                }
                break;
            case IMAGE:
                if (isSamsungMobile(remoteDevice))
                {
                    sourceStr =
                            MediaManager.imageSearchCriteria_without_refID;
                }
                else
                {
                    sourceStr =
                            MediaManager.imageSearchCriteria;
                }
                break;

            case VIDEO:
                if (isSamsungMobile(remoteDevice))
                {
                    sourceStr =
                            MediaManager.videoSearchCriteria_without_refID;
                }
                else
                {
                    sourceStr =
                            MediaManager.videoSearchCriteria;
                }
                break;
            case IMAGE_VIDEO:
                if (isSamsungMobile(remoteDevice))
                {
                    sourceStr =
                            MediaManager.image_videoSearchCriteria_without_refID;
                }
                else
                {
                    sourceStr =
                            MediaManager.image_videoSearchCriteria;
                }
                break;
            case TUNER:
                sourceStr =
                        MediaManager.tunerSearchCriteria;
                break;
            default:
                break;
        }
        return sourceStr;
    }

    /**
     * 判断是否为三星手机的标识
     * 
     * @param remoteDevice
     * @return 是否三星
     */
    private static boolean isSamsungMobile(IRemoteDevice remoteDevice)
    {
        // The manufacturer comparison ignores case, but the STRING_PC name-prefix test is
        // case-sensitive. A null device is logged and treated as not matching, and a null
        // manufacturer also fails the comparison.
        if (remoteDevice != null)
        {
            if (STRING_SAMSUNG.equalsIgnoreCase(remoteDevice.getManufacturer()) &&
                    !remoteDevice.getName().startsWith(STRING_PC))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            DebugLog.e(TAG, "remoteDevice is null");
            return false;
        }
    }

    /**
     * 获取根ID
     * 
     * @return 根节点的ID
     */
    @Override
    public String getRootFolderId()
    {
        // Same value as parentNodeID, the container every search in this class starts from.
        return ROOT_FOLDERID;
    }
}

/*
 * Tracks how far the search of each media type has gone for one device. Audio, image, video,
 * image-video and tuner each get a search state, a failure flag and a count of items found, and
 * the whole cache also has a continue flag and a system update id. The constructor starts every
 * type at NO_SEARCH with continuing allowed. Each type has its own ReentrantLock, handed out by
 * getLock. The getters and setters here take no lock themselves, so callers sharing an instance
 * lock the type's lock around their reads and writes.
 */
package com.huawei.android.multiscreen.dlna.sdk.common;

import java.util.concurrent.locks.ReentrantLock;

/**
 * DMSData缓存状态.
 * 
 */
public class DmsDataCacheState {

    /**
     * 设备消息唯一标识.
     */
    private int deviceId;

    /**
     * 音频类型的检索状态.
     */
    private ESearchState audioSearchState;

    /**
     * 图片视频类型的检索状态.
     */
    private ESearchState image_videoSearchState;

    /**
     * 视频类型的检索状态.
     */
    private ESearchState videoSearchState;

    /**
     * 图片类型的检索状态.
     */
    private ESearchState imageSearchState;

    /**
     * 电视类型的检索状态.
     */
    private ESearchState tunerSearchState;

    /**
     * 是否继续检索的标识，true允许继续检索数据，false不允许检索.
     */
    private boolean isContinue;

    /**
     * 音频是否检索失败的标识，true为检索失败.
     */
    private boolean isAudioSearchFailed = false;

    /**
     * 图片是否检索失败的标识，true为检索失败.
     */
    private boolean isImageSearchFailed = false;

    /**
     * 视频是否检索失败的标识，true为检索失败.
     */
    private boolean isVideoSearchFailed = false;

    /**
     * 图片视频是否检索失败的标识，true为检索失败.
     */
    private boolean isImage_VideoSearchFailed = false;

    /**
     * 电视是否检索失败的标识，true为检索失败.
     */
    private boolean isTunerSearchFailed = false;

    /**
     * 已检索的音频Item条目的数量.
     */
    private int audioSearchCount = 0;

    /**
     * 已检索的图片Item条目的数量.
     */
    private int imageSearchCount = 0;

    /**
     * 已检索的视频Item条目的数量.
     */
    private int videoSearchCount = 0;

    /**
     * 已检索的图片视频Item条目的数量.
     */
    private int image_videoSearchCount = 0;

    /**
     * 已检索的电视Item条目的数量.
     */
    private int tunerSearchCount = 0;

    /**
     * 某块缓存状态发生变化的时候，表示整个缓存的状态发生了变化，值不能相同,默认值为0.
     */
    private int systemUpdateID = 0;

    /*
     * 音频数据缓存的锁
     */
    private ReentrantLock audioLock = new ReentrantLock();

    /*
     * 图片数据缓存的锁
     */
    private ReentrantLock imageLock = new ReentrantLock();

    /*
     * 视频数据缓存的锁
     */
    private ReentrantLock videoLock = new ReentrantLock();

    /*
     * 图片视频数据缓存的锁
     */
    private ReentrantLock image_VideoLock = new ReentrantLock();

    /*
     * 电视数据缓存的锁
     */
    private ReentrantLock tunerLock = new ReentrantLock();

    /**
     * 构造函数.
     * 
     * @param id
     *            设备id
     */
    public DmsDataCacheState(int id) {
        this.deviceId = id;
        // Every type starts as not yet searched; failure flags start false and counts start at 0
        // from their field initializers.
        audioSearchState = ESearchState.NO_SEARCH;
        image_videoSearchState = ESearchState.NO_SEARCH;
        videoSearchState = ESearchState.NO_SEARCH;
        imageSearchState = ESearchState.NO_SEARCH;
        tunerSearchState = ESearchState.NO_SEARCH;
        // Searching stays allowed until a caller passes false to setIsContinue.
        isContinue = true;
    }

    /**
     * This is the id given to the constructor unless setDeviceId has replaced it.
     */
    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Maps a media type to its own lock and returns the same lock object on every call for that
     * type, so all callers synchronise on one lock per type; for example, getLock(AUDIO) always
     * yields audioLock.
     */
    public ReentrantLock getLock(EMediaInfoType type) {
        // A null type yields null rather than throwing, so callers must check the result before
        // locking.
        if (type == null) {
            return null;
        }
        switch (type) {
        case IMAGE:
            return imageLock;
        case AUDIO:
            return audioLock;
        case VIDEO:
            return videoLock;
        case TUNER:
            return tunerLock;
        case IMAGE_VIDEO:
            return image_VideoLock;
        // Any type without its own lock also yields null.
        default:
            return null;
        }
    }

    /**
     * 获取存储是否可以继续.
     * 
     * @return 缓存是否可继续
     */
    public boolean getIsContinue() {
        // True from construction until setIsContinue stores another value.
        return isContinue;
    }

    /**
     * 获取SystemUpdateID.
     * 
     * @return SystemUpdateID
     */
    public int getSystemUpdateID() {
        // Starts at 0 and changes only through setSystemUpdateID.
        return systemUpdateID;
    }

    /**
     * 获取音频检索状态.
     * 
     * @return 音频检索状态
     */
    public ESearchState getAudioSearchState() {
        // Getters return the field directly, so a value read without holding that type's lock may
        // be replaced right after it is read.
        return audioSearchState;
    }

    /**
     * 获取图片检索状态.
     * 
     * @return 图片检索状态
     */
    public ESearchState getImageSearchState() {
        return imageSearchState;
    }

    /**
     * 获取视频检索状态.
     * 
     * @return 视频检索状态
     */
    public ESearchState getVideoSearchState() {
        return videoSearchState;
    }

    public ESearchState getImageVideoSearchState() {
        return image_videoSearchState;
    }

    /**
     * 电视检索状态数据.
     * 
     * @return 检索状态
     */
    public ESearchState getTunerSearchState() {
        return tunerSearchState;
    }

    /**
     * State setters store the value as given, including null; no transition between states is
     * checked.
     */
    public void setAudioSearchState(ESearchState data) {
        audioSearchState = data;
    }

    public void setImageSearchState(ESearchState data) {
        imageSearchState = data;
    }

    public void setVideoSearchState(ESearchState data) {
        videoSearchState = data;
    }

    public void setImageVideoSearchState(ESearchState data) {
        image_videoSearchState = data;
    }

    public void setTunerSearchState(ESearchState data) {
        tunerSearchState = data;
    }

    /**
     * 设置音频数据检索是否失败.
     * 
     * @param data
     *            Boolean变量是否检索失败
     */
    public void setIsAudioSearchFailed(Boolean data) {
        // The Boolean argument is unboxed on assignment, so passing null throws
        // NullPointerException and leaves the flag unchanged; the same holds for every other
        // setIs... setter in this class, setIsContinue included.
        isAudioSearchFailed = data;
    }

    /**
     * 设置图片数据检索是否失败.
     * 
     * @param data
     *            Boolean变量是否检索失败
     */
    public void setIsImageSearchFailed(Boolean data) {
        isImageSearchFailed = data;
    }

    /**
     * 设置视频数据检索是否失败.
     * 
     * @param data
     *            Boolean变量是否检索失败
     */
    public void setIsVideoSearchFailed(Boolean data) {
        isVideoSearchFailed = data;
    }

    /**
     * 设置图片视频数据检索是否失败.
     * 
     * @param data
     *            Boolean变量是否检索失败
     */
    public void setIsImage_VideoSearchFailed(Boolean data) {
        isImage_VideoSearchFailed = data;
    }

    /**
     * 设置电视数据检索是否失败.
     * 
     * @param data
     *            Boolean变量是否检索失败
     */
    public void setIsTunerSearchFailed(Boolean data) {
        isTunerSearchFailed = data;
    }

    /**
     * 获取音频数据是否检索失败.
     * 
     * @return Boolean变量是否检索失败
     */
    public boolean getIsAudioSearchFailed() {
        return isAudioSearchFailed;
    }

    /**
     * 获取图片数据是否检索失败.
     * 
     * @return Boolean变量是否检索失败
     */
    public boolean getIsImageSearchFailed() {
        return isImageSearchFailed;
    }

    /**
     * 获取视频数据是否检索失败.
     * 
     * @return Boolean变量是否检索失败
     */
    public boolean getIsVideoSearchFailed() {
        return isVideoSearchFailed;
    }

    public boolean getIsImage_VideoSearchFailed() {
        return isImage_VideoSearchFailed;
    }

    /**
     * 获取电视数据是否检索失败.
     * 
     * @return Boolean变量是否检索失败
     */
    public boolean getIsTunerSearchFailed() {
        return isTunerSearchFailed;
    }

    /**
     * 获取已存储的音频数据的条目.
     * 
     * @return 条目数目
     */
    public int getAudioSearchCount() {
        return audioSearchCount;
    }

    /**
     * 获取已存储的图片数据的条目.
     * 
     * @return 条目数目
     */
    public int getImageSearchCount() {
        return imageSearchCount;
    }

    /**
     * 获取已存储的视频数据的条目.
     * 
     * @return 条目数目
     */
    public int getVideoSearchCount() {
        return videoSearchCount;
    }

    public int getImageVideoSearchCount() {
        return image_videoSearchCount;
    }

    /**
     * 获取已存储的电视数据的条目.
     * 
     * @return 条目数目
     */
    public int getTunerSearchCount() {
        return tunerSearchCount;
    }

    /**
     * 设置已存储的音频数据的条目.
     * 
     * @param data
     *            条目数目
     */
    public void setAudioSearchCount(int data) {
        // Count setters overwrite rather than add: a caller that has stored 20 items and then
        // finds 30 more must pass 50, not 30.
        audioSearchCount = data;
    }

    /**
     * 设置已存储的图片数据的条目.
     * 
     * @param data
     *            条目数目
     */
    public void setImageSearchCount(int data) {
        imageSearchCount = data;
    }

    /**
     * 设置已存储的视频数据的条目.
     * 
     * @param data
     *            条目数目
     */
    public void setVideoSearchCount(int data) {
        videoSearchCount = data;
    }

    public void setImageVideoSearchCount(int data) {
        image_videoSearchCount = data;
    }

    /**
     * 设置已存储的电视数据的条目.
     * 
     * @param data
     *            条目数目
     */
    public void setTunerSearchCount(int data) {
        tunerSearchCount = data;
    }

    /**
     * Setting whether the storage continue.
     * 
     * @param data
     *            Boolean变量是否可继续
     */
    public void setIsContinue(Boolean data) {
        isContinue = data;
    }

    /**
     * Replaces the id with the given value; no other method of this class changes it, so a state
     * change that should show in the id needs an explicit call here.
     */
    public void setSystemUpdateID(int data) {
        systemUpdateID = data;
    }
}

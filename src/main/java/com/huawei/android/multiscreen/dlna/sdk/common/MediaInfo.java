package com.huawei.android.multiscreen.dlna.sdk.common;

/**
 * A piece of media to push to a renderer or to upload; a server's items are DmsMediaInfo.
 */
public class MediaInfo
{
    protected String name;
    protected String title;
    /**
     * isLocalFile reads this field; a null URL counts as not local.
     */
    protected String url;
    protected String mimeType;
    protected String addDate;
    protected String artist;
    protected String iconUri;
    protected String duration;
    protected long size;
    protected int width;
    protected int height;
    /**
     * May be null, in which case getUpnpClass returns null.
     */
    protected EMediaInfoType mediaInfoType;

    public MediaInfo()
    {
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setAddDate(String addDate)
    {
        this.addDate = addDate;
    }

    public void setArtist(String artist)
    {
        this.artist = artist;
    }

    public void setIconUri(String iconUri)
    {
        this.iconUri = iconUri;
    }

    public void setDuration(String duration)
    {
        this.duration = duration;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public EMediaInfoType getMediaInfoType()
    {
        return mediaInfoType;
    }

    public void setMediaInfoType(EMediaInfoType mediaInfoType)
    {
        this.mediaInfoType = mediaInfoType;
    }

    /**
     * A URL the renderer can't fetch by itself (no http or https scheme) is a local file, which
     * the stack serves to the renderer.
     */
    public boolean isLocalFile()
    {
        return null != url && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * The DIDL-Lite description of the media; a plain MediaInfo has none, only its URL.
     */
    public String getMetaData()
    {
        // Always null in this class, so callers must handle null. Subclasses can override this to
        // supply DIDL-Lite.
        return null;
    }

    /**
     * The upnp:class of the media's type, or null for a type that has none.
     */
    public String getUpnpClass()
    {
        if (null == mediaInfoType)
        {
            return null;
        }
        // IMAGE_VIDEO and EPG fall to default and get null, as does any constant added to
        // EMediaInfoType later.
        switch (mediaInfoType)
        {
            // Each string here is also listed in DLNAXMLConst for the matching type, so the two
            // must change together.
            case IMAGE:
                return "object.item.imageItem.photo";
            case VIDEO:
                return "object.item.videoItem";
            case AUDIO:
                return "object.item.audioItem.musicTrack";
            case TUNER:
                return "object.item.videoItem.videoBroadcast";
            case FOLDER:
                return "object.container";
            default:
                return null;
        }
    }

    /**
     * Always builds a plain MediaInfo, so a subclass instance comes back without its extra fields
     * unless the subclass overrides this. A field added to this class must be copied here too, or
     * copies drop it.
     */
    public MediaInfo copy()
    {
        MediaInfo info = new MediaInfo();
        info.name = name;
        info.title = title;
        info.url = url;
        info.mimeType = mimeType;
        info.addDate = addDate;
        info.artist = artist;
        info.iconUri = iconUri;
        info.duration = duration;
        info.size = size;
        info.width = width;
        info.height = height;
        info.mediaInfoType = mediaInfoType;
        return info;
    }
}

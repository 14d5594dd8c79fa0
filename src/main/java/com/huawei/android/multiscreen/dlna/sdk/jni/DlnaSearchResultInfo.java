/*
 * Holds a page of DIDL-Lite text, the number of items in the page, the total available and the
 * server's update id. The no-argument constructor leaves the text null and every count at 0, and
 * with no setters it stays that way.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: a page of a server's content as DIDL-Lite XML.
 */
public class DlnaSearchResultInfo
{
    private String searchResult;
    private int resultCount;
    private int mediaTotalCount;
    private int systemUpdateId;

    public DlnaSearchResultInfo()
    {
    }

    public DlnaSearchResultInfo(String searchResult, int resultCount, int mediaTotalCount, int systemUpdateId)
    {
        this.searchResult = searchResult;
        this.resultCount = resultCount;
        this.mediaTotalCount = mediaTotalCount;
        this.systemUpdateId = systemUpdateId;
    }

    public String getSearchResult()
    {
        return searchResult;
    }

    public int getResultCount()
    {
        return resultCount;
    }

    public int getMediaTotalCount()
    {
        return mediaTotalCount;
    }

    public int getSystemUpdateId()
    {
        return systemUpdateId;
    }
}

/*
 * Holds one page of schedule records as XML text. The count of items in this page is kept apart
 * from the total number available, so a caller can page through the results.
 */
package com.huawei.android.multiscreen.dlna.sdk.jni;

/**
 * Result of the stack: a page of schedule records as XML.
 */
public class DlnaBrowseRecordResultInfo
{
    private String searchResult;
    private int resultCount;
    private int mediaTotalCount;

    public DlnaBrowseRecordResultInfo(String searchResult, int resultCount, int mediaTotalCount)
    {
        this.searchResult = searchResult;
        this.resultCount = resultCount;
        this.mediaTotalCount = mediaTotalCount;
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
}

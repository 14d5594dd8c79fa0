/*
 * A plain container for an EPG search result: a list of EPGMediaInfo entries and two counts, set
 * and read through simple accessors. The list reference is stored and returned as given, so
 * callers share it; the fields stay null and 0 until set.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.EPGMediaInfo;

import java.util.List;

public class EPGSearchResult {
	private List<EPGMediaInfo> epgMediaInfoList;
	private int mediaTotalCount;
	private int resultCount;
	
	public List<EPGMediaInfo> getEPGMediaInfoList() {
		return epgMediaInfoList;
	}
	
	public int getEPGMediaTotalCount() {
		return mediaTotalCount;
	}
	
	public int getResultCount() {
		return resultCount;
	}
	
	public void setEPGMediaInfoList(List<EPGMediaInfo> epgMediaInfoList) {
		this.epgMediaInfoList = epgMediaInfoList;
	}
	
	public void setEPGMediaTotalCount(int mediaTotalCount) {
		this.mediaTotalCount = mediaTotalCount;
	}
	
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
	
}

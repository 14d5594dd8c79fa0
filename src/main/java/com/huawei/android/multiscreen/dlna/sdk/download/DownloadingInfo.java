/*
 * Holds one download's progress, stored as a fraction such as 0.25 rather than a percentage, and
 * its status; FileDownloadTask reuses one instance and overwrites both on each report.
 */
package com.huawei.android.multiscreen.dlna.sdk.download;

// 描述文件的下载状态信息
public class DownloadingInfo
{
	// 文件的下载进度
	private double downloadProgress;
	
	// 文件的下载状态
	private EDownloadingStatus downloadStatus;
	
	public void setDownlaodingProgress(double downloadPercent)
	{
		downloadProgress = downloadPercent;
	}
	
	public double getDownloadingProgress()
	{
		return downloadProgress;
	}
	
	public void setDownloadingStatus(EDownloadingStatus downloadingStatus)
	{
		downloadStatus = downloadingStatus;
	}
	
	public EDownloadingStatus getDownloadingStatus()
	{
		return downloadStatus;
	}
}

/*
 * Keeps one process-wide manager that starts, pauses, resumes and cancels downloads keyed by
 * remote URL, and ignores a repeat request for a URL it already holds. Each task gets the manager
 * as its listener, so task reports fill the info map that the pause, continue and cancel-all
 * checks read. Operations lock the task map and may then lock the info map, while status callbacks
 * lock only the info map, so the reverse order never occurs.
 */
package com.huawei.android.multiscreen.dlna.sdk.download;

import android.content.Context;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 文件下载管理器类，用于管理不同链接的文件进行下载，采用单例模式实现唯一的实例.<br>
 * 每个文件有唯一的文件URL地址，每个新的下载任务必须提供唯一的文件URL下载地址.<br>
 * 如有重复提交的文件下载任务将会被忽略.
 */
public class FileDownloadManager implements IFileDowloadManager, DownloadStatusListener
{
	private final static String TAG = "FileDownloadManager";
	
	// 定义全局单例类对象
	private static FileDownloadManager fileDownloadManager = null;
	
	// 定义上下文对象
	private static Context context;
	
	// 定义下载任务列表
	private Map<String, FileDownloadTask> downloadTaskList = new HashMap<String, FileDownloadTask>();
	
	// 定义下载信息列表
	private Map<String, DownloadingInfo> downloadInfoList = new HashMap<String, DownloadingInfo>();
	
	/**
	 * 静态单例实例方法，获取唯一的文件下载管理器实例.
	 * 
	 * @param cxt 活动上下文，一般为对应的Activity对象.
	 * @return 返回文件下载管理器实例.
	 */
	public static synchronized FileDownloadManager getInstance(Context cxt)
	{
		// The context is replaced on every call, so tasks created later use whichever context was
		// passed most recently.
		context = cxt;
		
		if (null == fileDownloadManager)
		{
			fileDownloadManager = new FileDownloadManager();
		}
		
		return fileDownloadManager;
	}
	
	@Override
	public void downloadRemoteFileToLocal(String remoteFilePath, String localSavePath)
	{
		synchronized (downloadTaskList)
		{
			FileDownloadTask task = downloadTaskList.get(remoteFilePath);
			
			if (null == task)
			{
				// The task's Handler is built here, so this must be called on a thread with a
				// Looper, and that thread then handles the task's status messages.
				task = new FileDownloadTask(context, remoteFilePath, localSavePath);
				task.addStatusListener(this);
				task.downloadFileToLocal();
				downloadTaskList.put(remoteFilePath, task);
			}
			else
			{
				DebugLog.i(TAG, "当前下载路径已经在下载列表中！");
			}
		}
	}
	
	@Override
	public void pauseDownloadOneFile(String remoteFilePath)
	{
		synchronized (downloadTaskList)
		{
			FileDownloadTask task = downloadTaskList.get(remoteFilePath);
			
			// getDownloadingInfo returns null until the task has reported a status, so a task
			// without a reported status is not paused.
			DownloadingInfo info = getDownloadingInfo(remoteFilePath);
			// The call blocks until the task's worker stops, and the task map stays locked
			// meanwhile.
			if (null != task && null != info && info.getDownloadingStatus() == EDownloadingStatus.DOWNLOADING)
			{
				task.pauseDownloadFile();
			}
		}
	}
	
	@Override
	public void continueDownloadOneFile(Context cxt, String remoteFilePath)
	{
		synchronized (downloadTaskList)
		{
			FileDownloadTask task = downloadTaskList.get(remoteFilePath);
			
			DownloadingInfo info = getDownloadingInfo(remoteFilePath);
			// Resumes only from STOPPED, which a pause, a cancel or a failed start reports;
			// FINISHED tasks are left alone.
			if (null != task && null != info && info.getDownloadingStatus() == EDownloadingStatus.STOPPED)
			{
				task.continueDownloadFile(cxt);
			}
		}
	}
	
	@Override
	public void cancelDownloadOneFile(String remoteFilePath)
	{
		synchronized (downloadTaskList)
		{
			FileDownloadTask task = downloadTaskList.get(remoteFilePath);
			
			if (null != task)
			{
				task.cancelDowloadFile();
				
				// The info map entry is kept, but getDownloadingInfo checks the task map first, so
				// it returns null for this URL from now on.
				downloadTaskList.remove(remoteFilePath);
			}
		}
	}
	
	@Override
	public void pauseAllDownloadTask()
	{
		synchronized (downloadTaskList)
		{
			Iterator<Entry<String, FileDownloadTask>> iter = downloadTaskList.entrySet().iterator();
			
			while (iter.hasNext())
			{
				Entry<String, FileDownloadTask> entry = iter.next();
				FileDownloadTask task = entry.getValue();
				
				DownloadingInfo info = getDownloadingInfo(entry.getKey());
				
				// Same rule as a single pause: tasks that have not reported and tasks in any other
				// state are skipped.
				if (null != info && info.getDownloadingStatus() == EDownloadingStatus.DOWNLOADING)
				{
					task.pauseDownloadFile();
				}
			}
		}
	}

	@Override
	public void cancelAllDownloadTask()
	{
		synchronized (downloadTaskList)
		{
			Iterator<Entry<String, FileDownloadTask>> iter = downloadTaskList.entrySet().iterator();
			
			while (iter.hasNext())
			{
				Entry<String, FileDownloadTask> entry = iter.next();
				FileDownloadTask task = entry.getValue();
				
				DownloadingInfo info = getDownloadingInfo(entry.getKey());
				
				// Cancels every task that is not FINISHED, including ones that have not reported;
				// unlike the single cancel, entries stay in the task map.
				if (null == info || info.getDownloadingStatus() != EDownloadingStatus.FINISHED)
				{
					task.cancelDowloadFile();
				}
			}
		}
	}
	
	@Override
	public DownloadingInfo getDownloadingInfo(String remoteFilePath)
	{
		synchronized (downloadTaskList)
		{
			DownloadingInfo info = null;
			
			FileDownloadTask task = downloadTaskList.get(remoteFilePath);
			
			// Gives null for an unknown URL or a task that has not reported; otherwise it is the
			// task's own instance, which later reports change in place.
			if (null != task)
			{
				synchronized (downloadInfoList)
				{
					info = downloadInfoList.get(remoteFilePath);
				}
			}
			else
			{
				DebugLog.i(TAG, "当前下载路径不在下载路径中，无法获取到下载信息！");
			}
			
			return info;
		}
	}

	@Override
	public void onDownloadStatusChanged(String url, DownloadingInfo info)
	{
		synchronized (downloadInfoList)
		{
			// 通知下载信息列表状态改变
			downloadInfoList.put(url, info);
		}
	}
}

/*
 * Runs one download on a worker thread that builds a FileDownloader, reads the file size and calls
 * download, looping until downloadFlag is cleared. The Handler, which is also passed to the
 * downloader, takes what 2 with the downloaded size in arg1, and what 1 with a state code in arg1:
 * 11 stopped, 12 finished, 13 downloading. Each message updates the shared DownloadingInfo and
 * forwards it to the listener. Pause and cancel clear the flag, stop the downloader, wait on a
 * semaphore that the worker releases as it exits, and then post code 11.
 */
package com.huawei.android.multiscreen.dlna.sdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.multiscreen.dlna.sdk.util.DebugLog;

import java.util.concurrent.Semaphore;

public class FileDownloadTask implements IFileDownloadTask
{
	private final static String TAG = "FileDownloadTask";
	
	private Context context;
	
	private FileDownloader downloader;
	
	private String url;
	
	private String downloadSaveDir;
	
	/**
	 * Progress messages report whatever this holds, so it can read INVALID until a state code
	 * arrives.
	 */
	private EDownloadingStatus downloadStatus = EDownloadingStatus.INVALID;
	
	private DownloadingInfo downloadingInfo = new DownloadingInfo();
	
	private DownloadStatusListener downloadInfoListener;
	
	/**
	 * Cleared by pause, by cancel, by a failed start or by code 11 or 12, which ends the worker
	 * loop after its current pass; continueDownloadFile sets it again.
	 */
	boolean downloadFlag = true;
	
	// 文件分割线程的个数
	private int threadNum = 3;
	
	private int totalSize;
	
	private int downloadSize;
	
	/**
	 * Each pause or cancel creates a new one before it clears the flag, so the release the worker
	 * makes on exit reaches the current waiter.
	 */
	private volatile Semaphore stoppedSemaphore;
	
	private volatile boolean workerRunning;

	public FileDownloadTask(Context cxt, String url, String saveDir)
	{
		this.context = cxt;
		this.url = url;
		this.downloadSaveDir = saveDir;
	}
	
	@Override
	public boolean downloadFileToLocal()
	{
		workerRunning = true;
		new Thread(new Runnable()
		{
			public void run()
			{
				while (downloadFlag)
				{
					// 初始化文件下载器
					downloader = new FileDownloader(context, url, downloadSaveDir, threadNum, handler);
					
					// 监测文件下载过程中状态，判断其下载是否成功
					if(!downloader.initDownloaderInfo())
					{
						downloadStatus = EDownloadingStatus.STOPPED;

						notifyDownloadInfoChanged();
						
						downloadFlag = false;
						
						// The loop condition is now false, so this leaves the loop instead of
						// retrying.
						continue;
					}
					
					// 获取百分比的总大小，一般为总的文件大小
					totalSize = downloader.getFileSize();
					
					// 启用多线程进行下载
					try
					{
						downloader.download();
					}
					catch (Exception e)
					{
						// 下载异常
						DebugLog.i("TAG", "downloading exception!");
						
						downloadStatus = EDownloadingStatus.STOPPED;
						
						downloadFlag = false;
						
						notifyDownloadInfoChanged();
					}
				}

				// Cleared before the release, so a cancel that arrives after the worker has exited
				// skips the wait instead of blocking on a semaphore with no permits.
				workerRunning = false;

				// 下载暂停完毕，通知下载任务结束
				if (stoppedSemaphore != null)
				{
					stoppedSemaphore.release();
				}
			}
		}).start();
		
		return true;
	}
	
	@Override
	public void pauseDownloadFile()
	{
		// 停止任务，开启信号量
		stoppedSemaphore = new Semaphore(0);
		
		downloadFlag = false;
		
		// 停止所有下载线程
		downloader.pauseDownload();

		// 等待所有的下载线程停机
		try
		{
			stoppedSemaphore.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// 通知UI
		Message msg = Message.obtain();
		// Code 11 sets STOPPED and reports it on the Handler's thread after the worker has
		// finished, so a cancel also ends in STOPPED.
		msg.what = 1;
		msg.arg1 = 11;
		handler.sendMessage(msg);
	}

	@Override
	public void continueDownloadFile(Context cxt)
	{
		downloadFlag = true;
		
		if (null == context)
		{
			context = cxt;
		}
		
		// 继续下载未完成的文件
		this.downloadFileToLocal();
	}
	
	@Override
	public void cancelDowloadFile()
	{
		// 停止任务，开启信号量
		stoppedSemaphore = new Semaphore(0);
		
		downloadFlag = false;
		
		// 停止所有下载线程
		if (downloader != null)
		{
			downloader.cancelDownload();
		}

		// 等待所有下载线程停机
		try
		{
			if (workerRunning)
			{
				stoppedSemaphore.acquire();
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// 通知UI
		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = 11;
		handler.sendMessage(msg);
	}

	@Override
	public synchronized void notifyDownloadInfoChanged()
	{
		double per = 0;
		if (totalSize != 0)
		{
			// Example: downloadSize 512 and totalSize 2048 give 0.25; while totalSize is still 0
			// the progress is reported as 0.
			per = ((double)downloadSize/totalSize);
		}
		downloadingInfo.setDownlaodingProgress(per);
		downloadingInfo.setDownloadingStatus(downloadStatus);

		if (downloadInfoListener != null)
		{
			// The same DownloadingInfo object is passed every time, so the listener holds a live
			// reference that later calls overwrite.
			downloadInfoListener.onDownloadStatusChanged(url, downloadingInfo);
		}
	}
	
	public void addStatusListener(DownloadStatusListener listener)
	{
		this.downloadInfoListener = listener;
	}
	
	public void removeStatusListener()
	{
		this.downloadInfoListener = null;
	}
	
	/**
	 * Handler() binds to the Looper of the thread that constructs the task, so every message is
	 * handled there and not on the worker.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 2)
			{
				downloadSize = msg.arg1;
				
				notifyDownloadInfoChanged();

				// 下载中，下载百分比刷新
				DebugLog.i("TAG", "totalSize " + totalSize + " downloadSize" + downloadSize + " per"
						+ ((double)downloadSize / totalSize));
			}
			else if (msg.what == 1)
			{
				switch (msg.arg1)
				{
					case 11:
						// 下载状态更改为暂停
						downloadStatus = EDownloadingStatus.STOPPED;
						notifyDownloadInfoChanged();
						downloadFlag = false;
						// 下载任务被停止，提示用户
						DebugLog.i("TAG", "downloading stopped!");
						break;
					case 12:
						// 下载状态更改为已完成
						downloadStatus = EDownloadingStatus.FINISHED;
						notifyDownloadInfoChanged();
						downloadFlag = false;
						// 下载完成
						DebugLog.i("TAG", "downloading finished!");
						break;
					case 13:
						// 下载状态更改为下载中
						downloadStatus = EDownloadingStatus.DOWNLOADING;
						notifyDownloadInfoChanged();
						// 下载正在进行中
						DebugLog.i("TAG", "downloading now!");
						break;
				}
			}
		}
	};
	
}

/*
 * Tracks, per remote media server, how far media searches have got for five kinds of content
 * (audio, image, video, combined image and video, tuner). Each device has a DmsDataCacheState
 * entry holding a search state, a count and a failed flag per kind, plus a continue flag, a system
 * update id and a lock per media type. As a DeviceChangedListener, it adds an entry in onDeviceUp
 * and drops it in onDeviceDown, so values can be stored for a device only between those two
 * events. Every accessor scans the list for a matching device id: getters read the first match and
 * setters write every match. For a device with no entry, getters return fixed defaults and setters
 * do nothing.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.DmsDataCacheState;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESearchState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DmsDeviceDataStateManager implements DeviceChangedListener {

	private static final String Tag = "DmsDeviceDataStateManager";
	/**
	 * Gets one entry per onDeviceUp call; nothing stops two entries with the same device id if a
	 * device is reported up twice without going down in between.
	 */
	private List<DmsDataCacheState> dataCacheStateList = new ArrayList<DmsDataCacheState>();

	public DmsDeviceDataStateManager() {
		super();
	}

	/**
	 * Returns the matching entry's audio state, or NO_SEARCH when the device has no entry, for
	 * example one that never came up or was already removed. The other four search-state getters
	 * follow the same pattern.
	 */
	public ESearchState getAudioSearchState(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getAudioSearchState();
			}
		}
		
		return ESearchState.NO_SEARCH;
	}

	public ESearchState getImageSearchState(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getImageSearchState();
			}
		}
		
		return ESearchState.NO_SEARCH;
	}

	public ESearchState getVideoSearchState(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getVideoSearchState();
			}
		}
		
		return ESearchState.NO_SEARCH;
	}
	
	public ESearchState getImageVideoSearchState(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getImageVideoSearchState();
			}
		}
		
		return ESearchState.NO_SEARCH;
	}
	
	public ESearchState getTunerSearchState(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getTunerSearchState();
			}
		}
		
		return ESearchState.NO_SEARCH;
	}

	/**
	 * Falls back to 0 for an unknown device, so a 0 result does not show whether the device has an
	 * entry. The other count getters work the same way.
	 */
	public int getAudioSearchCount(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getAudioSearchCount();
			}
		}
		
		return 0;
	}

	public int getImageSearchCount(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getImageSearchCount();
			}
		}
		
		return 0;
	}

	public int getVideoSearchCount(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getVideoSearchCount();
			}
		}
		
		return 0;
	}
	
	public int getImageVideoSearchCount(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getImageVideoSearchCount();
			}
		}
		
		return 0;
	}
	
	public int getTunerSearchCount(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getTunerSearchCount();
			}
		}
		
		return 0;
	}

	/**
	 * Unlike the other getters, the fallback here is true, so a device with no entry is reported
	 * as a failed search. The other failed-flag getters share this default.
	 */
	public boolean getIsAudioSearchFailed(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getIsAudioSearchFailed();
			}
		}
		
		return true;
	}

	public boolean getIsImageSearchFailed(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getIsImageSearchFailed();
			}
		}
		
		return true;
	}

	public boolean getIsVideoSearchFailed(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getIsVideoSearchFailed();
			}
		}
		
		return true;
	}
	
	public boolean getIsImage_VideoSearchFailed(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getIsImage_VideoSearchFailed();
			}
		}
		
		return true;
	}
	
	public boolean getIsTunerSearchFailed(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getIsTunerSearchFailed();
			}
		}
		
		return true;
	}

	/**
	 * Defaults to false when the device has no entry.
	 */
	public boolean getIsContinue(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getIsContinue();
			}
		}
		
		return false;
	}

	/**
	 * Returns 0 when the device has no entry.
	 */
	public int getSystemUpdateID(int deviceId) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				return dataCacheStateList.get(i).getSystemUpdateID();
			}
		}
		
		return 0;
	}
	
	/**
	 * Writes to every entry with this id, not just the first, and silently does nothing when there
	 * is none. Setters never create an entry, so a value set before onDeviceUp is dropped. All
	 * setters below follow this pattern.
	 */
	public void setIsAudioSearchFailed(int deviceId,Boolean IsAudioSearchFailed) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setIsAudioSearchFailed(IsAudioSearchFailed);
			}
		}
	}
	
	public void setIsImageSearchFailed(int deviceId,Boolean IsImageSearchFailed) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setIsImageSearchFailed(IsImageSearchFailed);
			}
		}
	}
	
	public void setIsVideoSearchFailed(int deviceId,Boolean IsVideoSearchFailed) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setIsVideoSearchFailed(IsVideoSearchFailed);
			}
		}
	}
	
	public void setIsImage_VideoSearchFailed(int deviceId,Boolean IsImage_VideoSearchFailed) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setIsImage_VideoSearchFailed(IsImage_VideoSearchFailed);
			}
		}
	}
	
	public void setIsTunerSearchFailed(int deviceId,Boolean IsTunerSearchFailed) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setIsTunerSearchFailed(IsTunerSearchFailed);
			}
		}
	}
	
	/**
	 * Takes the lock for the given media type from the last matching entry, since the loop does
	 * not stop at the first, and blocks until the current thread holds it. Returns false without
	 * blocking when the device has no entry or the entry gives no lock for that type. Because it
	 * is a ReentrantLock, the holding thread may call this again, and each successful call needs
	 * its own unLock.
	 */
	public boolean lock(int deviceId, EMediaInfoType mediaInfoType) {
		ReentrantLock lock = null;
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				lock = dataCacheStateList.get(i).getLock(mediaInfoType);
			}
		}
		
		if(lock != null)
		{
			lock.lock();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Releases one hold of the lock that lock() would pick. isLocked() reports whether any thread
	 * holds it, not whether the caller does, and ReentrantLock.unlock throws
	 * IllegalMonitorStateException when the caller is not the owner, so call this from the locking
	 * thread. Returns false when there is no entry, no lock, or the lock is free.
	 */
	public boolean unLock(int deviceId, EMediaInfoType mediaInfoType) {
		ReentrantLock lock = null;
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				lock = dataCacheStateList.get(i).getLock(mediaInfoType);
			}
		}
		
		if(lock != null && lock.isLocked())
		{
			lock.unlock();
			return true;
		}
		
		return false;
	}

	public void setAudioSearchState(int deviceId,ESearchState SearchState) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setAudioSearchState(SearchState);
			}
		}
	}
	
	public void setImageSearchState(int deviceId,ESearchState SearchState) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setImageSearchState(SearchState);
			}
		}
	}

	public void setVideoSearchState(int deviceId,ESearchState SearchState) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setVideoSearchState(SearchState);
			}
		}
	}
	
	public void setImageVideoSearchState(int deviceId,ESearchState SearchState) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setImageVideoSearchState(SearchState);
			}
		}
	}
	
	public void setTunerSearchState(int deviceId,ESearchState SearchState) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setTunerSearchState(SearchState);
			}
		}
	}

	public void setAudioSearchCount(int deviceId,int SearchCount) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setAudioSearchCount(SearchCount);
			}
		}
	}
	
	public void setImageSearchCount(int deviceId,int SearchCount) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setImageSearchCount(SearchCount);
			}
		}
	}

	public void setVideoSearchCount(int deviceId,int SearchCount) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setVideoSearchCount(SearchCount);
			}
		}
	}
	
	public void setImageVideoSearchCount(int deviceId,int SearchCount) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setImageVideoSearchCount(SearchCount);
			}
		}
	}
	
	public void setTunerSearchCount(int deviceId,int SearchCount) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setTunerSearchCount(SearchCount);
			}
		}
	}
	
	public void setSystemUpdateID(int deviceId,int SystemUpdateID) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setSystemUpdateID(SystemUpdateID);
			}
		}
	}
	
	public void setIsContinue(int deviceId,boolean IsContinue) {
		for (int i = 0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.get(i).setIsContinue(IsContinue);
			}
		}
	}

	/**
	 * Drops every device's state at once; lookups return the defaults until onDeviceUp adds
	 * entries again.
	 */
	public void removeAllDeviceSearchState() {	
		dataCacheStateList.clear();
	}
	
	/**
	 * Removes the device's entry, after which getters for this id return their defaults and
	 * setters do nothing.
	 */
	public void removeDeviceSearchState(int deviceId) {

		for (int i =0; i < dataCacheStateList.size(); i++) {
			if (dataCacheStateList.get(i).getDeviceId() == deviceId) {
				dataCacheStateList.remove(i);
			}
		}
	}

	/**
	 * Appends a fresh DmsDataCacheState for the device id without checking for an existing one. If
	 * an entry with that id is already present, getters keep reading the older, first entry while
	 * setters update both.
	 */
	@Override
	public void onDeviceUp(IRemoteDevice remoteDevice) {
		
		DmsDataCacheState dmsDataCacheState = new DmsDataCacheState(remoteDevice.getDeviceId());
		dataCacheStateList.add(dmsDataCacheState);
	}

	/**
	 * Only removes the device's entries from the list; a lock still held on a removed entry is not
	 * released here.
	 */
	@Override
	public void onDeviceDown(IRemoteDevice remoteDevice) {
		removeDeviceSearchState(remoteDevice.getDeviceId());
	}
}

/*
 * Controls remote DLNA devices on the local network: it keeps lists of discovered media servers
 * and renderers, and it plays media on one chosen renderer through the player interface.
 * setContext must run before launch, which starts the DLNA stack in controller mode. The SDK's
 * device up and down events are posted to a Handler, so the lists, the discovery callbacks and the
 * Toasts are all handled on the thread that built the object. selectDMR sets the transport
 * controller that every playback method uses. setDataSource registers this object for sync, so
 * renderer state, position, volume and failure events reach the single registered player listener.
 */
package com.selnelor.redfox.dlna;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.selnelor.redfox.R;
import com.selnelor.redfox.player.HiDVPlayerInterface;
import com.huawei.android.multiscreen.dlna.sdk.common.EMediaInfoType;
import com.huawei.android.multiscreen.dlna.sdk.common.ESyncFailedType;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PlayerStateChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFaildMessage;
import com.huawei.android.multiscreen.dlna.sdk.common.SyncFailedListener;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.EDlnaInitMode;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.ELogLevel;
import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.IDlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.DeviceChangedListener;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IDmcTransportController;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmsDevice;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkInfo;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.DlnaNetworkPolicy;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.ENetworkType;
import com.huawei.android.multiscreen.dlna.sdk.networkmanager.wifinetwork.WifiStateManager;

import java.util.ArrayList;
import java.util.List;

public class DMC implements HiDVPlayerInterface, PlayerStateChangedListener, SyncFailedListener {
	
	/**
	 * Holds one player listener. Registering a second listener replaces the first.
	 */
	private HiDVPlayerListener mPlayerListeners;
    private static final String TAG = "DMC";
    private IDlnaManager mDlnaManager = null;
    /**
     * Holds only media servers whose manufacturer matches the dms_manufacturer string resource.
     * The list is live and is changed on the Handler thread.
     */
    private List<IRemoteDevice> mDMSs = null;
    private List<IRemoteDevice> mDMRs = null;
    /**
     * The selected renderer. mTransportController always follows it and is null when no renderer
     * is selected.
     */
    private IRemoteDmrDevice mSelectedDMR = null;
    private Handler mDeviceChangedHandle = null;
    private Context mContext = null;
    private List<IActionCameraDiscoveryCallback> mActionCameraDiscoveryCallbacks = null;
    private List<IDmrDiscoveryCallback> mDmrDiscoveryCallbacks = null;

    /**
     * Set by terminate before the stack exits, so the device-down events it causes show no byebye
     * Toast. launch clears it again.
     */
    private boolean bIsTerminating = false;

    private IDmcTransportController mTransportController = null;

    public DMC()
    {
        mDMSs = new ArrayList<IRemoteDevice>();
        mDMRs = new ArrayList<IRemoteDevice>();
        mActionCameraDiscoveryCallbacks = new ArrayList<IActionCameraDiscoveryCallback>();
        mDmrDiscoveryCallbacks = new ArrayList<IDmrDiscoveryCallback>();

        // Handler() binds to the Looper of the constructing thread, so the object must be built on
        // a thread that has one, usually the main thread.
        mDeviceChangedHandle = new Handler();
        mDeviceChangedListener = new LocalDeviceChangeListener();

        mDlnaManager = DlnaManager.getInstance();
        mDlnaManager.setLogLevel(ELogLevel.WARNING);
        // Registering the listener here means discovery events are caught from the first launch
        // onward.
        mDlnaManager.getDmcManager().addDeviceListener(mDeviceChangedListener);
    }

    public void setContext(Context context) {
        Log.i(TAG, "setContext");
        mContext = context;
        // launch depends on this call, because it returns early while the manager has no context.
        mDlnaManager.initContext(mContext);
    }

    public void addCallback(IActionCameraDiscoveryCallback cb)
    {
        Log.i(TAG, "addCallback");
        mActionCameraDiscoveryCallbacks.add(cb);
    }

    public void addCallback(IDmrDiscoveryCallback cb)
    {
        Log.i(TAG, "addCallback");
        mDmrDiscoveryCallbacks.add(cb);
    }

    public void removeCallback(IActionCameraDiscoveryCallback cb)
    {
        Log.i(TAG, "removeCallback");
        mActionCameraDiscoveryCallbacks.remove(cb);
    }

    public void removeCallback(IDmrDiscoveryCallback cb)
    {
        Log.i(TAG, "removeCallback");
        mDmrDiscoveryCallbacks.remove(cb);
    }


    /**
     * Does nothing if the stack is already running or no context has been set. When Wi-Fi is
     * connected, the Wi-Fi address, MAC and network name become the active network before the
     * stack starts in DMC mode.
     */
    public void launch()
    {
        Log.i(TAG, "launch");
        if (true == mDlnaManager.isStarted())
        {
            Log.i(TAG, "is already launched");
            return;
        }

        if (null == mDlnaManager.getContext())
        {
            Log.e(TAG, "mContext is null");
            return;
        }

        bIsTerminating = false;

        do
        {
            DlnaNetworkInfo networkInfo = new DlnaNetworkInfo();

            if (true == WifiStateManager.getInstance().checkWifiState())
            {
                networkInfo.setIpAddress(WifiStateManager.getInstance().getIPAddress());
                networkInfo.setMacAddress(WifiStateManager.getInstance().getMacAddress());
                networkInfo.setNetworkName(WifiStateManager.getInstance().getConnectedWifiNameByBSSID());
                networkInfo.setNetworkType(ENetworkType.WIFI);

                WifiStateManager.getInstance().wifiDirectRequest();
                mDlnaManager.setCurrentActiveNetwork(networkInfo);
            }
            else
            {
                networkInfo.setNetworkType(ENetworkType.NO_NETWORK);
            }
        } while(false);
        
        EDlnaInitMode startMode = EDlnaInitMode.DMC;
        Log.i(TAG, "before start DLNA");
        boolean isStarted = mDlnaManager.startDlna(startMode);
        Log.i(TAG, "after start DLNA");

        if (true == isStarted)
        {
            // The policy returns true for every pair of networks.
            mDlnaManager.setDlnaNetworkPolicy(new DlnaNetworkPolicy()
            {
                public boolean isContinueShare(DlnaNetworkInfo currentNetwork, DlnaNetworkInfo updatedNetwork)
                {
                    return true;
                }
            });
        }
        else
        {
            Log.e(TAG, "启动协议栈失败！！！");
        }
    }

    /**
     * Lists are cleared and the Wi-Fi direct request is released only if exitDlna succeeds. On
     * failure the lists keep their devices.
     */
    public void terminate()
    {
        Log.i(TAG, "terminate");
        if (false == mDlnaManager.isStarted())
        {
            Log.i(TAG, "not launched");
            return;
        }

        bIsTerminating = true;

        if (true == mDlnaManager.exitDlna())
        {
            mDMSs.clear();
            mDMRs.clear();
            WifiStateManager.getInstance().wifiDirectRelease();
            Log.d(TAG, "terminate success");
        }
        else
        {
            Log.d(TAG, "terminate fail");
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IRemoteDevice> getDMSs()
    {
        return mDMSs;
    }

    public List<IRemoteDevice> getDMRs()
    {
        return mDMRs;
    }

    /**
     * Passing null clears both the renderer and its controller. Each transport method then returns
     * false, 0 or STOPED without calling into the SDK.
     */
    public void selectDMR(IRemoteDmrDevice device)
    {
        mSelectedDMR = device;
        mTransportController = (null == device) ? null:mSelectedDMR.getTransportController();
    }

    public IRemoteDmrDevice getSelectedDMR()
    {
        return mSelectedDMR;
    }

    private DeviceChangedListener mDeviceChangedListener = null;
    /**
     * Runs on the SDK's thread and only posts work, so the shared lists are touched only on the
     * Handler thread.
     */
    class LocalDeviceChangeListener implements DeviceChangedListener
    {
        @Override
        public void onDeviceUp(IRemoteDevice device) {
            mDeviceChangedHandle.post(new DeviceUpRunnable(device));
        }

        @Override
        public void onDeviceDown(IRemoteDevice device) {
            mDeviceChangedHandle.post(new DeviceDownRunnable(device));
        }
    }

    class DeviceUpRunnable implements Runnable
    {
        IRemoteDevice mDevice;
        String mManufacturer = null;

        public DeviceUpRunnable(IRemoteDevice device)
        {
            mDevice = device;
            // The manufacturer is read on the SDK thread when the event arrives. run() later uses
            // this stored value.
            mManufacturer = mDevice.getManufacturer();
            Log.d(TAG, "DMS device name:" + mDevice.getName() +
                ", manufacturer:" + mManufacturer);
        }

        public void run() {
            // A device counts as an action camera only if it is a media server and its
            // manufacturer contains the resource string. A media server from another manufacturer
            // is ignored unless it is also a renderer. This needs setContext to have run.
            if (mDevice instanceof IRemoteDmsDevice
                    && true == mManufacturer.contains(mContext.getResources().getString(R.string.dms_manufacturer)))
            {
                Log.d(TAG, "add DMS:" + mDevice.getName());
                // The device is added without checking whether it is already listed.
                mDMSs.add(mDevice);
                for (IActionCameraDiscoveryCallback intf : mActionCameraDiscoveryCallbacks)
                {
                    intf.onDeviceAlive(mDevice.getIP());
                }
                Toast.makeText(mContext, mDevice.getName() +
                    mContext.getResources().getString(R.string.upnp_device_alive), Toast.LENGTH_SHORT).show();
            }
            else if (mDevice instanceof IRemoteDmrDevice)
            {
                mDMRs.add(mDevice);
                for (IDmrDiscoveryCallback intf : mDmrDiscoveryCallbacks)
                {
                    intf.onDmrDeviceAlive(mDevice);
                }
                Log.d(TAG, "add DMR:" + mDevice.getName());
            }
        }
    }

    class DeviceDownRunnable implements Runnable
    {
        IRemoteDevice mDevice;
        String mManufacturer = null;

        public DeviceDownRunnable(IRemoteDevice device)
        {
            mDevice = device;
            mManufacturer = mDevice.getManufacturer();
        }

        public void run() {
            // The same manufacturer test as on device-up decides whether this device was counted
            // as an action camera.
            if (mDevice instanceof IRemoteDmsDevice
                    && true == mManufacturer.contains(mContext.getResources().getString(R.string.dms_manufacturer)))
            {
                Log.d(TAG, "remove DMS:" + mDevice.getName());
                // Callbacks get the byebye before the device leaves mDMSs.
                for (IActionCameraDiscoveryCallback intf : mActionCameraDiscoveryCallbacks)
                {
                    intf.onDeviceByebye(mDevice.getIP());
                }
                mDMSs.remove(mDevice);
                if (false == bIsTerminating)
                {
                    Toast.makeText(mContext, mDevice.getName() +
                        mContext.getResources().getString(R.string.upnp_device_byebye), Toast.LENGTH_SHORT).show();
                }
            }
            else if (mDevice instanceof IRemoteDmrDevice)
            {
                // A departing renderer that is selected is deselected before the callbacks run, so
                // they already see no controller.
                if (mDevice == getSelectedDMR())
                {
                    selectDMR(null);
                }
                mDMRs.remove(mDevice);
                for (IDmrDiscoveryCallback intf : mDmrDiscoveryCallbacks)
                {
                    intf.onDmrDeviceByebye(mDevice);
                }
                Log.d(TAG, "remove DMR:" + mDevice.getName());
                if (false == bIsTerminating)
                {
                    Toast.makeText(mContext, mDevice.getName() +
                        mContext.getResources().getString(R.string.upnp_device_byebye), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public interface IActionCameraDiscoveryCallback
    {
        void onDeviceAlive(String address);
        void onDeviceByebye(String address);
    }

    public interface IDmrDiscoveryCallback
    {
        void onDmrDeviceAlive(IRemoteDevice device);
        void onDmrDeviceByebye(IRemoteDevice device);
    }
    
    @Override
	public void registerListener(HiDVPlayerListener listener) {
		// Registering replaces any earlier listener.
		synchronized(this) {
			this.mPlayerListeners = listener;
		}
	}

	@Override
	public void unRegisterListener(HiDVPlayerListener listener) {
		synchronized(this) {
			// The listener passed in is dereferenced here, so a null listener throws
			// NullPointerException.
			if(listener.equals(this.mPlayerListeners)) {
				this.mPlayerListeners = null;
			}
		}
	}

	@Override
	public void OnFaild(ESyncFailedType failedType, SyncFaildMessage syncFaildMessage) {
		Log.i(TAG, "syncFaildMessage=" + syncFaildMessage.getMessage());
		if (mPlayerListeners != null) {
			mPlayerListeners.onError(syncFaildMessage.getMessage());
		}
	}

	@Override
	public void onMediaChanged(MediaInfo mediaInfo) {
		if (mPlayerListeners != null) {
			mPlayerListeners.onMediaChanged(mediaInfo.getUrl());
		}
	}

	@Override
	public void onPositionChanged(PositionInfo positionInfo) {
		if (mPlayerListeners != null) {
			// Both renderer strings become seconds. The track duration is passed first and the
			// current position second, for example "00:01:30" and "00:00:45" give 90 and 45.
			mPlayerListeners.onUpdateProgress(formatDuration(positionInfo.getTrackDur()), formatDuration(positionInfo.getRelTime()));
		}
	}

	@Override
	public void onVolumeChanged(VolumeInfo volumeInfo) {
		if (mPlayerListeners != null) {
			mPlayerListeners.onUpdateVolume(volumeInfo.getCurrentVolume());
		}
	}

	@Override
	public void onTransportStateChanged(TransportStateInfo transportStateInfo) {
    	// Any transport state other than the four below is reported as PREPARED.
    	HiDVPlayerStatus status = HiDVPlayerStatus.PREPARED;
		switch (transportStateInfo.getTransportState()) {
		case PLAYING:
			status = HiDVPlayerStatus.PLAYING;
			break;
		case PAUSED_PLAYBACK:
			status = HiDVPlayerStatus.PAUSED;
			break;
		case STOPPED:
			status = HiDVPlayerStatus.STOPED;
			break;
		case NO_MEDIA_PRESENT:
			status = HiDVPlayerStatus.STOPED;
			break;
		default:
			break;
		}
		if (mPlayerListeners != null) {
			mPlayerListeners.onTransportStateChange(status);
		}
	}

	@Override
	public HiDVPlayerType getType() {
		return HiDVPlayerType.DMR_PLAYER;
	}

	@Override
	public boolean prepare() {
		return true;
	}

	@Override
	public boolean setDataSource(String url, HiDVMediaType type) {
		// With no renderer selected, nothing is pushed.
		if (mTransportController == null) {
			return false;
		}
        String sourceURL = url;            
        // push the .MP4 file in place of its .LRV counterpart
        sourceURL = sourceURL.replace(".LRV", ".MP4");
        MediaInfo mediaInfo = new MediaInfo();
        // Sync is stopped and restarted with this object as both state listener and failure
        // listener, so events for the new media come here.
        mTransportController.stopSync();
        mTransportController.startSync(this, this);
        // Name and title are the last path segment. "/DCIM/CLIP1.LRV" becomes "CLIP1.MP4", and a
        // URL with no '/' is used whole.
        mediaInfo.setName(sourceURL.substring(sourceURL.lastIndexOf("/") + 1));
        mediaInfo.setTitle(sourceURL.substring(sourceURL.lastIndexOf("/") + 1));
        mediaInfo.setUrl(sourceURL);
        
        // Every type other than VIDEO is sent as IMAGE.
        mediaInfo.setMediaInfoType(type == HiDVMediaType.VIDEO ? EMediaInfoType.VIDEO : EMediaInfoType.IMAGE);
        return mTransportController.push(mediaInfo);
	}

	@Override
	public boolean play() {
		if (mTransportController == null) {
			return false;
		}

		return mTransportController.play();
		
	}

	@Override
	public boolean pause() {
		if (mTransportController == null) {
			return false;
		}

		return mTransportController.pause();
	}

	@Override
	public boolean stop() {
		if (mTransportController == null) {
			return false;
		}
		
		// Sync stops first, so no more state events arrive after the renderer stops.
		mTransportController.stopSync();
		return mTransportController.stop();
	}

	@Override
	public boolean setVolume(int volume) {
		if (mTransportController == null) {
			return false;
		}
		
		// scale a 0..15 volume to the renderer's 0..100 range
		return mTransportController.setVolume(volume*100/15);
	}

	@Override
	public boolean seek(int position) {
		if (mTransportController == null) {
			return false;
		}
		// Seconds are sent as "hh:mm:ss", so 3723 becomes "01:02:03".
		return mTransportController.seek(seconds2String(position));
	}

	@Override
	public HiDVPlayerStatus getStatus() {
		// With no DMR selected the status is reported as STOPED.
		if (mTransportController == null) {
			return HiDVPlayerStatus.STOPED;
		}
		// This polls the renderer each time instead of reusing the last value from
		// onTransportStateChanged. The mapping is the same one used there.
		TransportStateInfo transportStateInfo = mTransportController.getTransportStateInfo();
		HiDVPlayerStatus status = HiDVPlayerStatus.PREPARED;
		switch (transportStateInfo.getTransportState()) {
		case PLAYING:
			status = HiDVPlayerStatus.PLAYING;
			break;
		case PAUSED_PLAYBACK:
			status = HiDVPlayerStatus.PAUSED;
			break;
		case STOPPED:
			status = HiDVPlayerStatus.STOPED;
			break;
		case NO_MEDIA_PRESENT:
			status = HiDVPlayerStatus.STOPED;
			break;
		default:
			break;
		}
		return status;
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}

	@Override
	public int getVideoHeight() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (mTransportController == null) {
			return 0;
		}
		// Polls the renderer and converts its relative time to seconds. It returns 0 with no
		// renderer or no position info.
		PositionInfo info = mTransportController.getPositionInfo();
		if (info != null) {
			return formatDuration(info.getRelTime());
		}
		return 0;
	}

	@Override
	public int getDuration() {
		if (mTransportController == null) {
			return 0;
		}
		// Same as getCurrentPosition, but uses the track duration.
		PositionInfo info = mTransportController.getPositionInfo();
		if (info != null) {
			return formatDuration(info.getTrackDur());
		}
		return 0;
	}

	@Override
	public void release() {
		// Stops playback on the selected renderer but keeps it selected.
		if (mTransportController != null) {
			mTransportController.stop();
		}
	}
	
	/**
	 * Hours are not wrapped and grow past two digits when needed. For example, 360000 seconds
	 * becomes "100:00:00".
	 */
	private String seconds2String(int seconds) {
        int hours = seconds / 3600;
        int remainder = seconds % 3600;
        int minutes = remainder / 60;
        remainder = remainder % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, remainder);
    }
	
	// parses "hh:mm:ss" (or fewer fields) into seconds
	private int formatDuration(String Duration) {
		int seconds = 0;
        final String[] units = Duration.split(":");
        int multiplier = 1;
        // Fields are read right to left with the multiplier growing by 60 each step, so "01:02:03"
        // gives 3 + 2*60 + 1*3600 = 3723 and "45" gives 45. Any fraction after a '.' is
        // dropped, a non-numeric field makes the result 0 and a null string throws NullPointerException.
        try {
            for (int i = units.length - 1; i > -1; --i) {
                String unit = units[i].trim();
                int dot = unit.indexOf('.');
                if (dot >= 0) {
                    unit = unit.substring(0, dot);
                }
                seconds += Integer.parseInt(unit) * multiplier;
                multiplier *= 60;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

	/**
	 * Removes only the first media server whose name equals friendName. Discovery callbacks are
	 * not notified.
	 */
	public void removeDMSByFriendName(String friendName) {
		for (IRemoteDevice device : mDMSs) {
			if (device.getName().equals(friendName)) {
				mDMSs.remove(device);
				// The break is required: going on with the for-each after removing from the
				// ArrayList would throw ConcurrentModificationException.
				break;
			}
		}
	}
	

}

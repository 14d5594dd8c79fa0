/*
 * A remote media server device that owns a MediaManager and a TVManager bound to its device id. It
 * also keeps EPG and tuner support flags, both false until set through their setters, and
 * canUpload always returns false.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

/**
 * DLNA中远端DMS设备<br>
 */
public class RemoteDmsDevice extends BaseRemoteDevice implements IRemoteDmsDevice
{
	private MediaManager mediaManager;
	private TVManager tvManager;
    private boolean canSupportEpg = false;
    private boolean canSupportTUNER = false;
	
    public RemoteDmsDevice()
    {
    	// Both managers are created before any id is assigned, using whatever getDeviceId()
    	// returns during construction.
    	mediaManager = new MediaManager(getDeviceId());
    	tvManager = new TVManager(getDeviceId());
    }
    
	/**
	 * Passes the new id on to both managers so they address the same device as this object.
	 */
	@Override
	public void setDeviceId(int deviceId) {
		super.setDeviceId(deviceId);
		mediaManager.setDeviceId(deviceId);
		tvManager.setDeviceId(deviceId);
	}
	
    /*
     * (non-Javadoc)
     * @see com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmsDevice#getMediaManager()
     */
    @Override
    public IMediaManager getMediaManager()
    {
        return mediaManager;
    }

	@Override
	public String toString() {
		return "RemoteDmsDevice [name=" + name + ", productType=" + productType
				+ ", deviceId=" + deviceId + ", udn=" + udn + "]";
	}

    @Override
	public boolean canUpload() {
		return false;
	}

    @Override
	public boolean canSupportEPG() {
		return canSupportEpg;
	}
    
    @Override
	public boolean canSupportTUNER() {
		return canSupportTUNER;
	}
    
	public void setIsSupportEPG(boolean isSupport) {
		canSupportEpg = isSupport;
	}
	
	public void setIsSupportTUNER(boolean isSupport) {
		canSupportTUNER = isSupport;
	}
	
	@Override
	public ITVManager getTVManager() {
		return tvManager;
	}    
}

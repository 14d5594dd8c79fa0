/*
 * A remote renderer device that adds a transport controller, created on first request, and an id
 * query through dlnaApiDmcGetHuaweiId in the DlnaUniswitch native layer.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.jni.DLNAHuaweiIdInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

/**
 * DLNA中远端DMR设备<br>
 */
public class RemoteDmrDevice extends BaseRemoteDevice implements IRemoteDmrDevice 
{
    private IDmcTransportController transportController;
    
    /*
     * (non-Javadoc)
     * @see com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice#getTransportController()
     */
    @Override
    public IDmcTransportController getTransportController()
    {
        // Built once, with the device id current at the first call, and reused afterwards.
        if (this.transportController == null) 
        {
        	this.transportController = new DmcTransportController(getDeviceId());
        }
        return this.transportController;
    }
    
    @Override
	public String toString() {
		return "RemoteDmrDevice [name=" + name + ", productType=" + productType
				+ ", deviceId=" + deviceId + ", udn=" + udn + "]";
	}

	@Override
	public String getHuaweiId() {

		DlnaUniswitch instance = DlnaUniswitch.getInstance();
		DLNAHuaweiIdInfo dlnaHuaweiIdInfo = instance.dlnaApiDmcGetHuaweiId(deviceId, 0);
		
		// Returns null when the native call gives no result or a nonzero return value.
		if(dlnaHuaweiIdInfo != null )
		{
			if(dlnaHuaweiIdInfo.getReturnValue() == 0)
			{
				return dlnaHuaweiIdInfo.getHuaweiId();
			}
		}
		
		return null;
	}
}

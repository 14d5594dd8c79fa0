/*
 * Renderer device holding its transport controller, built once in the constructor, and an id that
 * is stored only after the native layer accepts it.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmr;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.BaseDevice;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

public class DmrDevice extends BaseDevice implements IDmrDevice {

	private String huaweiId = null;
	private IDmrTransportController dmrTransportController;
	
	public DmrDevice() {
		dmrTransportController = new DmrTransportController();
	}
	
	@Override
	public IDmrTransportController getDmrTransportController() {
		return dmrTransportController;
	}

	@Override
	public boolean setHuaweiId(String huaweiId) {
		// A native result of 0 means accepted; otherwise the previously stored id, null initially,
		// is kept.
		if (DlnaUniswitch.getInstance().dlnaApiDmrSetHuaweiId(huaweiId) == 0) {
			this.huaweiId = huaweiId;
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public String getHuaweiId() {
		return huaweiId;
	}
}

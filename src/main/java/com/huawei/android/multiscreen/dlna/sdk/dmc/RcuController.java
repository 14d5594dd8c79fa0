/*
 * Forwards remote-control input to one device through the DlnaUniswitch singleton: sendText and
 * sendKey push text and keys, and getRemoteText and getRemoteCursorStatus read back the device's
 * text and cursor state. Each native call uses the deviceId given at construction and 0 as its
 * second argument, and a native return of 0 counts as success. Blank text is sent with the
 * white_space marker appended, and getRemoteText strips the marker again.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmc;

import com.huawei.android.multiscreen.dlna.sdk.common.ECursorStatus;
import com.huawei.android.multiscreen.dlna.sdk.common.ESendTextType;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

public class RcuController implements IRcuController {

	public static final int cursor_non_input = 0;
	public static final int cursor_input = 1;
	
	public static final String white_space = "&nbsp";
	
	private DlnaUniswitch instance = DlnaUniswitch.getInstance();
	private int deviceId;
	
	public RcuController(int deviceId) {
		super();
		this.deviceId = deviceId;
	}

	@Override
	public boolean sendText(ESendTextType type, String text) {

		if(text == null){
			text = "";
		}
		// Null, empty or all-space text gets the marker appended. For example, "  " is sent as "
		// &nbsp".
		if((text.length() > 0 && text.trim().isEmpty()) || text.length() == 0){
			text += white_space;
		}
		
		int ret = instance.ruiRcuCPApiSendText(deviceId, 0, type.getValue(), text);
		return ret == 0;
	}

	@Override
	public boolean sendKey(String key) {

		// Null, empty or all-space keys return false without reaching the native layer.
		if(key == null || (key.length() > 0 && key.trim().isEmpty()) || key.length() == 0){
			return false;
		}
		
		int ret = instance.ruiRcuCPApiSendKey(deviceId, 0, key);	
		return ret == 0;
	}

	@Override
	public String getRemoteText() {
		
		String remoteText = instance.ruiRcuCPApiGetRemoteText(deviceId, 0);
		
		if(remoteText == null){
			return null;
		}
		
		// Any occurrence of the marker cuts its five characters off the end, for example " &nbsp"
		// returns " "; this assumes the marker is at the end, where sendText places it.
		if(remoteText.indexOf(white_space) > -1){
			remoteText = remoteText.substring(0, remoteText.length() - white_space.length());
		}

		return remoteText;
	}

	@Override
	public ECursorStatus getRemoteCursorStatus() {

		int status = instance.ruiRcuCPApiGetRemoteCursorStatus(deviceId, 0);
		switch(status){
			case cursor_non_input: return ECursorStatus.NONETEXT;
			case cursor_input: return ECursorStatus.TEXT;
			default: return ECursorStatus.INVALID;
		}
	}

}

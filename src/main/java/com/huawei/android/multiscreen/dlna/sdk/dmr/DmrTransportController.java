/*
 * Connects a media renderer's native DLNA layer with the app's player. The notify methods push
 * state downward: they turn a transport state or volume into a DlnaUniswitch call, passing 0 as
 * its first argument, and report true only when that call returns 0. The on-methods carry requests
 * upward, forwarding each to the IPlayerController set through setPlayerController and returning
 * its answer; while none is set they return false, or null for position info.
 */
package com.huawei.android.multiscreen.dlna.sdk.dmr;

import com.huawei.android.multiscreen.dlna.sdk.common.ETransportState;
import com.huawei.android.multiscreen.dlna.sdk.common.MediaInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.PositionInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;
import com.huawei.android.multiscreen.dlna.sdk.jni.DlnaUniswitch;

public class DmrTransportController implements IDmrTransportController {
	
    private static final int TRANSPORT_CHANNEL = 6;
	
    /**
     * Null until setPlayerController is given one; passing null later detaches the player again.
     */
    private IPlayerController playerController = null;
    
	public DmrTransportController() {
	}
		
	@Override
	public void setPlayerController(IPlayerController playerController) {
		this.playerController = playerController;
	}

	@Override
	public boolean notifyTransportStateChanged(TransportStateInfo transportStateInfo) {
		int temp = -1;
		if ((transportStateInfo != null) && (transportStateInfo.getTransportState() != null)) {
			// Map the transport state to the native media state code; unmapped states stay -1
			switch (transportStateInfo.getTransportState()) {
			case PLAYING:
				temp = 0;
				break;
			case STOPPED:
				temp = 1;
				break;
			case PAUSED_PLAYBACK:
				temp = 2;
				break;
			case NO_MEDIA_PRESENT:
				temp = 3;
				break;
			default:
				break;
			}
			// The native call runs even for an unmapped state, which is sent as -1; its result
			// overwrites temp, so e.g. PAUSED_PLAYBACK sends 2 and returns true only when the
			// native layer returns 0.
			temp = DlnaUniswitch.getInstance().dlnaApiDmrSetMediaState(0, temp);
		}
		// Null info or a null state skips the native call, leaving -1 and returning false.
		return temp == 0;
	}

	@Override
	public boolean notifyVolumeChanged(VolumeInfo volumeInfo) {
		int temp = -1;
		if (volumeInfo != null) {
			// Only the current volume is sent, with the fixed channel constant; a null volumeInfo
			// makes no call and returns false.
			temp = DlnaUniswitch.getInstance().dlnaApiDmrNotifyVolume(0, 
					TRANSPORT_CHANNEL, volumeInfo.getCurrentVolume());
		}
		return temp == 0;
	}

	@Override
	public boolean onPlay() {
		if (playerController == null) {
			return false;
		}
		return playerController.onPlay();
	}

	@Override
	public boolean onPause() {
		if (playerController == null) {
			return false;
		}
		return playerController.onPause();
	}

	@Override
	public boolean onStop() {
		if (playerController == null) {
			return false;
		}
		return playerController.onStop();
	}

	@Override
	public boolean onSetUri(MediaInfo mediaInfo) {
		if (playerController == null) {
			return false;
		}
		return playerController.onSetUri(mediaInfo);
	}

	@Override
	public boolean onSetNextUri(MediaInfo mediaInfo) {
		if (playerController == null) {
			return false;
		}
		return playerController.onSetNextUri(mediaInfo);
	}

	@Override
	public boolean onSeek(String time) {
		if (playerController == null) {
			return false;
		}
		return playerController.onSeek(time);
	}

	@Override
	public PositionInfo onGetPositionInfo() {
		if (playerController == null) {
			return null;
		}
		return playerController.onGetPositionInfo();
	}

	@Override
	public boolean onSetVolume(int volume) {
		if (playerController == null) {
			return false;
		}
		return playerController.onSetVolume(volume);
	}

	@Override
	public boolean onSetMute(Boolean isMute) {
		if (playerController == null) {
			return false;
		}
		return playerController.onSetMute(isMute);
	}
}

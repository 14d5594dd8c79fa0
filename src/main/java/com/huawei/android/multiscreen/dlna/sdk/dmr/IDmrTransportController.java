package com.huawei.android.multiscreen.dlna.sdk.dmr;

import com.huawei.android.multiscreen.dlna.sdk.common.TransportStateInfo;
import com.huawei.android.multiscreen.dlna.sdk.common.VolumeInfo;

/**
 * Carries remote actions (the player's own calls) to the app's player and its state back to the network.
 */
public interface IDmrTransportController extends IPlayerController
{
    /**
     * The player set here is the app's; remote actions arrive on the inherited IPlayerController
     * calls.
     */
    void setPlayerController(IPlayerController playerController);

    boolean notifyTransportStateChanged(TransportStateInfo transportStateInfo);

    boolean notifyVolumeChanged(VolumeInfo volumeInfo);
}

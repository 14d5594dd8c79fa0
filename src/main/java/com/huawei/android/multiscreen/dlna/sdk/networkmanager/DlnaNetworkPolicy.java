package com.huawei.android.multiscreen.dlna.sdk.networkmanager;

/**
 * The app's rule for a change of network while the stack runs: whether the local server goes on
 * sharing on the new network.
 */
public abstract class DlnaNetworkPolicy
{
    /**
     * Called only for a change between two Wi-Fi networks while the stack runs. Returning false
     * stops the local server sharing.
     */
    public abstract boolean isContinueShare(DlnaNetworkInfo currentNetwork, DlnaNetworkInfo updatedNetwork);
}

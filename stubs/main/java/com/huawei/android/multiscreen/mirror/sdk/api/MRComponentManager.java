// Stand-in for the screen-mirroring SDK api, which is not served: a plain replacement with the called members.
package com.huawei.android.multiscreen.mirror.sdk.api;

/**
 * Entry point of the mirroring component: holds the one mirror source of this phone.
 */
public class MRComponentManager
{
    private static final MRComponentManager INSTANCE = new MRComponentManager();

    private final MRSource source = new MRSource();

    public static MRComponentManager getInstance()
    {
        return INSTANCE;
    }

    public MRSource getMRSource()
    {
        return source;
    }
}

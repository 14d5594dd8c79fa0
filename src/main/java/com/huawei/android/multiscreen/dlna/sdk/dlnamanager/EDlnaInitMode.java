/*
 * Each mode's value is a bit sum of its roles: DMS 1, DMR 2, DMC 4, and 8 for DMP. For example,
 * DMS_DMR_DMC is 1+2+4 = 7.
 */
package com.huawei.android.multiscreen.dlna.sdk.dlnamanager;

/**
 * Roles the DLNA stack starts in.
 */
public enum EDlnaInitMode
{
    DMS(1), DMR(2), DMC(4), DMS_DMC(5), DMR_DMC(6), DMS_DMR(3), DMS_DMR_DMC(7), DMR_DMP(10), DMS_DMP(9), DMS_DMR_DMP(11);

    private final int value;

    EDlnaInitMode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}

/*
 * Declares what a device must answer: string getters for resolution and value settings, each
 * paired with a capability getter. These cover multi-continuous, burst, single, timelapse and
 * timer photo modes and normal, slow and timelapse video modes. Four mode-indexed fetch methods
 * follow, and Device implements the interface.
 */
package com.selnelor.redfox.http;

public interface DeviceInterface {
    String getMultiContinuousValue();
    String getMultiContinuousValuesCapability();
    String getPicBurstRateValue();
    String getPicBurstRateValuesCapability();
    String getPicBurstResolution();
    String getPicBurstResolutionsCapability();
    String getPicSingleResolution();
    String getPicSingleResolutionsCapability();
    String getPicTimelapseResolution();
    String getPicTimelapseResolutionsCapability();
    String getPicTimelapseValue();
    String getPicTimelapseValuesCapability();
    String getPicTimerResolution();
    String getPicTimerResolutionsCapability();
    String getPicTimerValue();
    String getPicTimerValuesCapability();
    String getVideoNormalResolution();
    String getVideoNormalResolutionsCapability();
    String getVideoNormalValue();
    String getVideoNormalValuesCapability();
    String getVideoSlowResolution();
    String getVideoSlowResolutionsCapability();
    String getVideoSlowValue();
    String getVideoSlowValuesCapability();
    String getVideoTimelapseResolution();
    String getVideoTimelapseResolutionsCapability();
    String getVideoTimelapseValue();
    String getVideoTimelapseValuesCapability();


//    API
    boolean getResolutionValues(int mode);
    /**
     * Like getResolutionValues above, these report through their boolean: in Device a false result
     * means nothing was stored in G.dv.modeConfig for the mode.
     */
    boolean getResolutionValue(int mode);
    boolean getSubOptionValues(int mode);
    boolean getSubOptionValue(int mode);
}

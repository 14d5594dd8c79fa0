/*
 * Stores the UDN of the last DMR device pushed to in default shared preferences, and later maps
 * that UDN back to the id of a DMR in the current device list. Both directions depend on
 * DlnaManager's context and DMC manager. It also holds a static "current device down" flag that is
 * only set and read here.
 */
package com.huawei.android.multiscreen.dlna.sdk.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.android.multiscreen.dlna.sdk.dlnamanager.DlnaManager;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDevice;
import com.huawei.android.multiscreen.dlna.sdk.dmc.IRemoteDmrDevice;

import java.util.ArrayList;
import java.util.List;

public class GlobalVariables {
    
    /**
     * Preference key under which the last UDN is saved.
     */
    private static String LAST_DMR_UDN = "last dmr und";
    private static boolean mCurrentDeviceDown;
    private static boolean isSaveXML = false;
    public static void setLastPushDMR(int deviceId){
        IRemoteDevice device = DlnaManager.getInstance().getDmcManager().getDeviceById(deviceId);
        // Ids that resolve to nothing or to a non-DMR device leave the stored UDN untouched.
        if(null != device && device instanceof IRemoteDmrDevice){
            String UDN = ((IRemoteDmrDevice)device).getUDN();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DlnaManager.getInstance().getContext()).edit();
            editor.putString(LAST_DMR_UDN, UDN);
            // commit writes synchronously, so a following getLastPushDMR call already sees the new
            // UDN.
            editor.commit();
        }
    }
    
    public static int getLastPushDMR(){
        // 0 is returned both here and when no listed DMR matches, so callers cannot tell the two
        // cases apart.
        if(null == DlnaManager.getInstance().getContext()){
            return 0;
        }
        SharedPreferences editor = PreferenceManager.getDefaultSharedPreferences(DlnaManager.getInstance().getContext());
        String lastDMR = editor.getString(LAST_DMR_UDN,"");
        // Iterates over a copy, so the loop works on a fixed snapshot of the list.
        List<IRemoteDmrDevice> devices = new ArrayList<IRemoteDmrDevice>(DlnaManager.getInstance().getDmcManager().getRemoteDmrDeviceList());
        for (IRemoteDmrDevice dmrDevice : devices) {
            if(lastDMR.equals(dmrDevice.getUDN())){
                return dmrDevice.getDeviceId();
            }
        }
        return 0;
        
    }
    
    public static void setmCurrentDeviceDown(boolean mCurrentDeviceDown) {
        GlobalVariables.mCurrentDeviceDown = mCurrentDeviceDown;
    }

    public static boolean ismCurrentDeviceDown() {
        return mCurrentDeviceDown;
    }    
}

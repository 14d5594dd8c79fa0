package com.selnelor.redfox.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera's battery gauge: customview.BatteryView, which doesn't flash a low charge while the
 * camera is on power.
 */
public class BatteryView extends com.selnelor.redfox.view.customview.BatteryView {

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shimmer is stopped after the level is set, so whatever setBattery(per) starts does not
     * stay on while on power.
     */
    public void setBattery(int per, boolean isPower) {
        setBattery(per);
        if (isPower) {
            stopShimmer();
        }
    }
}

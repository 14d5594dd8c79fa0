/*
 * Keeps a static reference to the most recently constructed instance, set by the constructor
 * before onCreate runs, so code holding no Context of its own can fetch one through getContext.
 */
package com.huawei.android.multiscreen.dlna.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * DLNA Android SDK测试Activity.
 * 
 */
public class DlnaSdkActivityForUnitTest extends Activity {

    private static Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DlnaSdkActivityForUnitTest.context = context;
    }

    public DlnaSdkActivityForUnitTest() {
        setContext(this);

    }
}

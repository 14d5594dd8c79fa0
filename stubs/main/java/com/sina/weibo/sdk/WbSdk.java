// Stand-in for the Sina Weibo SDK's entry point (com.sina.weibo.sdk.WbSdk), which no registry
// serves. A sign-in service: it only keeps the app's AuthInfo; it signs no one in and sends nothing.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}

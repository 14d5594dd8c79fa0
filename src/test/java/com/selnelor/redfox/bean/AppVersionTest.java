/*
 * Checks AppVersion's upgrade decision against the app Robolectric installs. Each case wraps a
 * JSON result in the same HttpResultOffice envelope the server sends and parses it with Gson, then
 * asks isUpgrade. Cases with a version name come first, then cases with only a version code. Last,
 * compareVersion is called directly on text that would sort the wrong way as plain strings.
 */
package com.selnelor.redfox.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The upgrade check against the installed app (versionName 1.0, versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    /** The server's answer read as AppUpgrade's callback type reads it. */
    private static AppVersion answer(String result) {
        // The anonymous TypeToken subclass keeps HttpResultOffice's type argument at runtime;
        // without it Gson would not know that result is an AppVersion.
        HttpResultOffice<AppVersion> r = new Gson().fromJson("{\"errorCode\":200,\"result\":" + result + "}",
                new TypeToken<HttpResultOffice<AppVersion>>() {}.getType());
        assertEquals(200, r.getErrorCode());
        return r.getResult();
    }

    @Test
    public void onlyANewerVersionIsAnUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(answer("{\"versionName\":\"1.0.1\",\"url\":\"http://x/a.apk\"}").isUpgrade(context));
        assertTrue(answer("{\"versionName\":\"1.10\"}").isUpgrade(context));
        assertFalse(answer("{\"versionName\":\"1.0\"}").isUpgrade(context));
        // 1.0.0 is judged equal to the installed 1.0, so missing trailing parts count as zero
        // rather than as older.
        assertFalse(answer("{\"versionName\":\"1.0.0\"}").isUpgrade(context));
        assertFalse(answer("{\"versionName\":\"0.9.9\"}").isUpgrade(context));
        // without a name the codes decide
        assertTrue(answer("{\"versionCode\":2}").isUpgrade(context));
        assertFalse(answer("{\"versionCode\":1}").isUpgrade(context));
        // numbers, not text: 1.10 is newer than 1.9
        assertTrue(AppVersion.compareVersion("1.10", "1.9") > 0);
        // A leading letter does not stop the comparison: v2.0 still ranks as major version 2,
        // above 1.99.99.
        assertTrue(AppVersion.compareVersion("v2.0", "1.99.99") > 0);
    }
}

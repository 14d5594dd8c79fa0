/*
 * Requests the latest app version from a remote endpoint. On result code 200, it either shows an
 * upgrade dialog and saves that version as JSON in shared preferences, or shows a toast that the
 * app is current. The optional callback runs only after a 200 result. Other codes and request
 * errors change nothing.
 */
package com.selnelor.redfox.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.AppVersion;
import com.selnelor.redfox.bean.HttpResultOffice;
import com.selnelor.redfox.http.HttpClient;
import com.selnelor.redfox.http.RequestCallBack;
import com.selnelor.redfox.view.dialog.AppUpgradeDialog;

import okhttp3.Call;

public class AppUpgrade {

    /**
     * These fields are shared by all calls. checkUpdate replaces sharedPreferenceUtils each time,
     * using the latest context.
     */
    private static HttpClient httpClient = HttpClient.getInstence();
    private static Gson gson = new Gson();
    private static SharedPreferenceUtils sharedPreferenceUtils;

    /**
     * 是否有新版本更新
     * @param callback
     */
    public static void checkUpdate(final Context context, final AppCallback callback) {
        sharedPreferenceUtils = new SharedPreferenceUtils(context);
        httpClient.get(HttpClient.HttpMethod.GET, "https://www.vendor.example/api/android-app.php", null, new RequestCallBack<HttpResultOffice<AppVersion>>() {
            @Override
            public void onResponse(HttpResultOffice<AppVersion> response) {
                if (response.getErrorCode() == 200) {
                        AppVersion appVersion = response.getResult();
                        // isUpgrade gets the context so it can compare against the installed app.
                        if (appVersion.isUpgrade(context)) {
                            new AppUpgradeDialog(context, appVersion).show();
                            // The saved JSON is the version just offered, stored under
                            // "android.app.version" after the dialog is shown.
                            sharedPreferenceUtils.setString("android.app.version",
                                                            gson.toJson(appVersion));
                        } else {
                            CustomToast.showCustomToastCenter(context, context.getString(R.string.toast_app_lastest), 1000);
                        }
                    if (callback != null) {
                        callback.callback();
                    }
                    LogUtil.log(appVersion.toString());
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * callback
     */
    public interface AppCallback {
     void callback();
    }
}

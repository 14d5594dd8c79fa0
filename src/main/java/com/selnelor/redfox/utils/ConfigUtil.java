/*
 * Static helpers that read display metrics, framework resources, the default locale and
 * connectivity through a Context. checkNetwork adds a centered toast when no network is connected.
 */
package com.selnelor.redfox.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.selnelor.redfox.R;

import java.util.Locale;

/**
 * Screen sizes, the phone's language and its network.
 */
public class ConfigUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Whether the phone shows an on-screen navigation bar. */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's own resource by name; getIdentifier returns 0 when it is
        // absent, and the phone then counts as having no bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Gives the framework's bar height whether or not the bar is shown, and 0 when the
        // resource is absent.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The phone speaks Chinese. */
    public static boolean isChinese() {
        // Only the language is compared, so any Chinese region counts.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Some network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network may still be connecting, so it must also report connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    /** Some network is connected; if not, the user is told so. */
    public static boolean checkNetwork(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        CustomToast.showCustomToastCenter(context, context.getString(R.string.hint_network_error), 2000);
        return false;
    }
}

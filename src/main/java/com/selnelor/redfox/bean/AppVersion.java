package com.selnelor.redfox.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's latest release as the vendor's android-app.php answers it: version, change notes and
 * where the APK is.
 */
public class AppVersion {
    private int versionCode;
    private String versionName;
    private String content;
    private String fileName;
    private String url;

    public String getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when this release is newer than the installed app. The dotted version names are
     * compared number by number ("1.10" is newer than "1.9"); without a name the version codes
     * are compared.
     */
    public boolean isUpgrade(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, no upgrade is offered.
            return false;
        }
        // Falls back to version codes when either side lacks a name: code 12 against an installed
        // 11 is an upgrade.
        if (versionName == null || versionName.trim().isEmpty() || info.versionName == null) {
            return versionCode > info.versionCode;
        }
        return compareVersion(versionName, info.versionName) > 0;
    }

    /**
     * Compares two dotted versions part by part as numbers; a missing part counts as 0 and the
     * non-digits around a part are ignored ("v1.2" equals "1.2.0").
     */
    static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        // "1.2" against "1.2.1": the third parts are 0 and 1, so the result is -1.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? number(pa[i]) : 0;
            long y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        // Only the digits are kept: "v2" and "2b" both read as 2, "1a2" as 12, and "rc" as 0.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        // At most 18 digits are kept so the value always fits a long; a 20-digit part reads as its
        // first 18 digits.
        return Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    @Override
    public String toString() {
        return "AppVersion{versionCode=" + versionCode + ", versionName='" + versionName
                + "', fileName='" + fileName + "', url='" + url + "'}";
    }
}

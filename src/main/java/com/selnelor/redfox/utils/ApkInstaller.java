package com.selnelor.redfox.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers to install the speech service that voice prompts through iFlytek need: the user is
 * asked, then sent to the app store to get it.
 */
public class ApkInstaller {
    /** The store search for the speech service. */
    static final String STORE_URI = "market://search?q=iflytek%20speech%20service";

    private final Activity activity;

    public ApkInstaller(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds and shows a dialog, so call it from the main thread.
     */
    public void install() {
        new AlertDialog.Builder(activity)
                .setTitle("Speech service")
                .setMessage("Voice prompts need the speech service. Install it now?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A market: link needs a store app to open it; without one startActivity
                        // throws, and the user gets a toast instead.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URI)));
                        } catch (ActivityNotFoundException e) {
                            CustomToast.showCustomToastCenter(activity, "No app store on this phone", 2000);
                        }
                    }
                })
                .show();
    }
}

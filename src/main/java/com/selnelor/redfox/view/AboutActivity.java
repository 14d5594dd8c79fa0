/*
 * Shows the app name and the installed version on a two-line platform list row placed under the
 * gimbal title bar, with a back button that closes the screen.
 */
package com.selnelor.redfox.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.selnelor.redfox.R;

/**
 * About: the app's name and the version installed.
 */
public class AboutActivity extends BaseGimbalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bar must be built before findViewById, since the two text views exist only once this
        // layout is the content view.
        setCustomView(android.R.layout.simple_list_item_2);
        setTitle(getString(R.string.title_about));
        ((TextView) findViewById(android.R.id.text1)).setText(R.string.app_name);
        // If the package lookup fails, the second line stays blank and only a stack trace is
        // printed.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(android.R.id.text2)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

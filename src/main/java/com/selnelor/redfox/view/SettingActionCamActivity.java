/*
 * Lists the names from TITLES as plain rows under the white bar. A tap starts the screen class at
 * the same index in SCREENS, with the opening transition that ParentActivity screens later
 * reverse.
 */
package com.selnelor.redfox.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnelor.redfox.R;

/**
 * The camera's settings: each row opens the screen that reads and sets that setting on the camera.
 */
public class SettingActionCamActivity extends BaseWhiteBarActivity {
    /**
     * SCREENS and TITLES are parallel arrays, so both must keep the same length and order. Row i
     * shows TITLES[i] and opens SCREENS[i]; for example, the third row, title_auto_shutdown, opens
     * ParameterActivity.
     */
    private static final Class<?>[] SCREENS = {VideoEncodeActivity.class, VideoDataRateActivity.class,
            ParameterActivity.class, DefaultSettingActivity.class};
    private static final int[] TITLES = {R.string.title_video_encode, R.string.title_video_bitrate,
            R.string.title_auto_shutdown, R.string.activity_default_setting_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(android.R.layout.list_content);
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setTitle(getString(R.string.title_setting));
        setBack();

        // The resource ids are resolved to strings here because ArrayAdapter shows each item's
        // toString.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(SettingActionCamActivity.this, SCREENS[position]));
                overridePendingTransition(R.anim.anim_open_trans_in, R.anim.anim_open_trans_out);
            }
        });
    }
}

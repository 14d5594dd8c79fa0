/*
 * onCreate fills the three fields from saved values, and the Start button runs startLive.
 * startLive saves the inputs, then replaces any running LiveConfigThread with a new one. The
 * thread's callbacks write each message into the state line, and on onSuccess the thread is given
 * the push address. onDestroy stops the thread, so no link outlives the screen.
 */
package com.selnelor.redfox.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.LiveHotspotInfo;
import com.selnelor.redfox.thread.LiveConfigThread;
import com.selnelor.redfox.utils.SharedPreferenceUtils;

/**
 * Live streaming: hands the camera the address to push its stream to, over the camera's live
 * configuration link (LiveConfigThread), and shows whether the camera took it. The address and the
 * hotspot the camera streams through are remembered (prefs push.stream.url and hotspot.info.list)
 * and filled in next time.
 */
public class LiveActivity extends BaseWhiteBarActivity {
    private final Gson gson = new Gson();
    private SharedPreferenceUtils sharedPreferenceUtils;
    private EditText url;
    private EditText ssid;
    private EditText password;
    private TextView state;
    private LiveConfigThread liveConfigThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomView(R.layout.activity_live);
        // The white bar's left button has no image until it is set here; setBack then makes it
        // close the screen.
        mButtonLeft.setImageResource(R.drawable.ic_back);
        setTitle(getString(R.string.title_live));
        setBack();
        url = (EditText) findViewById(R.id.live_url);
        ssid = (EditText) findViewById(R.id.live_ssid);
        password = (EditText) findViewById(R.id.live_password);
        state = (TextView) findViewById(R.id.live_state);
        findViewById(R.id.live_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive();
            }
        });

        sharedPreferenceUtils = new SharedPreferenceUtils(this);
        url.setText(sharedPreferenceUtils.getString(SharedPreferenceUtils.PUSH_STREAM_URL));
        // loadHotspots never returns null, so getLatestHotspotInfo can be called directly; a null
        // hotspot leaves both fields empty.
        LiveHotspotInfo.HotspotInfo hotspot = loadHotspots().getLatestHotspotInfo();
        if (hotspot != null) {
            ssid.setText(hotspot.ssid);
            password.setText(hotspot.password);
        }
    }

    private LiveHotspotInfo loadHotspots() {
        LiveHotspotInfo hotspots = null;
        try {
            hotspots = gson.fromJson(sharedPreferenceUtils.getString(SharedPreferenceUtils.HOTSPOT_INFO_LIST), LiveHotspotInfo.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // Falls back to a fresh LiveHotspotInfo when nothing usable was saved: missing or
        // malformed JSON, or a saved object without a hotspotInfos list. Callers can therefore add
        // to the result or read from it without null checks.
        return hotspots != null && hotspots.hotspotInfos != null ? hotspots : new LiveHotspotInfo();
    }

    private void startLive() {
        final String pushUrl = url.getText().toString().trim();
        // A blank address does nothing: nothing is saved and no thread starts.
        if (pushUrl.isEmpty()) {
            return;
        }
        // The address is saved before any connection is tried, so it is filled in next time even
        // if the camera never accepts it.
        sharedPreferenceUtils.setString(SharedPreferenceUtils.PUSH_STREAM_URL, pushUrl);
        String hotspotSsid = ssid.getText().toString().trim();
        // A hotspot is only recorded when an SSID is given; the password is stored as typed,
        // without trimming.
        if (!hotspotSsid.isEmpty()) {
            LiveHotspotInfo hotspots = loadHotspots();
            hotspots.addHotspot(hotspotSsid, password.getText().toString());
            sharedPreferenceUtils.setString(SharedPreferenceUtils.HOTSPOT_INFO_LIST, gson.toJson(hotspots));
        }

        // Any earlier attempt is stopped first, so only one LiveConfigThread is alive and an old
        // one can't write into the state line.
        stopLiveConfig();
        state.setText("");
        liveConfigThread = new LiveConfigThread();
        liveConfigThread.setDataCallback(new LiveConfigThread.DataCallback() {
            @Override
            public void onSuccess(String message) {
                state.setText(message);
                // The address goes out only after the thread reports success; pushUrl is final so
                // this callback can capture it.
                liveConfigThread.writeString(pushUrl);
            }

            @Override
            public void onResponse(String message) {
                state.setText(message);
            }

            @Override
            public void onError(String message) {
                state.setText(message);
            }
        });
        liveConfigThread.start();
    }

    private void stopLiveConfig() {
        if (liveConfigThread != null) {
            // The callback is cleared before the interrupt, so the thread has nothing to report
            // into once it is detached.
            liveConfigThread.setDataCallback(null);
            liveConfigThread.interrupt();
            liveConfigThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopLiveConfig();
        super.onDestroy();
    }
}

/*
 * Tests the live screen opened from the main drawer. A push URL typed in and started is sent to
 * the test's Camera on port 5001. The camera keeps an rtmp address and refuses a plain http one,
 * and the screen's state text reports which happened. A refused URL leaves the camera's earlier
 * address in place.
 */
package com.selnelor.redfox.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.standin.Camera;
import com.selnelor.redfox.standin.Socks;
import com.selnelor.redfox.view.LiveActivity;
import com.selnelor.redfox.view.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drawer's live item hands the camera the push URL and shows whether it took it. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    private Camera camera;

    @After
    public void stop() {
        camera.stop();
    }

    @Test
    public void cameraTakesThePushUrlAndRefusesAnotherAddress() throws Exception {
        Web.server();
        camera = new Camera().start();
        // Port 5001 on the camera's address must be in force before the app sends it the URL.
        assertTrue(Socks.inForce(Camera.IP, 5001));
        MainActivity main = Web.start();
        main.findViewById(R.id.live).performClick();
        LiveActivity live = Web.next(main, LiveActivity.class);
        TextView state = live.findViewById(R.id.live_state);

        push(live, "rtmp://push.live.example/room/42");
        Web.until("the camera takes it", () -> "设置成功".equals(state.getText().toString()));
        assertEquals("rtmp://push.live.example/room/42", camera.pushUrl);

        push(live, "http://not.a.stream.example/");
        Web.until("the camera refuses it", () -> "设置失败".equals(state.getText().toString()));
        // The camera still holds the first URL, so a refusal leaves the address set before
        // untouched.
        assertEquals("rtmp://push.live.example/room/42", camera.pushUrl);
    }

    /**
     * Fills the URL field and presses start. The camera's answer comes back later, so callers wait
     * on the state text.
     */
    private static void push(LiveActivity live, String url) {
        ((EditText) live.findViewById(R.id.live_url)).setText(url);
        live.findViewById(R.id.live_start).performClick();
    }
}

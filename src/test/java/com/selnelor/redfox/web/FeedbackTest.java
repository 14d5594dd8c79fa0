/*
 * Tests the feedback screen opened from the main drawer. An empty advice text is refused with a
 * toast and nothing is posted. A filled form is posted to feedback.php and the screen closes with
 * a success toast. With the server unreachable, the screen stays open and shows the network error
 * toast. The server records each form it receives in web.feedback, so the tests read what was sent
 * from there.
 */
package com.selnelor.redfox.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.selnelor.redfox.R;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.view.FeedbackActivity;
import com.selnelor.redfox.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Feedback from the drawer reaches the vendor; an empty text and an unreachable server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void drawerFeedbackIsStoredAtTheVendor() throws Exception {
        VendorWeb web = Web.server();
        FeedbackActivity feedback = open();
        feedback.findViewById(R.id.submit).performClick();
        // The refusal happens before any request is made, so its toast can be read at once without
        // waiting.
        assertEquals(feedback.getString(R.string.hint_advice_can_not_empty), Web.toast());
        assertFalse(web.requests.toString().contains("feedback.php"));

        ((EditText) feedback.findViewById(R.id.advice)).setText("The lens fogs up");
        ((EditText) feedback.findViewById(R.id.contact)).setText("me@mail.example");
        feedback.findViewById(R.id.submit).performClick();
        // The screen finishes only after the vendor's answer comes back, so isFinishing marks the
        // end of the post.
        Web.until("the vendor answers", feedback::isFinishing);
        assertEquals(1, web.feedback.size());
        Map<String, String> sent = web.feedback.get(0);
        // The app puts text ahead of the user's advice, joined by <br/>, so only the end is
        // compared. The whole content is the failure message.
        assertTrue(sent.get("content"), sent.get("content").endsWith("<br/>The lens fogs up"));
        assertEquals("me@mail.example", sent.get("contact"));
        assertEquals(feedback.getString(R.string.hint_send_success), Web.toast());
    }

    @Test
    public void unreachableServerKeepsTheText() throws Exception {
        VendorWeb web = Web.server();
        FeedbackActivity feedback = open();
        // Made unreachable only after the screen opened, so the start-up requests still reached
        // the server and only the submit fails.
        VendorWeb.unreachable();
        ((EditText) feedback.findViewById(R.id.advice)).setText("Hello");
        feedback.findViewById(R.id.submit).performClick();
        String error = feedback.getString(R.string.hint_network_error);
        Web.until("the error shows", () -> error.equals(Web.toast()));
        // The screen staying open keeps the typed advice in place for another try.
        assertFalse(feedback.isFinishing());
        assertTrue(web.feedback.isEmpty());
    }

    private static FeedbackActivity open() throws Exception {
        MainActivity main = Web.start();
        main.findViewById(R.id.feedback).performClick();
        return Web.next(main, FeedbackActivity.class);
    }
}

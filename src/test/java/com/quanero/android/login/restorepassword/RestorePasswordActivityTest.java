/*
 * Robolectric test of the password restore screen against the test server. It submits a malformed
 * address, then an unknown one, then a known one, checking the message each time and that the
 * failures send no mail. It then recreates the activity from saved state and expects the sent
 * confirmation to remain.
 */
package com.quanero.android.login.restorepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanero.android.TestApp;

import no.quanero.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RestorePasswordActivityTest {
    /**
     * Types the address and clicks submit. It then waits up to five seconds until the progress bar
     * is no longer visible, which the test takes as the end of the request.
     */
    private static void send(RestorePasswordActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.restore_password_email)).setText(email);
        screen.findViewById(R.id.restore_password_submit_button_container).performClick();
        TestApp.waitFor(() -> screen.findViewById(R.id.restore_password_progressbar).getVisibility() != View.VISIBLE, 5_000);
    }

    @Test
    public void aBadOrUnknownAddressShowsAnErrorAndTheSentAddressSurvivesRecreation() {
        TestApp.startServer();
        ActivityController<RestorePasswordActivity> controller = Robolectric.buildActivity(RestorePasswordActivity.class).setup();
        RestorePasswordActivity screen = controller.get();
        TextView failed = screen.findViewById(R.id.restore_password_failed);
        // Mailbox size before the failing sends; it must be the same after them.
        int sentBefore = TestApp.mailbox().size();

        send(screen, "not-an-address");
        assertEquals(screen.getString(R.string.user_details_error_invalid_email), failed.getText().toString());
        send(screen, "nobody@example.com");
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(screen.getString(R.string.change_password_restore_failed), failed.getText().toString());
        assertEquals(sentBefore, TestApp.mailbox().size());

        send(screen, "ola@example.com");
        String sent = screen.getString(R.string.change_password_restore_sent_email_text, "ola@example.com");
        assertEquals(sent, ((TextView) screen.findViewById(R.id.restore_password_text)).getText().toString());

        // saveInstanceState runs before the controller is torn down, and the bundle is passed to a
        // new activity's setup, as when the system recreates the screen.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        RestorePasswordActivity recreated = Robolectric.buildActivity(RestorePasswordActivity.class).setup(state).get();
        // Waits out 200 ms so any restored text can reach the view before it is read.
        TestApp.waitFor(() -> false, 200);
        assertEquals(sent, ((TextView) recreated.findViewById(R.id.restore_password_text)).getText().toString());
    }
}

/*
 * Robolectric tests that drive the phone login, signup and password reset screens against the test
 * server started in setUp. Before each test, setUp resets startup state, starts the server, marks
 * the login onboarding as already shown and starts the main activity. Screens opened by a click
 * are taken from the next started intent and brought up with TestApp.follow. submit fills a form
 * and returns the error it shows, so each test can check refusals and then success in sequence on
 * one screen.
 */
package com.quanero.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.login.restorepassword.RestorePasswordActivity;

import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityContainerTest {
    private Activity main;

    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
        QuaneRoApplication.getInstance().setLoginOnBoardingShown(true);
        main = TestApp.startApp().get();
    }

    private Intent nextScreen() {
        // Each call consumes one intent from Robolectric's queue of started activities, so calls
        // must follow the order in which screens are launched.
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    /**
     * Fills the email and password fields, clears the error text and clicks submit. It then waits
     * up to five seconds for the screen to finish or for an error to appear. It returns the error
     * text only when the error view is visible and null otherwise, so null means no visible error.
     */
    private static String submit(Activity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.login_email)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password)).setText(password);
        TextView error = screen.findViewById(R.id.login_error);
        // Clearing first makes error.length() > 0 signal a fresh error rather than a leftover from
        // an earlier submit on the same screen.
        error.setText("");
        screen.findViewById(R.id.login_submit).performClick();
        TestApp.waitFor(() -> screen.isFinishing() || error.length() > 0, 5_000);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /**
     * Waits until the start page list has at least one item and returns its item count; the first
     * test compares this count before and after login.
     */
    private int startPageRows() {
        RecyclerView rows = main.findViewById(R.id.contentpage_root_list);
        TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        return rows.getAdapter().getItemCount();
    }

    @Test
    public void loginRefusesAnEmptyAddressAndAWrongPasswordThenLogsInAndTheTabsRefresh() {
        int rowsLoggedOut = startPageRows();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_my_quanero);
        // A predicate that is never true makes waitFor run out its full 300 ms, which gives the
        // tab switch time to settle before the list is clicked.
        TestApp.waitFor(() -> false, 300);
        TestApp.clickText(main.findViewById(R.id.my_quanero_list), "Logg inn");
        Activity login = TestApp.follow(nextScreen()).get();

        // Three submits on one login screen: an empty email gives the invalid email message, a
        // wrong password gives the wrong password message, and the right password returns null and
        // finishes the screen.
        assertEquals(login.getString(R.string.user_details_error_invalid_email), submit(login, "", "secret1"));
        assertEquals(login.getString(R.string.login_error_wrong_password), submit(login, "test@example.com", "wrong"));
        assertEquals(null, submit(login, "test@example.com", "secret1"));
        assertTrue(login.isFinishing());
        assertTrue(TestApp.userService().isLoggedIn());

        assertTrue(TestApp.visibleTexts(main.findViewById(R.id.my_quanero_list)).contains("Test Testesen"));
        tabs.setSelectedItemId(R.id.nav_start_page);
        TestApp.waitFor(() -> false, 300);
        // Back on the start tab, the logged-in start page must end up with more rows than the
        // count measured while logged out.
        assertTrue(TestApp.waitFor(() -> startPageRows() > rowsLoggedOut));
    }

    @Test
    public void signupMakesAnAccountAndAMailedResetLinkSetsANewPassword() {
        LoginActivityContainer.startSignup(main);
        Activity signup = TestApp.follow(nextScreen()).get();
        // Signup goes through the same submit helper. The display name is expected to be the part
        // of the email before the at sign.
        assertEquals(null, submit(signup, "kari.i10@example.com", "first1"));
        assertEquals("kari.i10", TestApp.userService().getUser().getDisplayName());
        TestApp.userService().logout(main);

        LoginActivityContainer.startLogin(main);
        TestApp.clickText(TestApp.follow(nextScreen()).get().getWindow().getDecorView(), main.getString(R.string.login_forgot_password));
        Activity restore = TestApp.follow(nextScreen()).get();
        assertEquals(RestorePasswordActivity.class, restore.getClass());
        ((EditText) restore.findViewById(R.id.restore_password_email)).setText("kari.i10@example.com");
        restore.findViewById(R.id.restore_password_submit_button_container).performClick();
        TextView text = restore.findViewById(R.id.restore_password_text);
        assertTrue(TestApp.waitFor(() -> text.getText().toString().contains("kari.i10@example.com")));

        // Mailbox entries have the form "address: path", and the newest entry must be the reset
        // link for this address.
        List<String> mailbox = TestApp.mailbox();
        String link = mailbox.get(mailbox.size() - 1);
        assertTrue(link, link.startsWith("kari.i10@example.com: /reset/"));
        // The entry is cut at its first slash and parsed as a Uri, so its last path segment is
        // passed as the token. For example, "name: /reset/xyz" becomes "/reset/xyz" and gives the
        // token "xyz".
        LoginActivityContainer.startResetPassword(main, Uri.parse(link.substring(link.indexOf('/'))).getLastPathSegment());
        Activity reset = TestApp.follow(nextScreen()).get();
        // The reset form reuses submit with an empty email, because only the new password is
        // filled there.
        assertEquals(null, submit(reset, "", "second2"));
        assertEquals("kari.i10@example.com", TestApp.userService().getUser().getEmail());
    }
}

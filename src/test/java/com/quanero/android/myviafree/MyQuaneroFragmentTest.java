/*
 * Robolectric tests of the fourth bottom tab's list when logged out, logged in, at tablet width,
 * and while a login started from it is open. Before each test, setUp resets startup state, starts
 * the test server and marks the onboarding as shown. Each test then calls openTab, which starts
 * the app and assigns main, so tabs and nextScreen work only after that call. Rows are checked by
 * their visible texts, and clicks are checked by the next started intent or the latest dialog.
 */
package com.quanero.android.myviafree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.login.LoginActivityContainer;
import com.quanero.android.login.restorepassword.RestorePasswordActivity;

import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyQuaneroFragmentTest {
    private ActivityController<? extends Activity> main;

    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
        QuaneRoApplication.getInstance().setLoginOnBoardingShown(true);
    }

    /** Starts the app and opens the fourth tab. */
    private View openTab() {
        main = TestApp.startApp();
        tabs().setSelectedItemId(R.id.nav_my_quanero);
        // A 500 ms wait after selecting the tab gives the list time to fill before the caller
        // reads it.
        TestApp.waitFor(() -> false, 500);
        return main.get().findViewById(R.id.my_quanero_list);
    }

    private BottomNavigationView tabs() {
        return main.get().findViewById(R.id.bottom_navigation);
    }

    private Intent nextScreen() {
        return shadowOf(main.get().getApplication()).getNextStartedActivity();
    }

    @Test
    public void loggedOutTheTabOffersLoginAndSignupThenTheVisiblePagesWhichOpenByTheirUrl() {
        View list = openTab();
        List<String> rows = TestApp.visibleTexts(list);
        // Logged out, the list must show the login, signup and three page rows, but not the
        // internal test page.
        assertTrue(rows.toString(), rows.containsAll(List.of("Logg inn", "Opprett konto", "Om Quanero", "Personvern", "Vilkår")));
        assertFalse(rows.contains("Intern testside"));

        TestApp.clickText(list, "Personvern");
        // A page row opens a view intent whose URL ends with that page's path, here "/static/2".
        Intent page = nextScreen();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/static/2"));

        TestApp.clickText(list, "Opprett konto");
        Intent signup = nextScreen();
        assertEquals(LoginActivityContainer.class.getName(), signup.getComponent().getClassName());
        assertEquals("signup", signup.getStringExtra("mode"));

        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        TestApp.waitFor(() -> false, 100);
        assertTrue(TestApp.visibleTexts(list).contains("Versjon 4.5.2 - NO (Build 148)"));
        TestApp.clickText(list, "Lisenser");
        // The licence row opens a dialog whose message view must hold the licence text resource.
        TextView licences = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(main.get().getString(R.string.license_text), licences.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletOneRowOffersLoginAndSignup() {
        View list = openTab();
        assertFalse(TestApp.visibleTexts(list).contains("Opprett konto"));
        TestApp.clickText(list, "Logg inn eller opprett konto");
        assertEquals(LoginActivityContainer.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void loggedInTheTabShowsTheUsersRowsAndLogoutRemovesTheAccount() {
        // Logging in before the app starts makes the list open with the user's name as its first
        // row, followed by the account rows.
        TestApp.login("ola@example.com", "secret2");
        View list = openTab();
        Activity activity = main.get();
        List<String> rows = TestApp.visibleTexts(list);
        assertEquals("Ola Nordmann", rows.get(0));
        assertTrue(rows.toString(), rows.containsAll(List.of(activity.getString(R.string.user_details_title),
                activity.getString(R.string.myviafree_change_password), activity.getString(R.string.change_email_title),
                activity.getString(R.string.myviafree_logout))));

        TestApp.clickText(list, activity.getString(R.string.user_details_title));
        // The user details row opens a dialog whose message includes the account's email.
        TextView details = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(details.getText().toString().contains("ola@example.com"));
        TestApp.clickText(list, activity.getString(R.string.myviafree_change_password));
        assertEquals(RestorePasswordActivity.class.getName(), nextScreen().getComponent().getClassName());

        TestApp.clickText(list, activity.getString(R.string.myviafree_logout));
        // After logout the list must go back to its logged-out rows, shown by the login row.
        TestApp.waitFor(() -> false, 300);
        assertFalse(TestApp.userService().isLoggedIn());
        assertTrue(TestApp.visibleTexts(list).contains("Logg inn"));
    }

    @Test
    public void aTabSwitchWaitsForALoginStartedOnTheTab() {
        View list = openTab();
        TestApp.clickText(list, "Logg inn");
        ActivityController<? extends Activity> login = TestApp.follow(nextScreen());
        // Stopping main stands for leaving it for the login screen, and a tab switch made
        // meanwhile must not take effect yet.
        main.pause().stop();

        tabs().setSelectedItemId(R.id.nav_all_programs);
        assertEquals(R.id.nav_my_quanero, tabs().getSelectedItemId());

        Activity screen = login.get();
        ((android.widget.EditText) screen.findViewById(R.id.login_email)).setText("test@example.com");
        ((android.widget.EditText) screen.findViewById(R.id.login_password)).setText("secret1");
        screen.findViewById(R.id.login_submit).performClick();
        assertTrue(TestApp.waitFor(screen::isFinishing));
        // Once login finishes and main comes back, the pending switch to the all programs tab must
        // be applied and the user must be logged in.
        main.restart().resume();
        TestApp.waitFor(() -> false, 300);

        assertEquals(R.id.nav_all_programs, tabs().getSelectedItemId());
        assertTrue(TestApp.userService().isLoggedIn());
    }
}

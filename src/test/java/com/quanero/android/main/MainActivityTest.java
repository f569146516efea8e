/*
 * Robolectric tests of the phone main activity. They cover the login onboarding on first start,
 * deep links routed through SplashActivity to their screens, and the rating dialog after enough
 * watched videos. Before each test, setUp resets startup state and starts the test server. Started
 * screens are read one at a time from the application's queue through nextScreen, so each test
 * drains intents in the order they are launched.
 */
package com.quanero.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.SplashActivity;
import com.quanero.android.TestApp;
import com.quanero.android.contentpage.ThemePageActivity;
import com.quanero.android.seriespage.SeriesActivity;
import com.quanero.android.videoplayer.exoplayer.ExoPlayerActivity;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application singleton; tests set and read its flags and preferences directly.
     */
    private final QuaneRoApplication app = QuaneRoApplication.getInstance();

    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    private Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theFirstStartShowsTheLoginOnboardingUntilItIsAnswered() {
        Activity main = TestApp.startApp().get();
        // Answering "later" must remove the onboarding view, set the shown flag, and keep the
        // onboarding off a fresh start.
        TestApp.clickText(main.getWindow().getDecorView(), main.getString(R.string.login_onboarding_later));
        assertNull(main.findViewById(R.id.login_onboarding_finish));
        assertTrue(app.isLoginOnBoardingShown());
        assertNull(TestApp.startApp().get().findViewById(R.id.login_onboarding_finish));

        // Clearing the flag brings the onboarding back. The nextScreen call below discards
        // whatever the start queued, so the following read gets the intent from the create account
        // button.
        app.setLoginOnBoardingShown(false);
        main = TestApp.startApp().get();
        nextScreen();
        main.findViewById(R.id.login_onboarding_create_account).performClick();
        TestApp.waitFor(() -> false, 100);
        assertEquals("signup", nextScreen().getStringExtra("mode"));
        assertNull(main.findViewById(R.id.login_onboarding_create_account));
        assertTrue(app.isLoginOnBoardingShown());
    }

    /** Opens a link as the system does: the launcher takes it and hands it to the first screen. */
    private Intent open(ActivityController<? extends Activity> main, String link) {
        // A view intent with the link starts SplashActivity, and the intent it starts is handed to
        // the running main activity through newIntent. The screen that main then starts is awaited
        // for up to three seconds, and null is returned if none appears.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent first = nextScreen();
        main.newIntent(first);
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = nextScreen()) != null, 3_000);
        return next[0];
    }

    @Test
    public void aLinkStartsTheAppOnItsSeriesPageAndLaterLinksOpenTheirScreens() {
        app.setLoginOnBoardingShown(true);
        // Started with a series link, the first started screen must be SeriesActivity, and once
        // loaded it must show the series title.
        ActivityController<? extends Activity> main = TestApp.startApp("quanero://open/serier/fjellet");
        Intent[] next = new Intent[1];
        assertTrue(TestApp.waitFor(() -> (next[0] = nextScreen()) != null));
        assertEquals(SeriesActivity.class.getName(), next[0].getComponent().getClassName());
        Activity seriesPage = TestApp.follow(next[0]).get();
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(seriesPage.getWindow().getDecorView()).contains("Fjellet")));

        assertEquals(ThemePageActivity.class.getName(), open(main, "quanero://open/tema/vinterkos").getComponent().getClassName());
        assertEquals(ExoPlayerActivity.class.getName(), open(main, "quanero://open/serier/fjellet/2001").getComponent().getClassName());
        assertEquals("signup", open(main, "quanero://open/opprett-konto").getStringExtra("mode"));
        Intent reset = open(main, "quanero://open/reset/abc123");
        assertEquals("reset", reset.getStringExtra("mode"));
        assertEquals("abc123", reset.getStringExtra("token"));
        // The sport link starts no screen; instead the main activity selects the sports tab.
        assertNull(open(main, "quanero://open/sport"));
        assertEquals(R.id.nav_sports_page, ((BottomNavigationView) main.get().findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    /** Four videos were watched before; the fifth is watched in the player to its last tenth, and the app comes back. */
    @Test
    public void aVideoWatchedToItsEndBringsUpTheRateUsDialogOnReturn() {
        app.setLoginOnBoardingShown(true);
        ActivityController<? extends Activity> main = TestApp.startApp();
        // Seeds four watched video ids and a first-open time 15 days back: 15 * 24 * 60 * 60 *
        // 1000 = 1,296,000,000 ms, computed as a long because of the L suffix.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ratingVideosWatched", "[\"2001\",\"2002\",\"2003\",\"2004\"]")
                .putLong("firstTimeOpened", System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000).apply();
        // Clearing earlier dialogs makes the null check below depend only on this pause and
        // resume.
        ShadowAlertDialog.reset();
        main.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.pause().stop();
        // One more video is watched for 27,500 ms while main is stopped; restarting and resuming
        // main must then bring up the rating dialog.
        TestApp.watch("2051", 27_500);
        main.restart().resume();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_us_dialog_title), shadowOf(dialog).getMessage().toString());
        // The negative button must clear the recorded videos and record when the dialog was shown,
        // which is checked as under a minute ago.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.waitFor(() -> false, 100);
        assertTrue(app.getRatingVideosWatched().isEmpty());
        assertTrue(app.getTimeSinceRatingDialogShown() < 60_000);
    }
}

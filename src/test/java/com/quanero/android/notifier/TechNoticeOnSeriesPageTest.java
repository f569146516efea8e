/*
 * Robolectric tests that open series pages the way a launcher link reaches MainActivity, then
 * count how often a technical notice text appears on screen. The count helper tallies exact
 * matches among the visible texts. openSeries gives the link to the running MainActivity as a new
 * intent, then polls until that activity has started the next screen and brings it up. Startup
 * state and the server are reset before the app starts. The login onboarding flag is set before
 * startApp, so it is already in place when MainActivity starts.
 */
package com.quanero.android.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.main.MainActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The series page's notice; the start and sport pages' are in TechNotifierFragmentTest. */
@RunWith(RobolectricTestRunner.class)
public class TechNoticeOnSeriesPageTest {
    /**
     * Collections.frequency counts equal entries, so 0 means the notice is absent and 2 means it
     * is drawn twice; the tests below need exactly 1.
     */
    private static int count(Activity screen, String text) {
        return Collections.frequency(TestApp.visibleTexts(screen.getWindow().getDecorView()), text);
    }

    /** Opens a series page through a link, as MainActivity gets it from the launcher. */
    private static ActivityController<? extends Activity> openSeries(ActivityController<? extends Activity> main, String link) {
        QuaneRoApplication app = QuaneRoApplication.getInstance();
        main.newIntent(new Intent(app, MainActivity.class).putExtra("url", link));
        // A one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // removes the intent it returns, so it cannot be asked for a second time.
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return TestApp.follow(next[0]);
    }

    @Test
    public void aSeriesTechErrorShowsOnceAndAnInfoNoticeNotAtAll() {
        TestApp.resetStartup();
        TestApp.startServer();
        QuaneRoApplication.getInstance().setLoginOnBoardingShown(true);
        ActivityController<? extends Activity> main = TestApp.startApp();

        ActivityController<? extends Activity> series = openSeries(main, "quanero://open/serier/nordlys");
        // waitFor returns whether the condition came true before its limit, so assertTrue fails on
        // a timeout.
        assertTrue(TestApp.waitFor(() -> count(series.get(), "Nordlys kan hakke i kveld") == 1));
        // A pause and resume cycle checks that coming back to the screen does not add the notice a
        // second time.
        series.pause().resume();
        // The condition is never true, so this is a fixed one-second wait that gives a late second
        // copy time to appear; its result is ignored.
        TestApp.waitFor(() -> false, 1_000);
        assertEquals(1, count(series.get(), "Nordlys kan hakke i kveld"));

        Activity other = openSeries(main, "quanero://open/serier/nattevakt").get();
        // A fixed two-second wait makes the negative check below meaningful. Without it, the check
        // could pass before the page had loaded at all.
        TestApp.waitFor(() -> false, 2_000);
        assertFalse(TestApp.visibleTexts(other.getWindow().getDecorView()).contains("Nye episoder hver søndag"));
    }
}

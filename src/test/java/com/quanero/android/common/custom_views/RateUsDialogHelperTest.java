/*
 * Tests when the rate-us dialog shows and how watched videos are counted toward it. State is
 * shared through the app instance and its default SharedPreferences; eligible() rebuilds a passing
 * state each time, and each check then breaks exactly one rule. Watch recording is checked at the
 * 90 % boundary, against duplicates, null ids and the cap of five, and for no recording soon after
 * the dialog. Tapping rate must open a market link, empty the watched list and reset the dialog
 * time.
 */
package com.quanero.android.common.custom_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quanero.android.QuaneRoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogHelperTest {
    /**
     * One day in milliseconds is 86,400,000. The long literal keeps products such as 100 * DAY
     * (8,640,000,000) from overflowing int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final QuaneRoApplication app = QuaneRoApplication.getInstance();
    /**
     * Preferences are not cleared in setUp, so each test clears them itself before use.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private Activity activity;

    @Before
    public void setUp() {
        // A plain activity hosts the dialog and records the store intent it starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Every rule holds: rating on, installed 15 days ago, five videos watched, no crash, never asked. */
    private void eligible() {
        // SharedPreferences applies clear() before the edits in the same editor, so only
        // firstTimeOpened survives.
        prefs.edit().clear().putLong("firstTimeOpened", System.currentTimeMillis() - 15 * DAY).apply();
        app.setAppRatingEnabled(true);
        for (int i = 1; i <= 5; i++) {
            // 950 of 1000 is 95 %, so each of the five counts.
            RateUsDialogHelper.recordWatchRatio("video" + i, 950L, 1000L);
        }
    }

    private boolean shows() {
        // Reset so the latest dialog can only come from this call.
        ShadowAlertDialog.reset();
        RateUsDialogHelper.showIfEligible(activity, app.getAnalyticsTracker());
        return ShadowAlertDialog.getLatestAlertDialog() != null;
    }

    @Test
    public void showsOnlyWhenEveryRuleHolds() {
        eligible();
        assertTrue(shows());

        eligible();
        app.setAppRatingEnabled(false);
        assertFalse(shows());

        eligible();
        // Fifteen days passes and 13 days fails, so the install-age limit lies between them.
        prefs.edit().putLong("firstTimeOpened", System.currentTimeMillis() - 13 * DAY).apply();
        assertFalse(shows());

        eligible();
        // Overwrites the list with only four of the five videos.
        prefs.edit().putString("ratingVideosWatched", "[\"video1\",\"video2\",\"video3\",\"video4\"]").apply();
        assertFalse(shows());

        eligible();
        prefs.edit().putLong("lastCrash", System.currentTimeMillis() - 6 * DAY).apply();
        assertFalse(shows());

        eligible();
        // Even a dialog shown 100 days ago blocks it again.
        app.setTimeSinceRatingDialogShown(System.currentTimeMillis() - 100 * DAY);
        assertFalse(shows());
    }

    @Test
    public void recordsOnlyVideosWatchedToNinetyPercentUpToFiveAndNotSoonAfterTheDialog() {
        prefs.edit().clear().apply();
        // 899/1000 is below 90 % and 900/1000 reaches it, so the boundary is inclusive.
        RateUsDialogHelper.recordWatchRatio("short", 899L, 1000L);
        RateUsDialogHelper.recordWatchRatio("seen", 900L, 1000L);
        // A second record of "seen" and a null id add nothing, leaving the single entry asserted
        // next.
        RateUsDialogHelper.recordWatchRatio("seen", 1000L, 1000L);
        RateUsDialogHelper.recordWatchRatio(null, 1000L, 1000L);
        assertEquals(java.util.Collections.singletonList("seen"), app.getRatingVideosWatched());
        for (int i = 1; i <= 6; i++) {
            RateUsDialogHelper.recordWatchRatio("video" + i, 1000L, 1000L);
        }
        // Six more distinct videos still leave five entries in total.
        assertEquals(5, app.getRatingVideosWatched().size());

        app.clearWatchedVideos();
        // With a dialog time set, "later" is not recorded even though it was watched in full.
        app.setTimeSinceRatingDialogShown(System.currentTimeMillis() - 100 * DAY);
        RateUsDialogHelper.recordWatchRatio("later", 1000L, 1000L);
        assertTrue(app.getRatingVideosWatched().isEmpty());
    }

    @Test
    public void rateOpensTheStorePageAndStartsTheRulesOver() {
        eligible();
        assertTrue(shows());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
        assertTrue(app.getRatingVideosWatched().isEmpty());
        // A value under one DAY shows the dialog time was reset to the present.
        assertTrue(app.getTimeSinceRatingDialogShown() < DAY);
    }
}

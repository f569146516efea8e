package com.quanero.android.videoplayer.ad;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;

/**
 * Reports the ad player's breaks, ad progress and viewability to the app's analytics tracker.
 */
class AdAnalytics {

    /**
     * action is "break start" or "break end"; rollLabel names the break, e.g. "preroll".
     */
    static void trackBreakEvent(String action, String rollLabel, ProgramObject program) {
        AnalyticsTracker tracker = QuaneRoApplication.getInstance().getAnalyticsTracker();
        if (tracker != null && program != null) {
            tracker.trackVideoNotification(program, "video", action, rollLabel);
        }
    }

    /**
     * percent is 0 at the impression and 100 at completion.
     */
    static void trackPercent(String fw4AId, String assetId, String rollLabel, int percent, int durationSeconds, ProgramObject program) {
        AnalyticsTracker tracker = QuaneRoApplication.getInstance().getAnalyticsTracker();
        if (tracker != null) {
            tracker.trackAdPlaying(fw4AId, assetId, rollLabel, percent, durationSeconds, program);
        }
    }

    static void trackViewability(String fw4AId, String assetId, String rollLabel, ProgramObject program, boolean viewable) {
        AnalyticsTracker tracker = QuaneRoApplication.getInstance().getAnalyticsTracker();
        if (tracker != null && program != null) {
            tracker.trackViewableImpression(fw4AId, assetId, rollLabel, program, viewable);
        }
    }
}

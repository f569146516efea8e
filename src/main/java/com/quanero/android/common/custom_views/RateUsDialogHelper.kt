package com.quanero.android.common.custom_views

import android.content.Context
import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.logging.Logger

object RateUsDialogHelper {
    private val TAG = "RateUsDialog"

    /**
     * Attempts to show the rate us dialog if eligible
     */
    @JvmStatic
    fun showIfEligible(context: Context, analytics: AnalyticsTracker) {
        val application = QuaneRoApplication.getInstance()

        Logger.log(TAG, "criterias:\n" +
                "isAppRatingEnabled: %s\n" +
                "enough time after app installed passed: %s\n" +
                "amount of watched videos: %s/5\n" +
                "enough time since last crash: %s\n" +
                "enough time since dialog was shown: %s",
                application.isAppRatingEnabled(),
                application.getTimeSinceFirstOpened() >= 1209600000L,
                application.getRatingVideosWatched().size,
                application.getTimeSinceLastCrash() >= 604800000L,
                application.getTimeSinceRatingDialogShown() >= 15724800000L)

        // All five must hold. Thresholds here must match recordWatchRatio and the log above.
        if (application.getTimeSinceFirstOpened() >= 1209600000L &&
                application.getRatingVideosWatched().size >= 5 &&
                application.getTimeSinceLastCrash() >= 604800000L &&
                application.isAppRatingEnabled() &&
                application.getTimeSinceRatingDialogShown() >= 15724800000L) {
            RateUsAlertDialog(context, analytics).show()
        }
    }

    /**
     * Records the watch ratio if the video is eligible to be recorded.
     */
    @JvmStatic
    fun recordWatchRatio(videoId: String?, currentPositionMs: Long?, durationMs: Long?) {
        // Any missing value skips recording.
        if (videoId == null || currentPositionMs == null || durationMs == null) {
            return
        }

        val application = QuaneRoApplication.getInstance()

        // Check if it is too early to record another video
        val timeSinceRatingDialogShown = application.getTimeSinceRatingDialogShown()

        // Matches the 15724800000 threshold in showIfEligible; a value of 0 or below still
        // records.
        if (timeSinceRatingDialogShown in 1L..15724799999L) {
            return
        }

        // if already enough, do not record
        if (application.getRatingVideosWatched().size >= 5) {
            return
        }

        // If the ratio of watched video is high enough, record it
        if (currentPositionMs.toDouble() / durationMs.toDouble() >= getWatchRatioThreshold()) {
            application.saveWatchedVideoForRatingDialog(videoId)
        }
    }

    @JvmStatic
    fun getWatchRatioThreshold(): Double {
        return 0.9
    }
}

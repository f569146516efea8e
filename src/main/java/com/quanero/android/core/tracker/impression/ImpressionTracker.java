package com.quanero.android.core.tracker.impression;

import com.quanero.android.core.logging.Logger;

/**
 * Records the ad impressions and completions of the ad player in the log.
 */
public class ImpressionTracker {
    private static final String TAG = ImpressionTracker.class.getSimpleName();

    public static void trackImpression(String freewheelAdId) {
        Logger.d(TAG, "impression: %s", freewheelAdId);
    }

    public static void trackComplete(int adId) {
        Logger.d(TAG, "complete: %s", adId);
    }
}

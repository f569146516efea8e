package com.quanero.android.core.tracker.impression;

import com.quanero.android.core.logging.Logger2;

/**
 * Records the ad impressions and completions of the ad player in the log.
 */
public class ImpressionTracker {
    private static final String TAG = ImpressionTracker.class.getSimpleName();

    public static void trackImpression(String freewheelAdId) {
        Logger2.d(TAG, "impression: %s", freewheelAdId);
    }

    public static void trackComplete(int adId) {
        Logger2.d(TAG, "complete: %s", adId);
    }
}

package com.quanero.android.core.analytics.tracking;

import com.quanero.android.core.logging.Logger;

/**
 * Whether the user limits ad tracking, as the advertising id lookup found it.
 */
public class AdTrackingState {
    private static final String TAG = "AdTrackingState";

    private static volatile boolean limitAdTrackingEnabled;

    public static void onLimitAdTrackingEnabled() {
        limitAdTrackingEnabled = true;
        Logger.d(TAG, "the user limits ad tracking");
    }
}

package com.quanero.android.core.analytics.screen;

import com.crashlytics.android.Crashlytics;
import com.quanero.android.core.logging.Logger;

/**
 * Keeps the screen the user is on as a crash report key.
 */
public class ScreenTracker {
    private static final String TAG = "ScreenTracker";

    public static void onScreenOpened(String screenName) {
        Logger.d(TAG, "screen opened: %s", screenName);
        Crashlytics.setString("screen", screenName);
    }
}

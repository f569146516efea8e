/*
 * Stand-in for Crashlytics' CrashlyticsListener (the Crashlytics SDK is not served).
 */
package com.crashlytics.android.core;

public interface CrashlyticsListener {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}

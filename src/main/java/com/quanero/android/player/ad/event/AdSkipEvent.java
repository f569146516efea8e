/*
 * Holds the break info, break type, position within the break and length in seconds of one skipped
 * ad, fixed at construction and exposed only through toString.
 */
package com.quanero.android.player.ad.event;

import com.quanero.android.videoplayer.ad.AdBreakType;

/**
 * Passed to onAdSkip; AnalyticsTracker takes no action on this event.
 */
public class AdSkipEvent {
    private final AdBreakInfo adBreakInfo;
    private final AdBreakType adBreakType;
    private final int adIndex;
    private final int adDurationSeconds;

    public AdSkipEvent(AdBreakInfo adBreakInfo, AdBreakType adBreakType, int adIndex, int adDurationSeconds) {
        this.adBreakInfo = adBreakInfo;
        this.adBreakType = adBreakType;
        this.adIndex = adIndex;
        this.adDurationSeconds = adDurationSeconds;
    }

    @Override
    public String toString() {
        // A null adBreakInfo or type prints as "null".
        return "AdSkipEvent{" + adBreakInfo + ", type=" + adBreakType + ", index=" + adIndex + ", duration=" + adDurationSeconds + "}";
    }
}

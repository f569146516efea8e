package com.quanero.android.player.ad.event;

/**
 * AnalyticsTracker ends the ad measurement when it receives this event.
 */
public class AdCompletedEvent {
    private final int durationSeconds;

    public AdCompletedEvent(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    @Override
    public String toString() {
        return "AdCompletedEvent{durationSeconds=" + durationSeconds + "}";
    }
}

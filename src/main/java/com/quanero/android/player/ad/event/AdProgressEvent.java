package com.quanero.android.player.ad.event;

/**
 * Passed to onAdProgress; AnalyticsTracker takes no action on this event.
 */
public class AdProgressEvent {
    private final int playheadSeconds;

    public AdProgressEvent(int playheadSeconds) {
        this.playheadSeconds = playheadSeconds;
    }

    @Override
    public String toString() {
        return "AdProgressEvent{playheadSeconds=" + playheadSeconds + "}";
    }
}

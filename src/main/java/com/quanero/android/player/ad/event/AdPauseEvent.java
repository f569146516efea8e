package com.quanero.android.player.ad.event;

/**
 * Passed to onAdPause; AnalyticsTracker takes no action on this event.
 */
public class AdPauseEvent {
    private final int playheadSeconds;

    public AdPauseEvent(int playheadSeconds) {
        this.playheadSeconds = playheadSeconds;
    }

    @Override
    public String toString() {
        return "AdPauseEvent{playheadSeconds=" + playheadSeconds + "}";
    }
}

package com.quanero.android.player.ad.event;

/**
 * AnalyticsTracker ends the ad measurement when it receives this event.
 */
public class AdInterruptedEvent {
    private final int playheadSeconds;

    public AdInterruptedEvent(int playheadSeconds) {
        this.playheadSeconds = playheadSeconds;
    }

    @Override
    public String toString() {
        return "AdInterruptedEvent{playheadSeconds=" + playheadSeconds + "}";
    }
}

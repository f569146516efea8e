/*
 * Immutable ad-start event. AnalyticsTracker.onAdStart passes its ad id as cq and takes ct and the
 * stream path from its Gallup data; a null Gallup means no session starts.
 */
package com.quanero.android.player.ad.event;

import com.quanero.android.common.statistics.ga.Gallup;

public class StartAdEvent {
    private final String freewheelAdId;
    private final Gallup gallup;

    public StartAdEvent(String freewheelAdId, Gallup gallup) {
        this.freewheelAdId = freewheelAdId;
        this.gallup = gallup;
    }

    public String getFreewheelAdId() {
        return freewheelAdId;
    }

    public Gallup getGallup() {
        return gallup;
    }

    @Override
    public String toString() {
        return "StartAdEvent{" +
                "mFreewheel4AID='" + freewheelAdId + '\'' +
                ", mGallup=" + gallup +
                '}';
    }
}

package com.quanero.android.player.ad.event;

/**
 * The ids of one ad in a FreeWheel break: the ad and creative ids of the event and the ad's 4A id.
 */
public class AdBreakInfo {
    private final int adId;
    private final int creativeId;
    private final String freewheelAdId;

    public AdBreakInfo(int adId, int creativeId, String freewheelAdId) {
        this.adId = adId;
        this.creativeId = creativeId;
        this.freewheelAdId = freewheelAdId;
    }

    public String getFreewheelAdId() {
        return freewheelAdId;
    }

    @Override
    public String toString() {
        return "AdBreakInfo{adId=" + adId + ", creativeId=" + creativeId + ", freewheelAdId='" + freewheelAdId + "'}";
    }
}

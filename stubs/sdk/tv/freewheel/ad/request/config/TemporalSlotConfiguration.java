/*
 * Stand-in for the FreeWheel ad SDK's TemporalSlotConfiguration (the SDK is not served): a slot at a
 * content time that the request asks ads for.
 */
package tv.freewheel.ad.request.config;

public class TemporalSlotConfiguration {
    final String customId;
    final String adUnit;
    final double timePosition;
    int cuePointSequence;

    public TemporalSlotConfiguration(String customId, String adUnit, double timePosition) {
        this.customId = customId;
        this.adUnit = adUnit;
        this.timePosition = timePosition;
    }

    public void setCuePointSequence(int cuePointSequence) {
        this.cuePointSequence = cuePointSequence;
    }
}

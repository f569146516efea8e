/*
 * Stand-in for the FreeWheel ad SDK's ISlot (the SDK is not served).
 */
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {
    void play();

    void pause();

    void resume();

    void stop();

    void skipCurrentAd();

    /**
     * Seconds, all ads of the slot.
     */
    double getTotalDuration();

    /**
     * Seconds played of the slot.
     */
    double getPlayheadTime();

    /**
     * The content time, in seconds, the slot belongs to.
     */
    double getTimePosition();

    IConstants.TimePositionClass getSlotTimePositionClass();

    List<IAdInstance> getAdInstances();
}

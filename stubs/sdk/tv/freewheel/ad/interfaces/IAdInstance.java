/*
 * Stand-in for the FreeWheel ad SDK's IAdInstance (the SDK is not served).
 */
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface IAdInstance {
    int getAdId();

    /**
     * In seconds.
     */
    double getDuration();

    /**
     * Seconds played of this ad.
     */
    double getPlayheadTime();

    List<String> getEventCallbackURLs(String eventName, String eventType);

    Object getParameter(String name);
}

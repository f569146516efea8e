/*
 * Stand-in for the FreeWheel ad SDK's IEvent (the SDK is not served).
 */
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {
    String getType();

    HashMap<String, Object> getData();
}

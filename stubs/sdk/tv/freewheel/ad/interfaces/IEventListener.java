/*
 * Stand-in for the FreeWheel ad SDK's IEventListener (the SDK is not served).
 */
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}

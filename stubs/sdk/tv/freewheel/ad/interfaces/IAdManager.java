/*
 * Stand-in for the FreeWheel ad SDK's IAdManager (the SDK is not served).
 */
package tv.freewheel.ad.interfaces;

public interface IAdManager {
    void setNetwork(int networkId);

    IAdContext newContext();
}

/*
 * Stand-in for the FreeWheel ad SDK's Size (the SDK is not served): the player size sent with an
 * ad request.
 */
package tv.freewheel.ad.request.config.utils;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

/*
 * Stand-in for the streaming-measurement sensor's StreamAdapter (the sensor library is not served):
 * the player side a Stream reads its position, duration, view size and player data from.
 */
package de.ixravan.mobile;

public interface StreamAdapter {
    /**
     * Playback position in seconds.
     */
    int getPosition();

    /**
     * Duration in seconds; 0 for live streams.
     */
    int getDuration();

    int getWidth();

    int getHeight();

    Meta getMeta();

    boolean isCasting();

    interface Meta {
        String getPlayerName();

        String getPlayerVersion();

        int getScreenWidth();

        int getScreenHeight();
    }
}

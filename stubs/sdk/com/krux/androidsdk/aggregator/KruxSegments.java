/*
 * Stand-in for the Krux data SDK's segments callback (the SDK is not served).
 */
package com.krux.androidsdk.aggregator;

public interface KruxSegments {
    /**
     * The user's segments, comma-separated.
     */
    void getSegments(String segments);
}

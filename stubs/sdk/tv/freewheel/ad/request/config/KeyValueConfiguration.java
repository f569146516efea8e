/*
 * Stand-in for the FreeWheel ad SDK's KeyValueConfiguration (the SDK is not served): one targeting
 * key-value of an ad request.
 */
package tv.freewheel.ad.request.config;

public class KeyValueConfiguration {
    final String key;
    final String value;

    public KeyValueConfiguration(String key, String value) {
        this.key = key;
        this.value = value;
    }
}

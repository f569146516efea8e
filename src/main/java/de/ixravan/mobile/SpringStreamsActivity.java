/*
 * Base activity that shares one tracking sensor among all its live instances while each activity
 * holds its own current stream. The first constructed instance fixes the site and app name,
 * onCreate creates the sensor lazily and counts instances, and the last onDestroy unloads it. The
 * delegating getters and setters need onCreate to have run first.
 */
package de.ixravan.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public abstract class SpringStreamsActivity extends Activity {

    private static int instances = 0;
    private static String site;
    private static String appName;

    private static SpringStreams sensor;
    private Stream stream;

    public SpringStreamsActivity(String site, String appName) {
        if (site == null) throw new NullPointerException("parameter site may not be null");
        if (appName == null) throw new NullPointerException("parameter appName may not be null");

        // Only the first values are kept; later activities passing a different site or app name
        // still share the original ones.
        if (SpringStreamsActivity.site == null)
            SpringStreamsActivity.site = site;
        if (SpringStreamsActivity.appName == null)
            SpringStreamsActivity.appName = appName;
    }

    private void init() {

        // Skipped when a sensor exists, so every instance reuses the one made by the first
        // onCreate.
        if (sensor == null) {
            if (getApplicationContext() != null)
                sensor = SpringStreams.getInstance(site, appName, getApplicationContext());
            else
                Log.e("SpringStreamsActivity", "getApplicationContext() returns NULL");
        }
    }

    /*
    Returns the current Stream object
    */
    public Stream getStream() {
        return stream;
    }

    public int getTimeout() {
        return sensor.getTimeout();
    }

    public boolean isOfflineMode() {
        return sensor.isOfflineMode();
    }

    public boolean isSensorDebug() {
        return sensor.isDebug();
    }

    public boolean isTracking() {
        return sensor.isTracking();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        init();
        instances++;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        instances--;

        // At zero the shared sensor is unloaded and cleared, so the next onCreate builds a fresh
        // one from the stored site and app name.
        if (instances <= 0) {
            sensor.unload();
            sensor = null;
            stream = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Leaving the foreground ends this activity's stream with a final sync; a new track call
        // is needed to start another.
        if (stream != null) {
            stream.stop();
            stream = null;
        }
        super.onStop();
    }

    public void setOfflineMode(boolean offlineMode) {
        sensor.setOfflineMode(offlineMode);
    }

    public void setSensorDebug(boolean sensorDebug) {
        sensor.setDebug(sensorDebug);
    }

    /*
    Timeout in seconds, at least 5
    */
    public void setTimeout(int timeout) {
        if (timeout < 5) {
            throw new IllegalArgumentException("timeout less than 5 seconds.");
        }
        sensor.setTimeout(timeout);
    }

    public void setTracking(boolean tracking) {
        sensor.setTracking(tracking);
    }

    public void track(StreamAdapter sa, Map<String, Object> attributes) {
        // Stopping the earlier stream first keeps at most one open stream per activity.
        if (stream != null) {
            stream.stop();
            stream = null;
        }
        stream = sensor.track(sa, attributes);
    }

}

/*
 * Stand-in for the streaming-measurement sensor's SpringStreams collector (the sensor library is not
 * served). It keeps the tracked Streams, updates and syncs them once a second on the main thread,
 * and posts every sync as JSON to the URL in the app's string resource "spring_streams_url".
 */
package de.ixravan.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps tracked streams in memory and, on a one-second main-thread tick, updates and syncs each
 * one, drops closed ones and stops the tick once none are left. While tracking is on, each sync is
 * encoded as JSON; in offline mode it is queued, and otherwise it is posted on one background
 * thread to the URL read from the app's string resource spring_streams_url. When that resource is
 * missing, the sync is dropped with a logged error.
 */
public class SpringStreams {
    private static final String TAG = "SpringStreams";
    private static final long TICK_MILLIS = 1000;
    // Syncs come quickly at the start of a stream, then less often.
    private static final int[] SYNC_RATES = {10, 20, 30, 60};

    private static SpringStreams instance;

    // A stream closes after this many play states.
    int maxstates = 100;
    // Seconds without progress after which a pause is synced.
    int pausesync = 6;
    // Seconds of playback between syncs once SYNC_RATES are used up.
    int syncrate = 60;

    private final String site;
    private final String app;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Stream> streams = new ArrayList<>();
    private final List<String> pending = new ArrayList<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private int timeout = 10;
    private boolean offlineMode;
    private boolean debug;
    private boolean tracking = true;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            for (Stream stream : new ArrayList<>(streams)) {
                stream.update(now);
                stream.sync(now);
                if (stream.isClosed()) {
                    streams.remove(stream);
                }
            }
            if (!streams.isEmpty()) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private SpringStreams(String site, String app, Context context) {
        this.site = site;
        this.app = app;
        int id = context.getResources().getIdentifier("spring_streams_url", "string", context.getPackageName());
        this.url = id != 0 ? context.getString(id) : null;
    }

    public static synchronized SpringStreams getInstance(String site, String app, Context context) {
        if (instance == null) {
            instance = new SpringStreams(site, app, context.getApplicationContext());
        }
        return instance;
    }

    public Stream track(StreamAdapter sa, Map<String, Object> attributes) {
        Object name = attributes.get("stream");
        Stream stream = new Stream(this, name != null ? name.toString() : null, sa, attributes);
        debug("track " + stream.streamname);
        streams.add(stream);
        if (streams.size() == 1) {
            handler.postDelayed(ticker, TICK_MILLIS);
        }
        return stream;
    }

    void unregister(Stream stream) {
        streams.remove(stream);
        if (streams.isEmpty()) {
            handler.removeCallbacks(ticker);
        }
    }

    /**
     * Stops every open stream after its final sync; the next getInstance makes a new collector.
     */
    public void unload() {
        for (Stream stream : new ArrayList<>(streams)) {
            stream.stop();
        }
        handler.removeCallbacks(ticker);
        sender.shutdown();
        synchronized (SpringStreams.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    int[] getSyncRates() {
        return SYNC_RATES.clone();
    }

    void send(StreamAdapter.Meta meta, Map<String, Object> playstats, boolean casting) {
        if (!tracking) {
            debug("tracking is off, sync not sent");
            return;
        }
        String body;
        try {
            JSONObject json = new JSONObject();
            json.put("site", site);
            json.put("app", app);
            json.put("player", meta.getPlayerName());
            json.put("playerVersion", meta.getPlayerVersion());
            json.put("screenWidth", meta.getScreenWidth());
            json.put("screenHeight", meta.getScreenHeight());
            json.put("casting", casting);
            // Serialized here, since the stream goes on changing its play states.
            for (Map.Entry<String, Object> entry : playstats.entrySet()) {
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
            body = json.toString();
        } catch (JSONException e) {
            error("could not encode sync: " + e.getMessage(), e);
            return;
        }
        debug("sync " + body);
        if (offlineMode) {
            pending.add(body);
        } else {
            post(body);
        }
    }

    private void post(String body) {
        if (url == null) {
            error("no collector URL (string resource spring_streams_url)", null);
            return;
        }
        if (sender.isShutdown()) {
            return;
        }
        final int timeoutMillis = timeout * 1000;
        sender.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    error("collector answered " + code, null);
                }
            } catch (IOException e) {
                error("could not send sync: " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    void error(String message, Exception e) {
        Log.e(TAG, message, e);
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Seconds to wait for the collector.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * While offline, syncs are kept and sent once offline mode is switched off.
     */
    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
        if (!offlineMode) {
            for (String body : new ArrayList<>(pending)) {
                post(body);
            }
            pending.clear();
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }
}

package com.quanero.android.analytics.tracker.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quanero.android.TestApp;

import de.ixravan.mobile.SpringStreams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The streaming measurement of a clip with ads, as the sensor posts it to the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpringTrackerTest {
    /** The trailer's measured streams since the given sync, by uid in the order they started: their last sync each. */
    private static List<JsonObject> streams(int since) {
        List<JsonObject> syncs = new ArrayList<>(TestApp.measurements());
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject sync : syncs.subList(since, syncs.size())) {
            if (sync.get("stream").getAsString().equals("quanero/2052")) {
                last.put(sync.get("uid").getAsString(), sync);
            }
        }
        return new ArrayList<>(last.values());
    }

    /** The position in the stream's latest play state. */
    private static int position(JsonObject stream) {
        JsonArray states = stream.getAsJsonArray("pst");
        return states.get(states.size() - 1).getAsJsonArray().get(1).getAsInt();
    }

    @Test
    public void theAdsAndTheVideoAreEachMeasuredWithTheirOwnDurationAndPosition() {
        TestApp.startServer();
        // A player that an earlier test left open still holds the process-wide sensor.
        SpringStreams.getInstance("", "", RuntimeEnvironment.getApplication()).unload();
        TestApp.waitFor(() -> false, 500);
        int since = TestApp.measurements().size();

        // The trailer: a preroll of a 6 s and a 4 s ad, then the video until its midroll at 5 s.
        ActivityController<? extends Activity> player = TestApp.openVideo("2052");
        assertTrue(TestApp.playUntil(() -> streams(since).size() == 4, 60_000));
        player.pause().stop().destroy();
        List<String> measured = new ArrayList<>();
        for (JsonObject stream : streams(since)) {
            String cq = stream.get("cq").getAsString();
            measured.add((cq.startsWith("FW4A") ? "ad" : cq) + " " + stream.get("dur").getAsInt() + " s");
        }
        assertEquals(Arrays.asList("ad 6 s", "ad 4 s", "2052 30 s", "ad 6 s"), measured);
        // Where each stood when it ended: the first ad near its end, the video at its midroll.
        assertTrue(position(streams(since).get(0)) >= 4);
        assertTrue(position(streams(since).get(2)) >= 4 && position(streams(since).get(2)) <= 5);
    }

    @Test
    public void theMidrollAdsAndTheResumedVideoAreEachMeasuredWithTheirOwnDurationAndPosition() {
        TestApp.startServer();
        SpringStreams.getInstance("", "", RuntimeEnvironment.getApplication()).unload();
        TestApp.waitFor(() -> false, 500);
        int since = TestApp.measurements().size();

        // Past the midroll's 6 s and 4 s ads, and on into the resumed video.
        ActivityController<? extends Activity> player = TestApp.openVideo("2052");
        assertTrue(TestApp.playUntil(() -> streams(since).size() == 6, 60_000));
        TestApp.playUntil(() -> false, 8_000);
        player.pause().stop().destroy();
        TestApp.waitFor(() -> false, 500);
        List<JsonObject> streams = streams(since);
        assertEquals(Arrays.asList(6, 4, 30), Arrays.asList(streams.get(3).get("dur").getAsInt(),
                streams.get(4).get("dur").getAsInt(), streams.get(5).get("dur").getAsInt()));
        // Each ad near its own end, the video past where it resumed.
        assertTrue(position(streams.get(3)) >= 4 && position(streams.get(4)) >= 2);
        assertTrue(position(streams.get(5)) > 5);
    }
}

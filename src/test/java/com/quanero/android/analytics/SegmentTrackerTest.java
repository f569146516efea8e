/*
 * Checks what SegmentTracker sends to the Krux aggregator and which Firebase Messaging topics it
 * subscribes. The aggregator class keeps its page views and segments in static fields, which the
 * helpers read by reflection. setUp empties the page views. lastPageView scans them newest first
 * for a name. waitForPageView waits until the count grows past a snapshot taken before the action.
 * Reads of the page-view list by index are done under the aggregator's class lock, the same lock
 * setUp takes to clear it.
 */
package com.quanero.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Krux page views and the push topics of the user's Krux segments, as the Krux stand-in and Firebase Messaging get them. */
@RunWith(RobolectricTestRunner.class)
public class SegmentTrackerTest {
    @Before
    public void setUp() throws ReflectiveOperationException {
        TestApp.startServer();
        // The stand-in keeps the page views of earlier tests in this JVM.
        synchronized (KruxEventAggregator.class) {
            ((List<?>) krux("pageViews")).clear();
        }
    }

    /** The stand-in's field (it keeps what it gets in memory). */
    @SuppressWarnings("unchecked")
    private static <T> T krux(String field) throws ReflectiveOperationException {
        // Reads a static field of the aggregator class; setAccessible lets it read the field
        // whatever its access modifier. The cast to T is unchecked, so a wrong type only fails at
        // the caller.
        Field f = KruxEventAggregator.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    /** The attributes ("pageAttributes" or "userAttributes") of the latest page view with that name, or null. */
    private static Bundle lastPageView(String name, String attributes) throws ReflectiveOperationException {
        List<Object> views = krux("pageViews");
        synchronized (KruxEventAggregator.class) {
            // Scanning from the end finds the most recent view with that name. Entries are typed
            // as Object, so their name and attribute fields are also read by reflection.
            for (int i = views.size() - 1; i >= 0; i--) {
                Object view = views.get(i);
                Field named = view.getClass().getDeclaredField("name");
                named.setAccessible(true);
                if (name.equals(named.get(view))) {
                    Field f = view.getClass().getDeclaredField(attributes);
                    f.setAccessible(true);
                    return (Bundle) f.get(view);
                }
            }
        }
        return null;
    }

    private static int pageViews() throws ReflectiveOperationException {
        List<Object> views = krux("pageViews");
        // Read without the class lock; it serves only as a before-count or a progress check.
        return views.size();
    }

    private static Bundle waitForPageView(String name, String attributes, int before) throws ReflectiveOperationException {
        List<Object> views = krux("pageViews");
        // Waits for any new page view, not one with this name. The bundle returned may therefore
        // be null, or belong to an older view of that name if some other view arrived first.
        TestApp.waitFor(() -> views.size() > before);
        return lastPageView(name, attributes);
    }

    @Test
    public void startSendsTheAppStartPageViewAndSubscribesTheTopicsOfTheUsersSegments() throws ReflectiveOperationException {
        // The segments go into the aggregator's static set before the tracker is built; the
        // finally block empties the set so later tests do not inherit them.
        Set<String> segments = krux("segments");
        segments.add("trgfqhvwk");
        segments.add("unknown");
        segments.add("tvt0wpdsf");
        try {
            int before = pageViews();
            SegmentTracker tracker = new SegmentTracker(RuntimeEnvironment.getApplication());
            Bundle device = waitForPageView("app_start", "pageAttributes", before);
            assertNotNull(device);
            // This must equal the app version of the build under test.
            assertEquals("4.5.2", device.getString("app_version"));
            assertEquals(Build.VERSION.SDK_INT, device.getInt("os_version"));
            Bundle user = lastPageView("app_start", "userAttributes");
            assertFalse(user.getBoolean("authenticated"));
            assertTrue(user.containsKey("fingerprint"));

            // Known segments map to their topics, unknown ones to none.
            assertEquals(3, tracker.getSegments().length);
            // Firebase queues the subscriptions in the background, in the settings of the app it started
            // with (in this JVM, that of its first test).
            SharedPreferences topics = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
            // Counting S! markers: "S!aS!b".split("S!") gives ["", "a", "b"], length 3, so 3 - 1 =
            // 2 queued subscriptions. An empty queue gives [""], so 0.
            assertTrue(TestApp.waitFor(() -> topics.getString("topic_operation_queue", "").split("S!").length - 1 == 2));
            String queued = topics.getString("topic_operation_queue", "");
            // The queue text is the assertion message, so a failure shows exactly what was queued.
            assertTrue(queued, queued.contains("S!Sport_v2") && queued.contains("S!Reality_love_v2"));
        } finally {
            segments.clear();
        }
    }

    @Test
    public void playingAVideoSendsTheVideoPlayPageView() throws ReflectiveOperationException {
        // Ad skipping is turned on before the video opens.
        QuaneRoApplication.getInstance().setVideoPlayerSkipAds(true);
        int before = pageViews();
        TestApp.openVideo("2051");
        // playUntil advances playback for up to 20 000 ms. The reflective exception is wrapped as
        // unchecked so it can leave the condition lambda.
        assertTrue(TestApp.playUntil(() -> {
            try {
                return pageViews() > before && lastPageView("video_play", "pageAttributes") != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, 20_000));
        Bundle video = lastPageView("video_play", "pageAttributes");
        assertEquals("Fjellet", video.getString("format"));
        assertEquals("Fjellet: Bak kamera", video.getString("video_title"));
        Bundle user = lastPageView("video_play", "userAttributes");
        assertFalse(user.getBoolean("authenticated"));
        // Logged out, video_play carries the fingerprint as the string 0, while the app_start
        // check only requires the key to be present.
        assertEquals("0", user.getString("fingerprint"));
    }
}

package com.quanero.android.common.statistics.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What reaches Firebase Analytics as screens open and a clip with ads plays, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsTrackerTest {
    /**
     * Both helpers read this list while holding its lock.
     */
    private final List<Map.Entry<String, Bundle>> events = TestApp.firebaseEvents();

    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    /**
     * Keeps order and duplicates, so two ads count twice. For example, it can return streamStart,
     * adView, adView, videoViews, adView.
     */
    private List<String> names(List<String> of) {
        synchronized (events) {
            return events.stream().map(Map.Entry::getKey).filter(of::contains).collect(Collectors.toList());
        }
    }

    /**
     * A null label matches any label. Returns null when no event fits.
     */
    private Bundle first(String name, String label) {
        synchronized (events) {
            return events.stream().filter(e -> e.getKey().equals(name) && (label == null || label.equals(e.getValue().getString("label"))))
                    .map(Map.Entry::getValue).findFirst().orElse(null);
        }
    }

    @Test
    public void theStartPageSendsItsOpeningAndTheTapsOnItWithThePlatform() {
        // Marks the login onboarding as already shown before the app starts.
        QuaneRoApplication.getInstance().setLoginOnBoardingShown(true);
        View start = TestApp.startApp().get().getWindow().getDecorView();
        // Waits until the create-account text is on screen before clicking anything.
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(start).contains("Opprett konto")));
        TestApp.clickText(start, "Fjellet");
        TestApp.clickText(start, "Opprett konto");
        List<String> sent = Arrays.asList("openScreen", "formatClick", "authenticationEvent");
        assertTrue(TestApp.waitFor(() -> names(sent).size() == 3));
        // Waiting for three names only checks the count; this line checks they came in this order.
        assertEquals(sent, names(sent));
        assertEquals("start", first("openScreen", null).getString("screenName"));
        Bundle format = first("formatClick", "feature-box");
        assertEquals("Fjellet", format.getString("videoFormat"));
        assertEquals("android", format.getString("platformApp"));
        assertEquals("start page", first("authenticationEvent", "create account").getString("action"));
    }

    @Test
    public void aClipWithAdsSendsStreamStartAdViewsAndVideoViewsWithTheServersDimensions() {
        ActivityController<? extends Activity> player = TestApp.openVideo("2051");
        List<String> sent = Arrays.asList("streamStart", "adView", "videoViews");
        // Plays for up to 90_000 until five events with the three names have arrived.
        assertTrue(TestApp.playUntil(() -> names(sent).size() == 5, 90_000));
        // Runs the player through the rest of its lifecycle once the events are in.
        player.pause().stop().destroy();
        // Two preroll ads, the video's start, the postroll.
        assertEquals(Arrays.asList("streamStart", "adView", "adView", "videoViews", "adView"), names(sent));
        assertEquals("android_search_and_series_test-N/A", first("streamStart", null).getString("testVariant"));
        Bundle ad = first("adView", null);
        assertEquals("preroll", ad.getString("adType"));
        assertTrue(ad.getString("adId").startsWith("FW4A"));
        // The first ad event must be a preroll whose id starts with FW4A and whose value is "6".
        assertEquals("6", ad.getString("value"));

        // The video's own events carry the dimensions the server has for it.
        assertTrue(TestApp.waitFor(() -> first("videoPlayerNotification", "video views") != null));
        Bundle views = first("videoPlayerNotification", "video views");
        assertEquals("Fjellet: Bak kamera", views.getString("videoTitle"));
        assertEquals("Fjellet", views.getString("videoFormat"));
        assertEquals("1", views.getString("season"));
        assertEquals("Quanero", views.getString("channel"));
        // "no" matches this test, which never logs in.
        assertEquals("no", views.getString("isAuthenticated"));
        assertEquals("android", views.getString("platformApp"));
    }
}

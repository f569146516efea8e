package com.quanero.android.common.statistics.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The progress steps the player feeds as a clip plays, and the rules of their steps. */
@RunWith(RobolectricTestRunner.class)
public class VideoProgressTrackerTest {
    private final List<String> sent = new ArrayList<>();

    /** The app's tracker; progress is recorded as "percent/seconds since the last one", notifications by their label. */
    private AnalyticsTracker recording() {
        AnalyticsTracker app = QuaneRoApplication.getInstance().getAnalyticsTracker();
        return (AnalyticsTracker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AnalyticsTracker.class}, (proxy, method, args) -> {
            if (method.getName().equals("trackVideoProgress")) {
                sent.add(args[1] + "/" + args[2]);
            } else if (method.getName().equals("trackVideoNotification")) {
                sent.add((String) args[3]);
            }
            return method.invoke(app, args);
        });
    }

    /** The labels of the clip's "video playing" notifications, sorted. */
    private static List<String> playingLabels(List<Map.Entry<String, Bundle>> events) {
        synchronized (events) {
            return events.stream().filter(e -> e.getKey().equals("videoPlayerNotification") && "video playing".equals(e.getValue().getString("action"))
                            && "Kjøkkenkamp: Den perfekte sausen".equals(e.getValue().getString("videoTitle")))
                    .map(e -> e.getValue().getString("label")).sorted().collect(Collectors.toList());
        }
    }

    @Test
    public void thePlayerSendsEachStepOnceAndAResumedClipGoesOnFromWhereItWas() {
        // The server gives the clip 240 s, so its steps are 12 s apart; the media it streams is 30 s long.
        TestApp.startServer();
        QuaneRoApplication.getInstance().setVideoPlayerSkipAds(true);
        List<Map.Entry<String, Bundle>> events = TestApp.firebaseEvents();
        ActivityController<? extends Activity> first = TestApp.openVideo("2151");
        // Past the 10 % step (24 s): the player's ticks may step past a step's 1 s window, which is then not sent.
        // The test clock runs on while the media loads; the notifications wait for the server's dimensions of the video.
        assertTrue(TestApp.playUntil(TestApp.playedTo(first, 26_000), 120_000));
        assertTrue(playingLabels(events).toString(), TestApp.waitFor(() -> playingLabels(events).stream().anyMatch(Arrays.asList("video views", "5", "10")::contains)));
        first.pause().stop();
        TestApp.openVideo("2151");
        assertTrue(TestApp.playUntil(() -> playingLabels(events).contains("100"), 120_000));
        TestApp.waitFor(() -> false, 500);
        // Each once; the rules test below sends every step.
        List<String> labels = playingLabels(events);
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("resume video", "100")) && new HashSet<>(labels).size() == labels.size());
    }

    @Test
    public void zeroFiveEveryTenNinetyFiveAndTheEndAreSentOnceAndPartsSkippedOrResumedAreNot() {
        TestApp.startServer();
        ProgramObject program = new Gson().fromJson("{\"videoId\": \"2012\", \"duration\": 200}", ProgramObject.class);
        List<Map.Entry<String, Bundle>> events = TestApp.firebaseEvents();
        VideoProgressTracker progress = new VideoProgressTracker(recording(), program);
        for (long ms = 0; ms <= 200_000; ms += 1000) {
            progress.onPlaybackPosition(ms);
        }
        progress.onPlaybackEnded();
        assertEquals(Arrays.asList("0/1", "5/10", "10/10", "20/20", "30/20", "40/20", "50/20", "60/20", "70/20", "80/20", "90/20", "95/10", "100/10"), sent);
        List<String> views = Arrays.asList("videoViews", "videoViews_5", "videoViews_95");
        assertTrue(TestApp.waitFor(() -> new ArrayList<>(events).stream().map(Map.Entry::getKey).filter(views::contains).collect(Collectors.toList()).equals(views)));

        // Resumed at 95 s: what lies before is not sent; a seek past 60 % skips it.
        sent.clear();
        progress = new VideoProgressTracker(recording(), program);
        progress.onResumeVideo(95_000);
        for (long ms : new long[] {95_000, 100_500, 125_000, 140_000}) {
            progress.onPlaybackPosition(ms);
        }
        progress.onPlaybackEnded();
        assertEquals(Arrays.asList("resume video", "50/2", "70/2", "100/1"), sent);
        // The notifications go out once the server's dimensions for the video are in.
        assertTrue(TestApp.waitFor(() -> new ArrayList<>(events).stream().filter(e -> "Stormen".equals(e.getValue().getString("videoTitle"))).count() == 17));
    }
}

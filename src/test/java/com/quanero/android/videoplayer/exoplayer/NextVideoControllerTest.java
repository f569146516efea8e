/*
 * Unit tests of NextVideoController with no activity. Each case builds a controller from a program
 * parsed from JSON, an optional next video and optional suggestions. It then feeds in seconds-left
 * values or an end event and compares the ordered record of callbacks with an expected list.
 * Listener callbacks and analytics calls all land in the one list shown, so a single assertion
 * checks both what was offered and what was tracked.
 */
package com.quanero.android.videoplayer.exoplayer;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.data.rest.dto.PushNext;
import com.quanero.android.common.data.rest.dto.SuggestionsBlock;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When the next video or the suggestions are offered near the end, and what follows the end.
 */
@RunWith(RobolectricTestRunner.class)
public class NextVideoControllerTest {
    private static final Gson GSON = new Gson();
    /**
     * NEXT points at program 2002 and SUGGESTIONS holds one item. Both are parsed once and shared
     * by every test.
     */
    private static final PushNext NEXT = GSON.fromJson("{\"enabled\": true, \"id\": \"2002\", \"playLink\": \"/page/player/2002\"}", PushNext.class);
    private static final SuggestionsBlock SUGGESTIONS = GSON.fromJson("{\"title\": \"Mer å se\", \"items\": [{\"title\": \"Nordlys\"}]}", SuggestionsBlock.class);

    /**
     * Cleared at the start of progress() and ended(), so each call returns only its own records.
     */
    private final List<String> shown = new ArrayList<>();

    private NextVideoController controller(String program, PushNext next, SuggestionsBlock suggestions) {
        NextVideoController controller = new NextVideoController();
        controller.setProgram(GSON.fromJson(program, ProgramObject.class));
        controller.setNextVideo(next);
        controller.setSuggestions(suggestions);
        // A dynamic proxy implements AnalyticsTracker and logs each call as the method name
        // followed by its first two arguments.
        controller.setGaTracker((AnalyticsTracker) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AnalyticsTracker.class},
                (proxy, method, args) -> {
                    shown.add(method.getName() + " " + args[0] + " " + args[1]);
                    return null;
                }));
        return controller;
    }

    /** Progress at these seconds left, as the player reports it; returns what was shown or hidden. */
    private List<String> progress(NextVideoController controller, boolean postroll, int... secondsLeft) {
        shown.clear();
        for (int left : secondsLeft) {
            // Each value is one progress report. The anonymous listener tags its records with that
            // report's seconds left.
            controller.onPlaybackProgress(left, postroll, new NextVideoController.ProgressListener() {
                @Override
                public void onShowNext(int position, PushNext nextVideo) {
                    shown.add(left + ": next in " + position);
                }

                @Override
                public void onShowSuggestions(SuggestionsBlock relatedFormats) {
                    shown.add(left + ": suggestions");
                }

                @Override
                public void onHideNext() {
                    shown.add(left + ": hide");
                }
            });
        }
        // Returns a copy, so the result survives the next clear of shown.
        return new ArrayList<>(shown);
    }

    @Test
    public void theNextVideoOrTheSuggestionsShowInTheWindowBeforeTheEnd() {
        // With showNextTime 20: at 25 s left, outside the window, the controller hides the offer.
        // At 15 s it offers the next video in 15 − 10 = 5. At 8 s, already inside the last 10, it
        // offers it in 8.
        String program = "{\"showNextTime\": 20}";
        // The window is the last 20 s; its first 10 s count down to the last 10.
        assertEquals(List.of("25: hide", "15: next in 5", "8: next in 8"), progress(controller(program, NEXT, SUGGESTIONS), false, 25, 15, 8));
        // Suggestions are sent once per pass through the window.
        assertEquals(List.of("15: suggestions", "25: hide", "12: suggestions"), progress(controller(program, null, SUGGESTIONS), false, 15, 14, 25, 12));
        // With neither a next video nor suggestions, nothing at all is reported, not even a hide.
        assertEquals(List.of(), progress(controller(program, null, null), false, 15, 14));
    }

    @Test
    public void showTimeSetsTheWindowAndBingeWaitsForThePostroll() {
        // showNextTime 0 turns the offer off: no report comes at 15 or at 5 s left.
        assertEquals(List.of(), progress(controller("{\"showNextTime\": 0}", NEXT, null), false, 15, 5));
        // A negative showNextTime still gives a window. At 28 s left the next video is offered in
        // 8.
        assertEquals(List.of("28: next in 8"), progress(controller("{\"showNextTime\": -1}", NEXT, null), false, 28));
        // showNextTime 5: at 12 s left the report is a hide, and at 9 s, under 10, the next video
        // is offered in 9.
        assertEquals(List.of("12: hide", "9: next in 9"), progress(controller("{\"showNextTime\": 5}", NEXT, null), false, 12, 9));
        // During a postroll, a binge program gets no progress report.
        assertEquals(List.of(), progress(controller("{\"showNextTime\": 20, \"binge\": true}", NEXT, null), true, 15));
        NextVideoController ended = controller("{\"showNextTime\": 20}", NEXT, null);
        // After markEnded, progress reports are ignored.
        ended.markEnded();
        assertEquals(List.of(), progress(ended, false, 15));
    }

    private String ended(NextVideoController controller, boolean afterPostroll) {
        shown.clear();
        controller.handleEnded(afterPostroll, new NextVideoController.OnEndedListener() {
            @Override
            public void onNextVideoCountdown(int countdown, PushNext nextVideo) {
                shown.add("countdown " + countdown + " to " + nextVideo.getId());
            }

            @Override
            public void onNextVideo(PushNext nextVideo) {
                shown.add("next " + nextVideo.getId());
            }

            @Override
            public void onSuggestions(SuggestionsBlock relatedFormats) {
                shown.add("suggestions");
            }

            @Override
            public void onNoNextVideo() {
                shown.add("nothing");
            }
        });
        // Listener records and analytics records come out in call order, joined by commas.
        return String.join(", ", shown);
    }

    @Test
    public void theEndLeadsToSuggestionsACountdownOrTheNextEpisode() {
        // With no next video, the end opens the suggestions.
        assertEquals("suggestions", ended(controller("{}", null, SUGGESTIONS), false));
        // With autoplay set, a binge program counts down from 10 even after a postroll.
        assertEquals("countdown 10 to 2002", ended(controller("{\"autoplay\": true, \"binge\": true}", NEXT, SUGGESTIONS), true));
        // Binge goes straight on after the postroll, as an autoplay; without one it counts down.
        assertEquals("next 2002, trackVideoInteraction 2002 autoplay", ended(controller("{\"binge\": true}", NEXT, null), true));
        assertEquals("countdown 10 to 2002", ended(controller("{\"binge\": true}", NEXT, null), false));
        // Without autoplay or binge, nothing follows the end, even when a next video and
        // suggestions exist.
        assertEquals("nothing", ended(controller("{}", NEXT, SUGGESTIONS), false));
        assertEquals("nothing", ended(controller("{}", null, null), false));
        NextVideoController closed = controller("{\"autoplay\": true}", NEXT, SUGGESTIONS);
        // markEnded also stops the end handling, even with autoplay set.
        closed.markEnded();
        assertEquals("nothing", ended(closed, false));
    }
}

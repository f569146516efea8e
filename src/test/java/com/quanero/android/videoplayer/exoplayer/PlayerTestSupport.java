package com.quanero.android.videoplayer.exoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.models.PlaybackMode;
import com.quanero.android.core.logging.ProgramExtensionsKt;
import com.quanero.android.videoplayer.ad.AdPlayerFragment;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens programs in the player as a tap in the app does, and runs the test clock, which the player
 * and the ad stand-in both go by, while loading goes on in the background.
 */
final class PlayerTestSupport {
    static final String SERVER = "http://127.0.0.1:8310";

    private PlayerTestSupport() {
    }

    /** Taps a program as the server lists it: openVideo makes the player's intent, which is followed. */
    @SuppressWarnings("unchecked")
    static ActivityController<ExoPlayerActivity> open(String programId, long offsetMs) {
        TestApp.loadStartup();
        ProgramObject program = new Gson().fromJson(TestApp.http("GET", "/programs/" + programId, null, null), ProgramObject.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProgramExtensionsKt.openVideo(program, from, TestApp.userService().isLoggedIn(), QuaneRoApplication.getInstance().getAnalyticsTracker(),
                PlaybackMode.DEFAULT, false, offsetMs, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (ActivityController<ExoPlayerActivity>) TestApp.follow(intent);
    }

    /** Opens a program and lets it load until its content plays. */
    static ExoPlayerActivity openPlaying(String programId) {
        ExoPlayerActivity activity = open(programId, -1).get();
        if (!playUntil(() -> !activity.isPlayingAd() && player(activity) != null && player(activity).isPlaying(), 30_000)) {
            throw new AssertionError("program " + programId + " does not play");
        }
        return activity;
    }

    static ExoPlayerFragment player(ExoPlayerActivity activity) {
        return (ExoPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(ExoPlayerFragment.class.getSimpleName());
    }

    static AdPlayerFragment ads(ExoPlayerActivity activity) {
        return (AdPlayerFragment) activity.getSupportFragmentManager().findFragmentByTag(AdPlayerFragment.class.getSimpleName());
    }

    static long position(ExoPlayerActivity activity) {
        return player(activity) == null ? -1 : player(activity).getCurrentPositionMillis();
    }

    /** Runs the test clock in 100 ms steps until the condition holds, at most maxMillis of it. */
    static boolean playUntil(BooleanSupplier condition, long maxMillis) {
        return TestApp.playUntil(condition, maxMillis);
    }

    static void play(long millis) {
        playUntil(() -> false, millis);
    }
}

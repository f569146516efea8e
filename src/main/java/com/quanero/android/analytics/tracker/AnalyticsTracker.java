/*
 * Turns player callbacks into measurement sessions on one SpringTracker, which the constructor
 * creates and every callback shares. A video start or ad start opens a session from the Gallup
 * data on the event. Video completion and stop, and ad completion and interruption, close the
 * current session. The remaining callbacks have empty bodies, so pauses, seeks, errors, buffering,
 * quality changes, skips and progress send nothing. release() passes teardown on to the tracker.
 */
package com.quanero.android.analytics.tracker;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.statistics.ga.Gallup;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.player.ad.event.AdCompletedEvent;
import com.quanero.android.player.ad.event.AdInterruptedEvent;
import com.quanero.android.player.ad.event.AdPauseEvent;
import com.quanero.android.player.ad.event.AdProgressEvent;
import com.quanero.android.player.ad.event.AdSkipEvent;
import com.quanero.android.player.ad.event.StartAdEvent;
import com.quanero.android.player.video.event.VideoBufferEvent;
import com.quanero.android.player.video.event.VideoCompletedEvent;
import com.quanero.android.player.video.event.VideoErrorEvent;
import com.quanero.android.player.video.event.VideoPauseEvent;
import com.quanero.android.player.video.event.VideoQualityEvent;
import com.quanero.android.player.video.event.VideoResumeEvent;
import com.quanero.android.player.video.event.VideoSeekEvent;
import com.quanero.android.player.video.event.VideoSegmentEvent;
import com.quanero.android.player.video.event.VideoStartEvent;
import com.quanero.android.player.video.event.VideoStopEvent;
import com.quanero.android.analytics.tracker.spring.SpringTracker;

public class AnalyticsTracker implements PlayerEventListener {
    private static final String logTag = AnalyticsTracker.class.getSimpleName();

    /**
     * Evaluated once when the class loads, from the application's build type.
     */
    private static final boolean debugMode = QuaneRoApplication.getBuildType() == QuaneRoApplication.BuildType.DEBUG;
    /**
     * Debug builds report under the first name and all other builds under the second, for the
     * whole process.
     */
    private static final String streamName = (debugMode ? "YOUR_TEST_SITE" : "YOUR_SITE");

    private final SpringTracker tracker;

    /**
     * Channel and player name are fixed here. Only the stream name and the provider that reads
     * playback position and duration vary.
     */
    public AnalyticsTracker(QuaneRoApplication app, SpringTracker.TrackingProvider provider) {
        tracker = new SpringTracker(
                app.getApplicationContext(),
                "ExampleChannel",
                "Example Player",
                streamName,
                provider
        );
    }

    @Override
    public void onVideoStart(VideoStartEvent event) {
        Logger.log(logTag, "VideoStartEvent: %s", event);

        // A missing video or missing Gallup data means no call at all, so whatever session is
        // already open stays open.
        Gallup gallup = (event.getVideo() != null ? event.getVideo().getGallup() : null);
        if (gallup != null) {
            // The order is stream, cq, ct, matching the parameters of
            // SpringTracker.onVideoStarted.
            tracker.onVideoStarted(gallup.getStream(), gallup.getCq(), gallup.resolveCt());
        }
    }

    @Override
    public void onVideoResume(VideoResumeEvent event) {

    }

    @Override
    public void onVideoCompleted(VideoCompletedEvent event) {
        Logger.log(logTag, "VideoCompletedEvent: %s", event);
        // Completion and stop end the session in the same way.
        tracker.onVideoStopped();
    }

    @Override
    public void onVideoStop(VideoStopEvent video) {
        Logger.log(logTag, "VideoStopEvent: %s", video);
        tracker.onVideoStopped();
    }

    @Override
    public void onVideoError(VideoErrorEvent event) {

    }

    @Override
    public void onVideoPause(VideoPauseEvent event) {

    }

    @Override
    public void onVideoSeek(VideoSeekEvent event) {

    }

    @Override
    public void onVideoSegment(VideoSegmentEvent event) {

    }

    @Override
    public void onVideoBuffer(VideoBufferEvent event) {

    }

    @Override
    public void onVideoQuality(VideoQualityEvent event) {

    }

    @Override
    public void release() {
        Logger.log(logTag, "Release");

        if (tracker != null) {
            tracker.release();
        }
    }

    @Override
    public void onAdStart(StartAdEvent event) {
        Logger.log(logTag, "StartAdEvent: %s", event);
        Gallup gallup = event.getGallup();
        if (gallup != null) {
            // The ad id fills the cq slot of onAdStarted(cq, ct, videoStream), so the argument
            // order differs from the video call. The Gallup stream is later turned into an ad
            // path.
            tracker.onAdStarted(event.getFreewheelAdId(), gallup.resolveCt(), gallup.getStream());
        }
    }

    @Override
    public void onAdPause(AdPauseEvent event) {

    }

    @Override
    public void onAdCompleted(AdCompletedEvent event) {
        Logger.log(logTag, "CompletedAdEvent: %s", event);
        // A skipped ad has no handler, so its session stays open until the next start or stop call
        // closes it.
        tracker.onAdStopped();
    }

    @Override
    public void onAdSkip(AdSkipEvent event) {

    }

    @Override
    public void onAdInterrupted(AdInterruptedEvent event) {
        Logger.log(logTag, "InterruptedAdEvent: %s", event);
        tracker.onAdStopped();
    }

    @Override
    public void onAdProgress(AdProgressEvent adProgressEvent) {

    }
}

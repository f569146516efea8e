/*
 * Declares the callbacks through which a tracker hears what the players do. There is one method
 * per content playback event, from start through pause, resume, seek, segment, buffering and
 * quality changes to completion, stop or error, and one per ad event. Each event has its own
 * class, so an implementation gets the event's data without casting.
 */
package com.quanero.android.analytics.tracker;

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

/**
 * Receives the playback events of the content and ad players.
 */
public interface PlayerEventListener {
    void onVideoStart(VideoStartEvent event);

    void onVideoResume(VideoResumeEvent event);

    void onVideoCompleted(VideoCompletedEvent event);

    void onVideoStop(VideoStopEvent event);

    void onVideoError(VideoErrorEvent event);

    void onVideoPause(VideoPauseEvent event);

    void onVideoSeek(VideoSeekEvent event);

    void onVideoSegment(VideoSegmentEvent event);

    void onVideoBuffer(VideoBufferEvent event);

    void onVideoQuality(VideoQualityEvent event);

    /**
     * Ends any open measurement; the listener is not used afterwards.
     */
    void release();

    /**
     * Ad callbacks are kept apart from the video ones, so an implementation can tell ad time from
     * content time by which method is called.
     */
    void onAdStart(StartAdEvent event);

    void onAdPause(AdPauseEvent event);

    void onAdCompleted(AdCompletedEvent event);

    void onAdSkip(AdSkipEvent event);

    void onAdInterrupted(AdInterruptedEvent event);

    void onAdProgress(AdProgressEvent event);
}

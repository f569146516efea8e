/*
 * Carries the video, position in milliseconds and exception of one playback error, shown only
 * through toString.
 */
package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * Passed to onVideoError; AnalyticsTracker takes no action on this event.
 */
public class VideoErrorEvent {
    private final ProgramObject video;
    private final long positionMs;
    private final Exception error;

    public VideoErrorEvent(ProgramObject video, long positionMs, Exception error) {
        this.video = video;
        this.positionMs = positionMs;
        this.error = error;
    }

    @Override
    public String toString() {
        // A null video gives the title "null"; the position prints as raw milliseconds, e.g.
        // 65000, not as a clock time.
        return String.format("Video: %s, Position: %s, Error: %s",
                (video != null ? video.getTitle() : null),
                positionMs,
                error
        );
    }
}

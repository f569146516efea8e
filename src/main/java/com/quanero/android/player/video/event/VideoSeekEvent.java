/*
 * Carries the video and the positions in milliseconds before and after one seek, shown only
 * through toString.
 */
package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * Passed to onVideoSeek; AnalyticsTracker takes no action on this event.
 */
public class VideoSeekEvent {
    private final ProgramObject video;
    private final long fromPositionMs;
    private final long toPositionMs;

    public VideoSeekEvent(ProgramObject video, long fromPositionMs, long toPositionMs) {
        this.video = video;
        this.fromPositionMs = fromPositionMs;
        this.toPositionMs = toPositionMs;
    }

    @Override
    public String toString() {
        // Both positions print as raw milliseconds, e.g. a seek from 1:05 to 2:00 shows From:
        // 65000, To: 120000; a null video shows "null".
        return String.format("Video: %s, From: %s, To: %s",
                (video != null ? video.getTitle() : null),
                fromPositionMs,
                toPositionMs
        );
    }
}

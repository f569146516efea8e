package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * Holds the completed video and its position so the log line can show them. Neither is exposed to
 * callers.
 */
public class VideoCompletedEvent {
    private final ProgramObject video;
    private final long positionMs;

    public VideoCompletedEvent(ProgramObject video, long positionMs) {
        this.video        = video;
        this.positionMs   = positionMs;
    }

    @Override
    public String toString() {
        // A null video prints as null instead of throwing.
        return String.format("Video: %s, Position: %s",
                (video != null ? video.getTitle() : null),
                positionMs
        );
    }
}

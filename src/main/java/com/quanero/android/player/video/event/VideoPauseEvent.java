package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * Records the paused video and position. toString is their only use and prints the title, or null
 * when no video is set.
 */
public class VideoPauseEvent {

    private ProgramObject video;
    private long positionMs;

    public VideoPauseEvent(ProgramObject video, long positionMs) {
        this.video = video;
        this.positionMs = positionMs;
    }

    @Override
    public String toString() {
        return String.format("Video: %s, Position: %s",
                (video != null ? video.getTitle() : null),
                positionMs
        );
    }
}

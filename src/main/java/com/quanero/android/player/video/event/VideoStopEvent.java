package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * Stop event holding the video and position in milliseconds, used only for logging.
 */
public class VideoStopEvent {
    private ProgramObject video;
    private long positionMs;

    public VideoStopEvent(ProgramObject video, long positionInMilliseconds) {
        this.video = video;
        this.positionMs = positionInMilliseconds;
    }

    @Override
    public String toString() {
        // video.getTitle() is called directly here, so toString needs a non-null video.
        return "VideoStopEvent{" +
                "mVideo=" + video.getTitle() +
                ", mPositionMs=" + positionMs +
                '}';
    }
}

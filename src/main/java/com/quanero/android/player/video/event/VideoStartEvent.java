package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * Start-of-playback event. AnalyticsTracker reads its video's Gallup data to open a measurement
 * session, and the position and part count appear only in the log line.
 */
public class VideoStartEvent {

    private ProgramObject video;
    private long positionMs;
    private int partCount;

    public VideoStartEvent(ProgramObject video, long positionMs, int partCount, boolean triggerSegmentEvent) {
        this.video = video;
        this.positionMs = positionMs;
        this.partCount = partCount;
    }

    /**
     * May return null. AnalyticsTracker checks for that before reading the Gallup data.
     */
    public ProgramObject getVideo() {
        return video;
    }

    @Override
    public String toString() {
        // partCount uses %d, while the long position prints through %s.
        return String.format("Video: %s, Position: %s, nrOfParts: %d",
                (video != null ? video.getTitle() : null),
                positionMs,
                partCount
        );
    }
}

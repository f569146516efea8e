package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * A segment event; the constructor keeps none of its five arguments.
 */
public class VideoSegmentEvent {
    public VideoSegmentEvent(ProgramObject program, long position, int parts, long duration, boolean isLive) {
    }
}

package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * A resume event; the constructor stores none of its arguments.
 */
public class VideoResumeEvent {
    public VideoResumeEvent(ProgramObject program, long positionMs) {
    }
}

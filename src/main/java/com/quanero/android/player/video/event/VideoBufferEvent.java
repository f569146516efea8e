package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * A buffer event; the constructor stores none of its arguments.
 */
public class VideoBufferEvent {
    public VideoBufferEvent(ProgramObject video, long positionMs) {
    }
}

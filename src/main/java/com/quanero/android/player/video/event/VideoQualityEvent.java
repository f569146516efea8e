package com.quanero.android.player.video.event;

import com.quanero.android.common.data.rest.dto.ProgramObject;

/**
 * A quality-change event; the constructor keeps neither argument.
 */
public class VideoQualityEvent {
    public VideoQualityEvent(ProgramObject program, int quality) {
    }
}

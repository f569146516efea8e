package com.quanero.android.videoplayer.ad;

/**
 * The kind of ad break: before, inside or after the content.
 */
public enum AdBreakType {
    PREROLL, MIDROLL, POSTROLL
}

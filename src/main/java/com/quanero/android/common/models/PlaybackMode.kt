package com.quanero.android.common.models

/**
 * What started a playback. Intents carry it as its ordinal.
 */
enum class PlaybackMode {
    DEFAULT,
    AUTOSTART,
    DEEPLINK
}

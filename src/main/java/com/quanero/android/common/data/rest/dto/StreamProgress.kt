package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson DTO for how far the user has watched one program. Positions and durations are as the
 * server stores them; timestamp is when the progress was saved, in epoch milliseconds.
 */
data class StreamProgress(
    @SerializedName("guid")
    val episodeId: String? = null,
    val position: Long? = null,
    val progress: Double? = null,
    val duration: Long? = null,
    val timestamp: Long? = null
) {
    val guid: String?
        get() = episodeId
}

package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson DTO for a program's stream: a direct URL, or else the embedded streams.
 */
data class PlaybackResponse(
    val streamUrl: Url? = null,
    @SerializedName("_embedded")
    val embedded: Embedded? = null
) {
    data class Embedded(
        val streams: List<Stream> = emptyList()
    )

    data class Stream(
        val links: Links = Links()
    )

    data class Links(
        val stream: Url = Url()
    )

    data class Url(
        val url: String = ""
    )
}

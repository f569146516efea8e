package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson DTO for the static pages (about, privacy, terms...). Hidden pages are listed too.
 */
data class StaticPagesResponse(
    val items: List<ContentItem>? = null
) {
    data class ContentItem(
        val id: Int = 0,
        val number: Int = 0,
        @SerializedName("hidden")
        val isHidden: Boolean = false,
        val title: String? = null,
        val url: String? = null
    )
}

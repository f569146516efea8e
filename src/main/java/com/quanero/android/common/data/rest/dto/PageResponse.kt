package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for a page: its blocks, its type and its own link.
 */
data class PageResponse(
    val type: String? = null,
    val links: Links? = null,
    val content: Content = Content()
) {
    data class Links(
        val link: Link? = null
    )

    data class Content(
        val items: List<ContentBlock> = emptyList()
    )
}

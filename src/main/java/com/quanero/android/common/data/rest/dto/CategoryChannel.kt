package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for a channel or a category, as content blocks list them. Also stored with Gson as the
 * app's channel list.
 */
data class CategoryChannel(
    val id: String? = null,
    val name: String? = null,
    val title: String? = null,
    val images: Images? = null,
    val links: Links = Links()
) {
    data class Images(
        val image: Image? = null,
        val logo: Image? = null,
        val alternativeLogo: Image? = null
    )

    data class Links(
        val primaryLink: Link? = null,
        val secondaryLink: Link? = null,
        val categoryPage: Link? = null,
        val channelPage: Link? = null
    )
}
